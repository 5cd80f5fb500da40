/*
 * Lets the user request a password reset by phone number, reusing the email screen's layout with
 * its label, hint and input type switched to phone entry. A click passes a double-click guard, a
 * network check and the phone-format checks, then a GetPasswordThread sends the number with an MD5
 * signature to the server while myHandler, on the main thread, shows the progress dialog and
 * toasts. On success the activity stays open and TimeCount disables the button for 60 seconds with
 * a countdown label, then enables it again.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetPasswordByPhonePost;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.regex.Pattern;

public class RegainPasswordByMoblieActivity extends BaseActivity implements View.OnClickListener {

	private Button mRegainPasswordButton;
	
	/**
	 * Set on the UI thread in onClick before the worker starts, and read by that worker as the
	 * number to send.
	 */
	private String phoneNumber;

	private EditText mEmailEditText;
	private TextView tvTips;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CONNECTION_ERROR = 5;
	private static final int GET_PASSWORD_SUCESS =6;
	private Resources resources;
	private Dialog mProgressDialog;
	/**
	 * Created in onCreate; started from the handler only after a successful request.
	 */
	private TimeCount timeCount;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(RegainPasswordByMoblieActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(RegainPasswordByMoblieActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				try {
					Utils.showToast(RegainPasswordByMoblieActivity.this, resources.getString(R.string.connection_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Unlike the email screen, success keeps the activity open and starts the resend
			// countdown.
			case GET_PASSWORD_SUCESS:
				timeCount.start();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regainpassword_activity);
		resources =  getResources();
		mRegainPasswordButton = (Button) findViewById(R.id.btn_regainpassword);
		mRegainPasswordButton.setOnClickListener(this);
		tvTips=(TextView) findViewById(R.id.email_tips);
		mEmailEditText = (EditText)findViewById(R.id.email_values);
		tvTips.setText(getString(R.string.phone));
		mEmailEditText.setHint(getString(R.string.input_your_register_phone));
		// Same prefill source as the email screen, but only an "email" extra that matches
		// MyApplication.isNumberFormat is taken, so an address with "@" is left for the email tab.
		Intent intent = getParent().getIntent();
		if(intent != null){
			String mEmail = intent.getStringExtra("email");
			if(mEmail != null && !mEmail.equals("")){
				if(Pattern.matches(MyApplication.isNumberFormat, mEmail)){
					mEmailEditText.setText(mEmail);
				}
			}
		}
		// 60000 ms in total with 1000 ms ticks locks the button for one minute, with the label
		// updated about once a second.
		timeCount=new TimeCount(60000, 1000);
		// Set after any prefill so the field takes phone input, since the layout is shared with
		// the email screen.
		mEmailEditText.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	public void onClick(View arg0) {
		// Clicks for which ClickUtils.isFastDoubleClick() returns true are dropped entirely.
		if (!ClickUtils.isFastDoubleClick()) {
			switch (arg0.getId()) {
			case R.id.btn_regainpassword:
				// The network is checked before the number is read, so with no connection the user
				// sees fail_by_network even when the field is empty.
				if(Utils.getNetWorkStatus(this)){
					phoneNumber = mEmailEditText.getEditableText().toString().trim();
					// A number passes if it fully matches either MyApplication.phoneFormat or
					// MyApplication.phoneTwFormat; an empty field reuses the email_empty_error
					// text, and other failures show phone_number_error.
					if(Pattern.matches(MyApplication.phoneFormat, phoneNumber)||Pattern.matches(MyApplication.phoneTwFormat, phoneNumber)){
						new GetPasswordThread().start();
					}else{
						if(phoneNumber.equals("")){
							Utils.showToast(this, resources.getString(R.string.email_empty_error));
						}else{
							Utils.showToast(this, resources.getString(R.string.phone_number_error));
						}
					}
				}else {
					Utils.showToast(this, getResources().getString(R.string.fail_by_network));
				}
				break;
			default:
				break;
			}
		}
	}
	
	private class GetPasswordThread extends Thread{
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_regain_password);
			myHandler.sendMessage(msg);
			try {
				GetPasswordByPhonePost getPasswordByPhonePost=new GetPasswordByPhonePost();
				getPasswordByPhonePost.setTelephone(phoneNumber);
				// request signature: MD5 of the phone number plus the shared salt
				getPasswordByPhonePost.setMd5(Utils.MD5(phoneNumber+"YOUR_SIGNING_SALT"));
				BaseReturn baseReturn = PYHHttpServerUtils.getPasswordByPhoneNew(getPasswordByPhonePost);
				if("true".equals(baseReturn.getStatus())){
					String message = resources.getString(R.string.regain_mobile_success);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					// Sent after the success toast; the handler then starts timeCount, and the
					// trailing DISMISS_PROGRESS_DIALOG closes the dialog.
					myHandler.sendEmptyMessage(GET_PASSWORD_SUCESS);
				}else{
					String message = ErrorMessageUtils.getErrorMessage(RegainPasswordByMoblieActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e){
				e.printStackTrace();
				// Other failures, including a null response, are reported with error code "-1".
				String message = ErrorMessageUtils.getErrorMessage(RegainPasswordByMoblieActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/**
	 * Drives the resend lock on mRegainPasswordButton: each tick keeps it disabled and relabels
	 * it, and onFinish restores the send label, the enabled state and the yellow background.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mRegainPasswordButton.setText(getString(R.string.send_reset_password));
			mRegainPasswordButton.setEnabled(true);
			mRegainPasswordButton.setBackgroundResource(R.drawable.btn_yellow_selector);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mRegainPasswordButton.setEnabled(false);
			mRegainPasswordButton.setBackgroundResource(R.drawable.btn_green_disablel);
			// Integer division floors the remaining time to whole seconds, e.g. 42700 ms shows 42.
			mRegainPasswordButton.setText(getString(R.string.regain_retry)+"("+millisUntilFinished / 1000+getString(R.string.second)+")");
		}
	}
}
