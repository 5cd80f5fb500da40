/*
 * Signs a user in by one of three routes: a typed account and password posted to the server, a
 * Facebook profile read through the Facebook SDK, or a WeChat authorization that arrives as a
 * broadcast. Network work runs on plain Threads that reach the UI only by posting codes to
 * myHandler, which shows or dismisses one progress dialog, shows toasts and picks the next screen.
 * On success the user tables are wiped and rewritten through the ContentResolver, dealLoginReturn
 * copies profile and device data, and the User singleton is reloaded before routing on the
 * first-login flag and paired devices. The third-party identity fields and mFacebookUsedState are
 * shared state, written by SDK callbacks and read later by worker threads. The field `from`
 * switches the login button from logging in to registering.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.SplashActivity;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BindDeviceTypePickerActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.db.DaoHelper;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.http.model.RegvalidateemailPost;
import com.mobile.chilinehealth.http.model.ThirdLoginPost;
import com.mobile.chilinehealth.http.model.TiZhiChengInfo;
import com.mobile.chilinehealth.http.model.WeiXinInfoReturn;
import com.mobile.chilinehealth.http.model.WeiXinReurn;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.tablelap.TableLapBusiness;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.SharedPreferencesUtil;
import com.mobile.chilinehealth.utils.StringUtil;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the trimmed account text is handed to the password-recovery screen.
	 */
	public static final String KEY_INPUT_EMAIL = "email";
	
	/**
	 * Message codes handled by myHandler; worker threads post these instead of touching views,
	 * because views may only be changed on the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int LOGIN_SUCCESS = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int SHOW_ALERT_DIALOG = 7;
	private static final int GO_TO_FACEBOOK_REGISTER = 8;//首次facebook注册
	private static final int REGISTER_SUCCESS = 11;//注册成功
	private static final int FIRST_LOGIN_SUCESS = 12;//首次登陆
	/**
	 * Posted by ThirdLoginThread for server codes 0135 and 0132; the handler uses them for both
	 * Facebook and WeChat and branches on mFacebookUsedState.
	 */
	private static final int FACEBOOK_NICKNAME_UNIQUE = 13;
	private static final int FACEBOOK_NICKNAME_REPEAT = 14;
	private static final int GO_TO_BIND_ACTIVITY = 15;//没有已配对设备，跳转到绑定设备
	/**
	 * Posted after a successful password login and starts two background fetches; the FAIL code is
	 * only logged.
	 */
	private static final int GET_MAIKESHI_ACTIVITY_INFO = 16;//获取麦客尺的URL
	private static final int GET_MAIKESHI_ACTIVITY_INFO_FAIL = 17;
	private static final int GET_MAIKESHI_ACTIVITY_INFO_SUCCESS = 18;
	
	private View login_wx;
	private ImageView mBackImageView;
	private Resources resources;
	private EditText mEmailText;
	/**
	 * File holding the encrypted "account,password" pair: onCreate reads it back to prefill the
	 * account field, and LoginThread and RegisterThread rewrite it.
	 */
	public static String mFileDiretory = AsyncImageLoader.STORE_CACHE_PATH+"healthaccount";
	private EditText mPasswordText;
	private ContentResolver contentResolver;
	private ImageView mFacebookLoginView;
	private Button mBtnRegister;
	private Button mBtnLogin;
	private LoginButton facebookLogin;
	/**
	 * WeChat openid from the code exchange; it is sent with the access token to fetch the profile.
	 */
	private String openId;
	// app注册在微信中标识符
	private static final String WECHAR_APP_ID = "YOUR_WECHAT_APP_ID";
	// app应用和微信交互的一个API
	private IWXAPI api;

	private String email;
	private String password;
	private TextView tv_register_now;
	private TextView tv_forgetPassword;
	private LinearLayout mTestView;
	private UiLifecycleHelper uiHelper;
	private GraphUser user;
	private Dialog mProgressDialog;
	/**
	 * Set when a WeChat request is sent; together with isWebchatResultReceived it lets onResume
	 * dismiss the progress dialog when the user returns without any broadcast having arrived.
	 */
	private boolean isWebchatDialogShow = false;
	private boolean isWebchatResultReceived = false;
	/**
	 * Holds the value from the authorization broadcast first, then is replaced by the access token
	 * that getWeixinCode returns.
	 */
	private String mWebChatAccessToken = "";
	public static String ACTION_WEBCHAT_GET_AUTHORIZ = "com.mobile.chilinehealth.getauthorize";
	public static String WEBCHAT_ACCESS_TOKEN_STRING = "access_token";
	public static String ACTION_WEBCHAT_GET_AUTHORIZ_FAIL = "com.mobile.chilinehealth.getauthorize_fail";
	
	/**
	 * Login source codes compared by value; mFacebookUsedState holds one of them and decides which
	 * branch the nickname messages take in the handler.
	 */
	private int NormalState = 0;
	private int FacebookState = 1;
	private int WeiXinState = 2;
	private int mFacebookUsedState = NormalState;
	
	/**
	 * Third-party identity, filled by whichever callback ran last: mFacebookPassword is the
	 * third-party uid (Facebook id, comma-joined business ids, or WeChat openid) and
	 * mFacebookEmail is the account, real or built from that uid.
	 */
	private String mFacebookEmail;
	private String mWeiXinUnoinID;
	private String mFacebookPassword;
	/**
	 * Value from Utils.genRandomNum(6), regenerated on each ThirdLoginThread run but only sent and
	 * stored on the "1" pass.
	 */
	private String mThirdLoginPassword = "";
	private String mFacebookBirthday;
	private String mFacebookNickName;
	/**
	 * Set when login_wx registers the receiver, so the receiver only unregisters itself when a
	 * registration exists.
	 */
	private boolean isReceiverRegister = false;
	private int mFacebookGender = FacebookRegisterActivity.Gendar_Male;
	
	/**
	 * On the success action, dismisses the dialog, takes the value from the extras and unregisters
	 * itself, then a worker thread exchanges it for an access token, unionid and openid, fetches
	 * the profile, derives an email, gender and nickname, and starts ThirdLoginThread("0"). The
	 * failure action only clears the dialog state.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收到了广播
			if(intent.getAction().equals(ACTION_WEBCHAT_GET_AUTHORIZ)){
				// Marked as received before dismissal so that onResume does not treat the return
				// from WeChat as abandoned.
				isWebchatResultReceived = true;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				isWebchatDialogShow = false;
				Bundle mBundle = intent.getExtras();
				mWebChatAccessToken = mBundle.getString(WEBCHAT_ACCESS_TOKEN_STRING);
				// After unregistering, another authorization needs a new login_wx click, which
				// registers the receiver again.
				if(isReceiverRegister){
					unregisterReceiver(mReceiver);
				}
				
				// Both HTTP calls block, so they run off the main thread; every UI change goes
				// back through myHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = SHOW_PROGRESS_DIALOG;
						msg.obj = resources.getString(R.string.progress_message_login_new);
						myHandler.sendMessage(msg);
						try{
							WeiXinReurn weiXinReurn = PYHHttpServerUtils.getWeixinCode(mWebChatAccessToken);
							if(weiXinReurn != null){
								mWebChatAccessToken = weiXinReurn.getAccess_token();
								mWeiXinUnoinID = weiXinReurn.getUnionid();
								Log.e("tistary", mWeiXinUnoinID);
								openId = weiXinReurn.getOpenid();
								WeiXinInfoReturn weiXinInfoReturn = PYHHttpServerUtils.getWeixinInfo(mWebChatAccessToken, openId);
								if(weiXinInfoReturn != null){
									mFacebookPassword = weiXinInfoReturn.getOpenid();
									// The account is built from the openid, cut to its first 15
									// characters when it is longer: a 28-character openid keeps
									// characters 0 to 14 plus the fixed suffix, while a
									// 10-character one is used whole.
									if(mFacebookPassword.length() > 15){
										mFacebookEmail = mFacebookPassword.substring(0,15) + "@thirdparty.example";
									}else{
										mFacebookEmail = mFacebookPassword + "@thirdparty.example";
									}
									LogUtils.logDebug("mFacebookEmail:"+mFacebookEmail); 
									// WeChat sex minus one becomes the gender code, so "1" gives 0
									// and "2" gives 1; a non-numeric value throws and only
									// dismisses the dialog in the catch below.
									mFacebookGender = Integer.valueOf(weiXinInfoReturn.getSex())-1;
									mFacebookNickName = weiXinInfoReturn.getNickname();
									myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
									// Set before the thread starts so that a later 0135 or 0132
									// answer takes the WeChat branches in the handler.
									mFacebookUsedState = WeiXinState;
									new ThirdLoginThread("0").start();
								}else{
									myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
								}
							}else{
								myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							}
						}catch(Exception e){
							e.printStackTrace();
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						}
					}
				}).start();
			}else if(intent.getAction().equals(ACTION_WEBCHAT_GET_AUTHORIZ_FAIL)){
				isWebchatResultReceived = true;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				isWebchatDialogShow = false;
			}
		}
	};
	
	/**
	 * Clears the User singleton, reads third-party extras and `from`, wires the views, registers
	 * with WeChat, prepares the Facebook button, closes any leftover Facebook session, prefills
	 * the fields and cancels a notification, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first so no earlier user's data is visible while this screen is open.
		User.getInstance().clear();
		mFacebookUsedState = NormalState;
		setContentView(R.layout.login_activity);
		this.contentResolver = getContentResolver();
		this.resources = getResources();
		try {
			// Missing extras give null strings and `from` 0; the try only guards against a failing
			// intent read.
			mFacebookEmail = getIntent().getStringExtra(RegisterActivity.INTENT_KEY_THIRD_ACCOUNT);
			mFacebookPassword = getIntent().getStringExtra(RegisterActivity.INTENT_KEY_THIRD_UID);
			from = getIntent().getIntExtra(RegisterActivity.INTENT_KEY_FROM, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		login_wx = findViewById(R.id.login_wx);

		tv_forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tv_forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_forgetPassword.getPaint().setAntiAlias(true);//抗锯齿
		tv_forgetPassword.setOnClickListener(this);
		
		login_wx.setOnClickListener(this);

		tv_register_now = (TextView) findViewById(R.id.register_now);
		tv_register_now.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_register_now.getPaint().setAntiAlias(true);//抗锯齿
		tv_register_now.setOnClickListener(this);
		

		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnLogin = (Button) findViewById(R.id.btn_login);

		mBtnRegister.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mEmailText = (EditText) findViewById(R.id.user_values);
		mPasswordText = (EditText) findViewById(R.id.password_values);
		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mBackImageView.setOnClickListener(this);

		// 将该app注册到微信
		api = WXAPIFactory.createWXAPI(this, WECHAR_APP_ID, false);
		// Registration must come before api.sendReq in onClick, which uses the same api object.
		api.registerApp(WECHAR_APP_ID);
		

		// The helper needs the onResume and onPause forwarding below; its callback goes to an
		// empty onSessionStateChange.
		uiHelper = new UiLifecycleHelper(this, callback);

		facebookLogin = (LoginButton) findViewById(R.id.login_fb);
		facebookLogin.setReadPermissions(Arrays.asList("email", "user_birthday", "user_likes", "user_status"));
		// Runs when the Facebook button has fetched a profile, but acts only when
		// mFacebookUsedState is FacebookState, which onActivityResult sets after a successful
		// Facebook result; otherwise the fetch is just logged.
		facebookLogin.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

			@Override
			public void onUserInfoFetched(final GraphUser user) {
				try {
					LogUtils.logDebug("LoginActivity userInfofetched:"+ (user!=null));
    				LoginActivity.this.user = user;
    				if(user != null && mFacebookUsedState == FacebookState){
    					Message msg = new Message();
    					msg.what = SHOW_PROGRESS_DIALOG;
    					msg.obj = resources.getString(R.string.progress_message_login_new);
    					myHandler.sendMessage(msg);
    					
    					LogUtils
    					.logDebug("**pyh***user link=" + user.getLink() + ",name=" + user.getName() + ",id=" + user.getId() + ",email=" + user.asMap().get("email") + ",birthday=" + user.getBirthday());
    					String gender = "";
    					Object object = user.asMap().get("email");
    					if (object != null) {
    						mFacebookEmail = object.toString().trim();
    					}
    					object = user.asMap().get("gender");
    					if (object != null) {
    						gender = object.toString();
    					}
    					// An empty gender, or a value other than "male" or "female", leaves
    					// mFacebookGender at its previous value.
    					if (gender == null || gender.equals("")) {
    					} else if (gender.equals("male")) {
    						mFacebookGender = FacebookRegisterActivity.Gendar_Male;
    					} else if (gender.equals("female")) {
    						mFacebookGender = FacebookRegisterActivity.Gendar_Female;
    					}

    					mFacebookBirthday = user.getBirthday();
    					if (mFacebookBirthday != null && !mFacebookBirthday.equals("")) {
    						// MM/dd/yyyy 转为 yyyy-M-d
    						String[] temp = mFacebookBirthday.split("/");
    						// Each part goes through Integer.valueOf, so leading zeros are
    						// dropped; a value without two slashes throws and falls into the outer
    						// catch, which dismisses the dialog.
    						mFacebookBirthday = Integer.valueOf(temp[2]) + "-" + Integer.valueOf(temp[0]) + "-" + Integer.valueOf(temp[1]);
    					}

    					// The plain Facebook id is a provisional uid; the business-id request
    					// below replaces it.
    					mFacebookPassword = user.getId();
    					
    					LogUtils.logDebug("chinese format:" + user.getLastName() + user.getFirstName());
    					mFacebookNickName = user.getName().trim();

    					// 查询用户的ids_for_business，作为第三方uid
    					new Request(Session.getActiveSession(), "/me/ids_for_business", null, HttpMethod.GET, new Request.Callback() {

    						@Override
    						public void onCompleted(Response response) {
    							try {
    								// Rebuilds mFacebookPassword from the "data" array of
    								// /me/ids_for_business as a comma-joined list, so ids "a" and
    								// "b" give "a,b".
    								LogUtils.logDebug("***facebook request business-->response=" + response.getRawResponse());
    								mFacebookPassword = "";
    								JSONArray jsonArray = new JSONObject(response.getRawResponse()).getJSONArray("data");
									for (int j = 0; j < jsonArray.length(); j++) {
										String id = ((JSONObject)jsonArray.get(j)).optString("id");
										if(!TextUtils.isEmpty(mFacebookPassword)){
											mFacebookPassword += ",";
										}
										if(!TextUtils.isEmpty(id)){
											mFacebookPassword += id;
											// With no email from the profile, the account is built
											// from the id at index 0 only.
											if((mFacebookEmail == null || mFacebookEmail.equals("")) && j==0){
												//当email为空时，选择第一个id 生成的email 注册
												mFacebookEmail = id + "@thirdparty.example";
											}
										}	
									}
    								
    								// The session is closed once the ids are read so the next
    								// Facebook login starts from scratch; ThirdLoginThread then
    								// posts the collected identity.
    								doCleanSession();
    								myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
    								LogUtils.logDebug("facebook info fetch thirdloginthread start");
    								new ThirdLoginThread("0").start();
    							} catch (Exception e) {
    								e.printStackTrace();
    								myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
    							}
    						}
    					}).executeAsync();
    				}else{
    					LogUtils.logDebug("**pyh**onUserInfoFetched--user is null");
    				}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		});
		
		// Closes any session left open so the button starts signed out.
		doCleanSession();
		
		// Prefill order: credentials from the splash intent fill both fields; otherwise an empty
		// store file is created if none exists; otherwise the stored file is decrypted and only
		// the account is filled.
		try{
			File mDirectoryFile = new File(mFileDiretory);
			String mUserAccount = getIntent().getStringExtra(SplashActivity.UserAccountString);
			String mUserPassword = getIntent().getStringExtra(SplashActivity.UserPasswordString);
			if(mUserAccount != null && !mUserAccount.equals("") 
					&& mUserPassword != null && !mUserPassword.equals("")){
				//从起始页面过来的
				if(mUserAccount.contains("@thirdparty.example")){
					// Accounts built for third-party logins show only the part before the @.
					mEmailText.setText(mUserAccount.split("@")[0]);
				}else{
					mEmailText.setText(mUserAccount);
				}
				mPasswordText.setText(mUserPassword);
			}else if(!mDirectoryFile.exists()){
				// Creates the parent directories and an empty file so later reads and writes find
				// the path.
				mDirectoryFile.getParentFile().mkdirs();
				mDirectoryFile.createNewFile();
			}else{
				// Reads the whole file using available() as its size, decrypts it with
				// SecretUtils, and splits on commas; element 0 is the account.
				FileInputStream fip=new FileInputStream(mDirectoryFile);
				byte[] datas=new byte[fip.available()];
				fip.read(datas);
				fip.close();
				
				byte[] decodeData = SecretUtils.secretDecrypt("SECRET_KEY_PLACEHOLDER", datas);
				String tempString = new String(decodeData);
				String[] temp = tempString.trim().split(",");
				//只带出保存的账号
				if(mUserAccount == null || mUserAccount.equals("")){
					// Reached only when the intent gave no account; the decrypted password is not
					// put into any field.
					mUserAccount = temp[0];
					mEmailText.setText(mUserAccount);	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		CloseNotification();
	}
	
	
	/**
	 * Cancels the notification posted under the fixed id used here, if the notification service is
	 * available.
	 */
	private void CloseNotification() {
		//消除通知
        NotificationManager nm = (NotificationManager) getSystemService( NOTIFICATION_SERVICE);
      if (nm != null) {
    	  nm.cancel(12451);
      }
       
	}


	/**
	 * Receives Facebook session changes from callback; its body is empty, so session changes act
	 * only through onActivityResult and the user-info callback.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	}


	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	/**
	 * 0 for a normal login; set from the intent or to 1 after an OK result for request 11. When
	 * nonzero, onResume hides both third-party buttons, and when it is 1 the login button runs
	 * RegisterThread.
	 */
	private int from = 0;
	
	/**
	 * Builds the FacebookRegisterActivity intent from the collected identity; blank email,
	 * nickname or uid are left out, gender is always put. Used for a repeated nickname in the
	 * WeChat flow.
	 */
	private Intent getFacebookInputIntent(){
		Intent mIntent = new Intent(LoginActivity.this, FacebookRegisterActivity.class);
		Bundle mBundle = new Bundle();
		if(mFacebookEmail != null && !mFacebookEmail.equals("")){
			mBundle.putString(RegisterActivity.EmailString, mFacebookEmail);
		}
		mBundle.putInt(RegisterActivity.GendarString, mFacebookGender);
		if(mFacebookNickName != null && !mFacebookNickName.equals("")){
			mBundle.putString(RegisterActivity.NickNameString, mFacebookNickName);
		}
		if(mFacebookPassword != null && !mFacebookPassword.equals("")){
			mBundle.putString(RegisterActivity.PASSWORD_STRING, mFacebookPassword);
		}
		mIntent.putExtras(mBundle);
		return mIntent;
	}
	/**
	 * Like getFacebookInputIntent but targets BindAccountActivity, adds the birthday and the
	 * nickname-state flag, and is started for result with request code 11.
	 */
	private Intent getFacebookRegisterIntent(int mNicknameState){
		Intent mIntent = new Intent(LoginActivity.this, BindAccountActivity.class);
		Bundle mBundle = new Bundle();
		if(mFacebookEmail != null && !mFacebookEmail.equals("")){
			mBundle.putString(RegisterActivity.EmailString, mFacebookEmail);
		}
		mBundle.putInt(RegisterActivity.GendarString, mFacebookGender);
		if(mFacebookNickName != null && !mFacebookNickName.equals("")){
			mBundle.putString(RegisterActivity.NickNameString, mFacebookNickName);
		}
		if(mFacebookBirthday != null && !mFacebookBirthday.equals("")){
			mBundle.putString(RegisterActivity.BirthdayString, mFacebookBirthday);
		}
		if(mFacebookPassword != null && !mFacebookPassword.equals("")){
			mBundle.putString(RegisterActivity.PASSWORD_STRING, mFacebookPassword);
		}
		LogUtils.logDebug("intent pass nicknamestate:"+mNicknameState);
		mBundle.putInt(BindAccountActivity.IS_NICKNAME_REPEAT_STRING, mNicknameState);
		mIntent.putExtras(mBundle);
		return mIntent;
	}

	/**
	 * Forwards to the Facebook helper, shows one third-party button by language when `from` is 0,
	 * and clears a WeChat dialog left open without a result.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		try{
			if(from == 0){
				// Utils.isChinese() true shows the WeChat button and hides Facebook; false does
				// the opposite.
				if(Utils.isChinese()){
	    			facebookLogin.setVisibility(View.GONE);
	    			login_wx.setVisibility(View.VISIBLE);
	    		}else{
	    			facebookLogin.setVisibility(View.VISIBLE);
	    			login_wx.setVisibility(View.GONE);
	    		}
			}else{
    			facebookLogin.setVisibility(View.GONE);
    			login_wx.setVisibility(View.GONE);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		// Returning here with the dialog shown but no broadcast means the WeChat attempt ended
		// without a result, so the dialog is closed to unblock the screen.
		if(isWebchatDialogShow){
			if(!isWebchatResultReceived){
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				isWebchatDialogShow = false;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	/**
	 * Request 11 is the binding screen: an OK result sets `from` to 1 so the next login registers.
	 * Other OK results go to the Facebook session and set FacebookState, which lets the user-info
	 * callback act. Other non-OK results close the session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			LogUtils.logDebug("****onActivityResult---requestCode="+requestCode);
			 if (RESULT_OK == resultCode) {
				 if(11 == requestCode){
					 from = 1;
				 }else{
					 try{
						 Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
						 mFacebookUsedState = FacebookState;
					 }catch(Exception e){
						 e.printStackTrace();
					 }
			 	 }
	         } else {
				if(11 != requestCode){
					doCleanSession();
				}	
	         } 
			LogUtils.logDebug("onActivityResult() invoked");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches clicks on the back, register, login, forgot-password and third-party views.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			// Hides the keyboard, then force-shows it on the login button, before finishing.
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager.showSoftInput(mBtnLogin, InputMethodManager.SHOW_FORCED);
			
			finish();
			break;
		case R.id.btn_register://注册
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login://登录
			boolean isLegalInput = true;
			// The account is classified as email (contains @), phone (matches isNumberFormat) or
			// nickname; each kind has its own format check, then the password must be 6 to 15
			// ASCII letters or digits ("abc123" passes, "abc12" and "abc_123" fail), then the
			// network is checked.
			email = mEmailText.getEditableText().toString().trim();
			password = mPasswordText.getEditableText().toString().trim();
			//先判断是邮箱、手机号还是昵称登录
			if(email.equals("")){
				//账号空
				Utils.showToast(this, resources.getString(R.string.email_empty_error));
			}else if(email.contains("@")){//包含@符号
				//需要检查邮箱格式是否正确
				if(!Pattern.matches(MyApplication.emailFormat, email)){
					// A bad email format stops here with a toast; no thread starts.
					isLegalInput = false;
					Utils.showToast(this, resources.getString(R.string.login_email_format_error));//邮箱格式不对
				}else{
					if(isLegalInput){
						// Empty and malformed passwords get different toasts; only a matching
						// password reaches the network check.
						if(!Pattern.matches("[a-zA-Z0-9]{6,15}", password)){
							//检查密码
							if(password.equals("")){
								Utils.showToast(this, resources.getString(R.string.password_empty_error));//密码不能为空
							}else
							Utils.showToast(this, resources.getString(R.string.login_password_format_error));//密码格式不对
						}else{
							//先判断网络情况
							if (!Utils.getNetWorkStatus(this)) {
								Utils.showToast(this, resources.getString(R.string.connection_error));
							}else{
								if(from == 1){
									new RegisterThread().start();
								}else{
									new LoginThread().start();
								}
							}
							
						}
					}
				}
			}else if(email.matches(MyApplication.isNumberFormat)){//手机登录
				//先判断手机的号码正不正确
				if(!email.matches(MyApplication.phoneFormat) && !email.matches(MyApplication.phoneTwFormat)){
					// A number must match either phone format; otherwise a toast and no thread.
					isLegalInput = false;
					Utils.showToast(this, resources.getString(R.string.phone_number_error));//手机号码格式不对
				}else{
					//判断网络
					isLegalInput = true;
					// The network is tested here and again after the password check; either
					// failure shows connection_error.
					if (!Utils.getNetWorkStatus(this)) {
						isLegalInput = false;
						Utils.showToast(this, resources.getString(R.string.connection_error));
					}
					if(isLegalInput){
						if(!Pattern.matches("[a-zA-Z0-9]{6,15}", password)){
							//检查密码
							if(password.equals("")){
								Utils.showToast(this, resources.getString(R.string.password_empty_error));//密码不能为空
							}else
							Utils.showToast(this, resources.getString(R.string.login_password_format_error));//密码格式不对
						}else{
							//先判断网络情况
							if (!Utils.getNetWorkStatus(this)) {
								Utils.showToast(this, resources.getString(R.string.connection_error));
							}else{
								if(from == 1){
									new RegisterThread().start();
								}else{
									new LoginThread().start();
								}
							}
						}
					}
					
				}
			}else if(!email.matches(MyApplication.nicknameFormat)){
				Utils.showToast(this, resources.getString(R.string.nickname_format_error));//昵称格式不对
				LogUtils.logDebug("***nickname format wrong");
			}else  if(email.length()<2 || email.length()>12){
				Utils.showToast(this, resources.getString(R.string.nickname_not_enough_error));//昵称长度不对
			}else{
				//昵称登录
				if(!Pattern.matches("[a-zA-Z0-9]{6,15}", password)){
					//检查密码
					if(password.equals("")){
						Utils.showToast(this, resources.getString(R.string.password_empty_error));//密码不能为空
					}else
					Utils.showToast(this, resources.getString(R.string.login_password_format_error));//密码格式不对
				}else{
					//先判断网络情况
					if (!Utils.getNetWorkStatus(this)) {
						Utils.showToast(this, resources.getString(R.string.connection_error));
					}else{
						if(from == 1){
							new RegisterThread().start();
						}else{
							new LoginThread().start();
						}
					}
				}
			}
			break;
		case R.id.register_now:
			intent = new Intent(this, RegisterActivityNew.class);
			startActivity(intent);
			// Added to the application list so a later removeAllActivity also finishes this
			// screen.
			MyApplication.addActivity(this);
			break;
		case R.id.tv_forget_password:
			intent = new Intent(this, RegainPasswordNew.class);
			// Passes the current field text so the recovery screen can prefill it.
			email = mEmailText.getEditableText().toString().trim();
			intent.putExtra(KEY_INPUT_EMAIL, email);
			startActivity(intent);
			break;
		case R.id.login_fb:
			intent = new Intent(this, FacebookRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_wx:
			// Needs WeChat installed and recent enough; shows a progress dialog, registers
			// mReceiver for both actions, then sends a SendAuth request with the userinfo scope.
			// The outcome comes back only as one of those broadcasts.
			if(api.isWXAppInstalled() && api.isWXAppSupportAPI()){
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = "";
				myHandler.sendMessage(msg);
				
				isWebchatDialogShow = true;
				//注册微信登陆信息广播
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction(ACTION_WEBCHAT_GET_AUTHORIZ);
				mFilter.addAction(ACTION_WEBCHAT_GET_AUTHORIZ_FAIL);
				// RECEIVER_NOT_EXPORTED exists from API 33; below it the receiver is registered
				// with MyApplication.RECEIVER_PERMISSION instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mReceiver, mFilter, MyApplication.RECEIVER_PERMISSION, null);
				}
				isReceiverRegister = true;
				//发送微信登陆请求
				SendAuth.Req req = new SendAuth.Req();
				// The requested scope lets the later profile call return nickname, sex and
				// unionid.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			}else{
				Utils.showToast(this, getString(R.string.wechat_uninstall_login));
			}
			break;
			
		default:
			break;
		}
	}
	/**用户登陆*/
	private class LoginThread extends Thread {
		/**
		 * Posts an account login on a worker thread: builds the post for the chosen source, calls
		 * getLoginNew, stores the account and profile, reloads User, then posts a routing or error
		 * code. Clicks use the default NormalState.
		 */
		private int state = NormalState;//为普通登录
		public LoginThread() {
			state = NormalState;
		}
		/**
		 * With FacebookState the post carries the third-party email and uid and fromType "1".
		 */
		public LoginThread(int state) {
				this.state = state;
		}
		@Override
		public void run() {
			super.run();
			String message;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_login_new);
			myHandler.sendMessage(msg);
			try {
				LoginPost loginPost = new LoginPost();
				if(state == NormalState){
					loginPost.setAccount(email);
					loginPost.setPassword(password);
				}else if(state == FacebookState){
					loginPost.setAccount(mFacebookEmail);
					loginPost.setPassword(mFacebookPassword);
					loginPost.setFromType("1");//facebook
				}
				
				// The preferences object is handed to getLoginNew along with the post.
				LoginReturn loginReturn = PYHHttpServerUtils.getLoginNew(loginPost,new SharedPreferencesSettings(getApplicationContext())); 
				// 登录接口
				if (loginReturn != null && "true".equals(loginReturn.getStatus())) {
					// Starts the link and invite fetches while this thread goes on writing the
					// local data.
					myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO);
					try{
						// No local row for the returned uid means a different account, so
						// deleteAllTab wipes all cached data first; the user and user-info tables
						// are then cleared in every case, leaving the one row inserted below.
						Cursor mCursor=contentResolver.query(DataStore.UserTable.CONTENT_URI, null, "uid =? ", new String[]{loginReturn.getUid()}, null);
						if(mCursor==null || !mCursor.moveToFirst()){
							deleteAllTab(contentResolver);
						}
						if(mCursor != null){
							mCursor.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					contentResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);//删除用户表，以及用户信息表
					contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
					ContentValues values = new ContentValues();
					values.put("uid", loginReturn.getUid());
					values.put("account", email);
					if(state == NormalState){
						values.put("account", email);
						values.put("type", MyApplication.NormalRegister);
						values.put("password", password);
					}else if(state == FacebookState){
						values.put("account", mFacebookEmail);
						values.put("type", MyApplication.FacebookRegisterUser);
						values.put("password", mFacebookPassword);
					}
					
					contentResolver.insert(DataStore.UserTable.CONTENT_URI, values);
					
					Log.d("LWS", "普通登录:");
					// dealLoginReturn and the two reloads must follow the insert: routing below
					// reads the ring and balance devices from User.
					dealLoginReturn(LoginActivity.this, contentResolver, loginReturn);
					User.getInstance().reloadFromDB();
					User.getInstance().loadDeviceFromDB();
					
					// The old credential file is removed here; only a NormalState login writes a
					// new one.
					File mDirectoryFile = new File(mFileDiretory);
					if(mDirectoryFile.exists()){
						mDirectoryFile.delete();
					}
					
					// 保存加密后的账号、密码信息，用于自动登录
					if(state == NormalState){
						// Writes the encrypted "email,password"; the password regex rules out
						// commas, so onCreate's split keeps the account at index 0.
						mDirectoryFile.getParentFile().mkdirs();
						mDirectoryFile.createNewFile();
						byte[] encodeData = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER",(email + "," + password).getBytes());
						 
						FileOutputStream fop = new FileOutputStream(mDirectoryFile);
						
						fop.write(encodeData);
						fop.flush();
						fop.close();
					}
					
					
					//首次登录界面
					if(loginReturn.isFirstLogin()){
						// Routing: first login goes to profile input; a paired ring or balance
						// device goes to LOGIN_SUCCESS; otherwise the bind screen unless this
						// user's flag is nonzero.
						myHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
						Log.i("bind", "FIRST_LOGIN_SUCESS:" + loginReturn.isFirstLogin() + "--" + User.getInstance().getBalanceDevice());
					}else{
						if((User.getInstance().getRingDevice()!=null && User.getInstance().getRingDevice().isPaired())
								|| (User.getInstance().getBalanceDevice() != null && User.getInstance().getBalanceDevice().isPaired())
								){
							//已绑定设备
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);
						}else{ //没有已配对设备，判断是否提示过绑定设备
							// The preference file name is the key plus the uid, so the bind flag
							// is kept per user; 0, the default when unset, sends the user to the
							// bind screen.
							String screenLightupPreferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING + User.getInstance().getUid();
							SharedPreferencesSettings mShared = new SharedPreferencesSettings(LoginActivity.this,screenLightupPreferenceName);
							int mNeedToast = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING, 0);
							if(mNeedToast == 0){
								myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
							}else{
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}
						}
					}
					
				} else {
					// Failure codes: 0108 shows the no-certificate toast, 0109 offers to resend
					// the verification email, 0135 opens the binding screen, and anything else is
					// mapped by ErrorMessageUtils. A null loginReturn throws here and reaches the
					// generic "-1" message.
					if (loginReturn.getCode().equals("0108")) {
						message = resources.getString(R.string.login_no_certificate_string);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} else if (loginReturn.getCode().equals("0109")) {
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					}  else if (loginReturn.getCode().equals("0135")) {//facebook登陆没有用户的情况
						myHandler.sendEmptyMessage(GO_TO_FACEBOOK_REGISTER);
					} else {
						message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, loginReturn.getCode());// 登录失败
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);// 数据异常
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");// 登录失败
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent on every path; the handler checks isShowing, so this is harmless after an
			// earlier dismissal.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/**
	 * Fetches invite info for the current uid and stores it in the InventFriendInfo singleton when
	 * the status is "true"; every failure is only logged.
	 */
	private class GetInviteInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			GetInviteInfoReturn getInviteInfoReturn;
			try {
				GetInviteInfoPost getInviteInfoPost = new GetInviteInfoPost();
				getInviteInfoPost.setUid(User.getInstance().getUid());
				getInviteInfoReturn = PYHHttpServerUtils.getInviteInfoReturn(getInviteInfoPost);
				if(getInviteInfoReturn != null){
					if("true".equals(getInviteInfoReturn.getResult().getStatus())){
						InventFriendInfo inventFriendInfo = InventFriendInfo.getInstance();
						inventFriendInfo.setGetInviteInfoReturn(getInviteInfoReturn);
					}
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
	 * Fetches the activity link for the current uid; on "true" stores the link and show flag in
	 * static fields of MyApplication, and on any other outcome posts the FAIL code, which only
	 * logs.
	 */
	private class GetMaiKeShiInfoThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				GetActivityLinkPost getActivityLinkPost = new GetActivityLinkPost();
				getActivityLinkPost.setUid(User.getInstance().getUid());
				GetActivityLinkReturn getActivityLinkReturn = PYHHttpServerUtils.getActivityLinkReturn(getActivityLinkPost);
				if(getActivityLinkReturn != null){
					if("true".equals(getActivityLinkReturn.getResult().getStatus())){
						//取出链接
						MyApplication.MaiKeShiURL = getActivityLinkReturn.getResult().getLink();
						MyApplication.isMaiKeShiGoing = getActivityLinkReturn.getResult().getIfshow();
					}else{
						myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
					}
				}else{
					myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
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
	/*用户注册*/
	private class RegisterThread extends Thread {
		/**
		 * Runs instead of LoginThread when `from` is 1: registers the typed account together with
		 * the stored third-party uid and account. On success it inserts a user row, sets User
		 * fields and writes the credential file, and REGISTER_SUCCESS then starts a normal login
		 * with the same fields.
		 */
		@Override
		public void run() {
			super.run();
			String message;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_bind_account);
			myHandler.sendMessage(msg);
			try {
				RegisterPost registerPost = new RegisterPost();
					registerPost.setAccount(email);
					registerPost.setPassword(password);
					// `from` becomes fromType: "1" after a bind result, or whatever value the
					// intent supplied.
					registerPost.setFromType(from + "");
					registerPost.setThirdUid(mFacebookPassword);
					registerPost.setThirdAccount(mFacebookEmail);

				// A null return fails on getCode below and reaches the generic "-1" message.
				RegisterReturn registerReturn = PYHHttpServerUtils.getRegister(registerPost); // 注册接口
				if (registerReturn != null && "true".equals(registerReturn.getStatus())) {
					//保存用户名密码，以供下次直接登录 
						ContentValues values = new ContentValues();
						// Unlike the login threads, this path inserts without clearing the user
						// tables first.
						values.put("uid", registerReturn.getUid());
						values.put("account", email);
						values.put("password", password);
						values.put("type", MyApplication.NormalRegister);
						getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
						
					ContentValues uservalues = new ContentValues();
					User.getInstance().setUid(registerReturn.getUid());
					User.getInstance().setAccount(email);
					User.getInstance().setPassword(password);
					User.getInstance().setUserType(1);
					
					// The old file is replaced with the new encrypted "email,password".
					File mDirectoryFile = new File(mFileDiretory);
					if(mDirectoryFile.exists()){
						mDirectoryFile.delete();
					}
					mDirectoryFile.getParentFile().mkdirs();
					mDirectoryFile.createNewFile();//用于自动登录
					byte[] encodeData = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER",(email + "," + password).getBytes());
					 
					FileOutputStream fop = new FileOutputStream(mDirectoryFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();
						
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(REGISTER_SUCCESS);
				} else {
					message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, registerReturn.getCode());// 注册失败
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);// 数据异常
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");// 注册失败
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendMessage(msg2);
			}
			// Dismiss is posted several times on some paths; repeats are harmless because the
			// handler checks isShowing.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/**
	 * Created on the main thread with the activity, so handleMessage runs there; this is the only
	 * place worker results touch views or start activities.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Keeps at most one dialog: any existing one is dismissed and dropped before a new one
			// shows msg.obj as its text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(LoginActivity.this, (String) msg.obj);
					mProgressDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Dismisses but keeps the reference; SHOW_PROGRESS_DIALOG replaces it.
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
					Utils.showToast(LoginActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_SUCCESS: 
				try{
					Utils.showToast(LoginActivity.this, resources.getString(R.string.login_success));// 登录成功
					// When the User flag for a first bind is set, it is cleared and
					// RunDetailActivity opens; otherwise MainActivity opens and every activity in
					// the application list is finished.
					if(User.getInstance().isFromFirstBank()){
						//从第一次绑定设备进入，进入后就不是了
						User.getInstance().setFromFirstBank(false);
						Intent intent_run = new Intent(LoginActivity.this, RunDetailActivity.class);
						startActivity(intent_run);
						finish();
					}else{
						InputMethodManager inputMethodManager = 
								(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						inputMethodManager.showSoftInput(mBtnLogin, InputMethodManager.SHOW_FORCED);
						
						Intent intent_active = new Intent(LoginActivity.this, MainActivity.class);//跳到主界面
						startActivity(intent_active);
						finish();//销毁当前界面，还有APPLICATION中的所有activity
						MyApplication.removeAllActivity();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(LoginActivity.this, resources.getString(R.string.connection_error));
				break;
			case SHOW_ALERT_DIALOG:
				// The confirm action resends the verification email for the current `email` field
				// when the network is up; cancel has no action.
				Utils.showComplexChoiceDialog(LoginActivity.this, null, resources.getString(R.string.login_need_resend_string),
						resources.getString(R.string.login_resend_string), resources.getString(R.string.cancel), new MyDialogClickInterface(){
					@Override
					public void onClick() {
						if(Utils.getNetWorkStatus(LoginActivity.this)){
							new ResendCertificateThread().start();
						}else{
							myHandler.sendEmptyMessage(CONNECTION_ERROR);
						}
					}
				}, null);
				break;
			// From LoginThread's 0135: opens the binding screen for result 11 with the
			// unique-nickname flag.
			case GO_TO_FACEBOOK_REGISTER:
				MyApplication.addActivity(LoginActivity.this);
				Intent mIntent = getFacebookRegisterIntent(BindAccountActivity.nickname_unique);
				startActivityForResult(mIntent, 11);
				break;
			// Registration succeeded, so a normal login runs with the same email and password
			// fields.
			case REGISTER_SUCCESS://注册成功
				try{
					new LoginThread().start();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// First login: shows success, opens InputUserInfoActivity and finishes all listed
			// activities.
			case FIRST_LOGIN_SUCESS:
				try{
					InputMethodManager inputMethodManager = 
							(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					inputMethodManager.showSoftInput(mBtnLogin, InputMethodManager.SHOW_FORCED);
					Utils.showToast(LoginActivity.this, resources.getString(R.string.login_success));// 登录成功
					
					Intent intent_login=new Intent(LoginActivity.this, InputUserInfoActivity.class);
					intent_login.putExtra("call_from", 5);
					startActivity(intent_login);
					
					finish();
					MyApplication.removeAllActivity();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Starts both fetches in parallel; neither reports success to this handler.
			case GET_MAIKESHI_ACTIVITY_INFO:
				new GetMaiKeShiInfoThread().start();
				new GetInviteInfoThread().start();
				break;
			case GET_MAIKESHI_ACTIVITY_INFO_FAIL:
				LogUtils.logDebug("PHY", "get maikeshi info fail");
				break;
			case FACEBOOK_NICKNAME_UNIQUE://facebook昵称唯一
				// For WeChat, 0135 starts a second ThirdLoginThread with "1", which sends a random
				// password; for Facebook it opens the binding screen with the unique flag.
				LogUtils.logDebug("hanlder FACEBOOK_NICKNAME_UNIQUE");
				//从微信登陆来
				if(mFacebookUsedState == WeiXinState){
					new ThirdLoginThread("1").start();
				}else{
					MyApplication.addActivity(LoginActivity.this);
					Intent mIntent1 = getFacebookRegisterIntent(BindAccountActivity.nickname_unique);
					startActivityForResult(mIntent1, 11);
				}
				break;
			case FACEBOOK_NICKNAME_REPEAT://facebook昵称重复
				// For WeChat, a repeated nickname opens FacebookRegisterActivity without a result;
				// for Facebook, the binding screen for result 11 with the repeat flag.
				LogUtils.logDebug("hanlder FACEBOOK_NICKNAME_REPEAT");
				if(mFacebookUsedState == WeiXinState){
					//从微信登陆来
					Intent mIntent2 = getFacebookInputIntent();
					startActivity(mIntent2);
					MyApplication.addActivity(LoginActivity.this);
				}else{
					MyApplication.addActivity(LoginActivity.this);
					Intent mIntent2 = getFacebookRegisterIntent(BindAccountActivity.nickname_repeat);
					startActivityForResult(mIntent2, 11);
				}
				break;
			// No paired device and no earlier prompt: opens the device-type picker and finishes
			// all listed activities.
			case GO_TO_BIND_ACTIVITY://跳转到绑定设备
				try{
					
					InputMethodManager inputMethodManager = 
							(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					inputMethodManager.showSoftInput(mBtnLogin, InputMethodManager.SHOW_FORCED);
					
					Utils.showToast(LoginActivity.this, resources.getString(R.string.login_success));// 登录成功
					
					Intent intent_login=new Intent(LoginActivity.this, BindDeviceTypePickerActivity.class);
					intent_login.putExtra("type", 4);
					startActivity(intent_login);
					finish();//销毁当前界面，还有APPLICATION中的所有activity
					MyApplication.removeAllActivity();
					
					
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/*重发验证邮件*/
	private class ResendCertificateThread extends Thread {
		/**
		 * Asks the server to resend the verification email for the current `email` field and
		 * reports the outcome as a toast. A null return throws and is shown as the generic "-1"
		 * message.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "";
			myHandler.sendMessage(msg);
			RegvalidateemailPost mPost = new RegvalidateemailPost();
			mPost.setRevailidateemail(email);
			try {
				BaseReturn mReturn = PYHHttpServerUtils.sendregvalidateemail(mPost);
				if (mReturn.getStatus() != null && mReturn.getStatus().equals("true")) {// 发送成功
					String message = resources.getString(R.string.send_success);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {// 发送失败
					String message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, mReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);// 数据异常
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				e.printStackTrace();
			} catch (Exception e) {
				String message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	
	/**
	 * Only logs profile fields when a session is open and a profile was fetched; it changes no
	 * views.
	 */
	private void updateUI() {
        Session session = Session.getActiveSession();
        boolean enableButtons = (session != null && session.isOpened());
        
        if (enableButtons && user != null) {
        	String email = "";
        	String gendar = "";
			Object object = user.asMap().get("email");
        	if (object != null) {
        		email= object.toString();
        	}
        	object = user.asMap().get("gender");
        	if (object != null) {
        		gendar = object.toString();
        	}
        	String name = user.getName();
            String id = user.getId();
            String birthday = user.getBirthday();
            LogUtils.logDebug("email:" + email +" name:" + name + " id:" + id + " birthday:" + birthday + " gendar:" + gendar);
        }
    }
	/**
	 * Closes the active Facebook session and clears its token unless it is already closed; called
	 * at startup, after the business ids are read, and on non-OK results.
	 */
	private void doCleanSession(){
		Session session = Session.getActiveSession();
		if(session != null && !session.isClosed()){
			session.closeAndClearTokenInformation();//关闭，然后再重新登陆
		}
	}
	/**
	 * Posts a third-party login: mFor "0" logs in with the collected identity; "1" is the second
	 * WeChat pass after 0135 and also sends a random password. Success stores the account much
	 * like LoginThread; 0135 and 0132 become the nickname messages.
	 */
	private class ThirdLoginThread extends Thread {
		/**
		 * Sent to the server as setFor and decides the dialog text, whether the password is sent,
		 * and which type and password are stored.
		 */
		String mFor = "0";//0为直接登陆，1为首次登陆后再登陆
		public ThirdLoginThread(String mFor) {
			this.mFor = mFor;
		}
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			if(mFor.equals("1")){
				msg.obj = resources.getString(R.string.progress_message_register);
			}else{
				msg.obj = resources.getString(R.string.progress_message_login_new);
			}
			myHandler.sendMessage(msg);
			String message;
			try {
				// Regenerated on every run, so only the value from the "1" pass is sent and
				// stored.
				mThirdLoginPassword = Utils.genRandomNum(6);
				ThirdLoginPost registerPost = new ThirdLoginPost();
					registerPost.setAccount(mFacebookEmail);
					if(mFor.equals("1")){
						registerPost.setPassword(mThirdLoginPassword);
					}
					//昵称设置了最长12
					if(mFacebookNickName.length() > 12){
						// Nicknames are limited to 12 characters, so a 15-character name keeps its
						// first 12; the shared field itself is shortened. A null nickname throws
						// and ends in the generic message.
						mFacebookNickName = mFacebookNickName.substring(0, 12);
					}
					// Only the WeChat flow sets the union id; on the Facebook path it stays null.
					registerPost.setUnion(mWeiXinUnoinID);
					registerPost.setFrom("1");
					registerPost.setNickname(mFacebookNickName);
					registerPost.setThirdUid(mFacebookPassword == null ? "" : mFacebookPassword);
					registerPost.setFor(mFor);
					
					LoginReturn loginReturn = PYHHttpServerUtils.getThirdLogin(registerPost); // 登录接口
				if (loginReturn != null && "true".equals(loginReturn.getStatus())) {
					ContentValues values;
					//换账号登陆清空之前信息
					try{
						// Same account-switch rule as LoginThread: wipe everything for an unknown
						// uid, then keep only the row inserted below.
						Cursor mCursor=contentResolver.query(DataStore.UserTable.CONTENT_URI, null, "uid =? ", new String[]{loginReturn.getUid()}, null);
						if(mCursor==null || !mCursor.moveToFirst()){
							deleteAllTab(contentResolver);
						}
						if(mCursor != null){
							mCursor.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					contentResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);//删除用户表，以及用户信息表
					contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
					values = new ContentValues();
					values.put("uid", loginReturn.getUid());
					// "0" stores the third-party uid as password with the third-party user type;
					// "1" stores the random password with the normal type.
					if(mFor.equals("0")){
						values.put("account", mFacebookEmail);
						values.put("type", MyApplication.FacebookRegisterUser);
						values.put("password", mFacebookPassword);
					}else{
						values.put("account", mFacebookEmail);
						values.put("type", MyApplication.NormalRegister);
						values.put("password", mThirdLoginPassword);
					}
					contentResolver.insert(DataStore.UserTable.CONTENT_URI, values);
					
					Log.d("LWS", "----第三方登录----");
					dealLoginReturn(LoginActivity.this, contentResolver, loginReturn);
					User.getInstance().reloadFromDB();
					User.getInstance().loadDeviceFromDB();
					
					// The credential file is removed and no new one is written, so onCreate finds
					// no saved account after a third-party login.
					File mDirectoryFile = new File(mFileDiretory);
					if(mDirectoryFile.exists()){
						mDirectoryFile.delete();
					}
					
					//首次登录界面
					if(loginReturn.isFirstLogin()){
						// Same routing as LoginThread: first login, then paired devices, then the
						// per-user bind flag.
						myHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
	                    Log.d("LWS", "FIRST_LOGIN_SUCESS:" + loginReturn.isFirstLogin() + "--"+User.getInstance().getBalanceDevice());
					}else{
					    String screenLightupPreferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING + User.getInstance().getUid();
						SharedPreferencesSettings mShared = new SharedPreferencesSettings(LoginActivity.this,screenLightupPreferenceName);
						int mNeedToast = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING, 0);
						if((User.getInstance().getRingDevice()!=null && User.getInstance().getRingDevice().isPaired())
								|| (User.getInstance().getBalanceDevice() != null &&User.getInstance().getBalanceDevice().isPaired())
								){
							//已绑定设备
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							
						}else if(mNeedToast==0){
							myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
						}else{
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);
						}
					}
				} else {
					if (loginReturn.getCode().equals("0108")) {
						message = resources.getString(R.string.login_no_certificate_string);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} else if (loginReturn.getCode().equals("0109")) {
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					}else if (loginReturn.getCode().equals("0135")) {
						// 0135 and 0132 are mapped to the nickname messages, whose handler
						// branches choose the next step for WeChat and Facebook.
						LogUtils.logDebug("handler sendmessage FACEBOOK_NICKNAME_UNIQUE");
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_UNIQUE);
						
					} else if (loginReturn.getCode().equals("0132")) {
						LogUtils.logDebug("handler sendmessage FACEBOOK_NICKNAME_REPEAT");
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_REPEAT);
					} else {
						message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, loginReturn.getCode());// 登录失败
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);// 数据异常
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");// 登录失败
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/**
	 * Records the login time, builds one user-info row from the login return with defaults for
	 * blank fields, inserts it, then mirrors the ring and scale devices into User and saves them
	 * through DaoHelper. Callers clear the user-info table first.
	 */
	public static void dealLoginReturn(Context context, ContentResolver mResolver,LoginReturn loginReturn) {
		SharedPreferencesSettings mShared= new SharedPreferencesSettings(context);
		mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, new Date().getTime());// 登录时间
		
		String gender = String.valueOf(loginReturn.getGender()); // 性别
		String birthday = loginReturn.getBirthday(); // 生日
		String height = loginReturn.getHeight();
		int heightInt = 0;
		if (height != null && !height.isEmpty()) {
			heightInt = Integer.valueOf(height) * 10;
		}

		ContentValues values = new ContentValues();
		values.put("avatar", loginReturn.getAvatar());
		values.put("name", loginReturn.getNickname());
		values.put("declaration", loginReturn.getDeclaration());
		values.put("sleep", loginReturn.getTargetSleep());
		values.put("sport", loginReturn.getTargetSteps());
		values.put("phone", loginReturn.getTelphone());
		values.put("email", loginReturn.getEmail());
		values.put("issetup", loginReturn.getIssetup());
		values.put("sportlevel", loginReturn.getSportlevel());
		values.put("realname", loginReturn.getRealName());

		values.put("email", loginReturn.getEmail());
		
		values.put("phone", loginReturn.getTelphone());
		values.put("uid", loginReturn.getUid());
		values.put("gender", Integer.valueOf(loginReturn.getGender()));
		values.put("birthday", loginReturn.getBirthday());
		
		String mPhoneStateString = loginReturn.getPhoneValid();
		int mPhoneState = 0;
		// A blank phone-valid field stores 0 in phone_state.
		if(mPhoneStateString != null && !TextUtils.isEmpty(mPhoneStateString)){
			mPhoneState = Integer.valueOf(mPhoneStateString);
		}
		values.put("phone_state", mPhoneState);
		
		String mHeightString = loginReturn.getHeight();
		// Height defaults to 170 and is otherwise stored as the parsed integer.
		int mHeight = 170;
		if(mHeightString != null && !TextUtils.isEmpty(mHeightString)){
			mHeight = Integer.valueOf(mHeightString);
		}
		values.put("height", mHeight);//默认170
		
		String mWeightString = loginReturn.getWeight();
		int mWeight = 70;
		if(mWeightString != null && !TextUtils.isEmpty(mWeightString)){
			// A weight given is stored times ten as an int: "62.5" becomes 625; a blank weight
			// leaves 70.
			mWeight = (int) (Float.parseFloat(mWeightString) * 10);
		}
		values.put("weight", mWeight);
		
		
		int mTargetWeight = 70;
		mWeightString = loginReturn.getTargetWeight();
		if(mWeightString != null && !TextUtils.isEmpty(mWeightString)){
			// Target weight must be an integer string; a decimal makes Integer.valueOf throw,
			// which ends the caller's try and reaches its generic message.
			mTargetWeight = Integer.valueOf(mWeightString);
		}
		values.put("target_weight", mTargetWeight);
		
		
		//登陆时，刷新用户信息表
		mResolver.insert(DataStore.UserInfoTable.CONTENT_URI, values);

		// --------- 存入智能手环设备绑定信息
		boolean needRebind = true;
		
		// The ring block runs only for a non-empty serial, reusing User's device or creating and
		// attaching a new one.
		String devSnRing = loginReturn.getDeviceSerialNumber();// 设备序列号
		if(devSnRing==null){
			Log.d("LWS", "devSnRing is null");
		}else{
			Log.d("LWS", "devSnRing length:"+devSnRing.length());
		}
		if(!StringUtil.isEmpty(devSnRing)){
			Device device = User.getInstance().getRingDevice();
			if(device == null){
				device = new Device();
				User.getInstance().setRingDevice(device);
			}
			device.setSn(devSnRing);
			// 由序列号解析设备类型
			device.setType(device.parseType(device.getSn()));
			
			// Versions are copied only when non-empty and not "0" or "null", so earlier values are
			// kept otherwise.
			if(!TextUtils.isEmpty(loginReturn.getOsVersion()) && !loginReturn.getOsVersion().equals("0") && !loginReturn.getOsVersion().equals("null")){
				device.setOsVersion(loginReturn.getOsVersion());
			}
			if(!TextUtils.isEmpty(loginReturn.getBleVersion()) && !loginReturn.getBleVersion().equals("0") && !loginReturn.getBleVersion().equals("null")){
				device.setBleVersion(loginReturn.getBleVersion());
			}
			
			// Saved after the sn, type and versions are set.
			DaoHelper.getInstance().saveOrUpdate(device);
			
			
		}
		
		// needRebind is set to true above and never changed, so both rebind flags end up true on
		// every call.
		MyApplication.NeedRebondToServer = needRebind;
		
		
		// --------- 存入体脂秤设备绑定信息
		needRebind = true;
		// When scale info is present, its serial, MAC, user index, bond time and type are copied
		// onto User's balance device, then it is saved.
		TiZhiChengInfo mInfo = loginReturn.getTiZhiChengInfo();
		if(mInfo != null){
			Device device = User.getInstance().getBalanceDevice();
			if(device == null){
				device = new Device();
				User.getInstance().setBalanceDevice(device);
			}
			Log.d("LWS", "第三方登录devSnRing is--:"+mInfo.getChengdeviceSerialNumber());
			
			device.setSn(mInfo.getChengdeviceSerialNumber());
					device.setMacAddress(mInfo.getBtMacAddress());
					device.setUserIndex(mInfo.getUserIndex());
					device.setBondedTime(mInfo.getBondedTime());
					device.setType(mInfo.getChengdeviceType());
			DaoHelper.getInstance().saveOrUpdate(device);
			
		}
		MyApplication.NeedRebondToServerCheng = needRebind;
	}
	/**
	 * Clears every local data table used for one account. Each delete has its own try so one
	 * failing table does not stop the rest; heart-rate data, lap data and SharedPreferencesUtil
	 * are cleared after the tables.
	 */
	public static void deleteAllTab(ContentResolver mResolver){
		try{
			mResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.BondedUserTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.ActivityTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.AlarmTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.DeviceTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.RecommendTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.SyncTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.MessageTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.SportDetailTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.SleepDetailTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.HomeDetailTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.FriendTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.FriendPictureTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.CityPictureTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.TrendTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			mResolver.delete(DataStore.SportRecordMinTable.CONTENT_URI, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 清除心率数据
		HeartRateBusiness.deleteAllData(MyApplication.getInstance().getApplicationContext());
		// 清除打标数据
		TableLapBusiness.deleteAllData(MyApplication.getInstance().getApplicationContext());
		
		SharedPreferencesUtil.clear();
	}

}
