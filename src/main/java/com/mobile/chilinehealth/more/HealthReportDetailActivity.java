/*
 * Shows a health report page in a WebView and lets the user share it or save it to their
 * collection on the server. onCreate reads the "id", "url" and "type" extras. When type is "0",
 * GetHealthReportInfoThread fetches the report path by id and uid, stores it in
 * mGetHealthReportInfo and posts REFRESH_VIEW. Otherwise REFRESH_VIEW is posted at once, and the
 * handler loads BASE_URL plus the chosen path. The share and collect buttons, the popup list and
 * the handler all read mGetHealthReportInfo, which the fetch thread writes. Page scripts call back
 * through the "wst" object to open a user's home page or jump to the run home screen.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.CollectHealthReportPost;
import com.mobile.chilinehealth.http.model.CollectHealthReportReturn;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoPost;
import com.mobile.chilinehealth.http.model.GetHealthReportInfoReturn;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

public class HealthReportDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivBack,ivShare;
	private WebView mWebView;
	public static final String ACTION_GOTO_RUNHOME = MyApplication.PACKAGE_NAME+".action_goto_runhome";
	private Button llShare;
	private Button llCollect;
	/**
	 * messageId is sent both as the id when fetching the report info and as the message id when
	 * collecting; url is used only when type is not "0".
	 */
	private String messageId,url,type;//type为"0"时，报告地址需按id从服务器获取
	
	/**
	 * Message codes for myHandler, which runs on the main thread; worker threads post these
	 * instead of touching the WebView or showing toasts themselves.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int COLLECT_SUCCESS = 2;
	private static final int COLLECT_FAIL = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 * Starts as an empty return object, so clicks made before the fetch finishes call getReporturl
	 * on a real object. It is replaced only when the server answers with status "true", so a
	 * failed fetch leaves it empty and the share and collect paths show their error toasts.
	 */
	private GetHealthReportInfoReturn mGetHealthReportInfo = new GetHealthReportInfoReturn();
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_report_detail_activity);
		messageId = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		// sorts must be loaded before initPopupMenu, because SortAdapter reads it for the row
		// count and texts.
		sorts = this.getResources().getStringArray(R.array.health_report_menu);
		// initView runs before the report is loaded or the thread starts, because both the handler
		// and the thread use mWebView and ivShare.
		initView();
		initPopupMenu();
		// Picks where the report path comes from. For example, type "0" fetches the path from the
		// server by id; type null or any other value loads BASE_URL followed by the "url" extra
		// directly.
		if (type != null && type.equals("0")) {
			new GetHealthReportInfoThread().start();
		} else {
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
		
	}
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		mWebView = (WebView) findViewById(R.id.wvHealthReport);
		llShare = (Button) findViewById(R.id.share_linearlayout);
		llCollect = (Button) findViewById(R.id.collect_linearlayout);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		// JavaScript must be on for the report page's scripts to run and reach the "wst" interface
		// registered below.
		mWebView.getSettings().setJavaScriptEnabled(true);  
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case stops the WebView's own handling. Links on the
				// report server load in place, and every other link is handed to the system as an
				// ACTION_VIEW intent.
				if (isReportServerUrl(url)) {
					view.loadUrl(url);
				} else {
					// If no installed app can open the link, startActivity throws; the exception
					// is only printed and the page stays where it is.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}



		});
		mWebView.getSettings().setJavaScriptEnabled(true);  
        // Exposes AndroidJavaScript to page scripts under the name "wst". Only its
        // @JavascriptInterface methods (startFunction, searchUser, joinActivity) are callable from
        // the page.
        mWebView.addJavascriptInterface(new AndroidJavaScript(HealthReportDetailActivity.this), "wst"); 
	}

	/**
	 * A link counts as the report server when its scheme and host match BASE_URL ignoring case and
	 * its port matches exactly; the path is ignored. A null link, or a BASE_URL without a scheme
	 * or host, gives false. Uri.getPort returns -1 when no port is written, so a link with an
	 * explicit port fails against a base URL that has none: -1 versus 8080 is false.
	 */
	private boolean isReportServerUrl(String link) {
		if (link == null) {
			return false;
		}
		Uri target = Uri.parse(link);
		Uri base = Uri.parse(HttpConfig.BASE_URL);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// The back icon first walks back through the WebView's page history and closes the
			// activity only when there is none left.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.ivShare:
		/* 点击显示/隐藏下方的菜单   */
			if(Utils.getNetWorkStatus(HealthReportDetailActivity.this)){
				if(isBottomMenuShow)
				{//显示--》隐藏
					isBottomMenuShow = false;
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				}
				else 
				{//隐藏--》显示
					isBottomMenuShow = true;
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
				}
			}
			
			break;
		case R.id.share_linearlayout:
			// With no network connection, share shows a warning and launches nothing.
			if (!Utils.isNetWorkConnect(HealthReportDetailActivity.this)) {
				String str = getResources().getString(R.string.network_warning);
				Utils.showToast(HealthReportDetailActivity.this, str);
			} else {
				if ("0".equals(type)) {
					// For fetched reports, an empty path (fetch failed or not yet finished) gives
					// the share-error toast instead of sharing a link made of BASE_URL alone.
					if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
						Utils.showToast(HealthReportDetailActivity.this,getResources().getString(R.string.run_share_error));
					} else {
						if (mGetHealthReportInfo.getReporturl().equals("") || mGetHealthReportInfo.getReporturl() == null) {
							Utils.showToast(HealthReportDetailActivity.this, getResources().getString(R.string.not_title_share));
						} else {
							// WXEntryActivity gets the text without a link in "context", the text
							// with run_detail_share appended in "value", the full report link in
							// "Link", and the share kind 92 in "type".
							String shareContent = getResources().getString(R.string.health_report_share);
							String stareNoUrl = getResources().getString(R.string.health_report_share1);
							shareContent += getResources().getString(R.string.run_detail_share);
							Intent intent;
		            		intent = new Intent();
		            		intent.setClass(HealthReportDetailActivity.this, WXEntryActivity.class);
		            		intent.putExtra("context", stareNoUrl);
		            		intent.putExtra("value", shareContent);
		            		intent.putExtra("Link", HttpConfig.BASE_URL+mGetHealthReportInfo.getReporturl());
		            		intent.putExtra("type", 92);
		            		startActivity(intent);
		            		LogUtils.logDebug("BI","***069一鍵分享***");
		            		// A BI record with codes "02" and "069" is added after the share
		            		// screen is launched.
		            		new BiRecord(HealthReportDetailActivity.this).addContact("02","069",null);
						}
					}
				} else {
					// Reports opened by path share BASE_URL plus the "url" extra, with no check
					// that it is non-empty.
					String shareContent = getResources().getString(R.string.health_report_share);
					String stareNoUrl = getResources().getString(R.string.health_report_share1);
					shareContent += getResources().getString(R.string.run_detail_share);
					Intent intent;
            		intent = new Intent();
            		intent.setClass(HealthReportDetailActivity.this, WXEntryActivity.class);
            		intent.putExtra("context", stareNoUrl);
            		intent.putExtra("value", shareContent);
            		intent.putExtra("Link", HttpConfig.BASE_URL+url);
            		intent.putExtra("type", 92);
            		startActivity(intent);
            		LogUtils.logDebug("BI","***069一鍵分享***");
            		new BiRecord(HealthReportDetailActivity.this).addContact("02","069",null);
				}
			
			}
			break;
		case R.id.collect_linearlayout:
			// Collect needs a fetched path only for type "0"; for other types the collect thread
			// starts at once.
			if ("0".equals(type)) {
				if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
					Utils.showToast(HealthReportDetailActivity.this,getResources().getString(R.string.run_collect_error));
				} else {
					new CollectHealthReportThread().start();
				}
			} else {
				new CollectHealthReportThread().start();
			}
			
			break;
		}
	}
	
	private PopupWindow					mPopupWindowSort;
	private ListView					mListViewSort;
	private String						sorts[];
	private boolean isBottomMenuShow = false;//分享    收藏图标是否显示 默认隐藏
	/**
	 * 列表item
	 */
	private class SortAdapter extends BaseAdapter {

		/**
		 * Each row's text comes from sorts; getCount gives 0 when sorts is null, so the list is
		 * then empty.
		 */
		@Override
		public int getCount() {

			return sorts == null ? 0 : sorts.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null)
			{
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend_sort, null);
			}
			// A new holder is filled on every call, so a recycled convertView still gets its text
			// and icon set again for the new position.
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) convertView.findViewById(R.id.textview_item_sort);
			holderView.mImageViewSort = (ImageView) convertView.findViewById(R.id.imageview_item_sort);
			try {
				holderView.mTextViewSort.setText(sorts[position]);
				// Row 0 gets the share icon and row 1 the collect icon. Any other row keeps the
				// icon visibility its layout or recycled view already had.
				if (position == 0) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE); 
					holderView.mImageViewSort.setImageResource(R.drawable.health_report_out_share);
				} else if (position == 1) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE); 
					holderView.mImageViewSort.setImageResource(R.drawable.health_report_collect1);
				}
			} catch (Exception e) {
				// An index or lookup failure is printed and the row is returned with whatever
				// content it had.
				e.printStackTrace();
			}

			return convertView;
		}

		private class HolderViewSort {

			private TextView				mTextViewSort;
			private ImageView				mImageViewSort;
		}

	}

	/**
	 * 初始化弹出菜单（分享 / 收藏）
	 */
	private void initPopupMenu() {

		// Builds the share and collect list shown in a PopupWindow; the row positions match the
		// order of the health_report_menu array.
		mListViewSort = new ListView(this);

		LinearLayout.LayoutParams lap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lap.gravity = Gravity.CENTER_HORIZONTAL;

		mListViewSort.setLayoutParams(lap);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_v_white));
		mListViewSort.setCacheColorHint(getResources().getColor(R.color.transparent_all));

		mListViewSort.setPadding(0, 0, 0, 0);

		mListViewSort.setAdapter(new SortAdapter());
		/**
		 * 列表点击事件：0--分享  1--收藏
		 */
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Each choice dismisses the popup before acting. Both choices read the fetched
				// report path whatever the type is, so with no fetch they show the share-error or
				// collect-error toast.
				switch (position)
				{
				case 0:
					mPopupWindowSort.dismiss();
					if (!Utils.isNetWorkConnect(HealthReportDetailActivity.this)) {
						String str = getResources().getString(R.string.network_warning);
						Utils.showToast(HealthReportDetailActivity.this, str);
					} else {
						if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
							Utils.showToast(HealthReportDetailActivity.this,getResources().getString(R.string.run_share_error));
						} else {
							if (mGetHealthReportInfo.getReporturl().equals("") || mGetHealthReportInfo.getReporturl() == null) {
								Utils.showToast(HealthReportDetailActivity.this, getResources().getString(R.string.not_title_share));
							} else {
								String shareContent = getResources().getString(R.string.health_report_share);
								String stareNoUrl = getResources().getString(R.string.health_report_share1);
								shareContent += getResources().getString(R.string.run_detail_share);
								Intent intent;
			            		intent = new Intent();
			            		intent.setClass(HealthReportDetailActivity.this, WXEntryActivity.class);
			            		intent.putExtra("context", stareNoUrl);
			            		intent.putExtra("value", shareContent);
			            		intent.putExtra("Link", HttpConfig.BASE_URL+mGetHealthReportInfo.getReporturl());
			            		intent.putExtra("type", 92);
			            		startActivity(intent);
			            		LogUtils.logDebug("BI","***069一鍵分享***");
			            		new BiRecord(HealthReportDetailActivity.this).addContact("02","069",null);
							}
						}
					
					}
				break;
				case 1:
					mPopupWindowSort.dismiss();
					if (TextUtils.isEmpty(mGetHealthReportInfo.getReporturl())) {
						Utils.showToast(HealthReportDetailActivity.this,getResources().getString(R.string.run_collect_error));
					} else {
						new CollectHealthReportThread().start();
					}
				break;
				default:
				break;
				}
			}
		});

		mListViewSort.setFocusableInTouchMode(true);

		// The popup is 3/10 of the display width, for example 324 px on a 1080 px wide screen. It
		// is focusable, and the background drawable set below lets outside touches and the back
		// key dismiss it.
		mPopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth() * 3 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();

		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_button_background_black));
		mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {

				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
		});
	}
	
	/**
	 * Runs the report-info request off the main thread. ivShare is made unclickable for the
	 * duration, so the bottom menu cannot be toggled while the path is unknown.
	 */
	public class GetHealthReportInfoThread extends Thread{

		@Override
		public void run() {
			super.run();
			ivShare.setClickable(false);
			try {
				// The account is loaded from local storage and closed; its mUid field is read
				// afterwards for the request.
				UserAccount account = new UserAccount(HealthReportDetailActivity.this);
				account.getAccount();
				account.close();
				GetHealthReportInfoPost mGetHealthReportInfoPost = new GetHealthReportInfoPost();
				mGetHealthReportInfoPost.setId(messageId);
				mGetHealthReportInfoPost.setUid(account.mUid);
				GetHealthReportInfoReturn mGetHealthReportInfoReturn = PYHHttpServerUtils.getHealthReportInfo(mGetHealthReportInfoPost);
				// Only the exact status "true" accepts the result. Any other status leaves the
				// page unloaded, and an exception, such as a null status, is printed.
				if (mGetHealthReportInfoReturn.getStatus().equals("true")) {
					mGetHealthReportInfo = mGetHealthReportInfoReturn;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after success, failure or a caught exception alike, so the share icon
			// becomes clickable again in every case.
			ivShare.setClickable(true);
		}
		
	}
	
	/**
	 * Sends the collect request for messageId and the local uid off the main thread. It reports
	 * one of three outcomes to myHandler: success, a server error text, or COLLECT_FAIL when any
	 * exception is thrown.
	 */
	public class CollectHealthReportThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			ivShare.setClickable(false);
			try {
				UserAccount account = new UserAccount(HealthReportDetailActivity.this);
				account.getAccount();
				account.close();
				CollectHealthReportPost mCollectHealthReportPost = new CollectHealthReportPost();
				mCollectHealthReportPost.setMessageId(messageId);
				mCollectHealthReportPost.setUid(account.mUid);
				CollectHealthReportReturn mCollectHealthReportReturn = PYHHttpServerUtils.collectHealthReport(mCollectHealthReportPost);
				if (mCollectHealthReportReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(COLLECT_SUCCESS);
				} else {
					// The server's error code is turned into display text here and passed as the
					// message object for the handler to toast.
					String message = ErrorMessageUtils.getErrorMessage(HealthReportDetailActivity.this,mCollectHealthReportReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(COLLECT_FAIL);
				e.printStackTrace();
			}
			ivShare.setClickable(true);
		}
		
	}
	/**
	 * Filled only by OnWindowFocusChangeListener with the top offset of the window's content view;
	 * it stays 0 until that is called.
	 */
	int contentTop = 0;//顶部导航菜单的高度
	/**
	 * 获取状态栏 / 标题栏高度
	 */
	public void OnWindowFocusChangeListener() {
		contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
	}
	
	@Override
	public void onBackPressed() {
		// The system back key behaves like the back icon: web history first, then finish.
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			finish();
		}
	}
	
	/**
	 * Each method is called from the page's scripts. UI work in searchUser and joinActivity is
	 * posted through runOnUiThread so it runs on the main thread. c is the activity that
	 * registered the interface.
	 */
	public class AndroidJavaScript {
        Context c;
        public AndroidJavaScript(Context c)
        {
            this.c = c;
        }

        @JavascriptInterface
        public void startFunction(final String str)
        {
            Toast.makeText(c, str + "demo", Toast.LENGTH_SHORT).show();
            runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					System.out.println("调用了android方法"+str);
				}
			});
        }
        @JavascriptInterface
        public void searchUser(final String uid)
        {
            runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A uid other than the signed-in user's opens OthersInformationActivity with
					// that uid under INTENT_KEY_UID. The user's own uid opens
					// PersonalHomeActivityNew with no extra.
					if (!uid.equals(User.getInstance().getUid())) {
						 //转到他人主页		
		        		Intent i =  new Intent(c,OthersInformationActivity.class); 
						i.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, uid);
						startActivity(i);
					}else {
						//转到自己的主页ui
		            	Intent intent = new Intent(c, PersonalHomeActivityNew.class);
		    			HealthReportDetailActivity.this.startActivity(intent);
					}
				}
			});
        }
        @JavascriptInterface
        public void joinActivity()
        {
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					//此处加入活动
						finish();
		                sendBroadcast(new Intent(ACTION_GOTO_RUNHOME));
		                MyApplication.removeAllActivity();
				}
			});
        }
    }

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler is
	 * bound to the main looper and every case here may touch views.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REFRESH_VIEW:
				try {
					// The path is appended to BASE_URL with nothing inserted between them, so a
					// path "abc" loads BASE_URL followed directly by "abc". A failure while
					// loading is printed and the page stays blank.
					if ("0".equals(type)) {
						mWebView.loadUrl(HttpConfig.BASE_URL+mGetHealthReportInfo.getReporturl()); 
					} else {
						mWebView.loadUrl(HttpConfig.BASE_URL+url); 
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				break;
			case COLLECT_SUCCESS:
				// Success and network-level failure use showToast2 with fixed texts, while
				// server-side errors arrive as SHOW_TOAST_MESSAGE with their own text.
				Utils.showToast2(HealthReportDetailActivity.this, getResources().getString(R.string.collect_success));
				break;
			case COLLECT_FAIL:
				Utils.showToast2(HealthReportDetailActivity.this, getResources().getString(R.string.collect_fail));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// The message text comes from the collect thread; a null object makes toString
					// throw, which is printed instead of shown.
					Utils.showToast(HealthReportDetailActivity.this,msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}};
	};
}
