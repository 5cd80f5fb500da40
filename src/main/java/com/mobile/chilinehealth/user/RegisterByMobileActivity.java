/*
 * Runs phone-number sign-up on one screen in stages: the user enters a number, the server returns
 * a verification code that is compared locally, then nickname and password are checked and posted
 * as a registration, and the screen then logs in with the same credentials. Network calls run on
 * short-lived background threads that report back through mHandler messages, and those messages
 * drive the progress dialog, toasts and navigation on the main thread. The fields phone, password,
 * verifcationString and type are shared between those threads and the click handler. After login,
 * two further threads load activity-link and invite data into application-wide state.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.GetVerificationPost;
import com.mobile.chilinehealth.http.model.GetVerificationReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Handles its own button clicks through onClick. The layout is switched stage by stage by toggling
 * view visibility, not by opening new screens.
 */
public class RegisterByMobileActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTips;
	private TextView tvAttention;
	private TextView tvProtocol;
	private TextView btnNext;
	private TextView btnRetry;
	private TextView btnSure;
	private EditText etPhone;
	private EditText etNickName;
	private EditText etPassWord;
	private LinearLayout lyPhoneLayout;
	private LinearLayout lyProtocol;
	private View mNicknamePasswordLayout;
	private CheckBox agree_protocol_image;
	private TextView tvAccountTips;
	private TimeCount timeCount;
	private Dialog mProgressDialog;
	/**
	 * Read from the parent activity's intent and sent as the registration's fromType, for example
	 * 0 becomes "0".
	 */
	private int from = 0;
	/**
	 * May be null after onCreate; mobileRegister sends "" in that case.
	 */
	private String thirdUid = "";
	private String mNickNameValue;
	private String thirdAccount = "";
	/**
	 * Stage selector for btnSure: 0 means the verification code is being checked, 1 means nickname
	 * and password are being checked.
	 */
	private int type = 0;
	/**
	 * Inclusive nickname length range used in verifcateNameAndPassWord: 2 and 12 characters pass,
	 * 1 or 13 fail.
	 */
	private int NickNameMinLength = 2;
	private int NickNameMaxLength = 12;
	private String phone;
	private String nickname;
	private String password;
	private String realname;
	/**
	 * Holds the code text returned by the verification request; registerStepThree compares the
	 * typed code against it exactly.
	 */
	private String verifcationString = "";
	/**
	 * Message codes for mHandler. Each background thread posts these so that all dialog, toast and
	 * navigation work happens on the thread that owns the handler.
	 */
	private static final int GET_VERIFCATION_SUCCESS = 1;
	private static final int GET_VERIFCATION_FAIL = 2;
	private static final int REGISTER_SUCCESS = 3;
	private static final int REGISTER_FAIL = 4;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int SHOW_TOAST_MESSAGE = 7;
	private static final int CONNECTION_ERROR = 8;
	private static final int LOGIN_FAIL = 9;
	private static final int LOGIN_SUCCESS = 16;
	private static final int FIRST_LOGIN_SUCESS = 17;
	private static final int GET_MAIKESHI_ACTIVITY_INFO = 18;
	private static final int GET_MAIKESHI_ACTIVITY_INFO_FAIL = 19;
	private static final int GET_MAIKESHI_ACTIVITY_INFO_SUCCESS = 20;
	/**
	 * Intent extra keys; onCreate reads from, the third uid and the nickname through them.
	 */
	public static String NickNameString = "nickname";
	public static String PASSWORD_STRING = "password";
	public static String INTENT_KEY_FROM = "from";
	public static String INTENT_KEY_THIRD_UID = "third_uid";
	public static String INTENT_KEY_THIRD_ACCOUNT = "third_account";

	/**
	 * Created during activity construction, so it is bound to the main thread's looper, and every
	 * case below runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_VERIFCATION_SUCCESS:
				registerStepTwo();
				break;
			case GET_VERIFCATION_FAIL:
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.error_code_message_1));
				break;
			case REGISTER_SUCCESS:
				new LoginThread().start();
				break;
			// Any existing dialog is dismissed and dropped first, so only one progress dialog is
			// on screen; msg.obj must be the String shown in it.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							RegisterByMobileActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Each request thread may send this more than once (once in a branch and once at the
			// end), so the isShowing check makes repeats harmless.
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
					Utils.showToast(RegisterByMobileActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case CONNECTION_ERROR:
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.connection_error));
				break;
			// Registration has already succeeded at this point, so the dialog's OK only starts
			// another LoginThread with the same phone and password.
			case LOGIN_FAIL:
				try {
					Utils.showSingleChoiceDialog2(RegisterByMobileActivity.this,
							null,
							getString(R.string.dialog_message_login_fail_relogin),
							getString(R.string.dialog_ok),
							new MyDialogClickInterface() {
								@Override
								public void onClick() {
									try {
										new LoginThread().start();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_SUCCESS:
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.register_success));
				Intent intent = new Intent(RegisterByMobileActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Runs after MainActivity is started, so the sign-up screens are closed and the
				// new main screen remains.
				MyApplication.removeAllActivity();
				break;
			case FIRST_LOGIN_SUCESS:
				try {
					Intent intent1 = new Intent(RegisterByMobileActivity.this,
							InputUserInfoActivity.class);
					// The extra call_from set to 5 tells InputUserInfoActivity where it was opened
					// from.
					intent1.putExtra("call_from", 5);
					startActivity(intent1);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both threads are started in parallel and nothing waits for them; the navigation
			// message that LoginThread sends right after this one proceeds on its own.
			case GET_MAIKESHI_ACTIVITY_INFO:
				new GetMaiKeShiInfoThread().start();
				new GetInviteInfoThread().start();
				break;
			case GET_MAIKESHI_ACTIVITY_INFO_FAIL:
				LogUtils.logDebug("PHY",
						"mobile register get maikeshi activity info fail");
				break;
			// No shown code sends this; GetMaiKeShiInfoThread writes its results straight into
			// MyApplication.
			case GET_MAIKESHI_ACTIVITY_INFO_SUCCESS:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_by_moblie);
		initView();
		try {
			// The values come from the parent activity's intent, so the screen expects to be
			// hosted inside another activity; any failure here is caught and leaves the field
			// defaults.
			Intent intent = getParent().getIntent();
			if (intent != null) {
				from = intent.getIntExtra(INTENT_KEY_FROM, 0);
				thirdUid = intent.getStringExtra(INTENT_KEY_THIRD_UID);
				mNickNameValue = intent.getStringExtra(NickNameString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		etNickName.setText(mNickNameValue);
	}

	private void initView() {
		tvTips = (TextView) findViewById(R.id.tvTips);
		tvProtocol = (TextView) findViewById(R.id.protocol_tv);
		btnNext = (TextView) findViewById(R.id.btnNext);
		btnRetry = (TextView) findViewById(R.id.btnRetry);
		btnSure = (TextView) findViewById(R.id.btnSure);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etNickName = (EditText) findViewById(R.id.etNickName);
		etPassWord = (EditText) findViewById(R.id.etPassWord);
		lyPhoneLayout = (LinearLayout) findViewById(R.id.account_layout);
		lyProtocol = (LinearLayout) findViewById(R.id.lyProtocol);
		mNicknamePasswordLayout = findViewById(R.id.nickname_password_layout);
		agree_protocol_image = (CheckBox) findViewById(R.id.agree_protocol_image);
		tvAccountTips = (TextView) findViewById(R.id.account_tips);
		tvAttention = (TextView) findViewById(R.id.tvAttention);
		btnNext.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		// 60000 ms in total with a 1000 ms tick, so btnRetry stays disabled for about a minute
		// after each code request.
		timeCount = new TimeCount(60000, 1000);
		etPassWord.setTypeface(Typeface.DEFAULT);
		// The transformation masks the typed characters while the default typeface set just before
		// keeps the field's look.
		etPassWord.setTransformationMethod(new PasswordTransformationMethod());
	}

	/**
	 * 注册第二步---输入手机验证码
	 */
	private void registerStepTwo() {
		// Reuses the phone input for the code: the number has already been saved in the phone
		// field, so the text can be cleared and the hint changed. Setting type to 0 makes btnSure
		// check the code. This runs again on each successful retry, which restarts the countdown.
		tvTips.setText(String.format(getString(R.string.register_verification),
				phone));
		tvAttention.setVisibility(View.GONE);
		tvAccountTips.setBackgroundResource(R.drawable.icon_key);
		btnNext.setVisibility(View.GONE);
		lyProtocol.setVisibility(View.GONE);
		btnSure.setVisibility(View.VISIBLE);
		timeCount.start();
		btnRetry.setVisibility(View.VISIBLE);
		etPhone.setText("");
		etPhone.setHint(getString(R.string.write_verification));
		type = 0;
	}

	/**
	 * 验证手机验证码
	 */
	private void registerStepThree() {
		// An empty entry only prompts for the code. A match hides the phone row, shows the
		// nickname/password layout and the check icon, and sets type to 1 so the next btnSure
		// press validates those fields.
		String codeString = etPhone.getText().toString();
		if (codeString != null && !codeString.equals("")) {
			if (!codeString.equals(verifcationString)) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.verification_fail));
			} else {
				tvTips.setText(getString(R.string.register_verification_success));
				tvAttention.setVisibility(View.VISIBLE);
				tvAttention.setBackgroundResource(R.drawable.icon_check);
				lyPhoneLayout.setVisibility(View.GONE);
				mNicknamePasswordLayout.setVisibility(View.VISIBLE);
				btnRetry.setVisibility(View.GONE);
				type = 1;
			}
		} else {
			Utils.showToast(RegisterByMobileActivity.this,
					getString(R.string.write_verification));
		}
	}

	/**
	 * btnNext checks in order: network, empty number, number format (either of the two patterns is
	 * accepted), then the protocol checkbox. Only after all of these pass does it request a code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocol_tv:
			Intent mIntent = new Intent(this, ProtocolActivity.class);
			startActivity(mIntent);
			break;
		case R.id.btnRetry:
			// Uses the phone saved by the earlier btnNext press; the countdown keeps this button
			// disabled while it runs.
			getVerification();
			break;
		case R.id.btnNext:
			if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.fail_by_network));
			} else {
				phone = etPhone.getText().toString();
				if (phone == null || phone.equals("")) {
					Utils.showToast(RegisterByMobileActivity.this,
							getString(R.string.write_mobile));
				} else if (!Pattern.matches(MyApplication.phoneFormat, phone)
						&& !Pattern.matches(MyApplication.phoneTwFormat, phone)) {
					Utils.showToast(RegisterByMobileActivity.this,
							getString(R.string.phone_number_error));
				} else {
					if (!agree_protocol_image.isChecked()) {
						Utils.showToast(RegisterByMobileActivity.this,
								getString(R.string.please_agree_protocol));
					} else {
						getVerification();
					}
				}
			}
			break;
		case R.id.btnSure:
			if (type == 0) {
				registerStepThree();
			} else {
				verifcateNameAndPassWord();
			}
			break;
		}
	}

	/**
	 * 验证密码格式和昵称格式
	 */
	private void verifcateNameAndPassWord() {
		// Checks run in order and stop at the first failure, with one toast each. A nickname that
		// fails the format pattern, or that matches the all-number pattern, is rejected before its
		// length is checked.
		nickname = etNickName.getText().toString().trim();
		password = etPassWord.getText().toString().trim();
		realname = "";
		if (!Pattern.matches(MyApplication.nicknameFormat, nickname)
				|| Pattern.matches(MyApplication.isNumberFormat, nickname)) {
			if (nickname.equals("")) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.nickname_empty_error));
			} else {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.nickname_format_error));
			}
			System.out.println("nickName format error");
		} else if (!realname.equals("")
				&& (realname.length() > 30 || !Pattern.matches(
						MyApplication.realnameFormat, realname))) {
			Utils.showToast(RegisterByMobileActivity.this,
					getString(R.string.realname_format_error));
		} else if (nickname.length() < NickNameMinLength
				|| nickname.length() > NickNameMaxLength) {
			Utils.showToast(RegisterByMobileActivity.this,
					getString(R.string.nickname_not_enough_error));
		} else if (!Pattern.matches("[a-zA-Z0-9]{6,15}", password)) {
			System.out.println("password format error");
			if (password.equals("")) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.password_empty_error));
			} else if (password.length() >= 6 && password.length() <= 15) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.register_password_format_error));
			} else {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.register_password_not_enough));
			}
		} else {
			mobileRegister();
		}
	}

	/**
	 * 注册
	 */
	private void mobileRegister() {
		// Sends the registration in the background. On success it replaces the stored user row,
		// updates the User singleton, writes the encrypted credentials file, and posts
		// REGISTER_SUCCESS, which starts LoginThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Rereads both fields without trimming; these are the values sent by this request
				// and later by LoginThread.
				nickname = etNickName.getText().toString();
				password = etPassWord.getText().toString();
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.progress_message_register);
				mHandler.sendMessage(msg);
				try {
					RegisterPost registerPost = new RegisterPost();
					registerPost.setAccount(phone);
					registerPost.setPassword(password);
					registerPost.setNickname(nickname);
					registerPost.setRealname(realname);
					registerPost.setFromType(from + "");
					registerPost.setThirdUid(thirdUid == null ? "" : thirdUid);
					RegisterReturn registerReturn = PYHHttpServerUtils
							.getRegister(registerPost);
					if (registerReturn == null
							|| !"true".equals(registerReturn.getStatus())) {
						String message;
						// Server code "0103" gets its own message for an already-registered
						// number; any other code is mapped through ErrorMessageUtils.
						if (registerReturn.getCode().equals("0103")) {
							message = getString(R.string.register_mobile_already_register);
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							// The dismiss is queued before the toast, so the dialog is gone when
							// the message appears.
							mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							mHandler.sendMessage(msg2);
						} else {
							message = ErrorMessageUtils.getErrorMessage(
									RegisterByMobileActivity.this,
									registerReturn.getCode());
							LogUtils.logDebug("PYH",
									"手机注册相同昵称ToastMessage：" + message
											+ "--ReturnCode:"
											+ registerReturn.getCode());
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							mHandler.sendMessage(msg2);
						}
					} else {
						ContentResolver contentResolver = getContentResolver();
						// Deletes every user row before inserting, so the table then holds only
						// this account.
						contentResolver.delete(DataStore.UserTable.CONTENT_URI,
								null, null);
						ContentValues contentValues = new ContentValues();
						contentValues.put("uid", registerReturn.getUid());
						contentValues.put("account", phone);
						contentValues.put("password", password);
						contentValues.put("type", MyApplication.NormalRegister);
						contentResolver.insert(DataStore.UserTable.CONTENT_URI,
								contentValues);
						User.getInstance().setUid(registerReturn.getUid());
						User.getInstance().setAccount(phone);
						User.getInstance().setPassword(password);
						// The user type is set to 1 here, while the stored row's type uses
						// MyApplication.NormalRegister.
						User.getInstance().setUserType(1);
						File mDirectoryFile = new File(
								LoginActivity.mFileDiretory);
						// Any old file is removed and the parent folders are created, so the new
						// file holds only this write.
						if (mDirectoryFile.exists()) {
							mDirectoryFile.delete();
						}
						mDirectoryFile.getParentFile().mkdirs();
						mDirectoryFile.createNewFile();
						// Encrypts the bytes of "phone,password"; for example, phone 13800000000
						// with password abc123 encrypts the text "13800000000,abc123".
						byte[] encode = SecretUtils.secretEncrypt(
								"SECRET_KEY_PLACEHOLDER",
								(phone + "," + password).getBytes());
						FileOutputStream fop = new FileOutputStream(
								mDirectoryFile);
						fop.write(encode);
						fop.flush();
						fop.close();
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(REGISTER_SUCCESS);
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
				} catch (Exception e) {
					e.printStackTrace();
					/**
					 * 保留费网络因素之外的异常信息
					 */
					String message = ErrorMessageUtils.getErrorMessage(
							RegisterByMobileActivity.this, "-1");
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					mHandler.sendMessage(msg2);
				}
				// Sent on every path, so the dialog is closed even when a branch has already
				// dismissed it.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	/**
	 * 获取验证码
	 */
	private void getVerification() {
		// Requests a code for the saved phone. On success the returned text becomes
		// verifcationString and GET_VERIFCATION_SUCCESS moves the screen to the code stage.
		// IOException and unexpected errors post GET_VERIFCATION_FAIL.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.get_verification_ing);
				mHandler.sendMessage(msg);
				GetVerificationPost getVerificationPost = new GetVerificationPost();
				getVerificationPost.setPhoneNumber(phone);
				// The request carries an MD5 digest of the phone number followed by a fixed
				// string.
				getVerificationPost.setMd5(Utils.MD5(phone + "SIGN_SALT_PLACEHOLDER"));
				try {
					GetVerificationReturn getVerificationReturn = PYHHttpServerUtils
							.getVerificationNew(getVerificationPost);
					if (getVerificationReturn == null
							|| !"true".equals(getVerificationReturn
									.getStatus())) {
						String message = ErrorMessageUtils.getErrorMessage(
								RegisterByMobileActivity.this,
								getVerificationReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						mHandler.sendMessage(msg2);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					} else {
						verifcationString = getVerificationReturn.getText();
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(GET_VERIFCATION_SUCCESS);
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
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	private String getRandomNumber() {
		StringBuffer sb = new StringBuffer();
		String str = "0123456789";
		Random r = new Random();
		for (int i = 0; i < 6; i++) {
			int num = r.nextInt(str.length());
			sb.append(str.charAt(num));
			str = str.replace(str.charAt(num) + "", "");
		}
		verifcationString = str;
		return verifcationString;
	}

	/**
	 * Returns true when the number starts with any listed prefix. For example, "+8613800000000"
	 * matches "+86" and "886912345678" matches "886"; the loop stops at the first match.
	 */
	private boolean isHasCountryCode(String phone) {
		String[] countryCodes = new String[] { "886", "86", "+886", "+86" };
		boolean isMath = false;
		for (int i = 0; i < countryCodes.length; i++) {
			if (phone.startsWith(countryCodes[i])) {
				isMath = true;
				break;
			}
		}
		return isMath;
	}

	/**
	 * 登录成功后，请求麦课时活动链接地址及是否显示
	 */
	private class GetMaiKeShiInfoThread extends Thread {

		/**
		 * Asks for the current user's activity link. On a true status it stores the link and the
		 * show flag in MyApplication; any failure only posts a message, and the handler just logs
		 * it.
		 */
		@Override
		public void run() {
			super.run();
			try {
				GetActivityLinkPost getActivityLinkPost = new GetActivityLinkPost();
				getActivityLinkPost.setUid(User.getInstance().getUid());
				GetActivityLinkReturn getActivityLinkReturn = PYHHttpServerUtils
						.getActivityLinkReturn(getActivityLinkPost);
				if (getActivityLinkReturn == null
						|| !"true".equals(getActivityLinkReturn.getResult()
								.getStatus())) {
					mHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
				} else {
					MyApplication.MaiKeShiURL = getActivityLinkReturn
							.getResult().getLink();
					MyApplication.isMaiKeShiGoing = getActivityLinkReturn
							.getResult().getIfshow();
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			} catch (ConnectionException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			}
		}
	}

	/**
	 * 获取当前用户的邀请信息
	 */
	private class GetInviteInfoThread extends Thread {
		/**
		 * On a true status the whole invite reply is stored in the InventFriendInfo singleton;
		 * failures are printed and otherwise ignored.
		 */
		@Override
		public void run() {
			super.run();
			try {
				GetInviteInfoPost getInviteInfoPost = new GetInviteInfoPost();
				getInviteInfoPost.setUid(User.getInstance().getUid());
				GetInviteInfoReturn getInviteInfoReturn = PYHHttpServerUtils
						.getInviteInfoReturn(getInviteInfoPost);
				if (getInviteInfoReturn != null
						&& "true".equals(getInviteInfoReturn.getResult()
								.getStatus())) {
					InventFriendInfo inventFriendInfo = InventFriendInfo
							.getInstance();
					inventFriendInfo.setGetInviteInfoReturn(getInviteInfoReturn);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录---将登录数据存储至数据库---更新内存中的用户信息
	 * 
	 */
	private class LoginThread extends Thread {
		/**
		 * Logs in with the phone and password fields kept from registration. On success it clears
		 * local tables, stores the login reply, then reloads User from the database, in that
		 * order, so the singleton reflects only the new data.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_login);
			mHandler.sendMessage(msg);
			try {
				LoginPost loginPost = new LoginPost();
				loginPost.setAccount(phone);
				loginPost.setPassword(password);
				LoginReturn loginReturn = PYHHttpServerUtils.getLoginNew(
						loginPost, new SharedPreferencesSettings(
								getApplicationContext()));
				if (loginReturn == null
						|| !"true".equals(loginReturn.getStatus())) {
					String message = ErrorMessageUtils.getErrorMessage(
							RegisterByMobileActivity.this,
							loginReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					mHandler.sendMessage(msg2);
				} else {
					ContentResolver contentResolver = getContentResolver();
					LoginActivity.deleteAllTab(contentResolver);
					LoginActivity.dealLoginReturn(RegisterByMobileActivity.this,
							contentResolver, loginReturn);
					User.getInstance().reloadFromDB();
					
					// Queued before the navigation message, so the info threads are started before
					// the screen moves on.
					mHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO);

					// A first login goes to the user-info screen; otherwise MainActivity opens.
					if (loginReturn.isFirstLogin()) {
						mHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
					} else {
						mHandler.sendEmptyMessage(LOGIN_SUCCESS);
					}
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
			} catch (Exception e) {
				e.printStackTrace();
				// Unexpected errors show the retry dialog instead of a toast.
				mHandler.sendEmptyMessage(LOGIN_FAIL);
			}
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Drives the retry button: each tick shows the whole seconds left (for example, 59999 ms shows
	 * 59), and on finish the button is re-enabled with its retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnRetry.setText(getString(R.string.register_retry));
			btnRetry.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnRetry.setEnabled(false);
			btnRetry.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
