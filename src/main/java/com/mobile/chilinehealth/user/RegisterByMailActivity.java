/*
 * Registers a new account by email: the activity collects email, nickname and password, checks
 * them in a fixed order when the register button is tapped, and on success hands the work to a
 * background RegisterThread. That thread posts the request. On a "true" status it replaces the
 * stored user row, fills the User singleton and writes an encrypted "email,password" file at
 * LoginActivity.mFileDiretory. The thread never touches views; it sends what codes to myHandler,
 * which shows or dismisses the progress dialog, shows toasts and starts
 * RegisterTipsCertificateActivity. The volatile clickable flag is shared by both threads and
 * blocks a second submit until a failure path resets it.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class RegisterByMailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys shared with other screens; EmailString and NickNameString are read in
	 * onCreate and written again when forwarding on success.
	 */
	public static String BirthdayString = "birthday";
	public static String GendarString = "gendar";
	public static String NickNameString = "nickname";
	public static String FromRegister = "from_register";
	public static String EmailString = "email";

	/**
	 * What codes for myHandler, sent from RegisterThread so that UI work runs on the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REGISTER_SUCCESS = 5;
	private TextView mProtocolView;
	private TextWatcher mWatcher;
	private EditText mEmailEditText;
	private String mEmailValue;
	private EditText mNickNameEditText;
	private EditText mPasswordEditText;
	private String mPasswordValue;
	private String mNickNameValue;
	private String mRealNameValue;
	private TextView mRegisterButton;
	private CheckBox mAgreeProtocolBox;
	private Dialog mProgressDialog;
	/**
	 * LOGIN_SUCCESS does the same navigation as REGISTER_SUCCESS but also resets clickable.
	 */
	private static final int LOGIN_FAIL = 6;
	private static final int LOGIN_SUCCESS = 7;
	private static final int CONNECTION_ERROR = 8;

	private View mAccountLayout;
	private View mNicknameLayout;

	private View mPasswordLayout;
	private final String TAG = RegisterByMailActivity.class.getSimpleName();
	/**
	 * Inclusive nickname length bounds in characters; the maximum also drives the TextWatcher
	 * trimming.
	 */
	private int NickNameMinLength = 2;
	private int NickNameMaxLength = 12;
	private Resources resources;
	/**
	 * Set false on click and set true again by every validation failure and every failure branch
	 * of RegisterThread; volatile because RegisterThread writes it off the main thread.
	 */
	public volatile boolean clickable = true;

	public static String PASSWORD_STRING = "password";
	public static String INTENT_KEY_FROM = "from";
	public static String INTENT_KEY_THIRD_UID = "third_uid";
	public static String INTENT_KEY_THIRD_ACCOUNT = "third_account";

	/**
	 * Read from the intent, sent to the server as the string fromType and forwarded on success.
	 */
	private int from = 0;// 不是第三方注册
	private String thirdUid = "";
	private String thirdAccount = "";// 第三方账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_by_mail);
		resources = this.getResources();
		try {
			// Extras come from the parent activity's intent; if getParent() returns null, the
			// exception is caught and printed and the fields keep their defaults.
			Intent intent = this.getParent().getIntent();
			if (intent != null) {
				from = intent.getIntExtra(INTENT_KEY_FROM, 0);
				thirdAccount =  intent.getStringExtra(EmailString);
				// The email extra fills both thirdAccount and mEmailValue; a missing extra leaves
				// them null, which TextUtils.isEmpty below accepts; mEmailValue is overwritten
				// from the field on click.
				mEmailValue = thirdAccount;
				thirdUid = intent.getStringExtra(INTENT_KEY_THIRD_UID);
				mNickNameValue = intent.getStringExtra(NickNameString);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mProtocolView = (TextView) this.findViewById(R.id.protocol_tv);
		mProtocolView.setOnClickListener(this);
		mRegisterButton = (TextView) findViewById(R.id.btn_register);
		mRegisterButton.setOnClickListener(this);
		mEmailEditText = (EditText) findViewById(R.id.account_values);
		mAccountLayout = (LinearLayout) this.findViewById(R.id.account_layout);
		mNickNameEditText = (EditText) findViewById(R.id.nicknames_values);
		mNicknameLayout = this.findViewById(R.id.nickname_layout);
		mPasswordEditText = (EditText) findViewById(R.id.password_values);
		mPasswordEditText.setTypeface(Typeface.DEFAULT);
		mPasswordEditText
				.setTransformationMethod(new PasswordTransformationMethod());
		mPasswordLayout = this.findViewById(R.id.password_layout);
		mAgreeProtocolBox = (CheckBox) findViewById(R.id.agree_protocol_image);
		// Caps the nickname at NickNameMaxLength while the user types or pastes.
		mWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int editStart = mNickNameEditText.getSelectionStart();
				int editEnd = mNickNameEditText.getSelectionEnd();
				// The watcher is detached while it edits s, because each delete would otherwise
				// fire afterTextChanged again; it is reattached afterwards.
				mNickNameEditText.removeTextChangedListener(mWatcher);
				// Example: pasting 3 characters into a 12-character name with the cursor ending at
				// 15 deletes positions 14, 13 and 12 one at a time, leaving 12 characters and the
				// cursor at 12.
				while (mNickNameEditText.getEditableText().toString().length() > NickNameMaxLength) {
					// drop characters before the cursor until the text fits
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				// The cursor goes back to where the removed text began, so typing continues in
				// place.
				mNickNameEditText.setSelection(editStart);
				mNickNameEditText.addTextChangedListener(mWatcher);
			}
		};
		mNickNameEditText.addTextChangedListener(mWatcher);
		if (!TextUtils.isEmpty(thirdAccount)) {
			mEmailEditText.setText(thirdAccount);
		}
		// A prefilled nickname has all spaces removed and is cut to 12 characters, matching
		// NickNameMaxLength; setText then also runs the watcher.
		if (!TextUtils.isEmpty(mNickNameValue)) {
			mNickNameValue = mNickNameValue.replace(" ", "");
			if (mNickNameValue.length() > 12) {
				mNickNameValue = mNickNameValue.substring(0, 12);
			}
			mNickNameEditText.setText(mNickNameValue);
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.protocol_tv:
				Intent mIntent = new Intent(RegisterByMailActivity.this,
						ProtocolActivity.class);
				startActivity(mIntent);
				break;
			case R.id.btn_register:
				// 如果点击后未结束则不做操作。
					if (clickable)
					{
						// Cleared before any check so that a second tap is ignored; each rejecting
						// branch below sets it back to true.
						clickable = false;
						// Inputs are trimmed, so leading or trailing spaces never reach validation
						// or the server.
						mEmailValue = mEmailEditText.getEditableText().toString()
								.trim();
						mPasswordValue = mPasswordEditText.getEditableText().toString()
								.trim();
						mNickNameValue = mNickNameEditText.getEditableText().toString()
								.trim();
						// Real name is fixed to empty, so the real-name branch below passes and an
						// empty realname is sent.
						mRealNameValue = "";

						// Checks run in the order email, nickname format, nickname length, real
						// name, password, agreement, then network, and only the first failure is
						// shown.
						if (!Pattern.matches(MyApplication.emailFormat, mEmailValue)) // 邮箱格式错误
						{
							if (mEmailValue.equals("")) {
								Utils.showToast(RegisterByMailActivity.this,
										resources.getString(R.string.email_empty_error));
							} else {
								Utils.showToast(RegisterByMailActivity.this,
										resources
												.getString(R.string.register_email_format_error));
							}
							clickable = true;
						} else if (!Pattern.matches(MyApplication.nicknameFormat,
								mNickNameValue) || Pattern.matches(MyApplication.isNumberFormat, mNickNameValue))
						{ // 昵称格式错误
							// The nickname is rejected when it fails nicknameFormat or matches
							// isNumberFormat; an empty value gets its own message.
							if (mNickNameValue.equals("")) {
								Utils.showToast(RegisterByMailActivity.this,
										resources
												.getString(R.string.nickname_empty_error));
							} else {
								Utils.showToast(RegisterByMailActivity.this,
										resources
												.getString(R.string.nickname_format_error));
							}
							System.out.println("nickName format error");
							clickable = true;
						} else if (mNickNameValue.length() < NickNameMinLength
								|| mNickNameValue.length() > NickNameMaxLength) { // 昵称长度不符
							// Length is checked only after format, so a 1-character or
							// 13-character name that passes the format checks shows this message.
							Utils.showToast(RegisterByMailActivity.this,
									resources
											.getString(R.string.nickname_not_enough_error));
							clickable = true;

						} else if (!mRealNameValue.equals("")
								&& (mRealNameValue.length() > 30 || !Pattern.matches(
										MyApplication.realnameFormat, mRealNameValue))) { // 真实姓名格式错误
							Utils.showToast(RegisterByMailActivity.this,
									getString(R.string.realname_format_error));
							clickable = true;

						} else if (!Pattern.matches("[a-zA-Z0-9]{6,15}", mPasswordValue))// 密码格式错误
						{
							System.out.println("mPasswordValue format error");
							// The password must be 6 to 15 ASCII letters or digits. The message is
							// chosen by length: empty; right length but another character, e.g.
							// "abc-def" with 7 characters; or wrong length, e.g. "abc12" with 5.
							if (mPasswordValue.equals("")) {
								Utils.showToast(RegisterByMailActivity.this,
										resources
												.getString(R.string.password_empty_error));
							} else if (mPasswordValue.length() >= 6 && mPasswordValue.length() <= 15) {
								Utils.showToast(RegisterByMailActivity.this,
										resources
												.getString(R.string.register_password_format_error));
							} else
							{
								Utils.showToast(RegisterByMailActivity.this,
										resources
												.getString(R.string.register_password_not_enough));
							}
							clickable = true;
						} else if (!mAgreeProtocolBox.isChecked())// 未同意协议
						{
							Utils.showToast(RegisterByMailActivity.this,
									resources
											.getString(R.string.please_agree_protocol));
							clickable = true;

						} else // 合法的数值，开始注册
						{
							// Network status is checked only after every field passes; a failure
							// re-enables the button without starting the thread.
							if (!Utils.getNetWorkStatus(RegisterByMailActivity.this)) { // 网络未连通
								Utils.showToast(RegisterByMailActivity.this,
										resources
												.getString(R.string.connection_error));
								clickable = true;
							} else {
								// Work moves off the main thread, and clickable stays false until
								// RegisterThread ends in failure or the activity finishes.
								new RegisterThread().start();
							}
						}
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
	 * Created during activity construction on the main thread, so dialog, toast and navigation
	 * work all run there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_PROGRESS_DIALOG:
				// Any earlier dialog is dismissed and dropped first so only one is shown; msg.obj
				// must be the message String.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							RegisterByMailActivity.this, (String) msg.obj);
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
					// msg.obj holds error text already resolved by RegisterThread.
					Utils.showToast(RegisterByMailActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REGISTER_SUCCESS:
				try {
					// Forwards the entered credentials and third-party fields with call_from 1,
					// then calls MyApplication.removeAllActivity() and finish() so this screen
					// leaves the back stack.
					Intent mIntent = new Intent(RegisterByMailActivity.this,
							RegisterTipsCertificateActivity.class);
					mIntent.putExtra("call_from", 1);
					mIntent.putExtra(NickNameString, mNickNameValue);
					mIntent.putExtra(PASSWORD_STRING, mPasswordValue);
					mIntent.putExtra(EmailString, mEmailValue);
					mIntent.putExtra(INTENT_KEY_FROM, from);
					mIntent.putExtra(INTENT_KEY_THIRD_ACCOUNT, thirdAccount);
					mIntent.putExtra(INTENT_KEY_THIRD_UID, thirdUid);
					startActivity(mIntent);
					MyApplication.removeAllActivity();
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_SUCCESS:
				try {
					// Same forwarding as REGISTER_SUCCESS; clickable is also reset when navigation
					// throws.
					Intent mIntent = new Intent(RegisterByMailActivity.this,
							RegisterTipsCertificateActivity.class);
					mIntent.putExtra("call_from", 1);
					mIntent.putExtra(NickNameString, mNickNameValue);
					mIntent.putExtra(PASSWORD_STRING, mPasswordValue);
					mIntent.putExtra(EmailString, mEmailValue);
					mIntent.putExtra(INTENT_KEY_FROM, from);
					mIntent.putExtra(INTENT_KEY_THIRD_ACCOUNT, thirdAccount);
					mIntent.putExtra(INTENT_KEY_THIRD_UID, thirdUid);
					startActivity(mIntent);
					clickable = true;
					MyApplication.removeAllActivity();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					clickable = true;
				}
				break;
			case CONNECTION_ERROR:
				// Only shows the toast; RegisterThread resets clickable itself.
				Utils.showToast(RegisterByMailActivity.this,
						resources.getString(R.string.connection_error));
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Going back clears the application-wide NeedSetUidToDevice flag before the default back
		// handling.
		MyApplication.NeedSetUidToDevice = false;
		super.onBackPressed();
	}

	private class RegisterThread extends Thread {
		/**
		 * Queues the progress dialog first, then makes the blocking request with the field values
		 * that onClick captured before starting the thread.
		 */
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_register);
			myHandler.sendMessage(msg);
			RegisterReturn registerReturn = null;
			String message;
			try {
				RegisterPost registerPost = new RegisterPost();
				registerPost.setAccount(mEmailValue);
				registerPost.setPassword(mPasswordValue);
				registerPost.setNickname(mNickNameValue);
				registerPost.setRealname(mRealNameValue);
				// from is sent as its decimal string, e.g. 0 becomes "0", and a null thirdUid is
				// sent as an empty string.
				registerPost.setFromType(from+"");
				registerPost.setThirdUid((thirdUid == null ? "" : thirdUid));
				registerReturn = PYHHttpServerUtils.getRegister(registerPost);
				// Success only when the status string equals "true" exactly.
				if (registerReturn != null && "true".equals(registerReturn.getStatus())) {
					// All user rows are deleted before the insert, so the table ends up holding
					// just this account.
					getContentResolver().delete(DataStore.UserTable.CONTENT_URI, null,
							null);
					ContentValues values = new ContentValues();
					values.put("uid", registerReturn.getUid());
					values.put("account", mEmailValue);
					values.put("password", mPasswordValue);
					values.put("type", MyApplication.NormalRegister);
					getContentResolver().insert(DataStore.UserTable.CONTENT_URI,
							values);

					User.getInstance().setUid(registerReturn.getUid());
					User.getInstance().setAccount(mEmailValue);
					User.getInstance().setPassword(mPasswordValue);
					// The singleton gets type 1, while the stored row uses
					// MyApplication.NormalRegister.
					User.getInstance().setUserType(1);
					byte[] encodeData;
					File mDirectoryFile = new File(
							LoginActivity.mFileDiretory);
					// The file is deleted and recreated, and missing parent directories are made,
					// so the write starts from an empty file.
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					mDirectoryFile.getParentFile().mkdirs();
					mDirectoryFile.createNewFile();
					encodeData = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER",
							(mEmailValue + "," + mPasswordValue).getBytes());
					FileOutputStream fop = new FileOutputStream(
							mDirectoryFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();
					// The dialog is dismissed before REGISTER_SUCCESS is queued; clickable stays
					// false because the activity is about to finish.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// 注册成功，填写信息
					myHandler.sendEmptyMessage(REGISTER_SUCCESS);

				} else {
					// A non-"true" status maps the server's code to text through
					// ErrorMessageUtils.
					message = ErrorMessageUtils.getErrorMessage(
							RegisterByMailActivity.this,
							registerReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendMessage(msg2);
					clickable = true;
				}
			} catch (ResponseException e) {
				// A ResponseException shows the generic server error; a ConnectionException below
				// uses the CONNECTION_ERROR toast.
				e.printStackTrace();
				message = RegisterByMailActivity.this
						.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				clickable = true;
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

				clickable = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure is reported as error code "-1" and re-enables the button.
				message = ErrorMessageUtils.getErrorMessage(
						RegisterByMailActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendMessage(msg2);
				clickable = true;
			}
			// Sent on every path, even after a branch has already queued one; the handler skips it
			// when no dialog is showing.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
