/*
 * Screen that asks whether the user already has an account; it is opened with the account details
 * in its intent extras. The "had account" button forwards those details to
 * ThirdAccountBindActivity. The "no account" button either starts ThirdLoginThread or, when the
 * extras mark the nickname as repeated, opens FacebookRegisterActivity. ThirdLoginThread sends the
 * ThirdLoginPost request off the main thread and, on success, rewrites the local user tables and
 * picks the next screen. Each outcome goes as a message to myHandler, which shows dialogs and
 * toasts and starts activities on the main thread.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.ThirdLoginPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.File;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Values of msg.what that ThirdLoginThread sends to myHandler.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int LOGIN_SUCCESS = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int SHOW_ALERT_DIALOG = 7;	
	private static final int GO_TO_FACEBOOK_REGISTER = 8;
	private static final int REGISTER_SUCCESS = 11;	
	private static final int FIRST_LOGIN_SUCESS = 12;
	private static final int FACEBOOK_NICKNAME_UNIQUE = 13;
	private static final int FACEBOOK_NICKNAME_REPEAT = 14;
	private static final int GO_TO_BIND_ACTIVITY = 15;
	
	public static final String RegisterEmailString = "register_email";
	public static final String KEY_INPUT_EMAIL = "email";
	
	/**
	 * Extras key for the nickname state. nickname_repeat (1) and nickname_unique (0) are the two
	 * values onClick acts on.
	 */
	public static String IS_NICKNAME_REPEAT_STRING = "is_nickanme_repeat";
	public static int nickname_repeat = 1;
	public static int nickname_unique = 0;
	
	private TextView tvNoAccout,tvHadAccount;
	private ContentResolver contentResolver;
	
	private Resources mResources;
	private Dialog mProgressDialog;
	
	private String mFacebookEmail;
	private String mFacebookNickName;
	private String mFacebookPassword;
	private int mFacebookGender;
	private String mThirdLoginPassword;
	/**
	 * Defaults to unique, so when the extra is missing, the "no account" button takes the
	 * login-thread path.
	 */
	private int mNicknameState = nickname_unique;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
		contentResolver = getContentResolver();
		setContentView(R.layout.bind_account_activity);
		tvNoAccout = (TextView) findViewById(R.id.btn_no_account);
		tvHadAccount = (TextView) findViewById(R.id.btn_had_account);
		tvNoAccout.setOnClickListener(this);
		tvHadAccount.setOnClickListener(this);
		try {
			Intent mIntent = getIntent();
			if(mIntent != null){
				Bundle mBundle = mIntent.getExtras();
				if(mBundle != null){
					// Extras are read under RegisterActivity's keys. mFacebookPassword is later
					// sent as the request's third uid, not as its password.
					mFacebookNickName = mBundle.getString(RegisterActivity.NickNameString);
					mFacebookEmail = mBundle.getString(RegisterActivity.EmailString);
					mFacebookPassword = mBundle.getString(RegisterActivity.PASSWORD_STRING);
					mNicknameState = mBundle.getInt(IS_NICKNAME_REPEAT_STRING, nickname_unique);
					mFacebookGender = mBundle.getInt(RegisterActivity.GendarString, 0);
					LogUtils.logDebug("facebook info bind:" + mFacebookEmail
							 + " mNicknameState:" + mNicknameState);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a FacebookRegisterActivity intent that carries only the non-empty strings. The gender
	 * is always included, as 0 when the extra was missing.
	 */
	private Intent getFacebookInputIntent() {
		Intent mIntent = new Intent(BindAccountActivity.this, FacebookRegisterActivity.class);
		Bundle mBundle = new Bundle();
		if (mFacebookEmail != null && !mFacebookEmail.equals("")) {
			mBundle.putString(RegisterActivity.EmailString, mFacebookEmail);
		}
		mBundle.putInt(RegisterActivity.GendarString, mFacebookGender);
		if (mFacebookNickName != null && !mFacebookNickName.equals("")) {
			mBundle.putString(RegisterActivity.NickNameString, mFacebookNickName);
		}
		if (mFacebookPassword != null && !mFacebookPassword.equals("")) {
			mBundle.putString(RegisterActivity.PASSWORD_STRING, mFacebookPassword);
		}
		mIntent.putExtras(mBundle);
		return mIntent;
	}

	@Override
	public void onBackPressed() {
		finish();
		return;
	}
	
	@Override
	public void onClick(View arg0) {
		try {
			switch (arg0.getId()) {
			// Packs the same bundle as getFacebookInputIntent but targets
			// ThirdAccountBindActivity, then registers this screen with MyApplication.
			case R.id.btn_had_account:
				Intent mIntent = new Intent(BindAccountActivity.this, ThirdAccountBindActivity.class);
				Bundle mBundle = new Bundle();
				if (mFacebookEmail != null && !mFacebookEmail.equals("")) {
					mBundle.putString(RegisterActivity.EmailString, mFacebookEmail);
				}
				mBundle.putInt(RegisterActivity.GendarString, mFacebookGender);
				if (mFacebookNickName != null && !mFacebookNickName.equals("")) {
					mBundle.putString(RegisterActivity.NickNameString, mFacebookNickName);
				}
				if (mFacebookPassword != null && !mFacebookPassword.equals("")) {
					mBundle.putString(RegisterActivity.PASSWORD_STRING, mFacebookPassword);
				}
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				MyApplication.addActivity(this);
				break;
			case R.id.btn_no_account:
				LogUtils.logDebug("onclick mNicknameState:" + mNicknameState);
				// A nickname state other than 0 or 1 makes this button do nothing.
				if (mNicknameState == nickname_unique) {
					ThirdLoginThread mThread = new ThirdLoginThread("1");
					mThread.start();
				} else if (mNicknameState == nickname_repeat) {
					Intent mIntent1 = getFacebookInputIntent();
					startActivity(mIntent1);
					MyApplication.addActivity(this);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mFor "1" shows the register progress text and sends the generated password; any other value
	 * shows the login text and sends none. On success, "0" stores the row as FacebookRegisterUser
	 * with mFacebookPassword, and any other value stores it as NormalRegister with the generated
	 * password. This class only ever creates it with "1".
	 */
	private class ThirdLoginThread extends Thread {
		String mFor;
		public ThirdLoginThread(String forString) {
			mFor = forString;
		}

		@Override
		public void run() {
			super.run();
			String message;
			Message msg = new Message();
			// run executes off the main thread, so the progress dialog is requested through
			// myHandler rather than shown here.
			msg.what = SHOW_PROGRESS_DIALOG;
			if (mFor.equals("1")) {
				msg.obj = mResources
						.getString(R.string.progress_message_register);
			} else {
				msg.obj = mResources
						.getString(R.string.progress_message_login_new);
			}
			myHandler.sendMessage(msg);
			try {
				// The generated value is kept in a field because the success path stores it as the
				// local password.
				mThirdLoginPassword = Utils.genRandomNum(6);
					ThirdLoginPost registerPost = new ThirdLoginPost();
					registerPost.setAccount(mFacebookEmail);
					if (mFor.equals("1")) {
						registerPost.setPassword(mThirdLoginPassword);
					}
					// The nickname is cut to its first 12 characters; a 15-character name keeps
					// characters 0 to 11. The field itself is overwritten, so later uses see the
					// shortened name.
					if (mFacebookNickName.length() > 12) {
						mFacebookNickName = mFacebookNickName.substring(0, 12);
					}
					registerPost.setNickname(mFacebookNickName);
					// A null third uid is sent as an empty string.
					registerPost.setThirdUid(mFacebookPassword == null ? ""
							: mFacebookPassword);
					registerPost.setFor(mFor);
					registerPost.setFrom("1");
					LoginReturn registerReturn = PYHHttpServerUtils
							.getThirdLogin(registerPost);
					LogUtils.logDebug("bindaccountactivity thirdlogin");
					// Success needs the status string to be exactly "true".
					if (registerReturn != null
							&& "true".equals(registerReturn.getStatus())) {
						LogUtils.logDebug("bindaccountactivity thirdlogin return true");
						
						try {
							Cursor c = contentResolver.query(
									DataStore.UserTable.CONTENT_URI,
									null,
									"uid =? ",
									new String[] { registerReturn
											.getUid() }, null);
							// LoginActivity.deleteAllTab runs only when UserTable has no row for
							// the returned uid, or the query gave no cursor. A uid that already
							// has a row skips that call.
							if (c == null
									|| !c.moveToFirst()) {
								LoginActivity
										.deleteAllTab(contentResolver);
							}
							if (c != null) {
								c.close();
								c = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Both user tables are emptied every time, so after the insert below
						// UserTable holds exactly the one row for this uid.
						contentResolver.delete(
								DataStore.UserTable.CONTENT_URI, null,
								null);
						contentResolver
								.delete(DataStore.UserInfoTable.CONTENT_URI,
										null, null);
						ContentValues values = new ContentValues();
						values.put("uid",
								registerReturn.getUid());
						if (mFor.equals("0")) {
							values.put("account", mFacebookEmail);
							values.put("type",
									MyApplication.FacebookRegisterUser);
							values.put("password", mFacebookPassword);
						} else {
							values.put("account", mFacebookEmail);
							values.put("type",
									MyApplication.NormalRegister);
							values.put("password", mThirdLoginPassword);
						}

						contentResolver.insert(
								DataStore.UserTable.CONTENT_URI, values);
						// The order matters: the row is inserted first, then dealLoginReturn
						// handles the response, and only then does reloadFromDB refresh the User
						// singleton from what was written.
						LoginActivity.dealLoginReturn(
								BindAccountActivity.this, contentResolver,
								registerReturn);
						User.getInstance().reloadFromDB();
						File mDirectoryFile = new File(
								LoginActivity.mFileDiretory);
						// File.delete removes a directory only when it is empty; otherwise it
						// returns false and the path stays.
						if (mDirectoryFile.exists()) {
							mDirectoryFile.delete();
						}

						// A first login goes to InputUserInfoActivity. Otherwise the warning flag
						// is read from a preference file named by the key plus the uid. If neither
						// the ring nor the balance device is paired and the flag is 0, the user
						// goes to the device picker; every other case goes to MainActivity.
						if (registerReturn.isFirstLogin()) {
							myHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
						} else {
						    String screenLightupPreferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING
								+ User.getInstance().getUid();
						    SharedPreferencesSettings mShared = new SharedPreferencesSettings(BindAccountActivity.this, screenLightupPreferenceName);
							int mNeedToast = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING, 0);
							if ((User.getInstance().getRingDevice() == null || !User
									.getInstance().getRingDevice().isPaired())
									&& (User.getInstance().getBalanceDevice() == null || !User
											.getInstance().getBalanceDevice()
											.isPaired())) {
								if (mNeedToast == 0) {
									myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
								}else {
									myHandler.sendEmptyMessage(LOGIN_SUCCESS);
								}
							} else {
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}
						}
					} else if (registerReturn.getCode().equals("0108")) {
						message = mResources
								.getString(R.string.login_no_certificate_string);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} else if (registerReturn.getCode().equals("0109")) {
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					} else if(registerReturn.getCode().equals("0135")){
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_UNIQUE);
					} else if (registerReturn.getCode().equals("0132")) {
							myHandler
									.sendEmptyMessage(FACEBOOK_NICKNAME_REPEAT);
					} else {
						message = ErrorMessageUtils.getErrorMessage(
								BindAccountActivity.this, registerReturn.getCode()); 
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				

			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						BindAccountActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent after every path and queued behind the result message, so the handler acts on
			// the result before closing the dialog.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views and start activities.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// An existing dialog is dismissed and dropped before a new one is shown, so
					// only one progress dialog is ever visible.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							BindAccountActivity.this, (String) msg.obj);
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
					Utils.showToast(BindAccountActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_SUCCESS:
				try {
					Utils.showToast(BindAccountActivity.this,
							mResources.getString(R.string.login_success));
					Intent intent = new Intent(BindAccountActivity.this,
							MainActivity.class);
					BindAccountActivity.this.startActivity(intent);
					// All three success cases follow the same steps: show a toast, start the next
					// screen, finish this one, then call MyApplication.removeAllActivity.
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(BindAccountActivity.this,
						mResources.getString(R.string.connection_error));
				break;
			case FACEBOOK_NICKNAME_REPEAT:
				// Same destination as the button path for a repeated nickname, reached here when
				// the server reports code "0132".
				Intent mIntent1 = getFacebookInputIntent();
				startActivity(mIntent1);
				MyApplication.addActivity(BindAccountActivity.this);
				break;
			case FACEBOOK_NICKNAME_UNIQUE:
				Utils.showToast(BindAccountActivity.this,
						mResources
								.getString(R.string.dialog_message_login_fail_relogin));
				break;
			case GO_TO_BIND_ACTIVITY:
				try {
					Utils.showToast(BindAccountActivity.this,
							mResources.getString(R.string.login_success));
					Intent intent1 = new Intent(BindAccountActivity.this,
							BindDeviceTypePickerActivity.class);
					intent1.putExtra("type", 4);
					BindAccountActivity.this.startActivity(intent1);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FIRST_LOGIN_SUCESS:
				try {
					Utils.showToast(BindAccountActivity.this,
							mResources.getString(R.string.login_success));
					Intent intent1 = new Intent(BindAccountActivity.this,
							InputUserInfoActivity.class);
					intent1.putExtra("call_from", 5);
					BindAccountActivity.this.startActivity(intent1);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

}
