/*
 * Shows a finished trace so the user can share it. onCreate reads a serialized TranceHistory from
 * the "tranceHistory" intent extra and fills the labels from it; the map image comes from the
 * static bitmap field, which must be set before launch or the screen closes at once. Tapping share
 * starts a background thread that renders llSharePic into a bitmap, saves it through Utils, and
 * opens WXEntryActivity with the file path and the edited text. Progress and error states go to
 * the handler as message codes. Cancel sets the static isClearMap to "yes" before finishing, and
 * onDestroy recycles the static bitmap, so a new one is needed for every launch.
 */
package com.mobile.chilinehealth.steps;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.text.DecimalFormat;

public class ShareTraceActivity extends BaseActivity implements View.OnClickListener{
	private static final int CONNECTION_ERROR = 0X93;
	private static final int NO_DATA_SHARE = 0X92;
	private EditText etContent;
	private ImageView ivMap;
	private TextView tvCancel,tvShare,tvDistance,tvTimeLength,tvSpeed,tvCal;
	private ImageView ivEmoji;
	private TranceHistory tranceHistory;
	private LinearLayout llSharePic;
	/**
	 * Emoji codes are matched against tranceHistory.getEmoji(); any other value leaves ivEmoji
	 * with the background from the layout.
	 */
	private final int EMOJI_HAPPY	= 0x00;//表情类型——开心
	private final int EMOJI_SHY		= 0x01;//表情类型——害羞
	private final int EMOJI_ILL		= EMOJI_SHY+1;//表情类型——生病
	private static final int SHOW_PROGRESS_DIALOG = 0X02;
	private static final int DISMISS_PROGRESS_DIALOG = 0X03;
	/**
	 * Static screenshot shared with the launching screen: null makes initView show a toast and
	 * finish, and onDestroy recycles it.
	 */
	public static Bitmap bitmap;
	/**
	 * Only the cancel button writes this value ("yes"); nothing in this class resets it to empty.
	 */
	public static String isClearMap = "";
	private static final int NO_MOUNT_SDCARD = 0X94;
	private static final int NO_SHARE_PICTURE = 0X95;
	private Dialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_trance_activity);
		// initView calls methods on this object without a null check, so the extra must be
		// present.
		tranceHistory = (TranceHistory) getIntent().getSerializableExtra("tranceHistory");
		initView();
	}

	private void initView() {
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		etContent = (EditText) findViewById(R.id.etContent);
		ivMap = (ImageView) findViewById(R.id.ivMap);
		ivEmoji = (ImageView) findViewById(R.id.ivEmoji);
		tvShare = (TextView) findViewById(R.id.tvShare);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvTimeLength = (TextView) findViewById(R.id.tvTimeLength);
		tvSpeed = (TextView) findViewById(R.id.tvSpeed);
		tvCal = (TextView) findViewById(R.id.tvCal);
		llSharePic=(LinearLayout) findViewById(R.id.llSharePic);
		tvCancel.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		switch (tranceHistory.getEmoji()) {
		case EMOJI_HAPPY:
			ivEmoji.setBackgroundResource(R.drawable.emoji_happy_press);
			break;
		case EMOJI_SHY:
			ivEmoji.setBackgroundResource(R.drawable.emoji_shy_press);
			break;
		case EMOJI_ILL:
			ivEmoji.setBackgroundResource(R.drawable.emoji_ill_press);
			break;
		}
		// "#.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as "1.5" and
		// 3.0 as "3".
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		// With no screenshot there is nothing to share, so none of the labels are filled and the
		// activity finishes.
		if(bitmap==null){
			//没有截图时关闭页面
			Utils.showOwerToast(getApplicationContext(), getString(R.string.screen_shot_failer_tips));
			finish();
		}else{
			ivMap.setImageBitmap(bitmap);
			tvCal.setText(decimalFormat.format(Double.valueOf(tranceHistory.getCalorie())));
			if(!TextUtils.isEmpty(tranceHistory.getDistance())){
				
				// A distance whose tenth truncates to 0 is shown as the minimum "0.01": 7 gives
				// 0.7, which truncates to 0. Otherwise the value is divided by 1000, so 1500 shows
				// as "1.5".
				if(new Double(Double.valueOf(tranceHistory.getDistance()) / 10).intValue()==0){
					tvDistance.setText("0.01");
				}else{
					tvDistance.setText(decimalFormat.format(Double.valueOf(tranceHistory.getDistance()) / 1000));
				}
			}
			tvSpeed.setText(decimalFormat.format(Double.valueOf(tranceHistory.getSpeed())));
			tvTimeLength.setText(tranceHistory.getTime());
			etContent.setText(tranceHistory.getShareInfo());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check avoids recycling twice; after this the static field still points at the
		// recycled bitmap.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			isClearMap="yes";
			finish();
			break;
		case R.id.tvShare:
			//分享信息
			shareGpsTranceInfo();
			break;
		}
	}
	/**
	 * 分享跑步纪录
	 */
	private void shareGpsTranceInfo() {
		// Rendering and saving run off the main thread; every UI change goes back through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The progress dialog is requested first so it appears before the slow work
				// starts.
				Message message = new Message();
				message.what = SHOW_PROGRESS_DIALOG;
				message.obj = getString(R.string.sharing);
				handler.sendMessage(message);
				final String sendString = etContent.getText().toString();
				// Without network, or without the layout to render, only a connection error is
				// shown and the dialog is dismissed.
				if (Utils.getNetWorkStatus(ShareTraceActivity.this) && llSharePic != null) {
					Bitmap bitmapfore = Utils.convertViewToBitmap(llSharePic);
					
					// The file name gets the current time in milliseconds, so shares made at
					// different moments do not overwrite each other.
					String pathString = Utils.saveBitmapToSdcard("share_"+System.currentTimeMillis(),bitmapfore);
					// A null result means no picture. "-1" and "-2" both map to the no-SD-card
					// message, and any other string is taken as the saved file path.
					if(pathString != null)
					{
						if("-1".equals(pathString))
						{
							handler.sendEmptyMessage(NO_MOUNT_SDCARD);
						}
						else if("-2".equals(pathString))
						{
							handler.sendEmptyMessage(NO_MOUNT_SDCARD);
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass(ShareTraceActivity.this, WXEntryActivity.class);
							intent.putExtra("path", pathString);
							intent.putExtra("type", WXEntryActivity.SHARE_STEP_PIC);
							intent.putExtra("value", sendString);
							startActivity(intent);
						}
					}
					else
					{
						handler.sendEmptyMessage(NO_SHARE_PICTURE);
					}
					
					// Dismissal is queued after whichever result message was sent, so the toast
					// message is handled before the dialog closes.
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else {
					handler.sendEmptyMessage(CONNECTION_ERROR);
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();
	}
	/**
	 * A Handler created with no arguments binds to the looper of the thread that builds the
	 * activity, which is the main thread, so handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECTION_ERROR:
				Utils.showToast(ShareTraceActivity.this,getString(R.string.connection_error));
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any old dialog is dismissed and dropped before a new one is built, so repeated
				// share taps leave only one dialog on screen.
				try {
					if(null != mProgressDialog)
					{
						if(mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					
					mProgressDialog = Utils.getProgressDialog(ShareTraceActivity.this,(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Only a dialog that is showing is dismissed; the reference is kept until the
					// next show request replaces it.
					if (null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NO_DATA_SHARE:
				Utils.showToast(ShareTraceActivity.this,getString(R.string.no_data_share));
				break;
			case NO_MOUNT_SDCARD:
				Utils.showToast(ShareTraceActivity.this,getString(R.string.no_mount_sdcard));
				break;
			case NO_SHARE_PICTURE:
				Utils.showToast(ShareTraceActivity.this,getString(R.string.no_share_picture));
				break;
			}
		}

	};

}
