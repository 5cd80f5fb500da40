/*
 * Lets the user choose the NFC start mode and keeps that choice in step with the server. On create
 * it shows the saved per-user value; a background thread then fetches the server's value and, on
 * success, stores it locally and redraws the choice. selectStart holds the current pick and
 * defaultSelectStart the last value known to match the server. Leaving with the two different
 * starts an upload, and the screen closes only when the server accepts it. Worker threads reach
 * the UI only through myHandler messages, which toggle the progress bar, show toasts, redraw or
 * finish.
 */
package com.mobile.chilinehealth.nfc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetNFCStartModelPost;
import com.mobile.chilinehealth.http.model.GetNFCStartModelReturn;
import com.mobile.chilinehealth.http.model.UploadNFCStartModelPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

/**
 * 第一次选择nfc启动
 */
public class NFCStartSettingActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvStartCamera;
	private TextView tvStartAppSync;
	private TextView tvStartAsk;
	private ImageView ivStartCamera;
	private ImageView ivStartAppSync;
	private ImageView ivStartAsk ;
	private ImageView ivBack;
	private TextView tvTitle;
	private ProgressBar progressBar;

	/**
	 * Mode code: 0 ask, 1 camera, 2 sync, matching the branches in onClick.
	 */
	private int selectStart=0;
	/**
	 * Baseline that selectStart is compared with on exit; it moves only when a value is loaded
	 * from preferences or the server, never on clicks.
	 */
	private int defaultSelectStart=selectStart;
	
	private SharedPreferencesSettings preferencesSettings;
	
	private ProgressDialog mProgressDialog;
	
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG =2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPLOAD_SUCCESS = 5;
	
	/**
	 * Created on the UI thread, so each case runs there and may touch views; each case catches its
	 * own exception and prints it rather than letting it escape handleMessage.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case REFRESH_VIEW:
					try{
						refreshView();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				// The text in obj is not used here; only the progress bar is shown.
				case SHOW_PROGRESS_DIALOG:
					try {
						progressBar.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						progressBar.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast(NFCStartSettingActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Sent only after a successful upload and queued after its toast, so the toast is
				// posted first and the screen then closes.
				case UPLOAD_SUCCESS:
					try {
						finish();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.nfc_start_setting_activity);
	    preferencesSettings = new SharedPreferencesSettings(this);
	    initViews();
	    // The key includes the user id, so each account keeps its own mode; the value is 0 when
	    // none is saved.
	    selectStart = preferencesSettings.getPreferenceValue("nfc_start_model"+ User.getInstance().getUid(), 0);
	    defaultSelectStart=selectStart;
		// Must follow initViews, because refreshView clicks a view and needs the listeners set
		// there.
		refreshView();
	    new GetNFCStartThread().start();
	}
	
	/**
	 * Redraws by simulating a click: onClick resets the icons and sets selectStart to the same
	 * value again. A value outside 0..2 matches no case and leaves the icons unchanged.
	 */
	private void refreshView(){
		switch(selectStart){
		case 0:
			ivStartAsk.performClick();
			break;
		case 1:
			ivStartCamera.performClick();
			break;
		case 2:
			ivStartAppSync.performClick();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
			super.onResume();
	}
	
	/**
	 * 重写点击系统back按钮，返回事件
	 */
	@Override
	public void onBackPressed() {
		// With no change nothing is sent. With a change, the screen stays open until
		// UploadNFCStartThread reports success, and a failure leaves it open with a toast.
		// Example: the loaded mode is 0, the user taps sync, and back uploads "2".
		if(defaultSelectStart!=selectStart){
			new UploadNFCStartThread().start();
		}else
			finish();
	}
	

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_left:						//退出当前界面
				// The same exit rule as onBackPressed.
				if(defaultSelectStart!=selectStart){
					new UploadNFCStartThread().start();
				}else
					finish();
				break;
			case R.id.imageview_start_camera:
			case R.id.textview_start_camera:
				resetTab();
				ivStartCamera.setImageResource(R.drawable.icon_pitch_on);
				selectStart = 1;
				break;
			case R.id.imageview_start_sync:
			case R.id.textview_start_sync:
				resetTab();
				ivStartAppSync.setImageResource(R.drawable.icon_pitch_on);
				selectStart = 2;
				break;
			case R.id.imageview_start_ask:
			case R.id.textview_start_ask:
				resetTab();
				ivStartAsk.setImageResource(R.drawable.icon_pitch_on);
				selectStart=0;
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}	

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The back control is an ImageView under the textview_left id and is handled by the first
		// case in onClick.
		ivBack = (ImageView)findViewById(R.id.textview_left);
		tvTitle = (TextView)findViewById(R.id.textview_title);
		progressBar = (ProgressBar)findViewById(R.id.pbShow);
		
		tvStartCamera = (TextView)findViewById(R.id.textview_start_camera);
		tvStartAppSync = (TextView)findViewById(R.id.textview_start_sync);
		tvStartAsk = (TextView)findViewById(R.id.textview_start_ask);
		
		ivStartCamera = (ImageView)findViewById(R.id.imageview_start_camera);
		ivStartAppSync = (ImageView)findViewById(R.id.imageview_start_sync);
		ivStartAsk = (ImageView)findViewById(R.id.imageview_start_ask);
		
		tvStartCamera.setOnClickListener(this);
		tvStartAppSync.setOnClickListener(this);
		tvStartAsk.setOnClickListener(this);

		ivStartCamera.setOnClickListener(this);
		ivStartAppSync.setOnClickListener(this);
		ivStartAsk.setOnClickListener(this);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.setting_NFC_start));
	}
	
	private void resetTab(){
		ivStartCamera.setImageResource(R.drawable.icon_pitch_up);
		ivStartAppSync.setImageResource(R.drawable.icon_pitch_up);
		ivStartAsk.setImageResource(R.drawable.icon_pitch_up);
	}
	
	private class UploadNFCStartThread extends Thread{
		@Override
		public void run() {
			super.run();
			Message msg;
			String message = null;
			boolean success = false;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = NFCStartSettingActivity.this.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				// The mode is sent as its decimal text, for example "2" for sync.
				UploadNFCStartModelPost uploadNFCStartModelPost=new UploadNFCStartModelPost();
				uploadNFCStartModelPost.setUid(User.getInstance().getUid());
				uploadNFCStartModelPost.setActivate(selectStart + "");
				BaseReturn baseReturn = PYHHttpServerUtils.uploadNFCStartModel(uploadNFCStartModelPost);
				if (baseReturn != null) {
					// Only a status of exactly "true" counts. In that case the mode is saved under
					// the per-user key before the close message is sent; otherwise the server's
					// code picks the error text.
					if (baseReturn != null && "true".equals(baseReturn.getStatus())){
						success = true;
						preferencesSettings.setPreferenceValue("nfc_start_model"+ User.getInstance().getUid(), selectStart);
						message = getString(R.string.nfc_start_set_upload_success);
					}else{
						message = ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, baseReturn.getCode());
					}
				}else{
					message = ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = getString(R.string.fail_by_network);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
			}
			// The toast is sent in both outcomes, with the success text when the upload went
			// through.
			msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = message;
			myHandler.sendMessage(msg);
			if (success) {
				NFCStartSettingActivity.this.myHandler.sendEmptyMessage(UPLOAD_SUCCESS);
			}
			// Queued last, after any close message, so the progress bar is hidden on failure too.
			NFCStartSettingActivity.this.myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}


	private class GetNFCStartThread extends Thread{
		@Override
		public void run() {
			super.run();
			Message msg;
			String message = null;
			boolean success = false;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = NFCStartSettingActivity.this.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				GetNFCStartModelPost getNFCStartModelPost=new GetNFCStartModelPost();
				getNFCStartModelPost.setUid(User.getInstance().getUid());
				GetNFCStartModelReturn baseReturn = PYHHttpServerUtils.getNFCStartModel(getNFCStartModelPost);
				if (baseReturn != null) {
					if ("true".equals(baseReturn.getStatus())){
						success = true;
						// An empty mode keeps the locally saved value; a number replaces both
						// selectStart and the baseline, so an unchanged exit uploads nothing. If
						// parsing fails, success is already true, so the view redraws with the old
						// value and no toast shows.
						if(!TextUtils.isEmpty(baseReturn.getStartModel())){
							selectStart=Integer.parseInt(baseReturn.getStartModel());
							defaultSelectStart=selectStart;
							preferencesSettings.setPreferenceValue("nfc_start_model"+ User.getInstance().getUid(), selectStart);
						}
					}else{
						message = ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, baseReturn.getCode());
					}
				}else{
					message = ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = getString(R.string.fail_by_network);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
			}
			// Success redraws without a message; any failure shows its message and keeps the
			// locally saved mode.
			if (success) {
				NFCStartSettingActivity.this.myHandler.sendEmptyMessage(REFRESH_VIEW);
			}else{
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			NFCStartSettingActivity.this.myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
