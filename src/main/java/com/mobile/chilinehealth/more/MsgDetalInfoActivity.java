/*
 * Shows one message in full. onCreate reads the message id, title and time from the launching
 * Intent, then starts GetMessageThread to fetch the body and image name from the server. That
 * worker writes textAreaContext, textAreaUrl and img and then posts REFRESH_VIEW to myHandler,
 * which copies those shared fields into the views on the UI thread. The Share button passes the
 * cleaned title and the extracted link to WXEntryActivity. The Collect button starts
 * CollectHealthReportThread, which reports its result back through the same handler.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.CollectHealthReportPost;
import com.mobile.chilinehealth.http.model.CollectHealthReportReturn;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaPost;
import com.mobile.chilinehealth.http.model.GetMessageTextAreaReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.net.URL;
import java.util.Locale;

public class MsgDetalInfoActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = MsgDetalInfoActivity.class.getSimpleName();
	private Resources resources;
	private ImageView mTextViewLeft;
	private ImageView mTextViewRight;
	private TextView mTextViewTitle;
	private TextView mContext;//消息内容
	private TextView mContextTitle;//消息标题
	private TextView mContextURL;//消息内容链接
	private TextView mTimeTextView;//消息时间
	private Button llShare;
	private Button llCollect;
    private ImageView picture;
	private Dialog mProgressDialog;
	
	private String id;
	private String textArea = "";
	private String img;
	GetMessageTextAreaReturn msgReturn;
	private String mTitle = "";
	private String mClearTitle;
	private String mTime;
	private String textAreaContext;
	private String textAreaUrl;
	private URL textAreaUrl1;
	private URL picUrl;
	private String country;
    private ProgressBar progressBar;
    private Bitmap pngBM;
    private boolean isBottomMenuShow=false;//是否显示底部菜单按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_msg_info);
		
		
		resources = getResources();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		mTitle = intent.getStringExtra("mTitle");
		mTime = intent.getStringExtra("mTime");
		// split drops trailing empty strings, so a title whose only "]" is at the end also counts
		// as fewer than two parts. Otherwise the first six characters are cut off: "[abcd]xyz"
		// becomes "xyz". The "mTitle" extra must be present, or this line throws.
		if(mTitle.split("]").length < 2)
		{
			mClearTitle = mTitle;
		}else
		{
			mClearTitle = mTitle.substring(6);
			System.out.println("mClearTitle " + mClearTitle);
		}
		// The worker starts before InitView, but everything it shows goes through myHandler onto
		// the main looper, so nothing is handled until onCreate has returned and the views exist.
		new GetMessageThread().start();
		InitView();
		// Must follow InitView, which assigns mTimeTextView. The "mTime" extra must parse as a
		// long, or onCreate throws.
		mTimeTextView.setText(Utils.getDateFormat3(Long.parseLong(mTime)));
		
	}
	
	private void InitView(){
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		picture=(ImageView)findViewById(R.id.more_msg_info_image);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewRight = (ImageView) findViewById(R.id.textview_right);
		
		mTimeTextView = (TextView)findViewById(R.id.more_msg_info_data); 
		mContextTitle = (TextView)findViewById(R.id.more_msg_info_title);
		mContext = (TextView)findViewById(R.id.more_msg_info_context);
		mContextURL = (TextView)findViewById(R.id.more_msg_info_contextURL);
		llShare=(Button)findViewById(R.id.share_linearlayout);
		llCollect=(Button)findViewById(R.id.collect_linearlayout);
		
		String title = resources.getString(R.string.system_info);

		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewRight.setVisibility(View.VISIBLE);

		mTextViewTitle.setText(title);
		mContextTitle.setText(mClearTitle);
		
		mTextViewLeft.setOnClickListener(this);
		mTextViewRight.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llCollect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;
		case R.id.textview_right:
			// The bottom menu is toggled only while the network status check passes; taps while
			// offline change nothing.
			if (Utils.getNetWorkStatus(this)) {
				if (isBottomMenuShow) {//显示
					isBottomMenuShow=false;
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {//不显示
					isBottomMenuShow=true;
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.share_linearlayout:
			/**
			 *一鍵分享
			 */
			if(!Utils.isNetWorkConnect(this))
			{
				String error = resources.getString(R.string.network_warning);
				Utils.showOwerToast(this, error);
				return;
			}
			// Sharing needs a title and either text or an image. After a successful fetch, img is
			// never empty, because it holds either "false" or a full URL, so from then on this
			// check depends on the text and the title.
			if (((textArea == null || textArea.equals("")) && (img == null || img.equals(""))) || (mTitle == null || mTitle.equals(""))) {
				Log.e(TAG, "分享的內容為空不能分享");
				return;
			}
			// Only the cleaned title and the link cut out of the message text are passed on; the
			// text before the link is not sent.
			Intent withDrawNINEIntent = new Intent();
			withDrawNINEIntent.setClass(this, WXEntryActivity.class);
			withDrawNINEIntent.putExtra("value", mClearTitle);
			withDrawNINEIntent.putExtra("Link", textAreaUrl);
			withDrawNINEIntent.putExtra("type", 20);
			startActivity(withDrawNINEIntent);
			LogUtils.logDebug("BI", "***069一鍵分享***");
			new BiRecord(this).addContact("02", "069", null);
			break;
		case R.id.collect_linearlayout:
			new CollectHealthReportThread().start();
			break;
		}
	}
	
	private class GetMessageThread extends Thread {
		@Override
		public void run() {
			// The worker thread cannot touch views, so even the progress dialog is requested
			// through myHandler.
			super.run();
			
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				// If the network is down, it still sends REFRESH_VIEW and dismisses the dialog
				// before returning, so the screen shows whatever the fields currently hold. Before
				// any fetch, that is null context and link.
				boolean b = Utils.getNetWorkStatus(MsgDetalInfoActivity.this);
				if (!b) {// 网络不可用
					String message = resources
							.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				GetMessageTextAreaPost msgPost = new GetMessageTextAreaPost();
				Log.e(TAG, "post id:" + id);
				msgPost.setId(id);
				// This local hides the field of the same name, and that field is not assigned
				// here.
				GetMessageTextAreaReturn msgReturn = PYHHttpServerUtils
						.getMessageTextArea(msgPost);
				Log.e(TAG, "return code : " + msgReturn.getCode());
				if ("true".equals(msgReturn.getStatus())) {
					Log.e(TAG, "return true");

					Log.e(TAG, "textView:" + msgReturn.getTextarea());
					Log.e(TAG, "img:" + msgReturn.getImg());
					Log.e(TAG, "country:" + msgReturn.getCountry());
					
					textArea = msgReturn.getTextarea();
						
					//當消息內容出現超鏈接時，捕獲鏈接的位置，分別賦值給內容和連接
					if(textArea.indexOf("http://www")>0){
							System.out.println("String 的查找： "+textArea.indexOf("http://www"));
							textArea.split("http://www");
							textAreaContext = textArea.split("http://www")[0];
							textAreaUrl = "http://www"+textArea.split("http://www")[textArea.split("http://www").length-1];
					}else if(textArea.indexOf("https://")>0){
							System.out.println("String 的查找： "+textArea.indexOf("https://"));
							textArea.split("https://");
							textAreaContext = textArea.split("https://")[0];
							textAreaUrl = "https://"+textArea.split("https://")[textArea.split("https://").length-1];
					}else if(textArea.indexOf("http://")>0){
							System.out.println("String 的查找： "+textArea.indexOf("http://"));
							textArea.split("http://");
							textAreaContext = textArea.split("http://")[0];
							textAreaUrl = "http://"+textArea.split("http://")[textArea.split("http://").length-1];
					}else{
							textAreaContext = textArea;
							textAreaUrl = "";
					}
					
					Log.e(TAG, "textAreaContext : " + textAreaContext);
					Log.e(TAG, "textAreaUrl : " + textAreaUrl);
					Log.e(TAG, "textAreaUrl1 : " + String.valueOf(textAreaUrl1));

					// 獲取圖片，若圖片不存在，則img = "false"
					Log.e(TAG, "image :" + msgReturn.getImg().toString());
					img = msgReturn.getImg().toString();
					country = msgReturn.getCountry().toString();

					// 建立图片Url
					if (img.equals("") || img.equals("null")) {
						Log.e(TAG, "get into if");
						img = "false";
					} else {
						Log.e(TAG, "get into else");
						// Locale.CHINA.getCountry() lowercased is "cn". A server country of "cn"
						// picks the ZH base URL; every other value picks the TW base URL.
						if (country.equals(Locale.CHINA.getCountry()
								.toLowerCase())) {// 簡體環境
							// picUrl is the encoded, blank-replaced form and is only logged. img
							// keeps the plain concatenation of base URL and image name, and that
							// is what REFRESH_VIEW hands to the image loader.
							picUrl = new URL(
									Utils.encode(
											HttpConfig.chooseUrlFromEnvZH()
													+ img, "UTF-8"));
							picUrl = Utils.replaceBlankForUrl(picUrl);
							img = HttpConfig.chooseUrlFromEnvZH() + img;
						} else {// 繁體環境
							picUrl = new URL(
									Utils.encode(
											HttpConfig.chooseUrlFromEnvTW()
													+ img, "UTF-8"));
							picUrl = Utils.replaceBlankForUrl(picUrl);
							img = HttpConfig.chooseUrlFromEnvTW() + img;
						}
						System.out.println("picUrl : " + String.valueOf(picUrl));
					}

					Log.e(TAG, "return textArea:" + textArea);
					Log.e(TAG, "return img:" + img);
					Log.e(TAG, "get title:" + mTitle);
					Log.e(TAG, "get time:" + mTime);
					Log.e(TAG, "country:" + country);
					Log.e(TAG, "picUrl:" + String.valueOf(picUrl));
				} else {
					// A non-"true" status shows the error text mapped from the server code. The
					// shared fields keep their earlier values.
					Log.e(TAG, "return false");
					String message = ErrorMessageUtils.getErrorMessage(
							MsgDetalInfoActivity.this, msgReturn.getCode());
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				Log.e(TAG, "return ConnectionException");
				e.printStackTrace();
				String err = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = err;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				Log.e(TAG, "return Exception");
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MsgDetalInfoActivity.this, "-1");
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}
			// Reached after every outcome of the request, including all three catches, so the view
			// is refreshed and the dialog is dismissed on every path except the offline return,
			// which sends the same pair itself.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SHOW_NO_DATA = 5 ;
	private static final int COLLECT_SUCCESS = 6;
	private static final int COLLECT_FAIL = 7;
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread. Every view update from the worker threads goes through here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try{
					Utils.showToast(MsgDetalInfoActivity.this, msg.obj.toString());
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any previous dialog is dismissed and dropped first, so at most one progress
				// dialog is referenced at a time.
				try{
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							MsgDetalInfoActivity.this, (String)msg.obj);
					mProgressDialog.show();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try{
					// The reference is kept after dismissing; the next SHOW_PROGRESS_DIALOG
					// replaces it.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_VIEW:
				try{
					// These fields were written by the worker before it posted REFRESH_VIEW, so
					// they hold the parsed result, or their earlier values if the request failed.
					mContext.setText(textAreaContext);
					mContextURL.setText(textAreaUrl);
					// Only an empty string, "null" or null skips the loader; any other value is
					// passed to it as the image URI.
					if (img != null && !"".equals(img) && !"null".equals(img)) {
                        ImageLoader.getInstance().displayImage(img,
                                picture, ImageLoadOptions.getOptions(R.drawable.translate), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // drop the broken cached file so the next attempt reloads it
                                        try{
                                            if(imageUri != null && !imageUri.equals("")){
                                                // The disk cache may hold no file for this URI, so
                                                // null is checked before deleting.
                                                File f = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                                if(f != null){
                                                    f.delete();
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {
                                    }
                                });
					}else{
						// Without an image, the same drawable used as the loader's placeholder is
						// shown.
						picture.setImageResource(R.drawable.translate);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case COLLECT_SUCCESS:
				Utils.showToast2(MsgDetalInfoActivity.this,getResources().getString(R.string.collect_success));
				break;
			case COLLECT_FAIL:
				Utils.showToast2(MsgDetalInfoActivity.this,getResources().getString(R.string.collect_fail));
				break;
			}
		}
	};
	
	/**
	 * Sends a request to save this message for the current user; the result comes back through
	 * myHandler as a toast.
	 */
	public class CollectHealthReportThread extends Thread{
		@Override
		public void run() {
			super.run();
            // The right title button stays unclickable for the whole request and is re-enabled at
            // the end on every path, because the catch below takes any Exception.
            mTextViewRight.setClickable(false);
			try{
				UserAccount userAccount = new UserAccount(MsgDetalInfoActivity.this);
				// The account is loaded and then closed; mUid is read after close().
				userAccount.getAccount();
				userAccount.close();
				
				
				CollectHealthReportPost mCollectHealthReportPost=new CollectHealthReportPost();
				mCollectHealthReportPost.setMessageId(id);
				mCollectHealthReportPost.setUid(userAccount.mUid);
				
				CollectHealthReportReturn mCollectHealthReportReturn=PYHHttpServerUtils.collectHealthReport(mCollectHealthReportPost);
				// A status of "true" gives the success toast. Any other status shows the server
				// code's error text. A thrown exception, including a null status, gives
				// COLLECT_FAIL.
				if (mCollectHealthReportReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(COLLECT_SUCCESS);
				}else {
					String err = ErrorMessageUtils.getErrorMessage(MsgDetalInfoActivity.this, mCollectHealthReportReturn.getCode());
					Message m = new Message();
					m.what = SHOW_TOAST_MESSAGE;
					m.obj = err;
					myHandler.sendMessage(m);
				}
				
			}catch (Exception e) {
				myHandler.sendEmptyMessage(COLLECT_FAIL);
				e.printStackTrace();
			}
			mTextViewRight.setClickable(true);
		}
	}
	

}
