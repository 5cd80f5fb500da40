/*
 * Shows the user the email address a verification message went to after registering, and offers
 * two actions: continue to LoginActivity with the account and password passed along, or ask the
 * server to resend the verification email. Network work runs on plain Thread subclasses that never
 * touch views; they post Message codes to myHandler, which runs on the main thread and owns the
 * progress dialog, toasts, confirm dialog and screen changes. Each worker posts
 * SHOW_PROGRESS_DIALOG first and DISMISS_PROGRESS_DIALOG after each of its outcomes, so the dialog
 * opens and closes around every request. LoginThread logs in with the same credentials and, on
 * success, replaces the locally stored user, profile and device records before opening
 * MainActivity.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SplashActivity;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.RegvalidateemailPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.File;
import java.io.FileOutputStream;

public class RegisterTipsCertificateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message.what codes understood by myHandler; each value is distinct so the switch there can
	 * tell them apart.
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 0x03;
	private static final int SHOW_PROGRESS_DIALOG = 0x02;
	private static final int CONNECTION_ERROR = 0x004;
	private static final int SHOW_TOAST_MESSAGE = 0x005;
	private static final int LOGIN_SUCCESS = 0x006;
	private static final int SHOW_ALERT_DIALOG = 0x007;

	public static final String RegisterEmailString = "register_email";
	private String mEmail = "";
	private String password = "";
	private String mNickNameValue = "";
	private String mBirthdayDateValue = "";
	private int Gendar_Male = 0;
	private int Gendar_Female = 1;
	/**
	 * Stays Gendar_Male (0) when the launching intent carries no gender extra, since onCreate
	 * passes it as the default.
	 */
	private int mGendarValue = Gendar_Male;
	/**
	 * Set to 1 by the launching screen for the third-party login path, which here only changes the
	 * continue button's label; any other value keeps the default label.
	 */
	private int from = 0;
	private String thirdAccount = "";
	private String thirdUid = "";

	private Resources mResources;
	private ContentResolver contentResolver;
	private Dialog mProgressDialog;
	private TextView mEmailView;

	private TextView mContinueButton;
	private TextView mResendView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();

		setContentView(R.layout.tips_certificate_email_activity);
		contentResolver = getContentResolver();
		// getIntent() is used unchecked on the first three lines but guarded below; any exception
		// is printed and the remaining fields keep their initial values, so the views are still
		// set up afterwards.
		try {
			from = getIntent().getIntExtra(RegisterActivity.INTENT_KEY_FROM, 0);
			thirdAccount = getIntent().getStringExtra(RegisterActivity.INTENT_KEY_THIRD_ACCOUNT);
			thirdUid = getIntent().getStringExtra(RegisterActivity.INTENT_KEY_THIRD_UID);
			Intent intent = getIntent();
			if (null != intent) {
				mNickNameValue = intent
						.getStringExtra(RegisterActivity.NickNameString);
				mBirthdayDateValue = intent
						.getStringExtra(RegisterActivity.BirthdayString);
				mGendarValue = intent.getIntExtra(
						RegisterActivity.GendarString, Gendar_Male);
				mEmail = intent.getStringExtra(RegisterActivity.EmailString);
				password = intent
						.getStringExtra(RegisterActivity.PASSWORD_STRING);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mEmailView = (TextView) findViewById(R.id.email_view);
		mContinueButton = (TextView) findViewById(R.id.btn_register);
		mResendView = (TextView) findViewById(R.id.resend_email_view);

		mResendView.setOnClickListener(this);
		mContinueButton.setOnClickListener(this);

		mEmailView.setText(mEmail);

		if (1 == from) {// 第三方登录的跳转
			mContinueButton.setText(getString(R.string.have_valid_third_account_login));
		}
	}

	/**
	 * Back goes to LoginActivity instead of the previous screen, and finish() drops this screen so
	 * back from login does not return here.
	 */
	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent(RegisterTipsCertificateActivity.this,
				LoginActivity.class);
		startActivity(mIntent);
		finish();
	}

	/**
	 * Routes the two clickable views; any other id falls through to default and does nothing.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_register:
			Intent mIntent = new Intent(RegisterTipsCertificateActivity.this,
					LoginActivity.class);
			// Hands the account and password on so the login screen can be filled in without
			// retyping.
			mIntent.putExtra(SplashActivity.UserAccountString, mEmail);
			mIntent.putExtra(SplashActivity.UserPasswordString, password);
			startActivity(mIntent);
			finish();
			break;
		case R.id.resend_email_view:

			// Checks connectivity up front so an offline tap shows the connection-error toast at
			// once instead of starting a thread that would fail.
			if (Utils.getNetWorkStatus(RegisterTipsCertificateActivity.this)) {
				new ResendCertificateThread().start();

			} else {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Created during instance initialisation on the main thread, so it binds to the main looper
	 * and every case below runs on the UI thread even when posted from a worker.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case SHOW_PROGRESS_DIALOG: {
				// Any dialog still open is dismissed and released before a new one is built with
				// msg.obj as its text, so two quick requests never leave an earlier dialog on
				// screen.
				try {
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							RegisterTipsCertificateActivity.this,
							(String) paramMessage.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Only dismisses; the reference is kept and replaced on the next SHOW_PROGRESS_DIALOG.
			case DISMISS_PROGRESS_DIALOG: {
				try {
					if (null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(
						RegisterTipsCertificateActivity.this,
						mResources
								.getString(R.string.connection_error));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(
							RegisterTipsCertificateActivity.this,
							paramMessage.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The success toast is shown first, then MainActivity is started and this screen
			// finished.
			case LOGIN_SUCCESS:
				try {

					Utils.showToast(
							RegisterTipsCertificateActivity.this,
							getString(R.string.login_success));
					Intent intent = new Intent(
							RegisterTipsCertificateActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();

					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Offers to resend the verification email; the confirm callback repeats the
			// connectivity check used by the resend view in onClick, and the cancel listener is
			// null.
			case SHOW_ALERT_DIALOG:
				Utils.showComplexChoiceDialog(
						RegisterTipsCertificateActivity.this,
						null,
						getString(R.string.login_need_resend_string),
						getString(R.string.login_resend_string),
						getString(R.string.cancel), new MyDialogClickInterface() {

							@Override
							public void onClick() {
								if (Utils
										.getNetWorkStatus(RegisterTipsCertificateActivity.this)) {
									new ResendCertificateThread().start();

								} else {

									myHandler.sendEmptyMessage(CONNECTION_ERROR);

								}

							}
						}, null);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Posts a progress dialog with empty text, sends the stored email to the resend endpoint, and
	 * reports one toast: success text, a message mapped from the server code, a server-error text,
	 * or the connection-error toast.
	 */
	private class ResendCertificateThread extends Thread {
		public void run() {
			super.run();

			Message mShowProgressMessage = new Message();
			mShowProgressMessage.what = SHOW_PROGRESS_DIALOG;
			mShowProgressMessage.obj = "";
			myHandler.sendMessage(mShowProgressMessage);

			RegvalidateemailPost mPost = new RegvalidateemailPost();
			System.out.println("mEmail:" + mEmail);
			mPost.setRevailidateemail(mEmail);
			try {
				BaseReturn mReturn = PYHHttpServerUtils
						.sendregvalidateemail(mPost);
				// Status is compared as the string "true"; a null or any other status counts as
				// failure and its code is turned into text by ErrorMessageUtils.
				if (null != mReturn.getStatus()
						&& mReturn.getStatus().equals("true")) {

					String message = mResources
							.getString(R.string.send_success);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);

				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							RegisterTipsCertificateActivity.this,
							mReturn.getCode());
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);

				e.printStackTrace();
			} catch (Exception e) {
				String message = ErrorMessageUtils
						.getErrorMessage(RegisterTipsCertificateActivity.this,
								"-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				e.printStackTrace();
			}
			// Sent after every branch, so the dialog posted at the start is dismissed.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Logs in with mEmail and password, stores the returned profile and device locally on success,
	 * and otherwise reports by toast or by the resend dialog.
	 */
	private class LoginThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message mShowProgressMessage = new Message();
			mShowProgressMessage.what = SHOW_PROGRESS_DIALOG;
			mShowProgressMessage.obj = getString(R.string.progress_message_login);
			myHandler.sendMessage(mShowProgressMessage);

			try {
				LoginPost postObject = new LoginPost();
				postObject.setAccount(mEmail);
				postObject.setPassword(password);
				postObject.setFromType(0 + "");
				SharedPreferencesSettings mSettings = new SharedPreferencesSettings(
						getApplicationContext());
				LoginReturn loginReturn = PYHHttpServerUtils.getLoginNew(
						postObject, mSettings);
				if (null != loginReturn
						&& "true".equals(loginReturn.getStatus())) {
					int gender = loginReturn.getGender();
					String birthday = loginReturn.getBirthday();
					String heightStr = loginReturn.getHeight();
					// The server sends height as text; it is multiplied by ten when present, e.g.
					// "175" becomes 1750, and stays 0 when null or empty. A non-numeric value
					// throws NumberFormatException and lands in the generic catch.
					int height = 0;
					if (null != heightStr && !heightStr.isEmpty()) {
						height = Integer.valueOf(heightStr) * 10;
					}

					// Both user tables are emptied before inserting, so only this login's rows
					// remain afterwards.
					contentResolver.delete(DataStore.UserTable.CONTENT_URI,
							null, null);
					contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI,
							null, null);

					ContentValues values = new ContentValues();
					values.put("uid", loginReturn.getUid());
					values.put("account", mEmail);
					values.put("type",
							MyApplication.NormalRegister);
					values.put("password", password);
					contentResolver.insert(DataStore.UserTable.CONTENT_URI,
							values);

					ContentValues values_info = new ContentValues();
					values_info.put("avatar",
							loginReturn.getAvatar());
					values_info.put("name",
							loginReturn.getNickname());
					values_info.put("declaration",
							loginReturn.getDeclaration());
					values_info.put("sleep",
							loginReturn.getTargetSleep());
					values_info.put("sport",
							loginReturn.getTargetSteps());
					contentResolver.insert(DataStore.UserInfoTable.CONTENT_URI,
							values_info);

					// reloadFromDB comes after the inserts so it can read the rows just written.
					User user = User.getInstance();
					user.reloadFromDB();
					// An existing ring device object is cleared and reused, otherwise a new one is
					// attached to the user; either way its serial number and type come from this
					// login.
					Device d = User.getInstance().getRingDevice();
					if (d == null) {
						d = new Device();
						User.getInstance().setRingDevice(d);
					} else {
						d.clear();
					}
					d.setSn(loginReturn.getDeviceSerialNumber());
					d.setType(d.parseType(d.getSn()));

					// Versions reported as empty, "0" or "null" are skipped so the device keeps no
					// placeholder value.
					if (!TextUtils.isEmpty(loginReturn.getOsVersion())
							&& !loginReturn.getOsVersion().equals("0")
							&& !loginReturn.getOsVersion().equals("null")) {
						d.setOsVersion(loginReturn.getOsVersion());
					}
					if (!TextUtils.isEmpty(loginReturn.getBleVersion())
							&& !loginReturn.getBleVersion().equals("0")
							&& !loginReturn.getBleVersion().equals("null")) {
						d.setBleVersion(loginReturn.getBleVersion());
					}

					DaoHelper.getInstance().save(d);

					File mDirectoryFile = new File(LoginActivity.mFileDiretory);

					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					File parentFile = mDirectoryFile.getParentFile();
					parentFile.mkdirs();
					mDirectoryFile.createNewFile();

					// 账号和密码加密后保存到文件
					byte[] encode = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER",
							(mEmail + "," + password).getBytes());
					FileOutputStream fop = null;
					fop = new FileOutputStream(mDirectoryFile);
					fop.write(encode);
					fop.flush();
					fop.close();

					ContentValues mValues = null;
					// Inserts six rows that share birthday, sex and height and differ only in
					// usr_idx, which runs 1 through 6.
					for (int i = 0; i < 6; i++) {
						mValues = new ContentValues();
						mValues.put("birthday",
								birthday);
						mValues.put("sex", gender);
						mValues.put("height", height);
						mValues.put("usr_idx",
								i + 1);
						contentResolver.insert(
								DataStore.UserLiteAccountTab.CONTENT_URI,
								mValues);
					}

					myHandler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {
					// Code "0108" shows the login_no_certificate_string toast, "0109" opens the
					// resend dialog via SHOW_ALERT_DIALOG, and other codes go through
					// ErrorMessageUtils.
					if (loginReturn.getCode().equals("0108")) {
						String message = getString(R.string.login_no_certificate_string);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);

					} else if (loginReturn.getCode().equals("0109")) {

						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);

					} else {
						String message = ErrorMessageUtils.getErrorMessage(
								RegisterTipsCertificateActivity.this,
								loginReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils
						.getErrorMessage(
								RegisterTipsCertificateActivity.this, "-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// Posted after any outcome; on success it follows LOGIN_SUCCESS in the queue.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
