/*
 * Runs the screen that checks whether the user may join a group run. A read button swaps the intro
 * panel for a form and loads the real name, phone, mail and run level from the server. The form
 * marks each field with a tick or a cross, and the phone and mail rows open bind screens. The
 * start button then either opens AddRunTogetherActivity directly or first refetches the profile
 * and saves it with the edited real name. Worker threads write the shared fields and post codes to
 * myHandler, which updates views, dialogs and navigation on the thread that created the activity.
 */
package com.mobile.chilinehealth.run;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.UpdateUserInfoPost;
import com.mobile.chilinehealth.http.model.VerifyRunUserPost;
import com.mobile.chilinehealth.http.model.VerifyRunUserReturn;
import com.mobile.chilinehealth.more.BindMailActivity;
import com.mobile.chilinehealth.more.BindMobileActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.regex.Pattern;

public class VerificationInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final int GET_PERSONINFO_SUCCESS = 1;
	private static final int UPDATE_SUCCESS = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int CONNECTION_ERROR = 4;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int GET_USERINFO_SUCCESS = 7;
	/**
	 * Unlike the codes above, 8 and 9 are request codes for startActivityForResult and are matched
	 * in onActivityResult, not in the handler.
	 */
	private static final int REQUEST_CHANGE_PHONE = 8;
	private static final int REQUEST_CHANGE_EMAIL = 9;
	private ImageView ivBack;
	private TextView tvInfo1;
	private TextView tvInfo2;
	private Button btnStart;
	private Button btnRead;
	private EditText tvRealName;
	private TextView tvPhone;
	private TextView tvMail;
	private TextView tvLevel;
	private TextView tvWarning;
	private LinearLayout llInfo;
	private LinearLayout llVerInfo;
	private Resources resources;
	/**
	 * Passed to AddRunTogetherActivity as "flag1". checkRunTogetherInfo sets it to 1 when the
	 * fields are filled but permission or phone verification is lacking, and nothing here sets it
	 * back to 0.
	 */
	private int flag = 0;
	private Drawable rightErrorDrawble;
	private Drawable rightDrawable;
	private UserInformation info;
	private String realName;
	private String phone;
	private String mail;
	private String level;
	private String mNickName; 
	private String mSex; 
	private String mHeight;  
	private String mWeight; 
	private String mWanwei; 
	private String mBirthday;
	private String mDeclaration; 
	private String mCity;
	private LinearLayout mPhoneLayout;
	private LinearLayout mMailLayout;
	/**
	 * Set only when server info has just been loaded; btnStart reads it to decide whether the
	 * profile must be saved before moving on.
	 */
	private boolean mIsInfoFull;
	private Dialog mProgressDialog;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. Background threads fill fields such as realName or phone before posting, so the
	 * matching case reads them after they are written.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PERSONINFO_SUCCESS:
				updateRNameItem(tvRealName, realName);
				updateRunTogetherItem(tvMail, mail);
				updateRunTogetherItem(tvPhone, phone);
				// A phone that is present but not verified (state other than 1) still gets the
				// cross, overriding the tick set just above.
				if(User.getInstance().getPhoneState() != 1){
					tvPhone.setCompoundDrawables(null, null,
							rightErrorDrawble, null);
				}
				updateRunLevel(tvLevel, level);
				// Only this case refreshes mIsInfoFull; later edits to the name update the warning
				// and button but not this flag.
				mIsInfoFull = checkRunTogetherInfo();
				break;
			case UPDATE_SUCCESS:
				Intent mIntent = new Intent();
				mIntent.setClass(VerificationInfoActivity.this,
						AddRunTogetherActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("flag1", flag);
				bundle.putBoolean("hasPermission", verIsHasPersimion());
				mIntent.putExtras(bundle);
				MyApplication.addActivity(VerificationInfoActivity.this);
				startActivity(mIntent);
				finish();
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// On every failure toast the form is first refilled from the locally stored
					// user, so the fields never stay blank after a failed request.
					showDate();
					Utils.showToast(VerificationInfoActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(
						VerificationInfoActivity.this,
						VerificationInfoActivity.this
								.getString(R.string.connection_error));
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still showing is dismissed and dropped before a new one is made,
					// so only one loading dialog is tracked at a time.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							VerificationInfoActivity.this,
							getString(R.string.xlistview_header_hint_loading));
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
			case GET_USERINFO_SUCCESS:
				// Second step of the save chain: the profile fields are now filled, so the update
				// request that sends them with the edited name can start.
				UpdateUserInfoThread thread = new UpdateUserInfoThread();
				thread.start();
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_info);
		resources = getResources();
		// The loaded record is kept so that onActivityResult can persist the new phone state after
		// a successful phone bind.
		info = new UserInformation(this);
		info.getInfo();
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvInfo1 = (TextView) findViewById(R.id.tvInfo1);
		tvInfo2 = (TextView) findViewById(R.id.tvInfo2);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnRead = (Button) findViewById(R.id.btnRead);
		tvRealName = (EditText) findViewById(R.id.tvRealName);
		mPhoneLayout = (LinearLayout) findViewById(R.id.phone_contact_item);
		mMailLayout = (LinearLayout) findViewById(R.id.mail_layout);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvMail = (TextView) findViewById(R.id.tvMail);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvWarning = (TextView) findViewById(R.id.tvWarning);
		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		llVerInfo = (LinearLayout) findViewById(R.id.llVerInfo);
		ivBack.setOnClickListener(this);
		tvInfo1.setOnClickListener(this);
		tvInfo2.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnRead.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		mMailLayout.setOnClickListener(this);
		tvRealName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false after clearing focus leaves the editor action to its default
				// handling.
				tvRealName.clearFocus();
				return false;
			}
		});
		tvRealName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvRealName.setCursorVisible(true);
				} else {
					tvRealName.setCursorVisible(false);
				}
			}

		});
		tvRealName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A name passes when it is at most 30 characters and its trimmed text matches
				// MyApplication.realnameFormat. For example, a 31-character name gets the cross
				// and a toast, while an emptied field gets the cross with no toast.
				if (s.length() <= 30
						&& Pattern.matches(MyApplication.realnameFormat, s
								.toString().trim())) {
					tvRealName.setCompoundDrawables(null, null, rightDrawable,
							null);
				} else {
					tvRealName.setCompoundDrawables(null, null,
							rightErrorDrawble, null);
					if(s.length()==0){
						
					}else{
						Utils.showToast(VerificationInfoActivity.this,
								getString(R.string.realname_format_error));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refreshes the warning text and button state after each edit; the returned value
				// is dropped here.
				checkRunTogetherInfo();
			}
		});
		rightDrawable = getResources().getDrawable(R.drawable.run_correct);
		rightErrorDrawble = getResources().getDrawable(R.drawable.run_no_correct);
		// setCompoundDrawables uses the bounds a drawable already has, so both icons are sized to
		// their minimum width and height before any view uses them.
		rightErrorDrawble.setBounds(0, 0, rightErrorDrawble.getMinimumWidth(),
				rightErrorDrawble.getMinimumHeight());
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvInfo1:
			Intent tvInfo1Intent = new Intent(this, RunRuleActivity.class);
			startActivity(tvInfo1Intent);
			break;

		case R.id.tvInfo2:
			Intent tvCertificationIntent = new Intent(this,
					CertificationRuleActivity.class);
			startActivity(tvCertificationIntent);
			break;
		case R.id.btnRead:
			llInfo.setVisibility(View.GONE);
			llVerInfo.setVisibility(View.VISIBLE);
			// The form is shown at once, and its fields are filled when the request answers
			// through GET_PERSONINFO_SUCCESS or the failure toast.
			getPersonInfoThread();
			break;
		case R.id.phone_contact_item: {
			Intent intentPhone = new Intent();
			intentPhone
					.setClass(VerificationInfoActivity.this, BindMobileActivity.class);
			// The literal "null" is treated like an empty value, so the bind screen then gets an
			// empty phone instead of that text.
			if (phone != null && !phone.equals("") && !phone.equals("null")) {
				// Only state 0 sends phone_state false; every other state, including values other
				// than 1, sends true.
				if(User.getInstance().getPhoneState() == 0){
					intentPhone.putExtra("phone_state", false);
				}else{
					intentPhone.putExtra("phone_state", true);
				}
				intentPhone.putExtra("phone", phone);
			} else {
				intentPhone.putExtra("phone", "");
			}
			startActivityForResult(intentPhone, REQUEST_CHANGE_PHONE);
			break;
		}
		case R.id.mail_layout: {
			Intent intentMail = new Intent();
			intentMail.setClass(VerificationInfoActivity.this, BindMailActivity.class);
			// With no usable mail the bind screen is opened without an "email" extra at all.
			if (mail != null && !mail.equals("") && !mail.equals("null")) {
				intentMail.putExtra("email", mail);
			} 
			startActivityForResult(intentMail, REQUEST_CHANGE_EMAIL);
			break;
		}
		case R.id.btnStart:
			// The save step is skipped only when the last load found every field complete and the
			// typed name still equals the server's name. Otherwise GetUserInfoThread fetches the
			// profile, UpdateUserInfoThread saves it, and UPDATE_SUCCESS navigates.
			if (mIsInfoFull && !isNameModified(realName)) {
				Intent mIntent = new Intent();
				mIntent.setClass(VerificationInfoActivity.this,
						AddRunTogetherActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("flag1", flag);
				bundle.putBoolean("hasPermission", verIsHasPersimion());
				mIntent.putExtras(bundle);
				MyApplication.addActivity(VerificationInfoActivity.this);
				startActivity(mIntent);
				finish();
			} else {
				GetUserInfoThread thread = new GetUserInfoThread();
				thread.start();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Wraps word and attaches a black foreground span from offset 5 to 5; word needs at least 5
	 * characters or setSpan rejects the range.
	 */
	public static Spannable getText(String word) {
		SpannableString wordtoSpan = new SpannableString(word);
		if (wordtoSpan != null) {
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 5, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return wordtoSpan;
	}

	private void getPersonInfoThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The dialog is requested first and DISMISS_PROGRESS_DIALOG is posted after every
				// branch below, so each request shows one dialog and closes it.
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				VerifyRunUserPost post = new VerifyRunUserPost();
				post.setUid(User.getInstance().getUid());
				boolean b = Utils
						.getNetWorkStatus(VerificationInfoActivity.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					try {
						VerifyRunUserReturn _return = PYHHttpServerUtils
								.getVerifyRunUser(post);
						// The status is compared as the string "true". A null return falls into
						// the else branch, where reading its code throws; the generic catch then
						// shows the unknown-error message.
						if (_return != null && "true".equals(_return.getStatus())) {

							realName = _return.getRealName();
							phone = _return.getPhoneNumber();
							mail = _return.getEmail();
							level = _return.getSportLevel();
							myHandler.sendEmptyMessage(GET_PERSONINFO_SUCCESS);
						} else {
							String message = ErrorMessageUtils
									.getErrorMessage(VerificationInfoActivity.this,
											_return.getCode());
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							myHandler.sendMessage(msg2);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String message = getString(R.string.error_code_message_server);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} catch (ConnectionException e) {
						String message = getString(R.string.fail_by_network);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} catch (Exception e) {
						e.printStackTrace();
						String message=ErrorMessageUtils.getErrorMessage(VerificationInfoActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg2=new Message();
						msg2.what=SHOW_TOAST_MESSAGE;
						msg2.obj=message;
						myHandler.sendMessage(msg2);
					}

				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	/**
	 * Compares the trimmed text in the field with the given server value. When that value is null,
	 * equals is false, so the name counts as modified and the save path runs.
	 */
	private boolean isNameModified(String realName) {
		String realText = tvRealName.getText().toString().trim();  
		if(realText.equals(realName)){ 
			return false;
		}else{ 
			return true;
		}
	}

	private boolean verIsHasPersimion() {
		// Permission holds when level is non-null and occurs as a substring of the
		// run_level_textcolor_black string.
		if (level != null && getString(R.string.run_level_textcolor_black).contains(level)) {
			return true;
		} else {
			return false;
		}
	}

	private void showDate() {
		User user = DatabaseUtils.getUser(VerificationInfoActivity.this);
		updateRNameItem(tvRealName, user.getRealName());
		updateRunTogetherItem(tvMail, user.getMail());
		updateRunTogetherItem(tvPhone, user.getPhone());
		if(user.getPhoneState() != 1){
			tvPhone.setCompoundDrawables(null, null,
					rightErrorDrawble, null);
		}
		if (user != null) {
			Resources res = getResources();
			String[] runLeves = res.getStringArray(R.array.run_level_list);
			// The stored sport level is parsed as an index into run_level_list; a stored "2", for
			// example, shows the third entry.
			int level = Integer.valueOf(user.getSportLevel());
			tvLevel.setText(runLeves[(level)]);
		}
		checkRunTogetherInfo();
	}

	private boolean checkRunTogetherInfo() {
		boolean isOk = true;
		String realNameString = tvRealName.getText().toString().trim();
		String phoneString = tvPhone.getText().toString();
		String mailString = tvMail.getText().toString();
		// Here a trimmed name of 30 or more characters fails, while the text watcher accepts up to
		// 30. For example, a 30-character name gets a tick yet keeps the start button disabled.
		boolean nameste = realNameString.length() >= 30 ;
		boolean nameSt = Pattern.matches(MyApplication.realnameFormat,
				realNameString); // 验证姓名true:验证成功

		boolean nameYimpl = false;
		if (nameste || !nameSt ) {
			nameYimpl = false;
		} else {
			nameYimpl = true;
		}
		// Any invalid name, empty phone text or empty mail text disables start and is the only way
		// this method returns false.
		if (!nameYimpl || Utils.isNullOrEmpty(phoneString)
				|| Utils.isNullOrEmpty(mailString)) {
			tvWarning.setText("*" + getString(R.string.run_permisson_fail));
			btnStart.setEnabled(false);
			isOk = false;
		} else {
			// Complete fields always enable start. Without permission or a verified phone, a
			// different warning is shown and flag becomes 1, which is passed on to
			// AddRunTogetherActivity.
			if (verIsHasPersimion() && User.getInstance().getPhoneState() == 1) {
				tvWarning.setText("*" + getString(R.string.run_permisson_ok));
				btnStart.setEnabled(true);
			} else {
				flag = 1;
				tvWarning
						.setText("*" + getString(R.string.run_permisson_fail1));
				btnStart.setEnabled(true);
			}
		}
		return isOk;
	}

	private void updateRunTogetherItem(TextView tv, String tvString) {
		// An empty value leaves the old text in place and only switches the icon to the cross.
		if (!Utils.isNullOrEmpty(tvString)) {
			tv.setText(tvString);
			tv.setCompoundDrawables(null, null, rightDrawable, null);
		} else {
			tv.setCompoundDrawables(null, null, rightErrorDrawble, null);
		}
	}

	private void updateRunLevel(TextView tv, String tvString) {
		// The text and colour come from the level field, not from tvString; a missing or
		// unpermitted level is coloured red.
		if (!Utils.isNullOrEmpty(level)) {
			tv.setText(level);
			
			if (!verIsHasPersimion()) {
				tv.setTextColor(resources.getColor(R.color.red));
			}
		} else {
			tv.setTextColor(resources.getColor(R.color.red));
		}
	}

	private void updateRNameItem(EditText realNameTv, String realName) {
		// The text is set before validation, which also fires the text watcher and its checks.
		realNameTv.setText(realName);
		if (Utils.isNullOrEmpty(realName) || realName.length() > 30
				|| !Pattern.matches(MyApplication.realnameFormat, realName.trim())) {
			realNameTv.setCompoundDrawables(null, null, rightErrorDrawble, null);
		} else {
			realNameTv.setCompoundDrawables(null, null, rightDrawable, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled bind screens leave phone and mail as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHANGE_PHONE:
				phone = data.getStringExtra("phone");
				// A phone returned by the bind screen is treated as verified, and that state is
				// written back through the loaded record before the form is re-evaluated.
				info.item.mPhoneState = 1;
				info.updatePhone(info.item);
				updateRunTogetherItem(tvPhone, phone);
				checkRunTogetherInfo();
				break;
			case REQUEST_CHANGE_EMAIL:
				mail = data.getStringExtra("email");
				updateRunTogetherItem(tvMail, mail);
				checkRunTogetherInfo();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Saves the profile fields that GetUserInfoThread just fetched together with the trimmed real
	 * name from the form, so it must run only after GET_USERINFO_SUCCESS has filled those fields.
	 */
	private class UpdateUserInfoThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				UpdateUserInfoPost post = new UpdateUserInfoPost();
				post.setUid(User.getInstance().getUid());
				post.setNickname(mNickName);
				post.setGender(mSex);
				post.setHeight(mHeight);
				post.setWeight(mWeight);
				post.setWristCir(mWanwei);
				post.setBirthday(mBirthday);
				post.setDeclaration(mDeclaration);
				post.setRealname(tvRealName.getText().toString().trim());
				post.setCity(mCity);
				BaseReturn _return = PYHHttpServerUtils
						.getUpdateUserInfo(post);
				// A null return throws here and is caught below, which shows the message for code
				// "-1".
				if ("true".equals(_return.getStatus())) {
					myHandler.sendEmptyMessage(UPDATE_SUCCESS);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(VerificationInfoActivity.this, _return.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(VerificationInfoActivity.this,"-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		
	}

	private class GetUserInfoThread extends Thread{
		/**
		 * First step of the save chain. It runs only when the start button sees incomplete info or
		 * an edited name.
		 */
		public void run() {
			super.run();
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			boolean b = Utils.getNetWorkStatus(VerificationInfoActivity.this);
			boolean ok = false;
			if (!b) {
				String message = getResources().getString(
						R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} else {
				try {
					GetUserInfoPost post = new GetUserInfoPost();
					post.setUid(User.getInstance().getUid());
					GetUserInfoReturn mUserInfoReturn = PYHHttpServerUtils
							.getUserInfoNew(post);
					// A status other than "true" shows no toast; only the dialog is dismissed.
					if ("true".equals(mUserInfoReturn.getStatus())) {
						mNickName =  mUserInfoReturn.getNickname(); 
						mSex =  mUserInfoReturn.getGender(); 
						mHeight =   mUserInfoReturn.getHeight();  
						mWeight =  mUserInfoReturn.getWeight(); 
						mWanwei =  mUserInfoReturn.getWristCir(); 
						mBirthday = mUserInfoReturn.getBirthday();
						mDeclaration = mUserInfoReturn.getDeclaration();
						mCity = mUserInfoReturn.getCity();
						ok = true;
						myHandler.sendEmptyMessage(GET_USERINFO_SUCCESS);
					} 
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = resources
							.getString(R.string.network_warning2);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}
			// On success the dialog stays open through UpdateUserInfoThread, which dismisses it
			// once the save finishes; every other outcome closes it here.
			if (!ok) {
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		};
	}
}
