/*
 * Share sheet that takes a result from the launching intent (a picture path, values, a date and a
 * numeric type code) and sends it to WeChat, Weibo, Facebook, LINE, Evernote, SMS, e-mail, the
 * system chooser, the clipboard, the app's forum screen or the app's own server. onCreate reads
 * the extras and builds the share texts strSend and strSendWeibo, and initViews hides rows by
 * type. onClick picks a target for each button, often branching again on type for picture, invite
 * or health-report content. Network work runs on background threads that report back through
 * myHandler, which shows and dismisses the progress dialog, shows toasts and, for invite shares,
 * dispatches to the target stored in shareType. WeChat and Weibo replies return through
 * onNewIntent into onResp and onResponse, Facebook dialog results come back through
 * onActivityResult and uiHelper, and most paths end by finishing the activity.
 */
package com.mobile.chilinehealth.wxapi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentPost;
import com.mobile.chilinehealth.http.model.GetOneStepShareContentReturn;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.run.PostRunToBBSActivity;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.PhoneUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Implements the click listener for every share row, the Weibo share response callback and the
 * WeChat event handler, so one instance receives both button taps and the replies of both SDKs.
 */
public class WXEntryActivity extends BaseActivity implements
		View.OnClickListener, IWeiboHandler.Response, IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	
	/**
	 * The key, redirect URL and comma-separated scope are handed together to WeiboAuth in
	 * onCreate; the key alone also creates the share API.
	 */
	public static final String WEIBO_APP_KEY      = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog";
    
    /**
     * Package and activity names used to target LINE and Evernote explicitly with setClassName,
     * and to test whether Facebook, LINE or Evernote is installed.
     */
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_LINE = "jp.naver.line.android";
    public static final String PACKAGE_NAME_EVERNOTE = "com.evernote";
    public static final String CLASS_NAME_LINE = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
    public static final String CLASS_NAME_EVERNOTE = "com.evernote.note.composer.NewNoteAloneActivity";
    /**
     * Type codes read from the "type" extra. The code also checks 0 (sport), 1 (sleep), 2 (invite
     * title, text fetched from the server), 3 (heart rate), 4 and 5 (value used verbatim) and 10
     * (text from the "my" extra).
     */
    public static final int INVITE_FRIEND_TYPE = 91;
    public static final int MESSAGE_SHARE_TYPE = 20;
    public static final int RUN_DETAIL_SHARE_TYPE = 21;
    public static final int HEALTH_REPORT_TYPE = 92;
	/**
	 * strFilePath is the picture to share or upload. strSend is the general share text and
	 * strSendWeibo the Weibo variant; both are built per type in onCreate and changed again in
	 * onClick and the send helpers. strSendBBS is the forum post title.
	 */
	private String strFilePath;
	private String strLinkURL;
	private String strSend;
	private String strSendBBS = "";
	private String strSendWeibo;
	private String strValues;
	private String strDate;
	private String strType;
	/**
	 * Type code from the launch intent; nearly every branch in onCreate, initViews, onClick and
	 * the share tasks reads it.
	 */
	private int type;
	/** Target chosen for the invite share: 1 Facebook ... 9 clipboard */
	private int shareType;
	private TextView btnSend;
	private LinearLayout btncancel;
	private Dialog mProgressDialog;
	/**
	 * What codes handled by myHandler; worker threads post these instead of touching dialogs or
	 * toasts themselves.
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_PROGRESS_DIALOG = 2;

    private static final int REFRESH_VIEW = 1;
	private TextView tvTitle;
	private Resources resources;
	private TextView tvEvernote;
	private TextView tvLine;
	private TextView tvContact;
	private TextView tvEmail;
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private TextView btnWeChat;
    private TextView btnWeChatTimeLine;
    private TextView btnWeibo;
    private TextView btnFacebook;
    private boolean isInstalledWeibo;
    IWeiboShareAPI mWeiboShareAPI;
    private TextView btnMore;
	/**
	 * Static, so the Weibo token read from or saved through AccessTokenKeeper is shared by every
	 * instance of this activity.
	 */
	public static Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private RelativeLayout rlShareToBBS;
	private boolean canPresentShareDialog;
	private boolean canPresentShareDialogWithPhotos;
	/**
	 * Edge length in pixels of the square thumbnail attached to WeChat picture shares.
	 */
	private static final int THUMB_SIZE = 80;
	private RelativeLayout rl_share_to_copy;

	private static final String FACEBOOK_APP_ID="YOUR_FACEBOOK_APP_ID";
	private UserInformation info;
	private GraphUser user;
	private GraphPlace place;
	private List<GraphUser> tags;
	private String shareString;
	
	// Types that share a picture
	public static int SHARE_COMMUNITY_PIC = 30;
	public static int SHARE_STEP_PIC = 31;
	public static int SHARE_RUN_SCORE_PIC = 32;
	
	/**
	 * Results of getOneShareContent: OK means shareString now holds the server text, FAIL means
	 * the local strSend is used instead.
	 */
	private static  final int GET_SHAREMESSAGE_OK=5;
	private static  final int GET_SHAREMESSAGE_FAIL=6;
	private static final int GET_WEIXINOPENID_SUCCESS = 7;
	/**
	 * Minimum value of getWXAppSupportAPI for which timeline sharing is attempted; lower values
	 * get a not-supported toast.
	 */
	private static  final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private String weiXintoken = "";
	private String openId = "";
	
	/**
	 * Created while the activity is constructed, so it runs on the UI thread; background tasks use
	 * it for the dialog, toasts and the invite share calls.
	 */
	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null
							&& mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Any earlier dialog is dismissed and dropped first, so repeated SHOW messages never
			// stack dialogs; msg.obj supplies the dialog text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					
					mProgressDialog = Utils.getProgressDialog(
							WXEntryActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// toString is called on msg.obj, so a message without obj ends in the catch and only
			// prints.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(WXEntryActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// shareString was written by the fetch thread before this message was sent, so it
			// holds the server's invite text. Target 9 copies it to the clipboard and closes the
			// sheet.
			case GET_SHAREMESSAGE_OK:
				if(shareType==1){//Facebook
					sendFaceShare(shareString);
				}else if(shareType==2){//Line
					sendLineShare(shareString);
				}else if(shareType==3){//Weixin
					sendWeixinShare(shareString);
				}else if(shareType==4){//WeiQuan
					sendWeiQuan(shareString);
				}else if(shareType==5){//Weibo
					sendWeibo(shareString);
				}else if(shareType==6){//SMS
					sendContact(shareString);
				}else if(shareType==7){//Mail
					sendMail(shareString,getString(R.string.share_tuiguang_email_title));
				}else if(shareType==8){//More
					sendMore(shareString);
				}else if(shareType==9){//Copy
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(shareString);
					Utils.showToast(WXEntryActivity.this,  getString(R.string.invite_friend_copy));
					finish();
				}
				break;
			case GET_SHAREMESSAGE_FAIL:
				
				// Fall back to the local share text
				if(shareType==1){//Facebook
					sendFaceShare(strSend);
				}else if(shareType==2){//Line
					sendLineShare(strSend);
				}else if(shareType==3){//Weixin
					sendWeixinShare(strSend);
				}else if(shareType==4){//WeiQuan
					sendWeiQuan(strSend);
				}else if(shareType==5){//Weibo
					sendWeibo(strSend);
				}else if(shareType==6){//SMS
					sendContact(strSend);
				}else if(shareType==7){//Mail
					sendMail(strSend,getString(R.string.share_tuiguang_email_title));
				}else if(shareType==8){//More
					sendMore(strSend);
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Creates the Weibo share API and registers it only when the Weibo app is present;
	 * isInstalledWeibo, set once here, later gates the Weibo button.
	 */
	private void ininWeiboSDK() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
		isInstalledWeibo =mWeiboShareAPI.isWeiboAppInstalled();
		if (isInstalledWeibo) {
            mWeiboShareAPI.registerApp(); 
		}	
	}
	
	/**
     * Sends a plain text message to Weibo.
     */
    private void reqTextMsg(String transaction) {
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj(transaction);;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id; the reply arrives through
        // onNewIntent and handleWeiboResponse into onResponse.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }
	
    /**
     * Sends the picture at strFilePath to Weibo.
     */
    private void sharePicByWeibo(String filePath) {
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj("");
        weiboMessage.mediaObject = getImageObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }
    
    
    /**
     * Shares the picture to a WeChat chat.
     */
    private void sharePicByWeiXin() {
        // A missing file only shows a toast and keeps the activity open; otherwise WeChat gets the
        // file path plus an 80 by 80 PNG thumbnail as thumbData.
        File file = new File(strFilePath);
        if (!file.exists()) {
            Toast.makeText(this, "\u56fe\u7247\u4e0d\u5b58\u5728", Toast.LENGTH_LONG).show();

        } else {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(strFilePath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = strSend;
            
            // The full bitmap is decoded only to scale the thumbnail and is recycled at once;
            // bmpToByteArray then recycles the scaled copy too.
            Bitmap bmp = BitmapFactory.decodeFile(strFilePath); 
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle(); 
            msg.thumbData =  bmpToByteArray(thumbBmp, true);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            // The session scene sends to a single chat; sharePicByPengYouQuan repeats this flow
            // with the timeline scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
            finish();
        }
    }
	
    
    /**
     * Shares the picture to the WeChat timeline.
     */
    private void sharePicByPengYouQuan() {
        // Same steps as sharePicByWeiXin; only the scene differs, posting to the WeChat timeline.
        File file = new File(strFilePath);
        if (!file.exists()) {
            Toast.makeText(this, "\u56fe\u7247\u4e0d\u5b58\u5728", Toast.LENGTH_LONG).show();

        } else {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(strFilePath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = strSend;
      
            Bitmap bmp = BitmapFactory.decodeFile(strFilePath); 
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle(); 
            msg.thumbData =  bmpToByteArray(thumbBmp, true);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
            finish();
        }
    }
    
    /**
     * Shares the picture by SMS/MMS.
     */
    @SuppressLint("NewApi")
	private void sharePicByContact(String imagepath) {
    	 // On API 19 and above the intent is aimed at the default SMS app reported by
    	 // Telephony.Sms.getDefaultSmsPackage; if that is null, any app that accepts an image/png
    	 // SEND can take it. Older releases use a VIEW intent with the mms-sms type.
    	 if (Build.VERSION.SDK_INT>18){
			String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(this);
			LogUtils.logDebug("***default sms package name="+defaultSmsPackageName);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/png");
			File file=new File(imagepath);
			Uri u = Uri.fromFile(file);
			sendIntent.putExtra(Intent.EXTRA_STREAM, u);
			if (defaultSmsPackageName!=null){
			   sendIntent.setPackage(defaultSmsPackageName);
			}
			startActivity(sendIntent);
    	 }else{
    		 Intent intent = new Intent(Intent.ACTION_VIEW); 
    		 File file=new File(imagepath);
    		 Uri u = Uri.fromFile(file);
    		 intent.putExtra(Intent.EXTRA_STREAM, u);
    		 intent.setType("vnd.android-dir/mms-sms"); 
    		 startActivity(intent); 
    	 }
    	 finish();
    }
    
    /**
     * Shares the picture by e-mail.
     */
	private void sharePicByMail(String imagePath) {
		// The second setType replaces the first, so the intent goes out as image/png with an empty
		// subject and the file as its stream.
		File file=new File(imagePath);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822"); 
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
		intent.setType("image/png");
		startActivity(intent);
		finish();
	}

    
    /**
     * Wraps the given text in a Weibo TextObject; the parameter carries message text.
     */
    private TextObject getTextObj(String transaction) {
        TextObject textObject = new TextObject();
        textObject.text = transaction;
        return textObject;
    }
    
    /**
     * Reads the picture from the strFilePath field, not from an argument.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bmp = BitmapFactory.decodeFile(strFilePath);
        imageObject.setImageObject(bmp);
        bmp.recycle();
        return imageObject;
    }
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Weibo SSO results and Facebook dialog results both come back here. mSsoHandler is
        // non-null only after a Weibo share has started authorization, and uiHelper routes tracked
        // dialog results to dialogCallback.
        super.onActivityResult(requestCode, resultCode, data);
        
        // Weibo SSO authorization result
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        
        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		resources = getResources();
		// Extras read: path, value, date (milliseconds formatted by getDateFormat6) and type.
		// Types 0, 1 and 3 get a label in strType; other types leave it unset.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strFilePath = extras.getString("path");
			strValues = extras.getString("value");
			long date = extras.getLong("date");
			strDate = Utils.getDateFormat6(date);
			type = extras.getInt("type");
			if (type == 0) {
				strType = resources.getString(R.string.sport);
			} else if (type == 1) {
				strType = resources.getString(R.string.sleep);
			} else if (type == 3) {
				strType = resources.getString(R.string.show_heart_rate);
			}
			LogUtils.logDebug("strFilePath=" + strFilePath);
			LogUtils.logDebug("strValues=" + strValues);
		} else {
			// Without extras, a fixed file in the external storage root is used as the picture
			// path, and type stays 0.
			strFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.jpg";
		}
		// initViews reads type, so it must run after the extras are read; it also binds tvTitle,
		// which type 2 uses below.
		initViews();
		info=new UserInformation(this);
		info.getInfo();
		api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
		// handleIntent lets the WeChat SDK deliver a reply carried by the launching intent to
		// onReq or onResp.
		api.handleIntent(getIntent(), this);
		ininWeiboSDK();
		mWeiboAuth = new WeiboAuth(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
		// uiHelper must exist before onActivityResult or any Facebook dialog call, since both go
		// through it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
        // Checked once here; postStatusUpdate and the invite Facebook path rely on
        // canPresentShareDialog.
        canPresentShareDialog = FacebookDialog.canPresentShareDialog(this,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
        canPresentShareDialogWithPhotos = FacebookDialog.canPresentShareDialog(this,
                FacebookDialog.ShareDialogFeature.PHOTOS);
        
        String share1 = resources.getString(R.string.share1);
        String share2 = resources.getString(R.string.share2);
        String share3 = resources.getString(R.string.share3);
        strLinkURL = resources.getString(R.string.share4);
        String share5 = resources.getString(R.string.share5);
         
        // Default text: share1, date, share2, type label and share3, then the values. strSendWeibo
        // takes that text plus a space and share5, and strSend then gets a space and share4. With
        // date D, label L and values 8000, strSend is share1 D share2 L share3 8000, a space and
        // share4.
        strSend = share1 + strDate + share2 + strType + share3;
        strSend = strSend + strValues;
        strSendWeibo = strSend + " " + share5;
         
		strSend = strSend + " " + strLinkURL;
		// Each block below replaces the default text for one type code.
		if (2 == type) {
			strSend = getString(R.string.share_website_to_other);
			strSendWeibo = strSend;
			findViewById(R.id.rl_share_to_dontai).setVisibility(View.GONE);
			findViewById(R.id.view_share_to_dontai).setVisibility(View.GONE);
			tvTitle.setText(getString(R.string.invite_friend));
		} else if (4 == type || 5 == type) {
			strSend = strValues;
			strSendWeibo = strSend;
		}

		// Type 10 clears strFilePath, so no picture is attached; the text comes from the "my"
		// extra, with the link for strSend and with share5 for Weibo.
		if (10 == type) {
			strSend = getIntent().getStringExtra("my") + " " + strLinkURL;
			strFilePath = "";
			strSendWeibo = getIntent().getStringExtra("my") + " " + share5;
		}

		if (MESSAGE_SHARE_TYPE == type) {
			String link = getIntent().getStringExtra("Link");
			if (link != null && !link.equals("")) {
			}
			// Message shares put the value extra and the Link extra on two lines joined by a
			// newline, and Weibo gets the same text.
			strSend = getIntent().getStringExtra("value") + "\n" + getIntent().getStringExtra("Link");
			strSendWeibo = strSend;
		}
		
		// Run details share the value text and keep bbs_title as the forum title for
		// rl_share_to_bbs.
		if (RUN_DETAIL_SHARE_TYPE == type) {
			strSend = getIntent().getStringExtra("value");
			strSendWeibo = strSend;
			strSendBBS = getIntent().getStringExtra("bbs_title");
		}
		
		// Health reports share the value extra by default; onClick replaces it with the context
		// and Link extras for most targets.
		if (HEALTH_REPORT_TYPE == type) {
			strSend = getIntent().getStringExtra("value");
			strSendWeibo = strSend;
			findViewById(R.id.rl_share_to_dontai).setVisibility(View.GONE);
		}
		
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent. The intent is then offered to
        // both the WeChat and Weibo SDKs, so whichever one sent the reply receives it.
        setIntent(intent);
        api.handleIntent(intent, this);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
	
	/**
	 * Binds every share row to onClick and hides rows that do not apply to type. The dynamic row
	 * is hidden for message, run detail, community picture, run-score picture and invite types,
	 * and the forum row for run details.
	 */
	private void initViews() {
		btnSend = (TextView) findViewById(R.id.share_send);
		btnSend.setOnClickListener(this);
		if (type == MESSAGE_SHARE_TYPE) {
			findViewById(R.id.rl_share_to_dontai).setVisibility(View.GONE);
		}
		if (type == RUN_DETAIL_SHARE_TYPE 
				|| type == SHARE_COMMUNITY_PIC 
				|| type == SHARE_RUN_SCORE_PIC ) {
			findViewById(R.id.rl_share_to_dontai).setVisibility(View.GONE);
		}
		// Run details are not posted to the forum from here
		if(type == RUN_DETAIL_SHARE_TYPE){
			findViewById(R.id.rl_share_to_bbs).setVisibility(View.GONE);
			findViewById(R.id.view_share_to_bbs).setVisibility(View.GONE);
		}
		btnWeibo = (TextView) findViewById(R.id.share_weibo);
		btnWeibo.setOnClickListener(this);
		btnWeChat = (TextView) findViewById(R.id.share_wechat);
		btnWeChat.setOnClickListener(this);
		btnWeChatTimeLine = (TextView) findViewById(R.id.share_wechat_friend);
		btnWeChatTimeLine.setOnClickListener(this);
		btnMore = (TextView) findViewById(R.id.share_more);
		btnMore.setOnClickListener(this);
		btncancel = (LinearLayout) findViewById(R.id.share_cancel);
		btncancel.setOnClickListener(this);
		btnFacebook=(TextView) findViewById(R.id.share_facebook);
		btnFacebook.setOnClickListener(this);
		tvLine=(TextView) findViewById(R.id.share_line);
		tvLine.setOnClickListener(this);
		tvEvernote=(TextView) findViewById(R.id.share_evernote);
		tvEvernote.setOnClickListener(this);
		tvContact=(TextView)findViewById(R.id.share_to_contact);
		tvContact.setOnClickListener(this);
		tvEmail=(TextView)findViewById(R.id.share_to_email);
		tvEmail.setOnClickListener(this);
		rlShareToBBS = (RelativeLayout)findViewById(R.id.rl_share_to_bbs);
		rlShareToBBS.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.textview_title);
		rl_share_to_copy  = (RelativeLayout) findViewById(R.id.rl_share_to_copy);
		rl_share_to_copy.setOnClickListener(this);
		// Invite types hide the dynamic and copy rows and switch the title to the invite text.
		if (type == INVITE_FRIEND_TYPE || type == 2) {
			findViewById(R.id.rl_share_to_dontai).setVisibility(View.GONE);
			findViewById(R.id.view_share_to_dontai).setVisibility(View.GONE);
			rl_share_to_copy.setVisibility(View.GONE);
			tvTitle.setText(getString(R.string.invite_friend));
		}
		// The copy row ends hidden for every type, whatever the checks above chose.
		rl_share_to_copy.setVisibility(View.GONE);
	}
	
	/**
	 * Checks connectivity for invites, then dispatches on the view id. Most targets share text,
	 * switch to the picture for the three picture types, or for type 2 set shareType and fetch the
	 * server text through getOneShareContent, with myHandler completing the share.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// For the friend-invite type, every tap except cancel needs a network. The text is rebuilt
		// each time as invite_friend_share1, a space and the invite URL with uid, the current
		// millisecond timestamp and type=1; both locale branches build that same form.
		if(type==INVITE_FRIEND_TYPE){
			if(!Utils.isNetWorkConnect(this)&&v.getId()!=R.id.share_cancel){
				String getWeixinopenid_fail = resources.getString(R.string.network_warning);
				Utils.showOwerToast(this, getWeixinopenid_fail);
				return;
			}
			if(Utils.isZh()){
				 strSend=getString(R.string.invite_friend_share1)+" "+HttpConfig.BASE_URL_INVITE_FRIEND_SHARE
							+"?uid="+User.getInstance().getUid()+"&timestamp="+System.currentTimeMillis()+"&type=1";
				 strSendWeibo=getString(R.string.invite_friend_share1)+" "+HttpConfig.BASE_URL_INVITE_FRIEND_SHARE
							+"?uid="+User.getInstance().getUid()+"&timestamp="+System.currentTimeMillis()+"&type=1";
			}else{
				 strSend=getString(R.string.invite_friend_share1)+" "
						 +HttpConfig.BASE_URL_INVITE_FRIEND_SHARE
							+"?uid="+User.getInstance().getUid()+"&timestamp="+System.currentTimeMillis()+"&type=1";
				 strSendWeibo=getString(R.string.invite_friend_share1)+" "
						 +HttpConfig.BASE_URL_INVITE_FRIEND_SHARE
							+"?uid="+User.getInstance().getUid()+"&timestamp="+System.currentTimeMillis()+"&type=1";
			}

		}
		try {
			switch (v.getId()) {
			// share_send posts to the app's own server rather than a third party, so it needs a
			// network.
			case R.id.share_send:
				if(!Utils.getNetWorkStatus(this)){
					String cant_share = resources.getString(R.string.msg_cant_share);
					Utils.showToast(this, cant_share);
					return;
				}
				// Most types run ShareTask under a single-thread executor on a separate thread and
				// wait at most 30 seconds. A timeout or failure calls shutdownNow, which
				// interrupts the task. Types 10 and 20 post text only, via ShareStepThread.
				if(type!=10&&type!=MESSAGE_SHARE_TYPE){
					new Thread(new Runnable() {
						@Override
						public void run() {
							ExecutorService es=Executors.newSingleThreadExecutor();
							try{
								Future<Void> futrue=es.submit(new ShareTask());
								futrue.get(30,TimeUnit.SECONDS);
							}catch(Exception e){
								e.printStackTrace();
								try{
									es.shutdownNow();
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
							es.shutdown();
							LogUtils.logDebug("&&&&share dynamic end");
						}
					}).start();
				}
				else if(type==10){
					// Keep only the text before the speed-share marker
					if (strSend.contains(getString(R.string.speed_share_me))) {
						strSend = strSend.split(getString(R.string.speed_share_me))[0];
					}
					new ShareStepThread().start();
				}else if(type==MESSAGE_SHARE_TYPE){
					new ShareStepThread().start();
				}
				break;
				
			case R.id.rl_share_to_bbs: {
				// Opens the forum composer with strSendBBS as title, never null, and closes this
				// sheet.
				Intent intent = new Intent();
				intent.setClass(this, PostRunToBBSActivity.class);
				if(TextUtils.isEmpty(strSendBBS)){
					strSendBBS = "";
				}
				intent.putExtra(PostRunToBBSActivity.INTENT_KEY_TITLE, strSendBBS);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.rl_share_to_copy:
				// For type 2 the clipboard gets the server text through shareType 9; otherwise the
				// fixed share_website_to_other string is copied.
				if(type==2){
					shareType=9;
					getOneShareContent();
				}else{
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(getString(R.string.share_website_to_other));
					Utils.showToast(this,  getString(R.string.invite_friend_copy));
					finish();
				}
				break;
				
			case R.id.share_cancel:
				finish();
				break;
			case R.id.share_facebook://Facebook

				 // Type 2 fetches the server text and shares it as a link post, and only when the
				 // share dialog check in onCreate passed.
				 if(type==2){
					 shareType = 1;
					 if (canPresentShareDialog) {
						 getOneShareContent();
			      }else{
					  Utils.showToast(this, getString(R.string.facebook_api_not_support));
				  }
					 
				 }else{

					// Health report: share the supplied text and link
					if(type == HEALTH_REPORT_TYPE){
						String link = getIntent().getStringExtra("Link");
						String context = getIntent().getStringExtra("context");
						strSend = context;
						strLinkURL = link;

					}
					// Picture types go to the photo dialog path, which checks the Facebook package
					// and photo support itself; other types post strSend and strLinkURL as a link.
					if(type == SHARE_COMMUNITY_PIC
							|| type == SHARE_STEP_PIC
							|| type == SHARE_RUN_SCORE_PIC){
						postStatusUpdateForPic();
					} else {
						postStatusUpdate();
					}
				}
				 
				
				break;
			case R.id.share_line://Line
				// LINE must be installed. For a health report the text is the context extra
				// directly followed by the link, with no separator.
				if (!Utils.isPackageIntalled(this, PACKAGE_NAME_LINE)) {
					Utils.showToast(this, getString(R.string.line_uninstall));
				} else {

					// Health report: share the supplied text followed by the link
					if(type == HEALTH_REPORT_TYPE){
						String link = getIntent().getStringExtra("Link");
						String context = getIntent().getStringExtra("context");
						strSend = context+link;
					}
					if(type==2){
						 shareType = 2;
						 getOneShareContent();
					 }else{
						 if(type == SHARE_COMMUNITY_PIC
									|| type == SHARE_STEP_PIC
									|| type == SHARE_RUN_SCORE_PIC){
							 // Picture shares leave the activity open; text shares close it after
							 // handing off to LINE.
							 shareMessageWithPicToLine();
						 } else {
							 shareMessageToLine(strSend);
							 finish();
						 }
					 }
				}
				break;
			case R.id.share_wechat:
				// A health report goes out as a web page card with the health icon, type 2 fetches
				// the server text, and picture types send the image. The rest send strSend as the
				// text, title and description of a text message.
				if (!api.isWXAppInstalled()) {
					Utils.showToast(this, getString(R.string.wechat_uninstall));
				} else {

					// Health report: share as a web page
					if(type == HEALTH_REPORT_TYPE){
						LogUtils.logDebug("PYH","type == HEALTH_REPORT_TYPE");
						String link = getIntent().getStringExtra("Link");
						String context = getIntent().getStringExtra("context");
						sendWeiBoWebView(false,link,context);
						break;
					}

					if(type==2){
						 shareType = 3;
						 getOneShareContent();
						 break;
					}
					
					// registerApp with the app id is called before each send.
					api.registerApp(WECHAT_APP_ID); 
					if(type == SHARE_COMMUNITY_PIC
							|| type == SHARE_STEP_PIC
							|| type == SHARE_RUN_SCORE_PIC){
						sharePicByWeiXin();
						break;
					} 

					WXTextObject textobj = new WXTextObject();
					textobj.text = strSend;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textobj;
					if (strSend != null) {
						msg.title = strSend;
						msg.description = strSend;
					}
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(null);
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
					finish();
				}
				break;
			case R.id.share_wechat_friend:
				if (!api.isWXAppInstalled()) {
					Utils.showToast(this, getString(R.string.wechat_uninstall));
				} else {

					// Health report: share as a web page
					if(type == HEALTH_REPORT_TYPE){
						String link = getIntent().getStringExtra("Link");
						String context = getIntent().getStringExtra("context");
						sendWeiBoWebView(true,link,context);
						break;
					}

					if(type==2){
						 shareType = 4;
						 getOneShareContent();
						 break;
					}
					api.registerApp(WECHAT_APP_ID);
					// Timeline sharing also needs getWXAppSupportAPI at or above
					// TIMELINE_SUPPORTED_VERSION, checked before either the picture or the text
					// send.
					int wxSdkVersion = api.getWXAppSupportAPI();
					if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
						Utils.showToast(this, getString(R.string.wechat_api_not_support));
						break;
					} else {
						if (type == SHARE_COMMUNITY_PIC
								|| type == SHARE_STEP_PIC
								|| type == SHARE_RUN_SCORE_PIC) {
							sharePicByPengYouQuan();
							break;
						}
						
						WXTextObject textObj = new WXTextObject();
						textObj.text = strSend;

						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = textObj;
						if (strSend != null) {
							msg.title = strSend;
							msg.description = strSend;
						}
						
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction(null);
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
						finish();
					}
					
				}
				break;
			case R.id.share_weibo:

				// Only shows a toast when the Weibo app was not found; isInstalledWeibo is set
				// once, in onCreate.
				if (!isInstalledWeibo) {
					String msg_uninstall = getString(R.string.weibo_uninstall);
					Utils.showToast(this, msg_uninstall);
					break;
				}

				// Health report: share text plus a web page object
				if(type == HEALTH_REPORT_TYPE){
					String link = getIntent().getStringExtra("Link");
					// This local strSend shadows the field, which keeps its value.
					String strSend = getIntent().getStringExtra("context");

					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					weiboMessage.textObject = getTextObj(strSend);
					weiboMessage.mediaObject = getWebpageObj(link);

					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					mWeiboShareAPI.sendRequest(request);
					break;
				}

				if(type==2){
					shareType = 5;
					getOneShareContent();
					break;
				}
				
				// A stored valid token lets the share go at once. Otherwise AuthListener sends the
				// same picture or text share after SSO returns a valid token.
				mAccessToken = AccessTokenKeeper.readAccessToken(WXEntryActivity.this);
				if (mAccessToken.isSessionValid()) {
					if (type == SHARE_COMMUNITY_PIC 
							|| type == SHARE_STEP_PIC 
							|| type == SHARE_RUN_SCORE_PIC) {
						sharePicByWeibo(strFilePath);
					} else {
						reqTextMsg(strSendWeibo);
					}
					
				} else {
					// No valid token yet: authorize through SSO first
					mSsoHandler = new SsoHandler(WXEntryActivity.this, mWeiboAuth);
					mSsoHandler.authorize(new AuthListener());
				}
				break;
			case R.id.share_evernote://Evernote
				// Evernote gets strSend as a new note; the install check uses the package name
				// only.
				if(!Utils.isPackageIntalled(this, PACKAGE_NAME_EVERNOTE)){
					Utils.showToast(this, getString(R.string.evernote_uninstall));
				}
				else{
					shareMessageToEvernote(strSend);
					finish();
				}
				break;
			case R.id.share_to_contact://SMS
				if(type==2){
					shareType=6;
					getOneShareContent();
				}else{
					// Picture types send strFilePath as an image/png stream, and text types send
					// strSend. Both prefer the default SMS app on API 19 and above; older releases
					// fall back to the mms-sms VIEW intent, with sms_body carrying the text.
					if(type == SHARE_COMMUNITY_PIC
							|| type == SHARE_STEP_PIC
							|| type == SHARE_RUN_SCORE_PIC){
						if (Build.VERSION.SDK_INT>18) {
							String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(this);
							LogUtils.logDebug("***default sms package name="+defaultSmsPackageName);
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/png");
							File file=new File(strFilePath);
							Uri u = Uri.fromFile(file);
							sendIntent.putExtra(Intent.EXTRA_STREAM, u);
							if (defaultSmsPackageName!=null){
								sendIntent.setPackage(defaultSmsPackageName);
							}
							startActivity(sendIntent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							File file=new File(strFilePath);
							Uri u = Uri.fromFile(file);
							intent.putExtra(Intent.EXTRA_STREAM, u);
							intent.setType("vnd.android-dir/mms-sms");
							startActivity(intent); 
						}
						finish();
					} else {
						if (Build.VERSION.SDK_INT>18){
							String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(this);
							LogUtils.logDebug("***default sms package name="+defaultSmsPackageName);
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, strSend);
							if (defaultSmsPackageName!=null){
							   sendIntent.setPackage(defaultSmsPackageName);
							}
							startActivity(sendIntent);
						}else{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.putExtra("sms_body", strSend);
							intent.setType("vnd.android-dir/mms-sms");
							startActivity(intent); 
						}
						finish();
					}
				}
				break;
			case R.id.share_to_email:
				// The message/rfc822 type targets mail apps; the subject is the current title
				// text.
				if(type==2){
					shareType=7;
					getOneShareContent();
				} else {
					 if(type == SHARE_COMMUNITY_PIC
								|| type == SHARE_STEP_PIC
								|| type == SHARE_RUN_SCORE_PIC){
						 sharePicByMail(strFilePath);
					 } else {
						 Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("message/rfc822");
							intent.putExtra(Intent.EXTRA_SUBJECT, tvTitle.getText().toString());
							intent.putExtra(Intent.EXTRA_TEXT, strSend); 
							startActivity(intent);
							finish();
					 }
				}
				break;
			// More opens the system chooser with either the picture stream or the text and title.
			case R.id.share_more://More
				if(type==2){
					shareType=8;
					getOneShareContent();
				}else if(type == SHARE_COMMUNITY_PIC
								|| type == SHARE_STEP_PIC
								|| type == SHARE_RUN_SCORE_PIC ){
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/png");
					File file=new File(strFilePath);
					Uri u = Uri.fromFile(file);
					intent.putExtra(Intent.EXTRA_STREAM, u);
					startActivity(Intent.createChooser(intent, getTitle())); 
					finish();
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, tvTitle.getText().toString());
					intent.putExtra(Intent.EXTRA_TEXT, strSend); 
					startActivity(Intent.createChooser(intent, getTitle()));
					finish(); 
				}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// uiHelper receives each lifecycle call so that pending Facebook dialog calls are saved,
		// resumed and cleaned up with the activity.
		uiHelper.onSaveInstanceState(outState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		uiHelper.onResume();
	}
    @Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

    @Override
    protected void onDestroy() {
    	// info, opened in onCreate, is closed before the superclass and the Facebook helper tear
    	// down.
    	info.close();
        super.onDestroy();
        uiHelper.onDestroy();
    }
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Each handled Weibo result shows a toast and closes the sheet; cancel and failure use the
		// same fail text, and failure appends errMsg. Other codes leave the sheet open.
		switch (baseResp.errCode) {
		case 0://ERR_OK
			String strSuccess = getString(R.string.weibo_success);
			Utils.showToast(this, strSuccess);
			finish();
			break;
		case 1://ERR_CANCEL
			String fail = getString(R.string.weibo_fail);
			Utils.showToast(this, fail);
			finish();
			break;
		case 2://ERR_FAIL
			String strFail = getString(R.string.weibo_fail);
			Utils.showToast(this, strFail + ": " + baseResp.errMsg);
			finish();
			break;
		}
	}
	private String buildTransaction(final String type) {
        // Id for WeChat requests: the prefix followed by the current milliseconds, so "img" at
        // 1234 gives "img1234"; a null prefix gives the bare milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
    }
	
	/**
	 * Compresses a bitmap to PNG bytes.
	 * 
	 * @param bmp
	 *            bitmap to compress
	 * @param needRecycle
	 *            whether to recycle the bitmap afterwards
	 * @return the PNG bytes
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100. The bytes are already in
		// output when the bitmap is recycled.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected String sendRequest(String filename) {
		// Uploads filename as the multipart part "file" to the uploadsharepicture endpoint. Only
		// an HTTP 200 returns the response body; any other status or an exception returns null.
		// Connect and read timeouts are both 10 seconds.
		String urlString = HttpConfig.BASE_URL + "api/uploadsharepicture";
		System.out.println(urlString);

		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httpRequest = new HttpPost(urlString);

		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			// If the file part cannot be built, the error is printed and the request still goes
			// out without it.
			FileBody cbFile = new FileBody(new File(filename));
			mpEntity.addPart("file", cbFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			httpRequest.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == 200) {

				return responseHandler.handleResponse(response);

			} else {
				System.out.println("http reponse fail to get body");
			}
			System.out.println("http client execute");
		} catch (Exception e) {
			System.out.println("http request fail to execute");
			e.printStackTrace();
		}

		return null;

	}
	

	@Override
	public void onReq(BaseReq req) {
		
	}


	@Override
	public void onResp(BaseResp resp) {
		// A response of type 2 is treated as a share result and ends in a toast. Any other type is
		// taken as a login reply: its code is broadcast to LoginActivity, and failures are
		// broadcast as ACTION_WEBCHAT_GET_AUTHORIZ_FAIL.
		String result = "\u53d1\u9001\u8fd4\u56de";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (2 == resp.getType()) {
				result =getString(R.string.share_success_other);
				break;
			}
			// The cast to SendAuth.Resp is reached only for response types other than 2.
			String code = ((SendAuth.Resp) resp).code;
			if(!TextUtils.isEmpty(code)){

				Intent intent = new Intent(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ);
				Bundle bundle = new Bundle();
				bundle.putString(LoginActivity.WEBCHAT_ACCESS_TOKEN_STRING, code);
				intent.putExtras(bundle);
				WXEntryActivity.this.sendBroadcast(intent);
				finish();
				return;
			}
			// An empty auth code is reported like a cancelled login
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (2 == resp.getType()) {
				result = getString(R.string.share_error_cancel);
			}else{
				
				Intent intent = new Intent(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ_FAIL);
				WXEntryActivity.this.sendBroadcast(intent);
				finish();
				return;
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			
			if (2 == resp.getType()) {
				result = getString(R.string.share_error_denied);
			}else{
				Intent intent = new Intent(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ_FAIL);
				WXEntryActivity.this.sendBroadcast(intent);
				finish();
				return;
			}
			break;
		}
		// Share results and unmatched codes arrive here; an unmatched code shows the initial
		// result text.
		Utils.showToast(this, result);
		finish();
	}
	
	// FACEBOOK
	
    private UiLifecycleHelper uiHelper;
    
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    
    /**
     * Session state changes are accepted and not acted on; UiLifecycleHelper is handed this
     * callback in onCreate.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        }
    };
    
    /**
     * Receives the outcome of a share dialog tracked by uiHelper, delivered through
     * onActivityResult. Both outcomes close the sheet; errors show a fail toast first.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Utils.showToast(WXEntryActivity.this, getString(R.string.weibo_fail));
			finish();
		}
		
		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			finish();
		}
    };
    
    /**
     * Link post with share6 as name, strSend as description and strLinkURL as link; callers set
     * those fields first.
     */
    private FacebookDialog.ShareDialogBuilder createShareDialogBuilderForLink() {
        return new FacebookDialog.ShareDialogBuilder(this)
                .setName(getString(R.string.share6))
                .setDescription(strSend)
                .setLink(strLinkURL);
    }
    
    /**
     * Yields the same name, description and link as the plain link builder.
     */
    private FacebookDialog.ShareDialogBuilder createHealthShareDialogBuilderForLink() {
		InputStream is = getResources().openRawResource(R.drawable.health_report_collect_icon);
		BitmapFactory.decodeStream(is);
        return new FacebookDialog.ShareDialogBuilder(this)
                .setName(getString(R.string.share6))
                .setDescription(strSend)
                .setLink(strLinkURL);
    }
    
    /**
     * Photo dialog holding the single file at strFilePath.
     */
    private FacebookDialog.PhotoShareDialogBuilder createShareDialogBuilderForPicture() {
		ArrayList<File> mBitmapList = new ArrayList<File>();
		File f = new File(strFilePath);
		mBitmapList.add(f);
		FacebookDialog.PhotoShareDialogBuilder mDialog = new FacebookDialog.PhotoShareDialogBuilder(this);
		mDialog.addPhotoFiles(mBitmapList);
		return mDialog;
	}
    
    /**
     * True only when an active Facebook session holds publish_actions.
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }
    
    /**
     * Opens the Facebook share dialog for the text and link, if the installed app supports it.
     */
    private void postStatusUpdate() {
		if (canPresentShareDialog) {

			FacebookDialog shareDialog = createShareDialogBuilderForLink()
					.build();
			// trackPendingDialogCall registers the dialog so that its result comes back through
			// onActivityResult to dialogCallback.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			Utils.showToast(WXEntryActivity.this,
					getString(R.string.facebook_api_not_support));
		}
	}

	/**
	 * Requires the Facebook package, then the photo feature. If the feature check fails, one
	 * specific phone model first launches the Facebook app. On every device the check is then
	 * retried once after 200 ms on the UI thread, and a not-supported toast follows if it still
	 * fails.
	 */
	private void postStatusUpdateForPic() {
		boolean canPresentSharePic = false;
		boolean isFacebookInstalled = isPkgInstalled(PACKAGE_NAME_FACEBOOK);
		if (!isFacebookInstalled) {
			Utils.showToast(this, getString(R.string.facebook_api_not_support));
		} else {
			canPresentSharePic = FacebookDialog.canPresentShareDialog(getApplicationContext(),
					FacebookDialog.ShareDialogFeature.PHOTOS);
			if (canPresentSharePic) {
				FacebookDialog shareDialog = createShareDialogBuilderForPicture().build();
				uiHelper.trackPendingDialogCall(shareDialog.present());
				finish();
			} else {
				// On this model the Facebook app is launched first, then the check is retried
				if (PhoneUtils.equalsPhoneModel("vivo X6S A")) {
					Intent facebookIntent = this.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_FACEBOOK);
					if (facebookIntent != null){
						facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(facebookIntent);
					}
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						boolean canPresentSharePic = FacebookDialog.canPresentShareDialog(getApplicationContext(),
								FacebookDialog.ShareDialogFeature.PHOTOS);
						if (canPresentSharePic) {
							FacebookDialog shareDialog = createShareDialogBuilderForPicture().build();
							uiHelper.trackPendingDialogCall(shareDialog.present());
							finish();
						} else {
							Utils.showToast(WXEntryActivity.this, getString(R.string.facebook_pic_share_not_support));
						}
					}
				}, 200);

			}
		}
	}

	private boolean isPkgInstalled(String pkgName) {
		PackageInfo pi = null;
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, and that case
			// returns false.
			pi = getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
			e.printStackTrace();
		}
		return pi != null;
	}

    private boolean isAvilible(String packageName) {
		// Collects every installed package name; a null list yields false.
		final PackageManager packageManager = getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}
    
    /**
     * @return true if the LINE app is installed
     */
    @SuppressWarnings("unused")
	private boolean checkLineInstalled() {
        // Walks the installed applications and stops at the first LINE match.
        List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
        boolean lineInstallFlag = false;

        for (ApplicationInfo ai : appList) {
            if (ai.packageName.equals(PACKAGE_NAME_LINE)) {
                lineInstallFlag = true;
                break;
            }
        }

       return lineInstallFlag;
    }
    
    /**
	 * Sends a text message through LINE.
	 * @param message
	 */
	private void shareMessageToLine(String message) {
		try {
			// If LINE's chat picker is missing, startActivity throws and the share_fail toast is
			// shown.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClassName(PACKAGE_NAME_LINE, CLASS_NAME_LINE);
			intent.setType("text/plain");
			String shareMessage = message;
			intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(WXEntryActivity.this, getString(R.string.share_fail));
        }
    }
    
    private void shareMessageWithPicToLine() {
		try {
			// Sends strFilePath as an image/jpeg stream straight to LINE's chat picker.
			Uri uri = Uri.fromFile(new File(strFilePath));
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClassName(PACKAGE_NAME_LINE, CLASS_NAME_LINE);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(WXEntryActivity.this, getString(R.string.share_fail));
		}
	}
    
    /**
	 * Creates a new Evernote note with the message.
	 * @param message
	 */
	private void shareMessageToEvernote(String message) {
    	try {
    		// Targets Evernote's note composer explicitly; any failure shows share_fail.
    		Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClassName(PACKAGE_NAME_EVERNOTE, CLASS_NAME_EVERNOTE);
    		intent.setType("text/plain");
    		String shareMessage = message;
    		intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
    		startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(WXEntryActivity.this, getString(R.string.share_fail));
        }
    }

	/**
	 * Callable upload-and-post flow: shows the dialog, uploads strFilePath, and if the upload
	 * succeeded posts either the values with the picture URL (step pictures) or strSend alone.
	 */
	class ShareStepTask implements Callable<Void>{
		@Override
		public Void call() throws Exception {
			Message message=new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources.getString(R.string.sharing);
			myHandler.sendMessage(message);
			try {
				LogUtils.logDebug("***begin show call(");

				// Only mUid is used from the account; it is read before the account is closed.
				UserAccount user = new UserAccount(WXEntryActivity.this);
				user.getAccount();
				user.close();
				
				String strResult = sendRequest(strFilePath);
				UploadSharePictureReturn uploadImageReturn =JSONParserFactory.parserUploadSharePicture(strResult);
				Log.d("UploadSharePictureReturn:", uploadImageReturn.getStatus());
				Thread.sleep(200);
				// Posting happens only after a successful upload; a failed upload shows share_fail
				// and sends nothing.
				if ("true".equals(uploadImageReturn.getStatus())) {
					String url = uploadImageReturn.getPictureUrl();
					ShareMessagePost msg = new ShareMessagePost();
					msg.setUid(user.mUid);
					String content = null;
					
					if (SHARE_STEP_PIC == type) {
						content = strValues;
						msg.setContent(content);
						msg.setPicUrl(url);
					} else {
						msg.setContent(strSend);
					}
					BaseReturn baseReturn = PYHHttpServerUtils.getShareMessage(msg);
					Log.d("getShareMessage:", baseReturn.getStatus());
					if ("true".equals(baseReturn.getStatus())) {
						String msg_share_success = resources.getString(R.string.share_success);
						// On success MyApplication.isShared records the share and the sheet
						// closes; REFRESH_VIEW does nothing in myHandler.
						MyApplication.isShared = true;
						
						Message msgSuccess = new Message();
						msgSuccess.what = SHOW_TOAST_MESSAGE;
						msgSuccess.obj = msg_share_success;
						myHandler.sendMessage(msgSuccess);
						finish();
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					Message m = new Message();
					m.what = SHOW_TOAST_MESSAGE;
					m.obj = resources.getString(R.string.share_fail);
					myHandler.sendMessage(m);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Message m = new Message();
				m.what = SHOW_TOAST_MESSAGE;
				m.obj = resources.getString(R.string.share_to_website_time_out);
				myHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
				

				ErrorMessageUtils.getErrorMessage(WXEntryActivity.this, "-1");
				Message m = new Message();
				m.what = SHOW_TOAST_MESSAGE;
				m.obj = resources.getString(R.string.share_fail);
				myHandler.sendMessage(m);
			}
			// The dismiss is queued on every path, after any toast message.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			return null;
		}
	}

	// Posts a text-only share without uploading a picture
	private class ShareStepThread extends Thread {
		/**
		 * Posts strSend with an empty picture URL; the speed-share marker and everything after it
		 * are cut off first.
		 */
		public void run() {
			super.run();
			Message message=new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources.getString(R.string.sharing);
			myHandler.sendMessage(message);
			try {
				UserAccount user = new UserAccount(WXEntryActivity.this);
				user.getAccount();
				user.close();
				ShareMessagePost msg = new ShareMessagePost();
				msg.setUid(user.mUid);

				if (strSend.contains(getString(R.string.speed_share_me))) {
					strSend = strSend.split(getString(R.string.speed_share_me))[0];
				}
				msg.setContent(strSend);
				msg.setPicUrl("");
				BaseReturn baseReturn = PYHHttpServerUtils.getShareMessage(msg);
				Log.d("getShareMessage:", baseReturn.getStatus());
				if ("true".equals(baseReturn.getStatus())) {
					MyApplication.isShared = true;
					String msg_share_success = resources.getString(R.string.share_success);
					Message m = new Message();
					m.what = SHOW_TOAST_MESSAGE;
					m.obj = msg_share_success;
					myHandler.sendMessage(m);
					finish();
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					Message m = new Message();
					m.what = SHOW_TOAST_MESSAGE;
					m.obj = resources.getString(R.string.share_fail);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorMessageUtils.getErrorMessage(WXEntryActivity.this, "-1");
				Message m = new Message();
				m.what = SHOW_TOAST_MESSAGE;
				m.obj = resources.getString(R.string.share_fail);
				myHandler.sendMessage(m);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		};
	}
	
	/**
	 * Runs inside the executor from share_send. Sport and sleep send me, date and values with the
	 * type code. Step pictures send the values alone with type "1". Both attach the uploaded URL;
	 * other types send strSend without a picture URL.
	 */
	class ShareTask implements Callable<Void>{
		@Override
		public Void call() throws Exception {
			Message message=new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources.getString(R.string.sharing);
			myHandler.sendMessage(message);
			try {
				LogUtils.logDebug("***begin show call(");

				UserAccount user = new UserAccount(WXEntryActivity.this);
				user.getAccount();
				user.close();
				
				String strResult = sendRequest(strFilePath);
				UploadSharePictureReturn uploadImageReturn =JSONParserFactory.parserUploadSharePicture(strResult);
				Log.d("UploadSharePictureReturn:", uploadImageReturn.getStatus());
				// An interrupt from shutdownNow during this 200 ms pause raises
				// InterruptedException, which leads to the time-out toast.
				Thread.sleep(200);
				if ("true".equals(uploadImageReturn.getStatus())) {
					String url = uploadImageReturn.getPictureUrl();
					ShareMessagePost msg = new ShareMessagePost();
					msg.setUid(user.mUid);
					String content = null;
					// Type 1 with date D and values 7h gives content me, D and 7h, with type "1".
					// For a step picture the inner block then overwrites both, leaving the values
					// alone and type "1".
					if (0 == type || 1 == type || SHARE_STEP_PIC == type) {
						content = resources.getString(R.string.me) + strDate + strValues;
						msg.setContent(content);
						msg.setType(type + "");
						if (SHARE_STEP_PIC == type) {
							content = strValues;
							msg.setContent(content);
							msg.setType("1");
						}
						msg.setPicUrl(url);
					} else {
						msg.setContent(strSend);
					}
					BaseReturn baseReturn = PYHHttpServerUtils.getShareMessage(msg);
					Log.d("getShareMessage:", baseReturn.getStatus());
					if ("true".equals(baseReturn.getStatus())) {
						String msg_share_success = resources.getString(R.string.share_success);
						MyApplication.isShared = true;
						
						Message msgSuccess = new Message();
						msgSuccess.what = SHOW_TOAST_MESSAGE;
						msgSuccess.obj = msg_share_success;
						myHandler.sendMessage(msgSuccess);
						finish();
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					Message m = new Message();
					m.what = SHOW_TOAST_MESSAGE;
					m.obj = resources.getString(R.string.share_fail);
					myHandler.sendMessage(m);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Message m = new Message();
				m.what = SHOW_TOAST_MESSAGE;
				m.obj = resources.getString(R.string.share_to_website_time_out);
				myHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
				

				ErrorMessageUtils.getErrorMessage(WXEntryActivity.this, "-1");
				Message m = new Message();
				m.what = SHOW_TOAST_MESSAGE;
				m.obj = resources.getString(R.string.share_fail);
				myHandler.sendMessage(m);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			return null;
		}
	}
    
	// Uploads the picture and posts the share
	private class ShareThread extends Thread {
		/**
		 * Thread form of the same flow for sport and sleep, without the pause and without setting
		 * isShared.
		 */
		public void run() {
			super.run();
			Message message=new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources.getString(R.string.sharing);
			myHandler.sendMessage(message);
			try {

				UserAccount user = new UserAccount(WXEntryActivity.this);
				user.getAccount();
				user.close();
				
				String strResult = sendRequest(strFilePath);
				UploadSharePictureReturn uploadImageReturn =JSONParserFactory.parserUploadSharePicture(strResult);
				Log.d("UploadSharePictureReturn:", uploadImageReturn.getStatus());
				if ("true".equals(uploadImageReturn.getStatus())) {
					String url = uploadImageReturn.getPictureUrl();
					ShareMessagePost msg = new ShareMessagePost();
					msg.setUid(user.mUid);
					String content = null;
					if (0 == type || 1 == type) {
						content = resources.getString(R.string.me) + strDate + strValues;
						msg.setContent(content);
						msg.setType(type + "");
						msg.setPicUrl(url);
					} else {
						msg.setContent(strSend);
					}
					BaseReturn baseReturn = PYHHttpServerUtils.getShareMessage(msg);
					Log.d("getShareMessage:", baseReturn.getStatus());
					if ("true".equals(baseReturn.getStatus())) {
						String msg_share_success = resources.getString(R.string.share_success);
						Message m = new Message();
						m.what = SHOW_TOAST_MESSAGE;
						m.obj = msg_share_success;
						myHandler.sendMessage(m);
						finish();
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					Message m = new Message();
					m.what = SHOW_TOAST_MESSAGE;
					m.obj = resources.getString(R.string.share_fail);
					myHandler.sendMessage(m);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				ErrorMessageUtils.getErrorMessage(WXEntryActivity.this, "-1");
				Message m = new Message();
				m.what = SHOW_TOAST_MESSAGE;
				m.obj = resources.getString(R.string.share_fail);
				myHandler.sendMessage(m);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		};
	}
	
	private void sendFaceShare(String shareString){
		// Puts the invite text into strSend so that createShareDialogBuilderForLink uses it as the
		// description.
		strSend=shareString;
		postStatusUpdate();
	
	}
	
	private void sendLineShare(String shareString){
		 shareMessageToLine(shareString);
		 finish();
	}
	
	private void sendWeixinShare(String shareString){

		api.registerApp(WECHAT_APP_ID); 
		WXTextObject textobj = new WXTextObject();
		textobj.text = shareString;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textobj;
		if (shareString != null) {
			msg.title = shareString;
			msg.description = shareString;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(null);
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		finish();
	
	}
	private void sendWeiQuan(String shareString){
		// Timeline variant; the version check is repeated because myHandler reaches this path, not
		// the button.
		api.registerApp(WECHAT_APP_ID);
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				Utils.showToast(this, getString(R.string.wechat_api_not_support));
			} else {

				WXTextObject textObj = new WXTextObject();
				textObj.text = shareString;

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				if (strSend != null) {
					msg.title = shareString;
					msg.description = shareString;
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction(null);
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
				finish();
				
			}
	
	}
	private void sendWeibo(String shareString){
		// Sets strSendWeibo so that AuthListener shares this text if SSO has to run first.
		strSendWeibo=shareString;
		mAccessToken = AccessTokenKeeper.readAccessToken(WXEntryActivity.this);
		if (mAccessToken.isSessionValid()) {
			
			if (type == SHARE_COMMUNITY_PIC 
					|| type == SHARE_STEP_PIC 
					|| type == SHARE_RUN_SCORE_PIC) {
				sharePicByWeibo(strFilePath);
			} else {
				reqTextMsg(strSendWeibo);
			}
			
		} else {
			// No valid token yet: authorize through SSO first
			mSsoHandler = new SsoHandler(WXEntryActivity.this, mWeiboAuth);
			mSsoHandler.authorize(new AuthListener());
		}
	}
	
	@SuppressLint("NewApi")
	private void sendContact(String shareString){
		// Same SMS routing as the button's text branch.
		strSend=shareString;
		if (Build.VERSION.SDK_INT>18){
			String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(this);

			LogUtils.logDebug("***default sms package name="+defaultSmsPackageName);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, strSend);
			if (defaultSmsPackageName!=null){
			   sendIntent.setPackage(defaultSmsPackageName);
			}
			startActivity(sendIntent);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", strSend); 
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent); 
		}
		finish();
	}
	private void sendMail(String shareString,String titile){
		// titile becomes the mail subject.
		strSend=shareString;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822"); 
		intent.putExtra(Intent.EXTRA_SUBJECT, titile);
		intent.putExtra(Intent.EXTRA_TEXT, strSend); 
		startActivity(intent);
		finish();
	}
	
	private void sendMore(String shareString){
		strSend=shareString;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, tvTitle.getText().toString());
		intent.putExtra(Intent.EXTRA_TEXT, strSend); 
		startActivity(Intent.createChooser(intent, getTitle())); 
		finish(); 
	}
	
	
	/**
	 * Fetches invite text on a new thread, sending apptype 8 or 7 by locale. A response with
	 * status true stores its content in shareString and posts OK. A null response, another status,
	 * ConnectionException and other exceptions post FAIL. ResponseException posts only a network
	 * warning toast, so nothing is shared. The dismiss follows every outcome.
	 */
	public void getOneShareContent() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

				GetOneStepShareContentPost getOneStepShareContentPost = new GetOneStepShareContentPost();
				getOneStepShareContentPost.setUid(User.getInstance().getUid());
				// App type depends on whether the locale is China
				if(Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry())){
					getOneStepShareContentPost.setApptype("8");
				}else{
					getOneStepShareContentPost.setApptype("7");
				}
				
				try {
					GetOneStepShareContentReturn GetOneStepShareContentReturn = PYHHttpServerUtils
							.getOneStepShareContent(getOneStepShareContentPost);
					if (GetOneStepShareContentReturn != null && "true".equals(GetOneStepShareContentReturn.getStatus())) {
						
						shareString=GetOneStepShareContentReturn.getContent();
						myHandler.sendEmptyMessage(GET_SHAREMESSAGE_OK);
					} else {
						myHandler.sendEmptyMessage(GET_SHAREMESSAGE_FAIL);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String getWeixinopenid_fail = getString(R.string.network_warning);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getWeixinopenid_fail;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					myHandler.sendEmptyMessage(GET_SHAREMESSAGE_FAIL);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(GET_SHAREMESSAGE_FAIL);
				}
				myHandler.sendEmptyMessage( DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}
	/**
	 * Sends a WeChat web page card: link as URL, the text as title and description, and the health
	 * icon as PNG thumbnail. isFriendGroup picks the timeline over a session. The sheet stays open
	 * until onResp closes it.
	 */
	private void sendWeiBoWebView(boolean isFriendGroup,String link,String strSend){


		LogUtils.logDebug("PYH","sendWeiBoWebView");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = strSend;
		msg.description = strSend;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_health_report);
		msg.thumbData = bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFriendGroup ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		LogUtils.logDebug("PYH","api.sendReq(req) before");
		api.sendReq(req);
		LogUtils.logDebug("PYH","api.sendReq(req) after");
	}

	/**
	 * Builds the Weibo web page object for the health report link.
	 */
	@SuppressWarnings("unused")
	private WebpageObject getWebpageObj(String link) {
		// Weibo web page card with a fresh GUID, health_report as title and description, the
		// health icon as thumbnail and link as action URL.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = getResources().getString(R.string.health_report);
		mediaObject.description = getResources().getString(R.string.health_report);
		mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.icon_health_report));
		mediaObject.actionUrl = link;
		mediaObject.defaultText = "";
		return mediaObject;
	}

	// Weibo authorization callback: stores the token and continues the share
	class AuthListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			// When the bundle carries a code, nothing is shared. Otherwise it is parsed into a
			// token which, if valid, is stored, and the pending picture or text share is sent.
			String code = values.getString("code");
			if (code == null) {
				String uid = values.getString("uid");
				String userName = values.getString("userName");
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					AccessTokenKeeper.keepAccessToken(WXEntryActivity.this, mAccessToken);
					
					if (type == SHARE_COMMUNITY_PIC 
							|| type == SHARE_STEP_PIC 
							|| type == SHARE_RUN_SCORE_PIC) {
						sharePicByWeibo(strFilePath);
					} else {
						reqTextMsg(strSendWeibo);
					}
				}
			}
		}

		@Override
		public void onCancel() {
			// Cancel and error both show the cancel toast and leave the sheet open.
			Utils.showToast(getApplicationContext(), getString(R.string.share_error_cancel));
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			Utils.showToast(getApplicationContext(), getString(R.string.share_error_cancel));
		}

    }
	
}
