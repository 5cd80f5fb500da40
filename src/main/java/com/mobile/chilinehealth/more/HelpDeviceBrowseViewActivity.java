/*
 * Shows a web page in an embedded WebView under a title bar, with both taken from the launching
 * intent. onCreate reads the url and title extras and fills in fallbacks for empty values.
 * initView then configures the WebView and loads the page. Links followed inside the page load in
 * the same WebView, and a load error replaces the page with a warning string. The back key steps
 * through the WebView's history before falling back to the default handling.
 */
package com.mobile.chilinehealth.more;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.utils.LogUtils;

public class HelpDeviceBrowseViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys the launching intent uses for the page address and the title bar text.
     */
    public static String INTENT_KEY_URL = "url";
    public static String INTENT_KEY_TITLE = "title";

    public static String URL_QT1 = "products";

    public static String URL_QT2 = "products/Stylish";

    public static String URL_BS02 = "products/Beauty";

    public static String URL_BS01 = "products/BS01";

    public static String URL_MARKET = "mall";

    private ImageView ivBack;
    private TextView tvTitle;
    private WebView wvInvite;
    /**
     * Set from the intent in onCreate and read by initView to choose the page, so onCreate must
     * fill it first.
     */
    private String url = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_device_browse_view_activity);
        // A missing extra comes back as null, which TextUtils.isEmpty treats as empty, so the
        // checks below still supply the fallbacks.
        try {
            url = getIntent().getStringExtra(INTENT_KEY_URL);
            title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(url)) {
            url = HttpConfig.BASE_URL;
        }
        initView();
        // The title is set after initView because tvTitle is only bound there.
        tvTitle.setText(title);
        LogUtils.logDebug("***url=" + url);
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void initView() {
        ivBack = (ImageView) findViewById(R.id.textview_left);
        tvTitle = (TextView) findViewById(R.id.textview_title);
        wvInvite = (WebView) findViewById(R.id.wvInvite);
        ivBack.setOnClickListener(this);
        wvInvite.getSettings().setJavaScriptEnabled(true);
        wvInvite.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wvInvite.setHorizontalScrollBarEnabled(false);
        wvInvite.getSettings().setSupportZoom(false);
        wvInvite.getSettings().setBuiltInZoomControls(true);

        wvInvite.setHorizontalScrollbarOverlay(true);

        wvInvite.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 下面这行代码表明点击链接在webview中解析，前面不设，则由手机自身的浏览器解析
                view.loadUrl(url);
                // Returning true tells the WebView the app handled the navigation itself.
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

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadData(getString(R.string.network_warning2), "text/html; charset=UTF-8", null);// 设置网页加载错误时，进行页面代码加载
            }
        });
        // 加载网页
        if (TextUtils.isEmpty(url)) {
            // Builds the invite address from BASE_URL_INVITE_FRIEND with the current user's uid,
            // the current time in milliseconds and type=1.
            wvInvite.loadUrl(HttpConfig.BASE_URL_INVITE_FRIEND + "?uid=" + User.getInstance().getUid() + "&timestamp="
                    + System.currentTimeMillis() + "&type=1");
        } else {
            // One fixed address is swapped for the same generated invite address; any other url is
            // loaded as given.
            if (url.equals("http://www.vendor.example/invitefriend/new_20")) {
                wvInvite.loadUrl(HttpConfig.BASE_URL_INVITE_FRIEND + "?uid=" + User.getInstance().getUid() + "&timestamp="
                        + System.currentTimeMillis() + "&type=1");
            } else {
                wvInvite.loadUrl(url);
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, the back key steps one page back and is consumed;
        // otherwise the base class handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvInvite.canGoBack()) {
            wvInvite.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textview_left:
            finish();
            break;

        default:
            break;
        }
    }

}
