/*
 * Binds a third-party sign-in to an app account. The user enters an account (an email, a phone
 * number or a nickname) and a password. The screen registers that account on the server together
 * with the third-party account and uid from the launching intent, then logs in with the same
 * credentials. onClick validates the input and starts RegisterThread. On success that thread
 * stores a user row and an encrypted credentials file, then posts REGISTER_SUCCESS, whose handler
 * starts LoginThread. LoginThread replaces the local user tables, reloads the User singleton and
 * posts a message that opens user-info entry, device binding or the main screen. Worker threads
 * report back through myHandler, and they read the email and password fields that onClick sets
 * just before starting them.
 */
package com.mobile.chilinehealth.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.http.model.RegvalidateemailPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener, so the bind button and the forgot-password link share
 * one onClick that dispatches on the view id.
 */
public class ThirdAccountBindActivity extends Activity implements View.OnClickListener {
	/**
	 * Message what-codes passed from the worker threads to myHandler. Each must be distinct, and
	 * handleMessage has no default case, so a code without a case is ignored.
	 */
	private static final int REFRESH_VIEW = 1; // 刷新主界面
	private static final int SHOW_PROGRESS_DIALOG = 2;// 显示等待提示框
	private static final int DISMISS_PROGRESS_DIALOG = 3;// 隐藏等待提示框
	private static final int SHOW_TOAST_MESSAGE = 4;// toast文字显示
	private static final int LOGIN_SUCCESS = 5;// 登录成功
	private static final int CONNECTION_ERROR = 6;// 网络连接错误
	private static final int SHOW_ALERT_DIALOG = 7;// 显示邮箱验证提示框
	private static final int GO_TO_FACEBOOK_REGISTER = 8;// 跳转facebook注册
	private static final int FIRST_LOGIN_SUCESS = 12;// 首次登录成功
	private static final int FACEBOOK_NICKNAME_UNIQUE = 13;// facebook用户昵称不唯一
	private static final int FACEBOOK_NICKNAME_REPEAT = 14;// facebook用户昵称重复
	private static final int GO_TO_BIND_ACTIVITY = 15;// 跳转绑定设备
	private static final int REGISTER_SUCCESS = 11;// facebook注册成功后登陆
	/**
	 * Extra key under which the typed account text is passed to RegainPasswordNew.
	 */
	public final static String KEY_INPUT_EMAIL = "email";// 跳转重置密码时的传值key

