/*
 * Binds an email address to the current account through three screens: the address already bound,
 * entry of a new address, and entry of the code sent to that address. Only one of the three
 * layouts is visible at a time, and mCurrentState records which one. The back key and the back
 * icon both step back one screen or close the activity. Network calls run on worker threads that
 * post message codes to mHandler, so every dialog, toast and layout change happens on the main
 * thread. A successful code request stores the returned code and starts a 60-second retry
 * countdown. A matching code then triggers the bind request, which returns RESULT_OK with the
 * address under "email".
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetVerificationCodeForEmailPost;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.VerifyPhoneBindEmaiPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;
import java.util.regex.Pattern;

public class BindMailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Message codes sent to mHandler by the worker threads; each one selects a UI action in
	 * handleMessage.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int SHOW_TOAST_MESSAGE = 7;
	private static final int CONNECTION_ERROR = 8;
	private static final int GET_VERIFCATION_SUCCESS = 1;
	private static final int GET_VERIFCATION_FAIL = 2;
	private static final int VERIFCATION_SUCCESS = 9;
	private static final int VERIFCATION_FAIL = 10;
	
	private EditText etCertificate,etMail;
	private TextView tvNext,tvRetry,mCertificateToMail,changeMail,tvOldMail,tvGetCertificate;
	private LinearLayout mInputMailLayout,mInputCertificateLayout,mShowOldMailLayout;
	private ImageView ivBack;
	
	/**
	 * Values for mCurrentState, compared with ==; they only need to differ from each other.
	 */
	private int Input_Mail_State = 11;
	private int Show_Old_Mail_State = 12;
	private int Input_Certificate_State = 13;
	private int mCurrentState = Input_Mail_State;
	/**
	 * mCertificateString holds the code returned by the server, mOldMail the address passed in by
	 * the caller, and mEmail the address typed when a code was last requested, which is the one
	 * sent for binding.
	 */
	private String mCertificateString,mOldMail,mEmail;
	private Dialog mProgressDialog;
	private TimeCount timeCount;
	private Resources mResources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mail);
		// Null or empty means no address is bound yet, so initView starts on the mail entry screen
		// instead of the old-mail screen.
		mOldMail = getIntent().getStringExtra("email");
		if (mOldMail != null) {
			LogUtils.logDebug("old email:" + mOldMail);
		}
		mResources = getResources();
		initView();
		// 60000 ms in total with a tick every 1000 ms, so the retry button counts down whole
		// seconds.
		timeCount = new TimeCount(60000, 1000);
	};
	
	/**
	 * Finds the views and hides all three layouts, then shows exactly one chosen from mOldMail so
	 * the visible layout matches mCurrentState.
	 */
	private void initView() {
		mInputCertificateLayout = (LinearLayout) findViewById(R.id.input_certificate_state);
		mInputCertificateLayout.setVisibility(View.GONE);
		etCertificate = (EditText) findViewById(R.id.etCertificate);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvRetry = (TextView) findViewById(R.id.tvRetry);
		mCertificateToMail = (TextView) findViewById(R.id.new_mail_certificate);
		tvNext.setOnClickListener(this);
		tvRetry.setOnClickListener(this);
		
		mInputMailLayout = (LinearLayout) findViewById(R.id.input_Mail_state);
		mInputMailLayout.setVisibility(View.GONE);
		etMail = (EditText) findViewById(R.id.etMail);
		tvGetCertificate = (TextView) findViewById(R.id.tvGetCode);
		tvGetCertificate.setOnClickListener(this);
		
		mShowOldMailLayout = (LinearLayout) findViewById(R.id.show_old_mail_state);
		mShowOldMailLayout.setVisibility(View.GONE);
		tvOldMail = (TextView) findViewById(R.id.old_mail);
		changeMail = (TextView) findViewById(R.id.tvChangeMail);
		changeMail.setOnClickListener(this);
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		if (mOldMail != null && !mOldMail.equals("")) {
			mCurrentState = Show_Old_Mail_State;
			mShowOldMailLayout.setVisibility(View.VISIBLE);
			tvOldMail.setText(mOldMail);
		}else {
			mCurrentState = Input_Mail_State;
			mInputMailLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Mirrors the ivBack branch of onClick: code entry goes to mail entry, mail entry goes to the
	 * old-mail screen if an address exists (otherwise finishes), and the old-mail screen finishes.
	 */
	@Override
	public void onBackPressed() {
		if (mCurrentState == Input_Certificate_State) {
			mCurrentState = Input_Mail_State;
			mInputMailLayout.setVisibility(View.VISIBLE);
			mShowOldMailLayout.setVisibility(View.GONE);
			mInputCertificateLayout.setVisibility(View.GONE);
			// Refills the field with the last requested address so it can be edited rather than
			// retyped.
			etMail.setText(mEmail);
		}else if (mCurrentState == Input_Mail_State) {
			if (mOldMail != null && !mOldMail.equals("")) {
				mCurrentState = Show_Old_Mail_State;
				mInputMailLayout.setVisibility(View.GONE);
				mShowOldMailLayout.setVisibility(View.VISIBLE);
				mInputCertificateLayout.setVisibility(View.GONE);
				tvOldMail.setText(mOldMail);
			}else {
				finish();
			}
		}else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same state steps as onBackPressed; a change to the screen flow must be made in both
		// places.
		case R.id.ivBack:
			if (mCurrentState == Input_Certificate_State) {
				mCurrentState = Input_Mail_State;
				mInputMailLayout.setVisibility(View.VISIBLE);
				mShowOldMailLayout.setVisibility(View.GONE);
				mInputCertificateLayout.setVisibility(View.GONE);
				etMail.setText(mEmail);
			}else if (mCurrentState == Input_Mail_State) {
				if (mOldMail != null && !mOldMail.equals("")) {
					mCurrentState = Show_Old_Mail_State;
					mInputMailLayout.setVisibility(View.GONE);
					mShowOldMailLayout.setVisibility(View.VISIBLE);
					mInputCertificateLayout.setVisibility(View.GONE);
					tvOldMail.setText(mOldMail);
				}else {
					finish();
				}
			}else {
				finish();
			}
			break;
		case R.id.tvNext:
			// An empty entry shows a prompt, and a non-matching entry shows a failure toast
			// without any network call. Before any code has been fetched mCertificateString is
			// null, so equals is false and non-empty input gets the failure toast.
			String mInputCertificate = etCertificate.getText().toString().trim();
			if (mInputCertificate.equals("")) {
				Utils.showToast(this, getString(R.string.write_verification));
			}else {
				if(!mInputCertificate.equals(mCertificateString)){
					Utils.showToast(this, getString(R.string.verification_fail));
				}else{
					vertificatePhone();
				}
			}
			break;
		case R.id.tvGetCode:
			// Stored before validation because both worker threads and the back navigation read
			// mEmail.
			mEmail = etMail.getText().toString().trim();
			if(mEmail == null || mEmail.equals("")){
				Utils.showToast(this, getString(R.string.write_mail));
			}else {
				// The request only starts when the address fully matches the application-wide
				// pattern.
				if(!Pattern.matches(MyApplication.emailFormat, mEmail)){
					Utils.showToast(this, getString(R.string.email_format_error));
				}else{
					getVerification();
				}
			}
			break;
		case R.id.tvChangeMail:
			// Switches to mail entry and keeps whatever text is already in etMail.
			mCurrentState = Input_Mail_State;
			mInputMailLayout.setVisibility(View.VISIBLE);
			mShowOldMailLayout.setVisibility(View.GONE);
			mInputCertificateLayout.setVisibility(View.GONE);
			break;
		case R.id.tvRetry:
			// Reuses mEmail from the last request; the countdown keeps this button disabled until
			// it finishes.
			getVerification();
			break;
		default:
			;
		}
	}
	/**
	 * Created during activity construction on the main thread, so it runs on the main looper and
	 * may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case SHOW_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// Dismisses and drops any earlier dialog first, so only one progress dialog is
					// tracked; msg.obj carries its text.
					mProgressDialog = Utils.getProgressDialog(BindMailActivity.this,(String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(BindMailActivity.this,msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_VERIFCATION_SUCCESS:
				// Shows the code entry layout and starts the countdown, which disables tvRetry
				// until it finishes.
				mCurrentState = Input_Certificate_State;
				mInputMailLayout.setVisibility(View.GONE);
				mShowOldMailLayout.setVisibility(View.GONE);
				mInputCertificateLayout.setVisibility(View.VISIBLE);
				etMail.setHint(getString(R.string.write_verification));
				// The bind_mail_success format string takes the address the code was sent to.
				mCertificateToMail.setText(String.format(getResources().getString(R.string.bind_mail_success), mEmail));
				timeCount.start();
				break;
			case GET_VERIFCATION_FAIL:
				Utils.showToast(BindMailActivity.this, getString(R.string.error_code_message_1));
				break;
			case CONNECTION_ERROR:
				Utils.showToast(BindMailActivity.this, getString(R.string.connection_error));
				break;
			case VERIFCATION_SUCCESS:
				try {
					Utils.showToast(BindMailActivity.this, mResources.getString(R.string.binding_result_sucess));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Hides the keyboard before the activity closes.
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 manager.hideSoftInputFromWindow(etMail.getWindowToken(),
				            InputMethodManager.HIDE_NOT_ALWAYS); 
				// Returns the newly bound address under the same "email" key the caller used to
				// pass the old one.
				Intent mIntent = new Intent();
				mIntent.putExtra("email", mEmail);
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			case VERIFCATION_FAIL:
				try {
					Utils.showToast(BindMailActivity.this, mResources.getString(R.string.error_code_message_1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
			
			}
		}
	};
	
	/**
	 * Shows a progress dialog, then asks the server to bind mEmail to the current user's uid on a
	 * background thread, and reports the result through mHandler.
	 */
	private void vertificatePhone(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.binding_tips);
				mHandler.sendMessage(msg);
				VerifyPhoneBindEmaiPost getVerificationPost = new VerifyPhoneBindEmaiPost();
				getVerificationPost.setEmail(mEmail);
				getVerificationPost.setUid(User.getInstance().getUid());
				try {
					BaseReturn getVerificationReturn = PYHHttpServerUtils.verifyphonebindemail(getVerificationPost);
					// Only a status equal to the string "true" counts as success; any other status
					// is turned into a message from its code by ErrorMessageUtils.
					if(getVerificationReturn != null && "true".equals(getVerificationReturn.getStatus())){
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(VERIFCATION_SUCCESS);
					} else{
						String message = ErrorMessageUtils.getErrorMessage(BindMailActivity.this, getVerificationReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						mHandler.sendMessage(msg2);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}
				} catch (ResponseException e) {
					// A ResponseException is reported as a generic server error toast.
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
			        mHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					// Connection failures get their own toast; any other exception falls through
					// to VERIFCATION_FAIL.
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				}catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(VERIFCATION_FAIL);
				}catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(VERIFCATION_FAIL);
				}
				// Sent on every path, including the exception paths, so the dialog always closes;
				// the isShowing check makes the repeated dismiss messages harmless.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		    
		}).start();
	}

	/**
	 * Retry countdown; it is built on the main thread in onCreate, so its callbacks run there and
	 * can update tvRetry directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, re-enables the retry button and restores its active
			// background.
			tvRetry.setText(getString(R.string.register_retry));
			tvRetry.setEnabled(true);
			tvRetry.setBackgroundResource(R.drawable.btn_yellow_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds, e.g. 42,500 ms left shows 42.
			tvRetry.setEnabled(false);
			tvRetry.setBackgroundResource(R.drawable.btn_green_disablel);
			tvRetry.setText(getString(R.string.register_retry) + "(" + millisUntilFinished / 1000
					+ getString(R.string.second) + ")");
		}
	}
	
	/**
	 * Requests a code for mEmail on a background thread and reports the outcome through mHandler
	 * in the same way as vertificatePhone.
	 */
	private void getVerification(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.get_verification_ing);
				mHandler.sendMessage(msg);
				GetVerificationCodeForEmailPost mPost = new GetVerificationCodeForEmailPost();
				mPost.setEmail(mEmail);
				try {
					GetVerificationReturn getVerificationReturn = PYHHttpServerUtils.getCertificateForEmail(mPost);
					if(getVerificationReturn != null && "true".equals(getVerificationReturn.getStatus())){
						// Stored before GET_VERIFCATION_SUCCESS is posted, so the code is already
						// in place when the code entry screen appears.
						mCertificateString = getVerificationReturn.getText();
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(GET_VERIFCATION_SUCCESS);
					} else{
						String message = ErrorMessageUtils.getErrorMessage(BindMailActivity.this, getVerificationReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						mHandler.sendMessage(msg2);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
			        mHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				}catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				}catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				}
				// Sent on every path so the dialog is dismissed even after an exception.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}
}
