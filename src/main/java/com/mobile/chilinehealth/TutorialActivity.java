/*
 * Presents the entry screen where a user can log in as the shared guest account, open the regular
 * login or registration screens, or sign in through Facebook or WeChat. Worker threads make the
 * server calls and rewrite the local user tables through the ContentResolver. They report back
 * only by posting message codes to myHandler, which shows and hides the progress dialog, shows
 * toasts and moves to the next screen. The Facebook LoginButton callback and the WeChat broadcast
 * receiver both fill the same profile fields (mFacebookEmail, mFacebookPassword,
 * mFacebookNickName, mFacebookGender) and set mFacebookUsedState before starting ThirdLoginThread,
 * which reads those fields. mFacebookUsedState later decides how the nickname error codes are
 * routed.
 */
package com.mobile.chilinehealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.ThirdLoginPost;
import com.mobile.chilinehealth.http.model.WeiXinInfoReturn;
import com.mobile.chilinehealth.http.model.WeiXinReurn;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.user.BindAccountActivity;
import com.mobile.chilinehealth.user.FacebookRegisterActivity;
import com.mobile.chilinehealth.user.InputUserInfoActivity;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.user.RegisterActivity;
import com.mobile.chilinehealth.user.RegisterActivityNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles every button on the screen, switching on the clicked view's id.
 */