	private EditText mEmailText;
	private EditText mPasswordText;
	private TextView tv_forgetPassword;
	private Button mBindAccountButton;
	/**
	 * Holds whatever the account field contained: an email, a phone number or a nickname. It and
	 * password are written on the UI thread in onClick and read later by the worker threads, so
	 * those threads use the values from the most recent click.
	 */
	private String email;
	private String password;
	private Dialog mProgressDialog;
	private ContentResolver mResolver;
	private Resources resources;
	/**
	 * Copied from the launching intent's extras in onCreate, and left null when there are none.
	 * RegisterThread sends mFacebookPassword as the third-party uid, not as a password.
	 */
	private String mFacebookEmail;
	private String mFacebookPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = this.getResources();
		mResolver = this.getContentResolver();
		setContentView(R.layout.third_account_bind);
		initView();
		// Extras are optional. A missing intent or bundle leaves both third-party fields null, and
		// any exception while reading them is only logged, so the screen still opens.
		try {
			Intent mIntent = this.getIntent();
			if (mIntent != null) {
				Bundle mBundle = mIntent.getExtras();
				if (mBundle != null) {
					mFacebookEmail = mBundle.getString(RegisterActivity.EmailString);
					mFacebookPassword = mBundle.getString(RegisterActivity.PASSWORD_STRING);
					LogUtils.logDebug("facebook info thirdbind:"+mFacebookEmail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		tv_forgetPassword = (TextView) this.findViewById(R.id.tv_forget_password);
		// Underlines the forgot-password text so it reads as a link; anti-aliasing smooths the
		// underline.
		tv_forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_forgetPassword.getPaint().setAntiAlias(true);
		tv_forgetPassword.setOnClickListener(this);

		mBindAccountButton = (Button) this.findViewById(R.id.btn_login);
		mBindAccountButton.setOnClickListener(this);

		mEmailText = (EditText) this.findViewById(R.id.user_values);
		mPasswordText = (EditText) this.findViewById(R.id.password_values);
	}

	// /////////////////////////////////
	// 设置按钮的监听方法 //
	// ///////////////////////////////////
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// 判断账户
			boolean isLegalInput = true;
			// Both inputs are trimmed, so a password with surrounding spaces is checked and sent
			// without them.
			email = mEmailText.getEditableText().toString().trim();
			password = mPasswordText.getEditableText().toString().trim();
            // 邮箱格式检查
			if (email.equals("")) {
				Utils.showToast(this, resources.getString(R.string.email_empty_error));
			} else if (email.contains("@")) {
				if (!Pattern.matches(MyApplication.emailFormat, email)) {
					Utils.showToast(this, resources.getString(R.string.login_email_format_error));
					break;
				} else if (isLegalInput && Pattern.matches("[a-zA-Z0-9]{6,15}", password)) {
					if (!Utils.getNetWorkStatus(this)) {
						Utils.showToast(this, resources.getString(R.string.connection_error));
					} else {
						new RegisterThread().start();
					}
				} else {
					if (password.equals("")) {
						Utils.showToast(this, resources.getString(R.string.password_empty_error));
					} else {
						Utils.showToast(this, resources.getString(R.string.login_password_format_error));
					}
				}
			} else if (email.matches(MyApplication.isNumberFormat)) {
				// Numeric input must match phoneFormat or phoneTwFormat. The password checks then
				// run in the order empty, format, network.
				if (email.matches(MyApplication.phoneFormat) || email.matches(MyApplication.phoneTwFormat)) {
					if (password.equals("")) {
						Utils.showToast(this, resources.getString(R.string.password_empty_error));
					} else if (!Pattern.matches("[a-zA-Z0-9]{6,15}", password)) {
						Utils.showToast(this, resources.getString(R.string.login_password_format_error));
					} else if (!Utils.getNetWorkStatus(this)) {
						Utils.showToast(this, resources.getString(R.string.connection_error));
					} else {
						new RegisterThread().start();
					}
				} else {
					Utils.showToast(this, resources.getString(R.string.phone_number_error));
				}
			} else if (!email.matches(MyApplication.nicknameFormat)) {
				Utils.showToast(this, resources.getString(R.string.nickname_format_error));
				LogUtils.logDebug("***nickname format wrong");
			} else if (email.length() < 2 || email.length() > 12) {
				Utils.showToast(this, resources.getString(R.string.nickname_not_enough_error));
			} else if (isLegalInput && Pattern.matches("[a-zA-Z0-9]{6,15}", password)) {
				if (!Utils.getNetWorkStatus(this)) {
					Utils.showToast(this, resources.getString(R.string.connection_error));
				} else {
					new RegisterThread().start();
				}
			} else {
				if (password.equals("")) {
					Utils.showToast(this, resources.getString(R.string.password_empty_error));
				} else {
					Utils.showToast(this, resources.getString(R.string.login_password_format_error));
				}
			}
			break;
		case R.id.tv_forget_password:
			// The link re-reads the field, so the reset screen receives the current text, even
			// when it is empty.
			Intent intent = new Intent(this, RegainPasswordNew.class);
			email = mEmailText.getEditableText().toString().trim();
			intent.putExtra(KEY_INPUT_EMAIL, email);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Started from the REGISTER_SUCCESS case. It logs in with the email and password fields,
	 * rebuilds local user state and picks the next screen.
	 */
	private class LoginThread extends Thread {
		public LoginThread() {
		}

		@Override
		public void run() {
			super.run();
			// Shows the login progress dialog first. The DISMISS_PROGRESS_DIALOG at the end of run
			// closes it after success as well as after any caught exception, because every catch
			// falls through to that line.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_login_new);
			myHandler.sendMessage(msg);
			try {
				LoginPost loginPost = new LoginPost();
				loginPost.setAccount(email);
				loginPost.setPassword(password);
				final LoginReturn loginReturn = PYHHttpServerUtils.getLoginNew(loginPost,
						new SharedPreferencesSettings(getApplicationContext()));
				if (loginReturn != null && "true".equals(loginReturn.getStatus())) {
					
					try {
						// Checks whether a local user row already has the returned uid. If the
						// query gives no cursor or no row, LoginActivity.deleteAllTab is called
						// first. Query errors are only logged, so the login continues.
						Cursor mCursor = mResolver.query(DataStore.UserTable.CONTENT_URI, null, "uid =? ", new String[]{loginReturn.getUid()}, null);
						
						if (mCursor == null || !mCursor.moveToFirst()) {
							LoginActivity.deleteAllTab(mResolver);
						}
						
						if(mCursor!=null){
							mCursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					// Clears both user tables and inserts one row for this account, so the user
					// table ends with just the logged-in account, typed NormalRegister and holding
					// its password.
					mResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
					mResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
					ContentValues values = new ContentValues();
					values.put("uid", loginReturn.getUid());
					values.put("account", email);
					values.put("account", email);
					values.put("type", MyApplication.NormalRegister);
					values.put("password", password);
					mResolver.insert(DataStore.UserTable.CONTENT_URI, values);
					// dealLoginReturn receives the server reply. reloadFromDB must come after the
					// insert so the User singleton holds this account before the device checks
					// below read it.
					LoginActivity.dealLoginReturn(ThirdAccountBindActivity.this, mResolver, loginReturn);
					User.getInstance().reloadFromDB();
					File mFile = new File(LoginActivity.mFileDiretory);
					if (mFile.exists()) {
						mFile.delete();
					}
					mFile.getParentFile().mkdirs();
					mFile.createNewFile();
					// 写入文件
					String mWriteString = email + "," + password;
					// getBytes uses the platform default charset, so the file content depends on
					// that encoding.
					byte[] encodeData = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER", mWriteString.getBytes());
					FileOutputStream fop = new FileOutputStream(mFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();
					
					// A first login goes to user-info entry. Otherwise, a paired ring or balance
					// device goes straight to the main screen, and an unpaired user goes to device
					// binding only while the warning preference is still 0.
					if(loginReturn.isFirstLogin()){
						myHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
					}else{ // 如果第一登录过logic
						// The preference file name is the key with the uid appended, so each
						// account has its own flag. 0 is returned when the flag was never written.
						String screenLightupPreferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING+User.getInstance().getUid();
						SharedPreferencesSettings mShared = new SharedPreferencesSettings(ThirdAccountBindActivity.this, screenLightupPreferenceName);
						int mNeedToast = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING, 0);
						
						boolean isRingPaired = false;
						boolean isBalancePaired = false;
						if (null!=User.getInstance().getRingDevice()) {
							isRingPaired = User.getInstance().getRingDevice().isPaired();
						}
						if (null!=User.getInstance().getBalanceDevice()) {
							isBalancePaired = User.getInstance().getBalanceDevice().isPaired();
						}
						if (isRingPaired||isBalancePaired) { // 上环
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);;
							
						}else{
							if (mNeedToast==0) { // 老用户需要提示绑定
								myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
								
							}else{
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}
						}
					}
					
				} else {
					// Failures are mapped by server code: 0108 shows the certificate message, 0109
					// opens the resend dialog, 0135 posts GO_TO_FACEBOOK_REGISTER, and any other
					// code uses ErrorMessageUtils. A null loginReturn throws here and ends in the
					// generic "-1" message of the last catch.
					if (loginReturn.getCode().equals("0108")) { // 未激活
						
						final String message = resources.getString(R.string.login_no_certificate_string);
						Message errorMsg = new Message();
						errorMsg.what = SHOW_TOAST_MESSAGE;
						errorMsg.obj = message;
						myHandler.sendMessage(errorMsg);
						
					} else if (loginReturn.getCode().equals("0109")) { // 激活邮箱过期
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					}else if (loginReturn.getCode().equals("0135")) {
						myHandler.sendEmptyMessage(GO_TO_FACEBOOK_REGISTER);
						
					} else {
						String message = ErrorMessageUtils.getErrorMessage(ThirdAccountBindActivity.this, loginReturn.getCode());
						Message errorMsg = new Message();
						errorMsg.what = SHOW_TOAST_MESSAGE;
						errorMsg.obj = message;
						myHandler.sendMessage(errorMsg);
					}

				}
			} catch (ResponseException e) {
				e.printStackTrace();
				// Response errors show the fixed server message, connection errors show the
				// network toast, and any other exception shows ErrorMessageUtils' message for
				// "-1".
				final String message = getString(R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(ThirdAccountBindActivity.this, "-1");
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so this Handler
	 * runs on the main looper. Dialogs, toasts and navigation triggered by the worker threads all
	 * happen here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				// Any existing dialog is dismissed and dropped before a new one is built, so this
				// handler keeps at most one progress dialog; msg.obj supplies its text.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ThirdAccountBindActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_SUCCESS:
				try {
					// Hides the soft keyboard, shows the success toast, opens MainActivity and
					// finishes this screen, then calls MyApplication.removeAllActivity.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					imm.showSoftInput(mBindAccountButton, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.login_success));
					Intent intent = new Intent(ThirdAccountBindActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					// Dismissing only when the dialog is showing makes repeated DISMISS messages
					// harmless; the worker threads send it more than once on some paths.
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
					Utils.showToast(ThirdAccountBindActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FIRST_LOGIN_SUCESS: // 第一次登录
				try {
					// Same sequence as LOGIN_SUCCESS, but it opens InputUserInfoActivity with
					// call_from 5.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					imm.showSoftInput(mBindAccountButton, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.login_success));
					Intent intent = new Intent(ThirdAccountBindActivity.this, InputUserInfoActivity.class);
					intent.putExtra("call_from", 5);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case GO_TO_BIND_ACTIVITY:
				try {
					// Same sequence again, opening BindDeviceTypePickerActivity with type 4.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					imm.showSoftInput(mBindAccountButton, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.login_success));

					Intent intent = new Intent(ThirdAccountBindActivity.this, BindDeviceTypePickerActivity.class);
					intent.putExtra("type", 4);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case SHOW_ALERT_DIALOG:
				// The confirm action rechecks the network before starting ResendCertificateThread,
				// and the cancel button has no listener. Because this case has no try block, a
				// failure while building the dialog is not caught here.
				Utils.showComplexChoiceDialog(ThirdAccountBindActivity.this, null,
						resources.getString(R.string.login_need_resend_string),
						resources.getString(R.string.login_resend_string), resources.getString(R.string.cancel),
						new MyDialogClickInterface() {
							@Override
							public void onClick() {
								if (Utils.getNetWorkStatus(ThirdAccountBindActivity.this)) {
									new ResendCertificateThread().start();
								} else {
									myHandler.sendEmptyMessage(CONNECTION_ERROR);
								}
							}
						}, null);
				break;
			case CONNECTION_ERROR:
				Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.connection_error));
				break;
			case REGISTER_SUCCESS:
				try {
					// Registration has finished, so this chains into a login using the same email
					// and password fields.
					new LoginThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			}
		}
	};

	// /////////////////////////////
	// 注册请求 //
	// ///////////////////////////////
	private class RegisterThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_bind_account);
			myHandler.sendMessage(msg);
			try {
				// The request carries the typed credentials plus the third-party fields from
				// onCreate. setFromType("1") marks the account source, and mFacebookPassword goes
				// in as the third-party uid.
				RegisterPost registerPost = new RegisterPost();
				//保存注册时的账号和密码
				registerPost.setAccount(email);
				registerPost.setPassword(password);
				//facebook 的账号和密码
				registerPost.setFromType("1");// 帐号来源：1:facebook
				registerPost.setThirdUid(mFacebookPassword); // facebook唯一标识
				registerPost.setThirdAccount(mFacebookEmail); // facebook账号
				RegisterReturn registerReturn = PYHHttpServerUtils.getRegister(registerPost);

				if (registerReturn != null && "true".equals(registerReturn.getStatus())) {
					// On success, stores a user row and fills the User singleton directly with
					// user type 1, so this state exists until LoginThread clears the tables and
					// reinserts.
					ContentValues values = new ContentValues();
					values.put("uid", registerReturn.getUid());
					values.put("account", email);
					values.put("password", password);
					values.put("type", MyApplication.NormalRegister);
					getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);

					User.getInstance().setUid(registerReturn.getUid());
					User.getInstance().setAccount(email);
					User.getInstance().setPassword(password);
					User.getInstance().setUserType(1);

					// Writes the same encrypted "email,password" file that LoginThread later
					// rewrites, deleting any earlier file first.
					File mFile = new File(LoginActivity.mFileDiretory);
					if (mFile.exists()) {
						mFile.delete();
					}
					mFile.getParentFile().mkdirs();
					mFile.createNewFile();
					// 写入文件
					String mWriteString = email + "," + password;
					byte[] encodeData = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER", mWriteString.getBytes());
					FileOutputStream fop = new FileOutputStream(mFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();

					// DISMISS is posted before REGISTER_SUCCESS, so the handler closes the
					// register dialog before it starts LoginThread, which shows its own.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(REGISTER_SUCCESS);
				} else {
					// A null registerReturn throws here and falls through to the generic "-1"
					// message.
					String message = ErrorMessageUtils.getErrorMessage(ThirdAccountBindActivity.this, registerReturn.getCode());
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendMessage(errorMsg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				final String message = getString(R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(ThirdAccountBindActivity.this, "-1");
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendMessage(errorMsg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	
	// 重发认证信
	private class ResendCertificateThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Posts a progress dialog with empty text, then asks the server to send to the address
			// held in email.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "";
			myHandler.sendMessage(msg);
			RegvalidateemailPost mPost = new RegvalidateemailPost();
			mPost.setRevailidateemail(email);
			try {
				BaseReturn mReturn = PYHHttpServerUtils.sendregvalidateemail(mPost);
				// Status "true" gives the send_success toast, and any other status gives the
				// message for its code. A null reply throws and ends in the "-1" message.
				if (mReturn.getStatus() != null && mReturn.getStatus().equals("true")) {
					String message = resources.getString(R.string.send_success);
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(ThirdAccountBindActivity.this, mReturn.getCode());
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			} catch (ConnectionException e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				e.printStackTrace();
			} catch (Exception e) {
				String message = ErrorMessageUtils.getErrorMessage(ThirdAccountBindActivity.this, "-1");
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
				e.printStackTrace();
			}
			// Closes the progress dialog after any of the outcomes above.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}
	}
}
