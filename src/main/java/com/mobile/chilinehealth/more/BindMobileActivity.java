/*
 * Lets the user bind a mobile number to the account through three screens in one layout: the
 * already bound number, entry of a new number, and entry of the SMS code. onCreate reads the old
 * number and the bound flag from the intent, and initView picks the first screen from them.
 * Requesting a code and submitting the binding each run on a background thread that posts
 * what-codes to mHandler. The handler swaps layouts, shows toasts and manages the single progress
 * dialog on the main thread. The code returned by the server is kept in mCertificateString and
 * compared locally before the bind request, and a successful bind returns the phone to the caller
 * with RESULT_OK.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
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
import com.mobile.chilinehealth.http.model.GetVerificationPost;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.VerifyEmailBindPhonePost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 *@Description 绑定手机画面
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
	/*获得验证码成功*/
	private static final int GET_VERIFCATION_SUCCESS = 1;
	/*获得验证码失败*/
	private static final int GET_VERIFCATION_FAIL = 2;

	/**
	 * These what-codes, with the two above, are the messages the worker threads post to mHandler;
	 * each value must stay distinct because handleMessage switches on it.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int SHOW_TOAST_MESSAGE = 7;
	private static final int CONNECTION_ERROR = 8;
	private static final int VERIFCATION_SUCCESS = 9;
	private static final int VERIFCATION_FAIL = 10;



	/*输入新手机状态*/
	private int Input_Phone_State = 11;
	/*显示旧手机状态*/
	private int Show_Old_Phone_State = 12;
	/*输入验证码状态*/
	private int Input_Certificate_State = 13;

	/**
	 * Only one of these three layouts is visible at a time, matching mCurrentState; every
	 * transition in this class sets all three explicitly.
	 */
	private LinearLayout mInputPhoneLayout;
	private LinearLayout mInputCertificateLayout;
	private LinearLayout mShowOldPhoneLayout;

	/*输入新手机界面*/
	private EditText etPhone;
	/*输入验证码界面*/
	private EditText etCertificate;

	/*获取验证码*/
	private TextView tvGetCertificate;
	/*再次获取验证码*/
	private TextView tvRetry;
	/*我的手机*/
	private TextView tvOldMobile;
	/*手机号码*/
	private TextView mCertificateToPhone;
	/*更改号码*/
	private TextView changeMobile;
	/*主界面返回*/
	private ImageView ivBack;
	/*下一步*/
	private TextView tvNext;
	/*当前状态*/
	private int mCurrentState = Input_Phone_State;
	/*资源*/
	private Resources mResources;
	/*计时器*/
	private TimeCount timeCount;
	/*手机号码*/
	private String mPhone;
	/*旧手机号码*/
    private String mOldPhone;
    /*验证码*/
    private String mCertificateString;
	/**
	 * 等待框
	 */
	private Dialog mProgressDialog;
	/**
	 * 标题
	 */
	private TextView mTitleView;
	/**
	 * 是否已经绑定
	 */
	private boolean isPhoneActive = false;
	/**
	 * 查找控件
	 */
	private void initView() {
		/*验证码界面*/
		mInputCertificateLayout = (LinearLayout) findViewById(R.id.input_certificate_state);
		// All three layouts start hidden so that the branch at the end of this method can reveal
		// just the one for the starting state.
		mInputCertificateLayout.setVisibility(View.GONE);
		etCertificate   = (EditText) findViewById(R.id.etCertificate);
		tvNext 			= (TextView) findViewById(R.id.tvNext);
		tvRetry 		= (TextView) findViewById(R.id.tvRetry);
		mCertificateToPhone = (TextView) findViewById(R.id.new_phone_certificate);
		tvNext.setOnClickListener(this);
		tvRetry.setOnClickListener(this);
		/*输入手机号码页面*/
		mInputPhoneLayout = (LinearLayout) findViewById(R.id.input_phone_state);
		mInputPhoneLayout.setVisibility(View.GONE);
		etPhone 		= (EditText)findViewById(R.id.etPhone);
		tvGetCertificate= (TextView)findViewById(R.id.tvGetCode);
		tvGetCertificate.setOnClickListener(this);
		/*显示旧手机*/
		mShowOldPhoneLayout = (LinearLayout) findViewById(R.id.show_old_mobile_state);
		mShowOldPhoneLayout.setVisibility(View.GONE);
		tvOldMobile 	= (TextView)findViewById(R.id.old_mobile);
		changeMobile = (TextView) findViewById(R.id.tvChangeMobile);
		changeMobile.setOnClickListener(this);
		/*主界面返回*/
		ivBack 			= (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		// Chooses the first screen. A non-empty number with phone_state true is shown read-only. A
		// non-empty number that is not active is prefilled into the input field. No number at all
		// opens an empty input.
		if(mOldPhone != null && !mOldPhone.equals("")) {
			if(isPhoneActive) {
				mCurrentState = Show_Old_Phone_State;
				mShowOldPhoneLayout.setVisibility(View.VISIBLE);
				tvOldMobile.setText(mOldPhone);
			} else {
				mCurrentState = Input_Phone_State;
				mInputPhoneLayout.setVisibility(View.VISIBLE);
				etPhone.setText(mOldPhone);
			}
		} else {
			mCurrentState = Input_Phone_State;
			mInputPhoneLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors the ivBack case in onClick, except that the keyboard is not hidden. The code screen
	 * goes back to number input and restores mPhone. Number input goes back to the old-number
	 * screen only when a number is already bound; otherwise the activity closes.
	 */
	public void onBackPressed() {
		if(mCurrentState == Input_Certificate_State) {// 验证码
			mCurrentState = Input_Phone_State;
			mInputPhoneLayout.setVisibility(View.VISIBLE);
			mShowOldPhoneLayout.setVisibility(View.GONE);
			mInputCertificateLayout.setVisibility(View.GONE);
			etPhone.setText(mPhone);
		} else if(mCurrentState == Input_Phone_State) {// 输入手机
			if(isPhoneActive) {
				mCurrentState = Show_Old_Phone_State;
				mInputPhoneLayout.setVisibility(View.GONE);
				mShowOldPhoneLayout.setVisibility(View.VISIBLE);
				mInputCertificateLayout.setVisibility(View.GONE);
				tvOldMobile.setText(mOldPhone);
			} else {
				finish();
			}
		} else {// 显示旧手机
			finish();
		}
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_mobile);
		Intent mIntent = getIntent();
        // These extras must be read before initView, because initView chooses the starting screen
        // from them.
        mOldPhone 		= mIntent.getStringExtra("phone");
        isPhoneActive	= mIntent.getBooleanExtra("phone_state", false);
		mResources = getResources();
    	initView();
		// 60 seconds in total with a tick each second; created here but only started once a code
		// has been sent.
		timeCount = new TimeCount(60*1000,1000);
	}



	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				if(mCurrentState == Input_Certificate_State) {// 验证码
					mCurrentState = Input_Phone_State;
					mInputPhoneLayout.setVisibility(View.VISIBLE);
					mShowOldPhoneLayout.setVisibility(View.GONE);
					mInputCertificateLayout.setVisibility(View.GONE);
					etPhone.setText(mPhone);
				} else if(mCurrentState == Input_Phone_State) {// 输入手机
					// The keyboard is hidden before leaving the number screen so it does not stay
					// over the old-number screen or the closing activity.
					InputMethodManager imm =
							(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etPhone.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					if(isPhoneActive) {
						mCurrentState = Show_Old_Phone_State;
						mInputPhoneLayout.setVisibility(View.GONE);
						mShowOldPhoneLayout.setVisibility(View.VISIBLE);
						mInputCertificateLayout.setVisibility(View.GONE);
						tvOldMobile.setText(mOldPhone);
					} else {
						finish();
					}
				} else {// 显示旧手机
					finish();
				}
				break;
			case R.id.tvNext:
				String verification = etCertificate.getText().toString().trim();
				if(verification.equals("")) {
					Utils.showToast(this, getString(R.string.write_verification));
					return;
				}
				// The entry is matched against the text returned by the code request. If no code
				// has been fetched, mCertificateString is null and equals returns false, so no
				// bind request is sent.
				if(!verification.equals(mCertificateString)) {
					Utils.showToast(this, getString(R.string.verification_fail));
					return;
				} else {
					vertificatePhone();
				}
				break;
			case R.id.tvGetCode:
				mPhone = etPhone.getText().toString().trim();
				if(mPhone != null && !mPhone.equals("")) {
					// The number must match either of two formats from MyApplication. Otherwise
					// the length picks the message: "12345" (5 characters) gets
					// input_phone_warning, while an 11-digit number in neither format gets
					// phone_number_error.
					if (Pattern.matches(MyApplication.phoneFormat, mPhone) ||
							Pattern.matches(MyApplication.phoneTwFormat, mPhone)) {
						getVerification();
					} else {
						if(mPhone.length() < 10) {
							Utils.showToast(this, getString(R.string.input_phone_warning));
						} else {
							Utils.showToast(this, getString(R.string.phone_number_error));
						}
					}
				} else {
					Utils.showToast(this, getString(R.string.write_mobile));
				}
				break;
			case R.id.tvRetry:
				// Resends to the mPhone already validated; TimeCount keeps this button disabled
				// until its 60 seconds run out.
				getVerification();
				break;
			case R.id.tvChangeMobile:
				// etPhone is left untouched, so the field keeps whatever initView or an earlier
				// visit put there.
				mCurrentState = Input_Phone_State;
				mInputPhoneLayout.setVisibility(View.VISIBLE);
				mShowOldPhoneLayout.setVisibility(View.GONE);
				mInputCertificateLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 去第二步
	 */
	private void goToStepTwo(){
		etPhone.setHint(getString(R.string.write_verification));
		tvNext.setVisibility(View.VISIBLE);
		tvRetry.setVisibility(View.VISIBLE);
		timeCount.start();
	}

	private void vertificatePhone() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The dialog is shown first, and DISMISS_PROGRESS_DIALOG is posted after the try,
				// so it closes on every path, exceptions included. The extra dismiss after a
				// success or a server error does nothing, because the handler checks isShowing.
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.binding_tips);
				mHandler.sendMessage(msg);

				VerifyEmailBindPhonePost getVerificationPost = new VerifyEmailBindPhonePost();
				getVerificationPost.setTelephone(mPhone);
				// The binding pairs the number with the current user's uid from the User
				// singleton.
				getVerificationPost.setUid(User.getInstance().getUid());
				BaseReturn getVerificationReturn;
				try {
					getVerificationReturn = PYHHttpServerUtils.verifyemailbindphone(getVerificationPost);
					//绑定成功
					if(getVerificationReturn!=null && "true".equals(getVerificationReturn.getStatus()))
					{
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(VERIFCATION_SUCCESS);
					}
					else//失败
					{
						String errorMessage = ErrorMessageUtils.getErrorMessage(BindMobileActivity.this, getVerificationReturn.getCode());
						Message msg1 = new Message();
						msg1.what = SHOW_TOAST_MESSAGE;
						msg1.obj = errorMessage;
						mHandler.sendMessage(msg1);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String errorMessage = getString(R.string.error_code_message_server);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = errorMessage;
					mHandler.sendMessage(msg1);
				} catch (ConnectionException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(VERIFCATION_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(VERIFCATION_FAIL);
				}
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	private void getVerification()
	{
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.get_verification_ing);
				mHandler.sendMessage(msg);

				GetVerificationPost getVerificationPost = new GetVerificationPost();
				getVerificationPost.setPhoneNumber(mPhone);
				// The request carries an MD5 signature of the number followed by a fixed suffix
				// string.
				getVerificationPost.setMd5(Utils.MD5(mPhone + "SIGN_SALT_PLACEHOLDER"));
				GetVerificationReturn getVerificationReturn;
				try {
					getVerificationReturn = PYHHttpServerUtils.getVerificationNew(getVerificationPost);
					//获取验证码成功
					if(getVerificationReturn!=null && "true".equals(getVerificationReturn.getStatus()))
					{
						// The code text is stored before GET_VERIFCATION_SUCCESS is posted, so it
						// is in place when the code screen appears and tvNext compares against it.
						mCertificateString = getVerificationReturn.getText();
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(GET_VERIFCATION_SUCCESS);
					}
					else//失败
					{
						String errorMessage = ErrorMessageUtils.getErrorMessage(BindMobileActivity.this, getVerificationReturn.getCode());
						Message msg1 = new Message();
						msg1.what = SHOW_TOAST_MESSAGE;
						msg1.obj = errorMessage;
						mHandler.sendMessage(msg1);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String errorMessage = getString(R.string.error_code_message_server);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = errorMessage;
					mHandler.sendMessage(msg1);
				} catch (ConnectionException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				}
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}


	/**
	 * Built as a field with the no-argument constructor while the activity is created, so it runs
	 * on the main looper and all UI changes posted by the workers happen there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_VERIFCATION_SUCCESS:// 获得验证码成功
					// Switches to the code screen and starts the resend countdown.
					mCurrentState = Input_Certificate_State;
					mInputPhoneLayout.setVisibility(View.GONE);
					mShowOldPhoneLayout.setVisibility(View.GONE);
					mInputCertificateLayout.setVisibility(View.VISIBLE);

					etPhone.setHint(getString(R.string.write_verification));
					// The bind_phone_success string is a format whose argument is the number the
					// code was sent to.
					mCertificateToPhone.setText(String.format(getResources().getString(R.string.bind_phone_success), mPhone));
					timeCount.start();
					break;
				case GET_VERIFCATION_FAIL:// 获得验证码失败
					Utils.showToast(BindMobileActivity.this,
							getString(R.string.error_code_message_1));
					break;
				case DISMISS_PROGRESS_DIALOG:// 隐藏等待框
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception ec) {
						ec.printStackTrace();
					}
					break;
				case SHOW_PROGRESS_DIALOG:// 等待框
					try {
						// Only one progress dialog exists at a time. Any previous one is dismissed
						// and dropped before a new one is built from the text in msg.obj.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						String content = (String) msg.obj;
						mProgressDialog = Utils.getProgressDialog(BindMobileActivity.this, content);
						mProgressDialog.show();
					} catch (Exception ec) {
						ec.printStackTrace();
					}
					break;
				case SHOW_TOAST_MESSAGE: // 显示信息
					try {
						// msg.obj carries the text; the catch stops a missing object from ending
						// the handler call with an exception.
						Utils.showToast(BindMobileActivity.this,msg.obj.toString());

					} catch (Exception ec) {
						ec.printStackTrace();
					}
					break;
				case CONNECTION_ERROR:// 网络异常
					Utils.showToast(BindMobileActivity.this,
							getString(R.string.connection_error));
					break;
				case VERIFCATION_SUCCESS:// 绑定成功
					try {
						Utils.showToast(BindMobileActivity.this,
								mResources.getString(R.string.binding_result_sucess));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// On success the keyboard is hidden, the new number is returned under "phone"
					// with RESULT_OK, and the activity finishes.
					InputMethodManager imm =
							(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etPhone.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					Intent mIntent = new Intent();
					mIntent.putExtra("phone", mPhone);
					setResult(RESULT_OK, mIntent);
					finish();
					break;
				case VERIFCATION_FAIL:// 绑定失败
					try {
						Utils.showToast(BindMobileActivity.this,
								mResources.getString(R.string.binding_result_fail));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
	};


	/**
	 * 计时器类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * When the countdown ends, tvRetry is re-enabled with its plain label and the yellow
		 * background.
		 */
		public void onFinish() {// 计时完毕时触发
			tvRetry.setText(getString(R.string.register_retry));
			tvRetry.setEnabled(true);
			tvRetry.setBackgroundResource(R.drawable.btn_yellow_selector);
		}

		/**
		 * Each tick disables tvRetry and shows whole seconds left by integer division; for
		 * example, 45500 ms shows 45.
		 */
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvRetry.setEnabled(false);
			tvRetry.setBackgroundResource(R.drawable.btn_green_disablel);
			tvRetry.setText(getString(R.string.register_retry) + "("
					+ millisUntilFinished / 1000 + getString(R.string.second) + ")");
		}
	}


}
