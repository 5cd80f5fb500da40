/*
 * Collects a nickname for a user arriving from a third-party sign-in and registers that user with
 * the server. onCreate reads the account, uid and passed-in nickname from the intent extras.
 * iniateView then builds three nickname suggestions, wires their clicks and installs a watcher
 * that caps input length and highlights a matching suggestion. Pressing the complete button
 * validates the name and starts ThirdLoginThread, which posts to the server off the UI thread and
 * reports back only through myHandler messages for the progress dialog, toasts and navigation. On
 * success the thread replaces the locally stored user rows before myHandler moves to the next
 * screen.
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
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.ThirdLoginPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.File;
import java.util.regex.Pattern;

public class FacebookRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mNicknameEditText;
	private Button mCompleteButton;
	private ContentResolver mResolver;
	private Dialog mProgressDialog;
	private Resources mResources;
	private String mEmail;
	/**
	 * Filled from the extra stored under RegisterActivity.PASSWORD_STRING and sent to the server
	 * as the third-party uid. It starts as "" so the account fallback in onCreate still yields a
	 * string when the extras are missing.
	 */
	private String mThirdUid = "";
	private TextView mTvInputTips, mTvRecommendName1, mTvRecommendName2,
			mTvRecommendName3;

	/**
	 * Nickname passed in by the caller. It is shown in the tip line and used as the stem of the
	 * three suggestions.
	 */
	private String mInputNickName = "";
	private String mRecommendNickname1, mRecommendNickname2, mRecommendNickname3;
	/**
	 * Name that will be submitted. A suggestion click sets it, and pressing complete overwrites it
	 * with the trimmed field text; ThirdLoginThread reads this value.
	 */
	private String mNickName = "";
	/**
	 * Sent with the post and also stored in the local user row, so the server and the local table
	 * hold the same value.
	 */
	private String mThirdLoginPassword ;

	public static int Gendar_Male = 0; // 男
	public static int Gendar_Female = 1; // 女
	/**
	 * Same path LoginActivity uses; ThirdLoginThread deletes it after a successful login.
	 */
	private String mFileDiretory = LoginActivity.mFileDiretory;
	/**
	 * Held in a field so the watcher can detach and reattach itself while it edits the field.
	 */
	private TextWatcher mWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_register);
		mResources = getResources();
		mResolver = getContentResolver();
		// If the intent has no extras, getExtras returns null and the exception is caught. The
		// fields then keep their defaults, so mEmail falls through to the uid-based fallback
		// below.
		try {
			Intent intent = getIntent();
			if (intent != null) {
				Bundle mBundle = intent.getExtras();
				mEmail = mBundle.getString(RegisterActivity.EmailString);
				mThirdUid = mBundle
						.getString(RegisterActivity.PASSWORD_STRING);
				mInputNickName = mBundle
				.getString(RegisterActivity.NickNameString);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.logDebug("input facebook email:" + mEmail + " uid:"
				+ mThirdUid +" nickname:" + mInputNickName);
		// Generated once per screen, so a retry after a failed post reuses the same password.
		mThirdLoginPassword = Utils.genRandomNum(6);
		
		if (mEmail == null || mEmail.equals("")) {
			mEmail = mThirdUid + "@sample.example";
		}
		iniateView();

	}

	/**
	 * Shared by the watcher's truncation and the length check in onClick.
	 */
	private int NickNameMaxLength = 12;
	private int NickNameMinLength = 2;
	/**
	 * Message codes for myHandler. ThirdLoginThread sends them because views and dialogs may only
	 * be changed on the UI thread.
	 */
	private final int SHOW_PROGRESS_DIALOG = 81;
	private final int DISMISS_PROGRESS_DIALOG = 82;
	private final int SHOW_TOAST_MESSAGE = 83;
	private final int REGISTER_SUCESS = 84;
	private final int CONNECTION_ERROR = 85;
	private final int FIRST_LOGIN_SUCESS = 86;
	private final int LOGIN_SUCCESS = 87;

	public void iniateView() {
		mNicknameEditText = (EditText) findViewById(R.id.nickname_edit);
		mTvRecommendName1 = (TextView) findViewById(R.id.input_recommend_name1);
		mTvRecommendName2 = (TextView) findViewById(R.id.input_recommend_name2);
		mTvRecommendName3 = (TextView) findViewById(R.id.input_recommend_name3);
		mTvInputTips = (TextView) findViewById(R.id.input_tips);
		mCompleteButton = (Button) findViewById(R.id.btn_complete);

		// The tip is part1 + nickname + part3, with only the nickname range colored. If part1 is
		// 10 characters and the nickname 5, characters 10 to 14 get the color; a null nickname
		// becomes "" and the span is empty.
		String mInputTipsString1 = mResources
				.getString(R.string.facebook_input_nickname_repeat1);
		String mInputTipsString2 = mInputNickName == null ? "" : mInputNickName;
		String mInputTipsString3 = mResources
				.getString(R.string.facebook_input_nickname_repeat3);
		SpannableString mSpan = new SpannableString(mInputTipsString1
				+ mInputTipsString2 + mInputTipsString3);

		mSpan.setSpan(new ForegroundColorSpan(mResources
				.getColor(R.color.facebook_input_name)), mInputTipsString1
				.length(), (mInputTipsString1.length() + mInputTipsString2
				.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvInputTips.setText(mSpan);
		if (mInputNickName != null && !mInputNickName.equals("")) {
			// Keeps each suggestion within NickNameMaxLength. A 15-character name is cut to 11,
			// and adding "1" makes 12. Names of 11 or fewer characters are kept as they are.
			if (mInputNickName.length() >= 12)
				mInputNickName = mInputNickName.substring(0, 11);

			mRecommendNickname1 = mInputNickName + "1";
			mRecommendNickname2 = mInputNickName + "2";
			mRecommendNickname3 = mInputNickName + "8";
		} else {
			mRecommendNickname1 = "Sample8";
			mRecommendNickname2 = "Sample88";
			mRecommendNickname3 = "SampleHealth";
		}
		mTvRecommendName1.setText(mRecommendNickname1);
		mTvRecommendName2.setText(mRecommendNickname2);
		mTvRecommendName3.setText(mRecommendNickname3);
		// All suggestions start unselected and gray. Selection is changed later by onClick and by
		// mWatcher.
		mTvRecommendName1.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.checkbox_unselected, 0, 0, 0);
		mTvRecommendName2.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.checkbox_unselected, 0, 0, 0);
		mTvRecommendName3.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.checkbox_unselected, 0, 0, 0);
		mTvRecommendName1.setTextColor(mResources
				.getColor(R.color.trend_type_gray));
		mTvRecommendName2.setTextColor(mResources
				.getColor(R.color.trend_type_gray));
		mTvRecommendName3.setTextColor(mResources
				.getColor(R.color.trend_type_gray));

		mTvRecommendName1.setOnClickListener(this);
		mTvRecommendName2.setOnClickListener(this);
		mTvRecommendName3.setOnClickListener(this);
		mCompleteButton.setOnClickListener(this);

		mWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Detaches before changing views so the watcher is not re-entered, then reattaches
				// at the end.
				mNicknameEditText.removeTextChangedListener(mWatcher);

				String strInputName = mNicknameEditText.getEditableText()
						.toString();
				// Whichever suggestion equals the current text is highlighted and the other two
				// are reset. Text matching none of them falls to the last branch and clears all
				// three.
				if (strInputName.equals(mTvRecommendName1.getText())) {
					mTvRecommendName1
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_selected, 0, 0, 0);
					mTvRecommendName2
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName3
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName1.setTextColor(mResources
							.getColor(R.color.facebook_input_name_select));
					mTvRecommendName2.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
					mTvRecommendName3.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
				} else if (strInputName.equals(mTvRecommendName2.getText())) {
					mTvRecommendName1
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName2
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_selected, 0, 0, 0);
					mTvRecommendName3
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName1.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
					mTvRecommendName2.setTextColor(mResources
							.getColor(R.color.facebook_input_name_select));
					mTvRecommendName3.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
				} else if (strInputName.equals(mTvRecommendName3.getText())) {
					mTvRecommendName1
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName2
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName3
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_selected, 0, 0, 0);
					mTvRecommendName1.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
					mTvRecommendName2.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
					mTvRecommendName3.setTextColor(mResources
							.getColor(R.color.facebook_input_name_select));
				} else {
					mTvRecommendName1
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName2
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName3
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.checkbox_unselected, 0, 0, 0);
					mTvRecommendName1.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
					mTvRecommendName2.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
					mTvRecommendName3.setTextColor(mResources
							.getColor(R.color.trend_type_gray));
				}
				mNicknameEditText.addTextChangedListener(mWatcher);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Captured before truncation so the cursor can be moved back by the number of
				// characters removed.
				int editStart = mNicknameEditText.getSelectionStart();
				int editEnd = mNicknameEditText.getSelectionEnd();
				mNicknameEditText.removeTextChangedListener(mWatcher);

				// Removes the character just before the cursor until the text fits. With 12
				// characters and the cursor at 6 after typing the 13th at index 5, one pass
				// deletes index 5 and leaves the cursor at 5. A paste that brings the text to 14
				// runs two passes.
				while (mNicknameEditText.getEditableText().toString().length() > NickNameMaxLength) { // 当输入字符个数超过限制的大小时，进行截断操作
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}

				// Puts the cursor back where the deleted characters were, not at the end of the
				// text.
				mNicknameEditText.setSelection(editStart);
				mNicknameEditText.addTextChangedListener(mWatcher);
			}
		};
		
		mNicknameEditText.addTextChangedListener(mWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A suggestion click highlights that suggestion, copies it into mNickName and the field,
		// and places the cursor at the end. The setText call also fires mWatcher.
		case R.id.input_recommend_name1:
			mTvRecommendName1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_run_checked, 0, 0, 0);
			mTvRecommendName2.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			mTvRecommendName3.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			mTvRecommendName1.setTextColor(mResources
					.getColor(R.color.facebook_input_name_select));
			mTvRecommendName2.setTextColor(mResources
					.getColor(R.color.trend_type_gray));
			mTvRecommendName3.setTextColor(mResources
					.getColor(R.color.trend_type_gray));

			mNickName = mRecommendNickname1;
			mNicknameEditText.setText(mNickName);
			mNicknameEditText.setSelection(mNickName.length());

			break;

		case R.id.input_recommend_name2:

			mTvRecommendName2.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_run_checked, 0, 0, 0);
			mTvRecommendName1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			mTvRecommendName3.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			mTvRecommendName2.setTextColor(mResources
					.getColor(R.color.facebook_input_name_select));
			mTvRecommendName1.setTextColor(mResources
					.getColor(R.color.trend_type_gray));
			mTvRecommendName3.setTextColor(mResources
					.getColor(R.color.trend_type_gray));

			mNickName = mRecommendNickname2;
			mNicknameEditText.setText(mNickName);
			mNicknameEditText.setSelection(mNickName.length());

			break;

		case R.id.input_recommend_name3:

			mTvRecommendName3.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_run_checked, 0, 0, 0);
			mTvRecommendName2.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			mTvRecommendName1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			mTvRecommendName3.setTextColor(mResources
					.getColor(R.color.facebook_input_name_select));
			mTvRecommendName1.setTextColor(mResources
					.getColor(R.color.trend_type_gray));
			mTvRecommendName2.setTextColor(mResources
					.getColor(R.color.trend_type_gray));

			mNickName = mRecommendNickname3;
			mNicknameEditText.setText(mNickName);
			mNicknameEditText.setSelection(mNickName.length());
			break;
		case R.id.btn_complete:

			// Checks run in this order: format, then length, then network. Only a name that passes
			// all three starts a server call.
			mNickName = mNicknameEditText.getEditableText().toString().trim();

			if (!Pattern.matches(MyApplication.nicknameFormat, mNickName)
					|| Pattern.matches(MyApplication.isNumberFormat, mNickName)){
				// The empty-name toast can appear only when nicknameFormat rejects an empty
				// string, because it sits inside the format-failure branch.
				if(mNickName.equals("")){
					Utils.showToast(this,
							mResources.getString(R.string.nickname_empty_error));
				}else{
					Utils.showToast(this,
							mResources.getString(R.string.nickname_format_error));
				}
			}else if (mNickName.length() < NickNameMinLength
					|| mNickName.length() > NickNameMaxLength) {
				Utils.showToast(this,
						mResources.getString(R.string.nickname_not_enough_error));
			} else if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, mResources.getString(R.string.connection_error));

			} else {
				// A new thread is started on every accepted press; it reads mEmail, mNickName and
				// mThirdLoginPassword as they are at that moment.
				ThirdLoginThread mThread = new ThirdLoginThread();
				mThread.start();
			}
			break;
		}
	}

	private class ThirdLoginThread extends Thread {
		/**
		 * Shows the progress dialog first and sends DISMISS_PROGRESS_DIALOG last, so each caught
		 * outcome closes the dialog after its toast or navigation message.
		 */
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = mResources.getString(R.string.progress_message_register);
			myHandler.sendMessage(msg);

			try {

				ThirdLoginPost registerPost = new ThirdLoginPost();
				registerPost.setAccount(mEmail);
				registerPost.setPassword(mThirdLoginPassword);
				registerPost.setNickname(mNickName);
				registerPost.setThirdUid(mThirdUid==null? "" : mThirdUid);
				registerPost.setFor("1");
				registerPost.setFrom("1");
				LoginReturn loginReturn = PYHHttpServerUtils
						.getThirdLogin(registerPost);

				// Only a non-null reply whose status string is exactly "true" counts as success.
				if (loginReturn != null
						&& "true".equals(loginReturn.getStatus())) {

					try {
						// Looks for an existing local row with the returned uid. If there is none,
						// this is a different user, so all local tables are cleared through
						// LoginActivity.deleteAllTab.
						Cursor mCursor = mResolver
								.query(DataStore.UserTable.CONTENT_URI,
										null, "uid =? ",
										new String[] { loginReturn
												.getUid() }, null);

						// a different user is logging in: clear the old user's tables
						if (mCursor == null || !mCursor.moveToFirst()) {
							LoginActivity.deleteAllTab(mResolver);
						}
						if (mCursor != null) {
							mCursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Both user tables are emptied even for the same user, so after the insert the
					// user table holds one row.
					mResolver.delete(DataStore.UserTable.CONTENT_URI, null,
							null);
					mResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null,
							null);

					ContentValues values = new ContentValues();
					values.put("uid",
							loginReturn.getUid());
					values.put("account", mEmail);
					values.put("type", MyApplication.NormalRegister);
					values.put("password", mThirdLoginPassword);
					mResolver.insert(DataStore.UserTable.CONTENT_URI, values);

					// Runs after the user row is inserted. User.getInstance().reloadFromDB then
					// rebuilds the in-memory user from the rows just written.
					LoginActivity.dealLoginReturn(FacebookRegisterActivity.this, mResolver,
							loginReturn);
					User.getInstance().reloadFromDB();

					// File.delete removes a directory only when it is empty.
					File mDirectoryFile = new File(mFileDiretory);
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}

					// The server's first-login flag chooses between the profile-entry screen and
					// the main screen.
					if (loginReturn.isFirstLogin()) {
						myHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
					} else {
						myHandler.sendEmptyMessage(LOGIN_SUCCESS);
					}

				} else {
					// On failure, the server's code is turned into a message by ErrorMessageUtils
					// and shown as a toast.
					if (loginReturn.getCode().equals("0132")) {
						String mErrorMessage = ErrorMessageUtils
								.getErrorMessage(FacebookRegisterActivity.this,
										loginReturn.getCode());
						Message msg1 = new Message();
						msg1.what = SHOW_TOAST_MESSAGE;
						msg1.obj = mErrorMessage;
						myHandler.sendMessage(msg1);
					} else {
						String mErrorMessage = ErrorMessageUtils
								.getErrorMessage(FacebookRegisterActivity.this,
										loginReturn.getCode());
						Message msg1 = new Message();
						msg1.what = SHOW_TOAST_MESSAGE;
						msg1.obj = mErrorMessage;
						myHandler.sendMessage(msg1);
					}
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String mErrorMessage = getString(R.string.error_code_message_server);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = mErrorMessage;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}
			catch (Exception e) {
				e.printStackTrace();
				String mErrorMessage = ErrorMessageUtils.getErrorMessage(FacebookRegisterActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = mErrorMessage;
				myHandler.sendMessage(msg1);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		};
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, the UI
	 * thread. Messages from ThirdLoginThread therefore run there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses and drops any earlier dialog before showing a new one, so only one
			// progress dialog exists at a time.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if(mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							FacebookRegisterActivity.this, (String) msg.obj);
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
					Utils.showToast(FacebookRegisterActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case REGISTER_SUCESS:
				Intent mIntent = new Intent(FacebookRegisterActivity.this,
						MainActivity.class);
				startActivity(mIntent);
				finish();
				MyApplication.removeAllActivity();

				break;
			case CONNECTION_ERROR:
				Utils.showToast(FacebookRegisterActivity.this,
						mResources.getString(R.string.connection_error));
				break;
				
			// Hides the keyboard and shows a success toast. It then opens InputUserInfoActivity
			// with call_from 5, finishes this screen and clears the other open activities via
			// MyApplication.removeAllActivity.
			case FIRST_LOGIN_SUCESS: {
				try {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(FacebookRegisterActivity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 2);
					inputMethodManager.showSoftInput(mCompleteButton, 2);
					Utils.showToast(FacebookRegisterActivity.this,
							mResources.getString(R.string.login_success));
					Intent intent = new Intent(FacebookRegisterActivity.this,
							InputUserInfoActivity.class);
					intent.putExtra("call_from", 5);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Same steps as FIRST_LOGIN_SUCESS, but it opens MainActivity with no extra.
			case LOGIN_SUCCESS: {
				try {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(FacebookRegisterActivity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 2);
					inputMethodManager.showSoftInput(mCompleteButton, 2);
					Utils.showToast(FacebookRegisterActivity.this,
							mResources.getString(R.string.login_success));
					Intent intent = new Intent(FacebookRegisterActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;

			}
		}
	};
}
