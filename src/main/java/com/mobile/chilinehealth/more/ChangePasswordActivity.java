/*
 * Lets the signed-in user change their password. onSave checks the three fields on the UI thread,
 * then UploadThread sends the old and new password to the server. On success it stores the new
 * password in the local account record and rewrites the encrypted credential file at
 * LoginActivity's path. The worker thread does not open dialogs or toasts itself; it posts message
 * codes to myHandler, which shows or dismisses the progress dialog, shows toasts, clears the
 * fields or finishes the activity. onBack decides whether leaving needs a save-or-discard prompt.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.ChangePasswordPost;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.user.SecretUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Message codes that onBack and UploadThread post to myHandler, so dialog, toast and field
	 * work runs on the thread that owns the handler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CHANGE_SUCCESS = 5;
	private static final int SAVE_USER_INFO = 6;
	private static final int CLEAR_PASSWORD = 7;
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private Dialog mProgressDialog;
	private EditText edtOld, edtNew, edtComfirm;
	private Button btnSave;
	private Resources resources;
	/**
	 * Read from LoginActivity's static field when this activity is constructed, so UploadThread
	 * rewrites the credential file at the path the login screen uses.
	 */
	private String mFileDiretory = LoginActivity.mFileDiretory;




	/**
	 * Created with no looper argument while the activity is being constructed, so it handles
	 * messages on that thread's looper; every UI change the worker thread needs goes through here.
	 */
	private Handler myHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any dialog still held is dismissed and dropped before a new one is built, so at most
			// one progress dialog is referenced at a time; msg.obj must carry the String to
			// display.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							ChangePasswordActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Dismisses only a showing dialog; the field keeps its reference, which the next
			// SHOW_PROGRESS_DIALOG dismisses and replaces.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if ((mProgressDialog != null)
							&& (mProgressDialog.isShowing())) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ChangePasswordActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CHANGE_SUCCESS:
				finish();
				break;
			// Posted by the save choice of the leaving dialog, so that path runs the same
			// validation and upload as the save button.
			case SAVE_USER_INFO:
				onSave();
				break;
			// Posted after most validation failures and after any failed or thrown upload, so the
			// user retypes all three fields.
			case CLEAR_PASSWORD:
				edtOld.setText("");
				edtNew.setText("");
				edtComfirm.setText("");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		resources = getResources();
		initViews();
	}




	/**
	 * Binds the header and form views; the back arrow and the save button both route to onClick on
	 * this activity.
	 */
	private void initViews() {
		mTextViewLeft = ((ImageView) findViewById(R.id.textview_left));
		mTextViewTitle = ((TextView) findViewById(R.id.textview_title));
		edtOld = (EditText) findViewById(R.id.chg_psw_old);
		edtNew = (EditText) findViewById(R.id.chg_psw_new);
		edtComfirm = (EditText) findViewById(R.id.chg_psw_confirm);
		btnSave = (Button) findViewById(R.id.chg_psw_save);
		mTextViewLeft.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		mTextViewTitle.setText(R.string.psw_change);

	}

	@Override
	public void onClick(View v) {
		// Exceptions from onBack or onSave are caught and printed here, so a failure leaves the
		// screen open instead of crashing it.
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				onBack();
				break;
			case R.id.chg_psw_save:
				onSave();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * Leaves at once when all three fields are empty (old and new compared after trimming, confirm
	 * as typed). If any field has text but the old password is blank, it shows a toast and still
	 * finishes. Otherwise a dialog asks whether to save: save posts SAVE_USER_INFO, the other
	 * choice finishes without saving.
	 */
	private void onBack() {
		String password = edtOld.getText().toString();
		String newPassword =edtNew.getText().toString();
		String confirmPassword = edtComfirm.getText().toString();
		
		if (password.trim().equals("") && newPassword.trim().equals("") && confirmPassword.equals("")) {
			ChangePasswordActivity.this.finish();
			return;
		}else {
			String tips = null;
			String backing = resources.getString(R.string.backing);
			String save = resources.getString(R.string.backing_save);
			String unsave = resources.getString(R.string.backing_unsave);
			if (password.trim().equals("") || password == null) {
				Utils.showToast(ChangePasswordActivity.this,
						resources.getString(R.string.current_password_cannt_null));
				ChangePasswordActivity.this.finish();

			}else {
				Utils.showComplexChoiceDialog(
						ChangePasswordActivity.this,
						tips,
						backing,
						save,
						unsave,
						new MyDialogClickInterface() {
							@Override
							public void onClick() {
								myHandler.sendEmptyMessage(SAVE_USER_INFO);
							}
						}, new MyDialogClickInterface() {
							@Override
							public void onClick() {
								ChangePasswordActivity.this.finish();
							}
						});
			}
			
		}

	}

	/**
	 * Runs the server call off the UI thread. It opens the progress dialog first and posts
	 * DISMISS_PROGRESS_DIALOG as its last step, after both the success branches and the exception
	 * path.
	 */
	private class UploadThread extends Thread {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			try {
				UserAccount account = new UserAccount(
						ChangePasswordActivity.this);
				// The stored account supplies the uid for the request and the type and login name
				// used after success; the same object is updated and saved again below.
				account.getAccount();
				account.close();
				ChangePasswordPost msgPost = new ChangePasswordPost();
				msgPost.setUid(account.mUid);
				// Passwords are sent as typed, without trimming; onSave compared them untrimmed
				// too.
				String oldPassword = edtOld.getText().toString();
				String newPassword = edtNew.getText().toString();
				msgPost.setPasswordOld(oldPassword);
				msgPost.setPasswordNew(newPassword);
				BaseReturn msgReturn = PYHHttpServerUtils
						.getChangePassword(msgPost);
				LogUtils.logDebug("getChangePassword:" + msgReturn.getStatus());
				// Only the exact status string "true" counts as success; any other value,
				// including null, takes the failure branch.
				if ("true".equals(msgReturn.getStatus())) {
					LogUtils.logDebug("getChangePassword: account.mType"
							+ account.mType);
					if (account.mType.equals(MyApplication.NormalRegister)) {
						account.mPassword = newPassword;
						account.setAccount();
					}
					// After success the account is saved as a normal registration with the new
					// password, whatever type it had before.
					account.mPassword = newPassword;
					account.mType = MyApplication.NormalRegister;
					account.setAccount();
					String message = resources.getString(R.string.set_seccess);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					// The old credential file is removed; because mType was set to NormalRegister
					// just above, the branch below recreates it holding "account,newPassword"
					// encrypted with SecretUtils.
					File mDirectoryFile = new File(mFileDiretory);
					boolean isNickNameLogin = false;
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					if (account.mType.equals(MyApplication.NormalRegister)) {
						mDirectoryFile.getParentFile().mkdirs();
						mDirectoryFile.createNewFile();
						String acount = account.mAccount + "," + newPassword;
						if (isNickNameLogin) {
							UserInformation mInfo = new UserInformation(
									ChangePasswordActivity.this);
							mInfo.getInfo();
							acount = mInfo.item.mNickname + "," + newPassword;
						}
						byte[] encodeData = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER",
								acount.getBytes());
						FileOutputStream fop = new FileOutputStream(
								mDirectoryFile);
						fop.write(encodeData);
						fop.flush();
						fop.close();
					}
					// Posted after the success toast message, so the toast is queued before the
					// activity finishes.
					myHandler.sendEmptyMessage(CHANGE_SUCCESS);

				} else {
					String message = resources.getString(R.string.set_fail);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(CLEAR_PASSWORD);
				}
			} catch (Exception e) {
				// Any thrown failure, whether network, database or file, gives the same network
				// warning and clears the fields.
				e.printStackTrace();
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = resources.getString(R.string.network_warning2);
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(CLEAR_PASSWORD);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: old, new and confirm must be
	 * non-blank, new must equal confirm, new must differ from old, the network must be up, and new
	 * must match 6 to 15 ASCII letters or digits. Only when every check passes does UploadThread
	 * start.
	 */
	private void onSave() {
		String newPassword = edtNew.getText().toString();
		String confirmPassword = edtComfirm.getText().toString();
		String password = edtOld.getText().toString();
		if (password.trim().equals("") || password == null) {
			Utils.showToast(ChangePasswordActivity.this,
					resources.getString(R.string.current_password_cannt_null));
			myHandler.sendEmptyMessage(CLEAR_PASSWORD);
			return;
		}else if (newPassword.trim().equals("")) {
			Utils.showToast(ChangePasswordActivity.this,
					resources.getString(R.string.new_password_cannt_null));
			myHandler.sendEmptyMessage(CLEAR_PASSWORD);
			return;
		} else if (confirmPassword.trim().equals("")) {
			Utils.showToast(ChangePasswordActivity.this,
					resources.getString(R.string.confim_password_cannt_null));
			myHandler.sendEmptyMessage(CLEAR_PASSWORD);
			return;
		} else if (!newPassword.equals(confirmPassword)) {
			Utils.showToast(ChangePasswordActivity.this,
					resources.getString(R.string.psw_different_warning));
			myHandler.sendEmptyMessage(CLEAR_PASSWORD);
			return;
		} else if (password.equals(newPassword)) {
			Utils.showToast(ChangePasswordActivity.this,
					resources.getString(R.string.new_old_password_equals));
			myHandler.sendEmptyMessage(CLEAR_PASSWORD);
			return;
		} else if (!Utils.getNetWorkStatus(ChangePasswordActivity.this)) {
			Utils.showToast(ChangePasswordActivity.this,resources.getString(R.string.info_cant_save));
			return;
		}else if (!Pattern.matches("[a-zA-Z0-9]{6,15}", newPassword)) {
			if (newPassword.equals("")) {
				Utils.showToast(ChangePasswordActivity.this,resources.getString(R.string.psw_empty_error));
				
			}else if (newPassword.length()>=6 && newPassword.length() <= 15) {
				Utils.showToast(ChangePasswordActivity.this,resources.getString(R.string.register_password_format_error));
			}else {
				Utils.showToast(ChangePasswordActivity.this,resources.getString(R.string.register_password_not_enough));
			}
			myHandler.sendEmptyMessage(CLEAR_PASSWORD);
			return;
		}
		new UploadThread().start();
	}

}
