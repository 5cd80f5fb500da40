/*
 * Runs the club-application phone check: the user asks for an SMS code for a phone number, then
 * types it in, and a match opens ApplyInfoActivity. Tapping tvVer checks the network, the phone
 * format and the protocol checkbox, then getVerification makes the request on a worker thread. The
 * worker posts message codes to mHandler, which runs on the main thread to show or hide the
 * progress dialog, show toasts and start the 60-second resend countdown. verifcationString is the
 * shared state: the worker writes it and the tvNext handler reads it, so Next only succeeds after
 * a code has been fetched.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetClubVerificationCodePost;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;
import java.util.regex.Pattern;

public class ApplyClubActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes that the worker thread posts to mHandler; each value must stay distinct so the
	 * switch in handleMessage picks one branch.
	 */
	private static final int GET_VERIFCATION_SUCCESS = 1;
	private static final int GET_VERIFCATION_FAIL = 2;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int SHOW_TOAST_MESSAGE = 7;
	private static final int CONNECTION_ERROR = 8;
	private ImageView ivBack;
	private TextView tvProtocol;
	private TextView tvVer;
	private TextView tvNext;
	private EditText etMobile;
	private EditText etVer;
	private CheckBox agree_protocol_image;
	private TimeCount timeCount;
	private Dialog mProgressDialog;

	/**
	 * Holds the code the server returned. It starts empty, and tvNext rejects an empty entry
	 * before comparing, so no entry can match until a fetch succeeds.
	 */
	private String verifcationString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_club);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etVer = (EditText) findViewById(R.id.etVer);
		tvVer = (TextView) findViewById(R.id.tvVer);
		tvProtocol = (TextView) findViewById(R.id.protocol_tv);
		agree_protocol_image = (CheckBox) findViewById(R.id.agree_protocol_image);
		tvNext = (TextView) findViewById(R.id.tvNext);
		ivBack.setOnClickListener(this);
		tvVer.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		tvProtocol.setText("《"+getString(R.string.club_protocal)+"》");
		// Counts down 60000 ms and ticks every 1000 ms, so the resend button stays locked for 60
		// seconds after each successful fetch.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.protocol_tv:
			Intent intent1 = new Intent(this,ClubProtocolActivity.class);
			startActivity(intent1);
			break;
		// The checks run in order (network, empty phone, format, protocol), and each failure shows
		// one toast and returns before any request is sent.
		case R.id.tvVer:
			if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.fail_by_network));
				return;
			}
			String phone = etMobile.getText().toString();
			if (phone == null || phone.equals("")) {
				Utils.showToast(this, getString(R.string.write_mobile));
				return;
			}
			// A number passes if it matches either of the two patterns held in MyApplication.
			if(!Pattern.matches(MyApplication.phoneFormat, phone)&&!Pattern.matches(MyApplication.phoneTwFormat,phone)){
				Utils.showToast(this, getString(R.string.phone_number_error));
				return;
			}
			if(!agree_protocol_image.isChecked()){
				Utils.showToast(this, getString(R.string.club_agree_protocol));
				return;
			}
			getVerification(phone);
			break;
		case R.id.tvNext:
			// The shared activity list is reset to hold only this screen before any validation, so
			// the reset happens even when the checks below fail.
			MyApplication.activityList.clear();
			MyApplication.activityList.add(this);
			String phoneNumber = etMobile.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				Utils.showToast(this, getString(R.string.write_mobile));
				return;
			}
			if(!agree_protocol_image.isChecked()){
				Utils.showToast(this, getString(R.string.club_agree_protocol));
				return;
			}
			String codeString = etVer.getText().toString();
			if (codeString == null || codeString.equals("")) {
				Utils.showToast(this, getString(R.string.write_verification));
				return;
			}
			// The match is an exact, case-sensitive string comparison against the stored server
			// code, with no trimming of the typed text.
			if (!codeString.equals(verifcationString)) {
				Utils.showToast(this, getString(R.string.verification_fail));
				return;
			}
			Intent intent = new Intent(this, ApplyInfoActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getVerification(final String mobile) {
		// The request runs off the main thread. Every UI change goes through mHandler, which was
		// created on the main thread and handles its messages there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.get_verification_ing);
				mHandler.sendMessage(msg);
				GetClubVerificationCodePost getVerificationPost = new GetClubVerificationCodePost();
				getVerificationPost.setTelephone(mobile);
				getVerificationPost.setUid(User.getInstance().getUid());
				// The request is signed with the MD5 of the phone number joined to a fixed suffix
				// string.
				getVerificationPost.setMd5(Utils.MD5(mobile + "YOUR_SIGN_SALT"));
				try {
					GetVerificationReturn getVerificationReturn = PYHHttpServerUtils.getClubVerificationcodeNew(getVerificationPost);
					if (getVerificationReturn != null
							&& "true".equals(getVerificationReturn.getStatus())) {
						// Written on the worker thread and read later by the tvNext branch of
						// onClick on the main thread.
						verifcationString = getVerificationReturn.getText();
						LogUtils.logDebug("ApplyClub", "verification code received");
						// Messages are handled in the order they are sent, so the dialog closes
						// before the countdown starts.
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(GET_VERIFCATION_SUCCESS);
					} else {
						// Turns the server's error code into a message, which is then shown as a
						// toast on the main thread.
						String message = ErrorMessageUtils.getErrorMessage(ApplyClubActivity.this, getVerificationReturn.getCode());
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
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				}
				// Sent after every branch, including each exception path, so the dialog always
				// gets a dismiss request. A repeat dismiss is harmless because the handler only
				// dismisses a dialog that is still showing.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	/**
	 * Locks the verification button while the countdown runs and restores its text, state and
	 * background when it finishes.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvVer.setEnabled(false);
			tvVer.setBackgroundResource(R.drawable.btn_green_disablel);
			// millisUntilFinished is shown in whole seconds; for example, 45300 ms becomes 45
			// followed by the seconds label.
			tvVer.setText(millisUntilFinished / 1000 + getString(R.string.second));
		}

		@Override
		public void onFinish() {
			tvVer.setText(getString(R.string.club_get_message));
			tvVer.setEnabled(true);
			tvVer.setBackgroundResource(R.drawable.btn_green_selector);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_VERIFCATION_SUCCESS:
				timeCount.start();
				break;
			case GET_VERIFCATION_FAIL:
				Utils.showToast(ApplyClubActivity.this, getString(R.string.error_code_message_1));
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any dialog still open is dismissed and dropped first, so only one progress
				// dialog is ever referenced.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;

					}
					mProgressDialog = Utils.getProgressDialog(ApplyClubActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj carries the message text that the worker thread built.
					Utils.showToast(ApplyClubActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(ApplyClubActivity.this, getString(R.string.connection_error));
				break;
			default:
				break;
			}
		}

	};
}