public class TutorialActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for myHandler; each value selects one branch of handleMessage, so the values
	 * must stay distinct.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int LOGIN_SUCCESS = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int SHOW_ALERT_DIALOG = 7;
	private static final int GO_TO_FACEBOOK_REGISTER = 8;
	/**
	 * Also used as the request code for startActivityForResult, so onActivityResult can tell a
	 * registration result apart from a Facebook login result.
	 */
	private static final int REGISTER_SUCCESS = 11;

	private static final int FIRST_LOGIN_SUCESS = 12;

	private static final int FACEBOOK_NICKNAME_UNIQUE = 13;
	private static final int FACEBOOK_NICKNAME_REPEAT = 14;
	private static final int GO_TO_BIND_ACTIVITY = 15;

	private static final int GET_MAIKESHI_ACTIVITY_INFO = 16;
	private static final int GET_MAIKESHI_ACTIVITY_INFO_FAIL = 17;
	private static final int GET_MAIKESHI_ACTIVITY_INFO_SUCCESS = 18;

	/**
	 * Guest account used by the visitor login in LoginThread's NormalState branch; the second
	 * address is chosen when Utils.isChinese() is false.
	 */
	private static String email = "guest@mail.example";
	private static String email_TW = "guest.tw@mail.example";

	/**
	 * Password sent with either guest address and stored in the user row after a guest login.
	 */
	private static String password = "GUEST_PASSWORD_PLACEHOLDER";

	public static final String KEY_INPUT_EMAIL = "email";

	private Button btn_login, btn_nodevices, btn_buynow;

	private ContentResolver contentResolver;
	private Resources resources;

	private LoginButton facebookLogin;

	private View mWeiXinLogin;
	private Dialog mProgressDialog;
	private UiLifecycleHelper uiHelper;

	private IWXAPI api;
	private GraphUser user;

	/**
	 * Despite the names, the mFacebook* fields also hold the WeChat profile, because both
	 * third-party paths feed the same ThirdLoginThread.
	 */
	private String mFacebookEmail;
	/**
	 * Holds the third-party id or ids; it is sent as the third uid and stored as the password for
	 * a third-party account.
	 */
	private String mFacebookPassword;
	private String mFacebookNickName;
	private String mFacebookBirthday;
	private String mWeiXinUnoinID;
	private String openId;
	/**
	 * Stays 0 until a registration returns RESULT_OK; after that, onResume hides both third-party
	 * login buttons.
	 */
	private int from = 0;

	/**
	 * Receives the value from the WeChat authorize broadcast, then is replaced by the access token
	 * returned from getWeixinCode.
	 */
	private String mWebChatAccessToken = "";
	/**
	 * Set when a WeChat auth request is sent. If the user comes back without a result, onResume
	 * uses it to dismiss the waiting dialog.
	 */
	private boolean isWebchatDialogShow = false;
	/**
	 * Set by mReceiver on either the success or the failure broadcast, so onResume leaves the
	 * dialog to the receiver in that case.
	 */
	private boolean isWebchatResultReceived = false;

	/**
	 * Login modes shared by LoginThread's state and mFacebookUsedState.
	 */
	private int NormalState = 0;
	private int FacebookState = 1;
	private int WeiXinState = 2;

	/**
	 * Set in onResume and cleared in onPause. The Facebook user-info callback only proceeds while
	 * this is true.
	 */
	private boolean isActivityResumed = false;

	/**
	 * Switched to FacebookState by onActivityResult and to WeiXinState by the WeChat receiver. The
	 * nickname codes handled in myHandler branch on it.
	 */
	private int mFacebookUsedState = NormalState;

	/**
	 * Regenerated as six random digits on each ThirdLoginThread run. It is sent, and stored
	 * locally, only for the registration variant (mFor "1").
	 */
	private String mThirdLoginPassword = "";

	private TextView tvVisitor;

	/**
	 * Default gender until the Facebook gender field or the WeChat sex value overwrites it.
	 */
	private int mFacebookGender = FacebookRegisterActivity.Gendar_Male;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);
		resources = this.getResources();
		contentResolver = getContentResolver();

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		btn_nodevices = (Button) findViewById(R.id.btn_nodevices);
		btn_nodevices.setOnClickListener(this);

		btn_buynow = (Button) findViewById(R.id.btn_just_buy_one);
		btn_buynow.setOnClickListener(this);

		tvVisitor = (TextView) findViewById(R.id.textview_visitor);
		tvVisitor.setOnClickListener(this);

		mWeiXinLogin = findViewById(R.id.login_wx);
		mWeiXinLogin.setOnClickListener(this);

		// The lifecycle helper is given the session callback; onResume is the only lifecycle call
		// forwarded to it.
		uiHelper = new UiLifecycleHelper(this, callback);

		// The WeChat API object must be created and registered with the app id before api.sendReq
		// in onClick can start an authorization.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

		facebookLogin = (LoginButton) findViewById(R.id.login_fb);
		// The email and birthday read from the GraphUser later depend on these read permissions.
		facebookLogin.setReadPermissions(Arrays.asList("email",
				"user_birthday", "user_likes", "user_status"));
		// Runs whenever the LoginButton fetches (or clears) the user. Login proceeds only if a
		// user exists, a Facebook result was just handled, and the screen is in front.
		facebookLogin
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
						try {
							LogUtils.logDebug("TutorialActivity userInfofetched:"
									+ (user != null));
							TutorialActivity.this.user = user;
							if (user != null
									&& mFacebookUsedState == FacebookState
									&& isActivityResumed) {

								Message msg = new Message();
								msg.what = SHOW_PROGRESS_DIALOG;
								msg.obj = resources
										.getString(R.string.progress_message_login_new);
								myHandler.sendMessage(msg);
								LogUtils.logDebug("**pyh***user link="
										+ user.getLink() + ",name="
										+ user.getName() + ",email="
										+ user.asMap().get("email")
										+ ",birthday=" + user.getBirthday());
								// The email is read from the raw property map; when it is absent,
								// mFacebookEmail keeps its old value and may be filled from the
								// business ids below.
								Object o = null;
								String gender = "";
								o = user.asMap().get("email");
								if (o != null) {
									mFacebookEmail = o.toString().trim();
								}
								o = user.asMap().get("gender");
								if (o != null) {
									gender = o.toString();
								}
								// Only "male" and "female" change the gender; any other or empty
								// value leaves the current mFacebookGender.
								if (gender != null && !gender.equals("")) {
									if (gender.equals("male")) {
										mFacebookGender = FacebookRegisterActivity.Gendar_Male;
									} else if (gender.equals("female")) {
										mFacebookGender = FacebookRegisterActivity.Gendar_Female;
									}
								}
								mFacebookBirthday = user.getBirthday();
								if (mFacebookBirthday != null
										&& !mFacebookBirthday.equals("")) {
									// MM/dd/yyyy -> yyyy-M-d
									String[] temp = mFacebookBirthday.split("/");
									mFacebookBirthday = Integer.valueOf(temp[2])
											+ "-"
											+ Integer.valueOf(temp[0])
											+ "-"
											+ Integer.valueOf(temp[1]);
								}
								// This is a provisional value: the ids_for_business callback
								// resets it and rebuilds it from the returned ids.
								mFacebookPassword = user.getId();
								LogUtils.logDebug("chinese format:"
										+ user.getLastName()
										+ user.getFirstName());
								mFacebookNickName = user.getName().trim();
								// An asynchronous Graph request for the user's business-scoped
								// ids. Only its callback starts ThirdLoginThread, so the login
								// waits for this response.
								new Request(Session.getActiveSession(),
										"/me/ids_for_business", null,
										HttpMethod.GET, new Request.Callback() {
											@Override
											public void onCompleted(
													Response response) {
												try {
													LogUtils.logDebug("***facebook request business-->response received");
													// Rebuilds the password as a comma-joined list. For
													// example, data ids "a" and "b" give "a,b"; the
													// comma is added before each entry after the first
													// non-empty one.
													mFacebookPassword = "";
													JSONArray jsonArray = new JSONObject(
															response.getRawResponse())
															.getJSONArray("data");
													for (int j = 0; j < jsonArray
															.length(); j++) {
														String id = ((JSONObject) jsonArray
																.get(j))
																.optString("id");
														if (!TextUtils.isEmpty(mFacebookPassword)) {
															mFacebookPassword += ",";
														}
														if (!TextUtils
																.isEmpty(id)) {
															mFacebookPassword += id;
															// With no email from the profile, a synthetic
															// address is built from the first id plus a fixed
															// suffix, and only when the first entry's id is
															// non-empty.
															if (mFacebookEmail == null
																	|| mFacebookEmail
																			.equals("")) {
																if (j == 0) {
																	mFacebookEmail = id
																			+ "@thirdlogin.example";
																}
															}
														}
													}
													// The Facebook session is closed and its token
													// cleared before the server login, so the next
													// Facebook tap starts from a closed session.
													doCleanSession();
													myHandler
															.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
													// "0" selects the login variant of ThirdLoginThread;
													// "1" is the registration variant.
													new ThirdLoginThread("0")
															.start();
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										}).executeAsync();
							} else {
								LogUtils.logDebug("**pyh**onUserInfoFetched--user is null");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Closes any session still open when the screen is created, so only a login made from this
		// screen reaches the user-info callback.
		doCleanSession();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityResumed = true;
		uiHelper.onResume();
		try {
			// With from still 0, the language picks which third-party button shows: WeChat when
			// Utils.isChinese() is true, otherwise Facebook.
			if (from == 0) {
				if (Utils.isChinese()) {
					facebookLogin.setVisibility(View.GONE);
					mWeiXinLogin.setVisibility(View.VISIBLE);
				} else {
					facebookLogin.setVisibility(View.VISIBLE);
					mWeiXinLogin.setVisibility(View.GONE);
				}
			} else {
				facebookLogin.setVisibility(View.GONE);
				mWeiXinLogin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning from WeChat without a broadcast result means the auth request ended with no
		// answer, so the dialog raised in onClick is dismissed here.
		if (isWebchatDialogShow && !isWebchatResultReceived) {
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			isWebchatDialogShow = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for REGISTER_SUCCESS only marks that a registration finished. Any other OK
		// result is handed to the active Facebook session and switches the mode to FacebookState,
		// which the user-info callback requires.
		if (Activity.RESULT_OK == resultCode) {
			if (REGISTER_SUCCESS == requestCode) {
				from = 1;
			} else {
				try {
					Session.getActiveSession().onActivityResult(this,
							requestCode, resultCode, data);
					mFacebookUsedState = FacebookState;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (REGISTER_SUCCESS != requestCode) {
			doCleanSession();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login: {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Records this activity in MyApplication's list; the success branches of myHandler
			// call removeAllActivity on that list.
			MyApplication.addActivity(this);
		}
			break;
		case R.id.login_wx: {
			// Requires both an installed WeChat app and API support; otherwise a toast is shown
			// and nothing is registered.
			if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
				LogUtils.logDebug("wx api installed");
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = "";
				myHandler.sendMessage(msg);
				isWebchatDialogShow = true;
				// The receiver listens for the success and failure broadcasts named by
				// LoginActivity's constants.
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ);
				mFilter.addAction(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ_FAIL);
				// From Android 13 a runtime-registered receiver must declare its export flag;
				// older versions instead require the app's broadcast permission from senders.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mReceiver, mFilter, MyApplication.RECEIVER_PERMISSION, null);
				}
				// Lets onReceive know the receiver may be unregistered.
				isReceiverRegister = true;

				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			} else {
				LogUtils.logDebug("wx api not installed");
				Utils.showToast(this, getString(R.string.wechat_uninstall_login));
			}
		}
			break;
		// The buy-now and no-device buttons open the same registration screen.
		case R.id.btn_just_buy_one: {
			Intent intent = new Intent(this, RegisterActivityNew.class);
			startActivity(intent);
			MyApplication.addActivity(this);
		}
			break;
		case R.id.btn_nodevices: {
			Intent intent = new Intent(this, RegisterActivityNew.class);
			startActivity(intent);
			MyApplication.addActivity(this);
		}
			break;
		case R.id.textview_visitor:
			// The visitor data delete and the guest login run on separate threads with no ordering
			// between them.
			deleteVistiorData();
			try {
				new LoginThread().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Safe to call with no active session, and it only closes a session that is still open.
	 */
	private void doCleanSession() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	/**
	 * On a background thread, deletes rows flagged is_vistior = 1 from the local sport/sleep state
	 * table and every row of the per-minute sport record table. Errors are printed and ignored.
	 */
	private void deleteVistiorData() {
		LogUtils.logDebug("清除游客数据中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ContentResolver cr = getContentResolver();
					String where = "is_vistior=?";
					String[] argsdelete = { "1" };
					cr.delete(
							DataStore.LocalSportSleepStateTable.CONTENT_URI,
							where, argsdelete);
					cr.delete(
							DataStore.SportRecordMinTable.CONTENT_URI, null,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Forwards every Facebook session state change to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Session state changes reach this method but trigger no action; login is driven by
	 * onActivityResult and the user-info callback.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
	}

	/**
	 * Builds the extras for FacebookRegisterActivity. Strings are added only when non-empty,
	 * gender is always added, and birthday is not passed here.
	 */
	private Intent getFacebookInputIntent() {
		Intent mIntent = new Intent(this, FacebookRegisterActivity.class);
		Bundle mBundle = new Bundle();
		if (mFacebookEmail != null && !mFacebookEmail.equals("")) {
			mBundle.putString(RegisterActivity.EmailString, mFacebookEmail);
		}
		mBundle.putInt(RegisterActivity.GendarString, mFacebookGender);
		if (mFacebookNickName != null && !mFacebookNickName.equals("")) {
			mBundle.putString(RegisterActivity.NickNameString, mFacebookNickName);
		}
		if (mFacebookPassword != null && !mFacebookPassword.equals("")) {
			mBundle.putString(RegisterActivity.PASSWORD_STRING,
					mFacebookPassword);
		}
		mIntent.putExtras(mBundle);
		return mIntent;
	}

	/**
	 * Builds the extras for BindAccountActivity: the same profile fields plus birthday and the
	 * nickname state (nickname_unique or nickname_repeat) that tells the screen which case it is
	 * handling.
	 */
	private Intent getFacebookRegisterIntent(int mNicknameState) {
		Intent mIntent = new Intent(this, BindAccountActivity.class);
		Bundle mBundle = new Bundle();
		if (mFacebookEmail != null && !mFacebookEmail.equals("")) {
			mBundle.putString(RegisterActivity.EmailString, mFacebookEmail);
		}
		mBundle.putInt(RegisterActivity.GendarString, mFacebookGender);
		if (mFacebookNickName != null && !mFacebookNickName.equals("")) {
			mBundle.putString(RegisterActivity.NickNameString, mFacebookNickName);
		}
		if (mFacebookBirthday != null && !mFacebookBirthday.equals("")) {
			mBundle.putString(RegisterActivity.BirthdayString, mFacebookBirthday);
		}
		if (mFacebookPassword != null && !mFacebookPassword.equals("")) {
			mBundle.putString(RegisterActivity.PASSWORD_STRING,
					mFacebookPassword);
		}
		mBundle.putInt(BindAccountActivity.IS_NICKNAME_REPEAT_STRING,
				mNicknameState);
		mIntent.putExtras(mBundle);
		return mIntent;
	}

	/**
	 * 登录操作
	 *
	 */
	private class LoginThread extends Thread {

		/**
		 * NormalState logs in with the guest account; FacebookState uses the Facebook email and
		 * ids and marks the request with from type "1".
		 */
		private int state = NormalState;

		public LoginThread() {
			super();
		}

		public LoginThread(int state) {
			super();
			this.state = state;
		}

		/**
		 * Runs the whole login: shows progress, posts the login, and on success rewrites the local
		 * user rows and device, then posts LOGIN_SUCCESS. Every outcome ends with
		 * DISMISS_PROGRESS_DIALOG.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_login);
			myHandler.sendMessage(msg);
			try {
				LoginPost loginPost = new LoginPost();
				if (state == NormalState) {
					if (Utils.isChinese()) {
						loginPost.setAccount(email);
					}else {
						loginPost.setAccount(email_TW);
					}
					loginPost.setPassword(password);
				} else if (state == FacebookState) {
					loginPost.setAccount(mFacebookEmail);
					loginPost.setPassword(mFacebookPassword);
					loginPost.setFromType("1");
				}
				final LoginReturn loginReturn = PYHHttpServerUtils
						.getLogin(loginPost);
				if (loginReturn != null && "true".equals(loginReturn.getStatus())) {
					// Starts the activity-link and invite-info fetches right after the server
					// accepts the login, in parallel with the local table rewrite below.
					myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO);

					try {
						// If the returned uid is not already in the user table, a different user
						// is logging in. In that case every per-user table, the heart-rate and lap
						// data, and the shared preferences are cleared. Each delete has its own
						// try, so one failure does not stop the rest.
						Cursor mCursor = contentResolver.query(
								DataStore.UserTable.CONTENT_URI, null, "uid=?",
								new String[] { loginReturn.getUid() }, null);
						if (mCursor != null && mCursor.moveToFirst()) {
						} else {
							try {
								contentResolver
										.delete(DataStore.ActivityTable.CONTENT_URI,
												null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.AlarmTable.CONTENT_URI, null,
										null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.DeviceTable.CONTENT_URI, null,
										null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.RecommendTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.SyncTable.CONTENT_URI, null,
										null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.MessageTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.SportDetailTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.SleepDetailTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.HomeDetailTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.FriendTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.FriendPictureTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.CityPictureTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.MsgDetailTable.CONTENT_URI,
										null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver
										.delete(DataStore.TrendTable.CONTENT_URI,
												null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								contentResolver.delete(
										DataStore.SportRecordMinTable.CONTENT_URI, null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							HeartRateBusiness.deleteAllData(MyApplication.getInstance().getApplicationContext());
							TableLapBusiness.deleteAllData(MyApplication.getInstance().getApplicationContext());
							SharedPreferencesUtil.clear();
						}

						// Closes the cursor on both paths; it stays open during the deletes above.
						if (mCursor != null) {
							mCursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The user and user-info tables are emptied and then refilled with one row
					// each, so they always describe only the account just logged in.
					contentResolver.delete(DataStore.UserTable.CONTENT_URI,
							null, null);
					contentResolver.delete(
							DataStore.UserInfoTable.CONTENT_URI, null, null);
					ContentValues values = new ContentValues();
					values.put("uid", loginReturn.getUid());
					values.put("account", email);
					// Account type and stored password follow the login mode; for NormalState this
					// is the guest email and password.
					if (state == NormalState) {
						values.put("account", email);
						values.put("type", MyApplication.NormalRegister);
						values.put("password", password);
					} else if (state == FacebookState) {
						values.put("account", mFacebookEmail);
						values.put("type", MyApplication.FacebookRegisterUser);
						values.put("password", mFacebookPassword);
					}
					contentResolver.insert(DataStore.UserTable.CONTENT_URI,
							values);
					ContentValues values2 = new ContentValues();
					values2.put("avatar", loginReturn.getAvatar());
					values2.put("name", loginReturn.getNickname());
					values2.put("declaration", loginReturn.getDeclaration());
					values2.put("sleep", loginReturn.getTargetSleep());
					values2.put("sport", loginReturn.getTargetSteps());
					values2.put("phone", loginReturn.getTelphone());
					values2.put("email", loginReturn.getEmail());
					values2.put("issetup", loginReturn.getIssetup());
					values2.put("sportlevel", loginReturn.getSportlevel());
					values2.put("realname", loginReturn.getRealName());
					values2.put("email", loginReturn.getEmail());
					values2.put("phone", loginReturn.getPhone());
					LogUtils.logDebug("login phone:" + loginReturn.getPhone());
					String mPhoneStateString = loginReturn.getPhoneValid();
					// Missing or empty server values fall back to defaults: phone state 0, height
					// 170, weight 70.
					int mPhoneState = 0;
					if (mPhoneStateString != null
							&& !TextUtils.isEmpty(mPhoneStateString)) {
						mPhoneState = Integer.valueOf(mPhoneStateString);
					}
					values2.put("phone_state", mPhoneState);

					String mHeightString = loginReturn.getHeight();
					int mHeight = 170;
					if (mHeightString != null
							&& !TextUtils.isEmpty(mHeightString)) {
						mHeight = Integer.valueOf(mHeightString);
					}
					values2.put("height", mHeight);
					String mWeightString = loginReturn.getWeight();
					int mWeight = 70;
					if (mWeightString != null
							&& !TextUtils.isEmpty(mWeightString)) {
						// Weight is parsed as a float and truncated, for example "65.8" is stored
						// as 65.
						mWeight = (int) Float.parseFloat(mWeightString);
					}
					values2.put("weight", mWeight);

					contentResolver.insert(
							DataStore.UserInfoTable.CONTENT_URI, values2);
					// Must run after both inserts so the User singleton reads the rows just
					// written.
					User.getInstance().reloadFromDB();

					// Creates a ring device if none is cached, then sets its serial and a type
					// derived from that serial. Versions are overwritten only when the server sent
					// non-empty values.
					Device ringDevice = User.getInstance().getRingDevice();
					if (ringDevice == null) {
						ringDevice = new Device();
						User.getInstance().setRingDevice(ringDevice);
					}
					ringDevice.setSn(loginReturn.getDeviceSerialNumber());
					ringDevice.setType(ringDevice.parseType(ringDevice.getSn()));
					if(!StringUtil.isEmpty(loginReturn.getOsVersion())) {
						ringDevice.setOsVersion(loginReturn.getOsVersion());
					}
					if(!StringUtil.isEmpty(loginReturn.getBleVersion())) {
						ringDevice.setBleVersion(loginReturn.getBleVersion());
					}
					DaoHelper.getInstance().saveOrUpdate(ringDevice);

					myHandler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {

					// Failure codes: "0108" and "0109" show fixed messages, "0135" opens the
					// account-binding screen, and any other code is turned into text by
					// ErrorMessageUtils.
					if (loginReturn.getCode().equals("0108")) {

						String message = resources
								.getString(R.string.login_no_certificate_string);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);

					} else if (loginReturn.getCode().equals("0109")) {
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					} else if (loginReturn.getCode().equals("0135")) {
						myHandler.sendEmptyMessage(GO_TO_FACEBOOK_REGISTER);
					} else {
						String message = ErrorMessageUtils.getErrorMessage(
								TutorialActivity.this, loginReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}

				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						TutorialActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Queued after any result message, so the dialog is dismissed after the outcome has
			// been handled.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Created with the no-argument constructor in a field initializer, so it binds to the looper
	 * of the thread that builds the activity; the worker threads touch the UI only through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An existing dialog is dismissed and dropped first, so at most one progress dialog is
			// ever shown. The text comes from msg.obj and may be empty, as in the WeChat path.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							TutorialActivity.this, (String) msg.obj);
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
					Utils.showToast(TutorialActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Opens MainActivity on tab 1, finishes this screen, and finishes every activity
			// recorded through MyApplication.addActivity.
			case LOGIN_SUCCESS:
				try {
					Intent intent = new Intent(TutorialActivity.this,
							MainActivity.class);
					intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
					TutorialActivity.this.startActivity(intent);
					TutorialActivity.this.finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(TutorialActivity.this,
						resources.getString(R.string.connection_error));
				break;
			case SHOW_ALERT_DIALOG: {
				Utils.showToast(TutorialActivity.this,
						resources.getString(R.string.login_resend_string));
			}
				break;
			// Sent by LoginThread for code "0135". The binding screen's result comes back through
			// onActivityResult under REGISTER_SUCCESS.
			case GO_TO_FACEBOOK_REGISTER:
				MyApplication.addActivity(TutorialActivity.this);
				Intent intent2 = getFacebookRegisterIntent(BindAccountActivity.nickname_unique);
				startActivityForResult(intent2, REGISTER_SUCCESS);
				break;
			// Starts a guest login with the fixed account.
			case REGISTER_SUCCESS:
				try {
					new LoginThread(NormalState).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// For a first third-party login, goes to InputUserInfoActivity with call_from 5
			// instead of the main screen.
			case FIRST_LOGIN_SUCESS:
				try {
					Utils.showToast(TutorialActivity.this,
							resources.getString(R.string.login_success));
					Intent intent = new Intent(TutorialActivity.this,
							InputUserInfoActivity.class);
					intent.putExtra("call_from", 5);
					TutorialActivity.this.startActivity(intent);
					TutorialActivity.this.finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Code "0135" from ThirdLoginThread. For WeChat it retries at once as a registration
			// ("1") with a random password; for Facebook it opens the binding screen in the
			// unique-nickname mode.
			case FACEBOOK_NICKNAME_UNIQUE:
				if (mFacebookUsedState == WeiXinState) {
					new ThirdLoginThread("1").start();
				} else {
					MyApplication.addActivity(TutorialActivity.this);
					Intent intent = getFacebookRegisterIntent(BindAccountActivity.nickname_unique);
					startActivityForResult(intent, REGISTER_SUCCESS);
				}
				break;
			// Code "0132". For WeChat it opens FacebookRegisterActivity without waiting for a
			// result; for Facebook it opens the binding screen in the repeated-nickname mode.
			case FACEBOOK_NICKNAME_REPEAT:
				if (mFacebookUsedState == WeiXinState) {
					Intent intent1 = getFacebookInputIntent();
					startActivity(intent1);
					MyApplication.addActivity(TutorialActivity.this);
				} else {
					MyApplication.addActivity(TutorialActivity.this);
					Intent intent = getFacebookRegisterIntent(BindAccountActivity.nickname_repeat);
					startActivityForResult(intent, REGISTER_SUCCESS);
				}
				break;

			// Shown when a returning third-party user has no paired ring or balance device and the
			// bind warning preference is still 0; opens the device type picker with type 4.
			case GO_TO_BIND_ACTIVITY:
				try {
					Utils.showToast(TutorialActivity.this,
							resources.getString(R.string.login_success));
					Intent intent = new Intent(TutorialActivity.this,
							BindDeviceTypePickerActivity.class);
					intent.putExtra("type", 4);
					TutorialActivity.this.startActivity(intent);
					TutorialActivity.this.finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both fetches run on their own threads; neither blocks nor changes the login result.
			case GET_MAIKESHI_ACTIVITY_INFO:
				new GetMaiKeShiInfoThread().start();
				// 获取赠送信息
				new GetInviteInfoThread().start();
				break;
			// A failed activity-link fetch is only logged.
			case GET_MAIKESHI_ACTIVITY_INFO_FAIL:
				LogUtils.logDebug("PHY", "get maikeshi info fail");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * On a "true" status, stores the activity link and its show flag in MyApplication's static
	 * fields. Any non-success status or exception posts GET_MAIKESHI_ACTIVITY_INFO_FAIL.
	 */
	private class GetMaiKeShiInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				GetActivityLinkPost getActivityLinkPost = new GetActivityLinkPost();
				getActivityLinkPost.setUid(User.getInstance().getUid());
				GetActivityLinkReturn getActivityLinkReturn = PYHHttpServerUtils
						.getActivityLinkReturn(getActivityLinkPost);
				if (getActivityLinkReturn != null
						&& "true".equals(getActivityLinkReturn.getResult()
								.getStatus())) {
					MyApplication.MaiKeShiURL = getActivityLinkReturn
							.getResult().getLink();
					MyApplication.isMaiKeShiGoing = getActivityLinkReturn
							.getResult().getIfshow();
				} else {
					myHandler
							.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
			}
		}
	}

	/**
	 * On a "true" status, hands the whole invite-info return to the InventFriendInfo singleton;
	 * every failure is printed and otherwise ignored.
	 */
	private class GetInviteInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				GetInviteInfoPost post = new GetInviteInfoPost();
				post.setUid(User.getInstance().getUid());
				GetInviteInfoReturn returnModel = PYHHttpServerUtils
						.getInviteInfoReturn(post);
				if (returnModel != null
						&& "true".equals(returnModel.getResult().getStatus())) {
					InventFriendInfo.getInstance().setGetInviteInfoReturn(
							returnModel);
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

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The success action dismisses the waiting dialog, reads the value stored under
			// WEBCHAT_ACCESS_TOKEN_STRING, and unregisters this receiver before starting the
			// network work.
			if (intent.getAction().equals(
					LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ)) {
				isWebchatResultReceived = true;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				isWebchatDialogShow = false;
				LogUtils.logDebug("receive webchat action");
				Bundle mBundle = intent.getExtras();
				mWebChatAccessToken = mBundle
						.getString(LoginActivity.WEBCHAT_ACCESS_TOKEN_STRING);
				if (isReceiverRegister) {
					unregisterReceiver(mReceiver);
				}
				// Runs two calls in order on a background thread: getWeixinCode returns the access
				// token, open id and union id, then getWeixinInfo uses the token and open id to
				// fetch the profile.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = SHOW_PROGRESS_DIALOG;
						msg.obj = resources.getString(R.string.progress_message_login_new);
						myHandler.sendMessage(msg);
						LogUtils.logDebug("getWeixinCode");
						try {
							WeiXinReurn mWeiXinReurn = PYHHttpServerUtils
									.getWeixinCode(mWebChatAccessToken);
							if (mWeiXinReurn != null) {
								mWebChatAccessToken = mWeiXinReurn
										.getAccess_token();
								openId = mWeiXinReurn.getOpenid();
								mWeiXinUnoinID = mWeiXinReurn.getUnionid();
								WeiXinInfoReturn mWeiXinInfoReturn = PYHHttpServerUtils
										.getWeixinInfo(mWebChatAccessToken,
												openId);
								LogUtils.logDebug("getWeixinInfo");
								if (mWeiXinInfoReturn != null) {
									mFacebookPassword = mWeiXinInfoReturn
											.getOpenid();
									// The synthetic email uses at most the first 15 characters of
									// the open id plus a fixed suffix, so a 28-character id keeps
									// only its first 15.
									if (mFacebookPassword.length() > 15) {
										mFacebookEmail = mFacebookPassword
												.substring(0, 15)
												+ "@thirdlogin.example";
									} else {
										mFacebookEmail = mFacebookPassword
												+ "@thirdlogin.example";
									}
									LogUtils.logDebug("mFacebookEmail:" + mFacebookEmail);
									// The server's sex value is shifted down by one, so "1"
									// becomes 0 and "2" becomes 1. A non-numeric value throws, and
									// the catch below dismisses the dialog.
									mFacebookGender = Integer
											.valueOf(mWeiXinInfoReturn.getSex()) - 1;
									mFacebookNickName = mWeiXinInfoReturn
											.getNickname();
									myHandler
											.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
									// The mode must be set before the thread starts, so the
									// nickname codes it may post are routed to the WeChat
									// branches.
									mFacebookUsedState = WeiXinState;
									new ThirdLoginThread("0").start();
								} else {
									myHandler
											.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
								}
							} else {
								myHandler
										.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							}
						} catch (Exception e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						}
					}
				}).start();
			} else if (intent.getAction().equals(
					LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ_FAIL)) {
				isWebchatResultReceived = true;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				isWebchatDialogShow = false;
			}
		}
	};
	/**
	 * Set when mReceiver is registered in onClick; onReceive checks it before unregistering.
	 */
	private boolean isReceiverRegister;

	/**
	 * 第三方登录
	 *
	 */
	private class ThirdLoginThread extends Thread {

		/**
		 * "0" logs in with the existing third-party account; "1" registers it, sending the random
		 * password and showing the registration progress text.
		 */
		String mFor;

		public ThirdLoginThread(String mFor) {
			this.mFor = mFor;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			if (mFor.equals("1")) {
				msg.obj = resources.getString(R.string.progress_message_register);
			} else {
				msg.obj = resources.getString(R.string.progress_message_login_new);
			}
			myHandler.sendMessage(msg);
			LogUtils.logDebug("ThirdLoginThread start");
			try {
				// 产生六位随机数
				mThirdLoginPassword = Utils.genRandomNum(6);
				ThirdLoginPost mPost = new ThirdLoginPost();
				mPost.setAccount(mFacebookEmail);
				if (mFor.equals("1")) {
					mPost.setPassword(mThirdLoginPassword);
				}
				// Nicknames longer than 12 characters are cut to their first 12 before sending,
				// and the shared field keeps the shortened value.
				if (mFacebookNickName.length() > 12) {
					mFacebookNickName = mFacebookNickName.substring(0, 12);
				}
				// mWeiXinUnoinID is assigned only in the WeChat receiver, so on the Facebook path
				// it holds whatever an earlier WeChat attempt left there, or null.
				mPost.setUnion(mWeiXinUnoinID);
				mPost.setNickname(mFacebookNickName);
				mPost.setThirdUid((mFacebookPassword == null) ? ""
						: mFacebookPassword);
				mPost.setFor(mFor);
				mPost.setFrom("1");
				final LoginReturn mThirdLoginReturn = PYHHttpServerUtils
						.getThirdLogin(mPost);
				if (mThirdLoginReturn != null
						&& "true".equals(mThirdLoginReturn.getStatus())) {
					try {
						// As in LoginThread, a uid not yet stored locally means a different user,
						// and LoginActivity.deleteAllTab clears the per-user tables first.
						Cursor mCursor = contentResolver.query(
								DataStore.UserTable.CONTENT_URI, null,
								"uid =? ",
								new String[] { mThirdLoginReturn.getUid() },
								null);
						if (mCursor != null && mCursor.moveToFirst()) {
						} else {
							LoginActivity.deleteAllTab(contentResolver);
						}
						if (mCursor != null) {
							mCursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The user table is reduced to this account. A "0" login stores the
					// third-party ids as password with the Facebook account type; a "1"
					// registration stores the random password as a normal account.
					contentResolver.delete(DataStore.UserTable.CONTENT_URI,
							null, null);
					contentResolver.delete(
							DataStore.UserInfoTable.CONTENT_URI, null, null);
					ContentValues mValues = new ContentValues();
					mValues.put("uid", mThirdLoginReturn.getUid());
					if (mFor.equals("0")) {
						mValues.put("account", mFacebookEmail);
						mValues.put("type", MyApplication.FacebookRegisterUser);
						mValues.put("password", mFacebookPassword);
					} else {
						mValues.put("account", mFacebookEmail);
						mValues.put("type", MyApplication.NormalRegister);
						mValues.put("password", mThirdLoginPassword);
					}
					contentResolver.insert(DataStore.UserTable.CONTENT_URI,
							mValues);
					// The remaining profile fields are handled by LoginActivity.dealLoginReturn.
					// After that the User singleton reloads both its user data and its devices
					// from the database.
					LoginActivity.dealLoginReturn(TutorialActivity.this,
							contentResolver, mThirdLoginReturn);
					User.getInstance().reloadFromDB();
					User.getInstance().loadDeviceFromDB();
					File mDirectoryFile = new File(
							LoginActivity.mFileDiretory);
					// Removes the file or directory at LoginActivity.mFileDiretory if it exists.
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					if (mThirdLoginReturn.isFirstLogin()) {
						myHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
						Log.d("LWS", "TutorialActivity loginReturn.isFirstLogin():"+mThirdLoginReturn.isFirstLogin());
					} else {
						// The warning flag is read from a preference file whose name includes the
						// uid, so each account has its own flag, defaulting to 0.
						String preferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING
								+ User.getInstance().getUid();
						SharedPreferencesSettings mShared = new SharedPreferencesSettings(
								TutorialActivity.this, preferenceName);
						int mNeedToast = mShared
								.getPreferenceValue(
										SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING,
										0);
						// Only when neither the ring nor the balance device is present and paired
						// does the flag matter: 0 sends the user to the device picker, and any
						// other value goes straight to the main screen.
						if ((User.getInstance().getRingDevice() == null || !User
								.getInstance().getRingDevice().isPaired())
								&& (User.getInstance().getBalanceDevice() == null || !User
										.getInstance().getBalanceDevice()
										.isPaired())) {
							if (mNeedToast == 0) {
								myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
								Log.d("LWS", "TutorialActivity GO_TO_BIND_ACTIVITY:mNeedToast"+mNeedToast);
							} else {
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
								Log.d("LWS", "TutorialActivity LOGIN_SUCCESS:mNeedToast"+mNeedToast);
							}
						} else {
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							Log.d("LWS", "TutorialActivity LOGIN_SUCCESS");
						}
					}
				} else {

					// Failure codes: "0135" and "0132" go to the nickname branches of myHandler,
					// "0108" and "0109" show fixed messages, and any other code is turned into
					// text by ErrorMessageUtils.
					if (mThirdLoginReturn.getCode().equals("0108")) {
						String message = resources
								.getString(R.string.login_no_certificate_string);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} else if (mThirdLoginReturn.getCode().equals("0109")) {
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					} else if (mThirdLoginReturn.getCode().equals("0135")) {
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_UNIQUE);
					} else if (mThirdLoginReturn.getCode().equals("0132")) {
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_REPEAT);
					} else {
						String message = ErrorMessageUtils
								.getErrorMessage(TutorialActivity.this,
										mThirdLoginReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}

				}
			} catch (ResponseException e) {
				// The exceptions are handled as in LoginThread: server error text,
				// CONNECTION_ERROR, or the message for code "-1".
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						TutorialActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Always posted last, after any navigation or error message, so the progress dialog is
			// closed whatever the outcome.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
