package com.mobile.chilinehealth.run;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.model.GetInviteInfo;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.utils.AppUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are compared with the "inviteType" extra in onCreate, and any other non-null
     * value loads no page at all.
     */
    public static final String MORE_ACTIVITY_INVITE = "1";
    public static final String RUN_DETAIL_INVITE = "2";
    private WebView wvInvite;
    private ImageView ivBack;
    private TextView tvInvite;
    private TextView tvTitle;
    /**
     * Starts as the "linkStr" extra. In the type "1" path it is replaced by the locale's link or
     * by an empty string, and whatever it holds is what goes to loadUrl.
     */
    private String linkStr;
    private String mShareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend);
        linkStr = getIntent().getStringExtra("linkStr");
        mShareType = getIntent().getStringExtra("inviteType");
        // initView must run before the branches below, because they write tvTitle and call loadUrl
        // on wvInvite, and both are assigned there.
        initView();
        if (mShareType.equals(MORE_ACTIVITY_INVITE)) {
            GetInviteInfo inviteInfo = InventFriendInfo.getInstance().getGetInviteInfoReturn().getResult();
            // When Utils.isZh() is true the Simple fields are used, otherwise the Traditional
            // ones. An empty title leaves the layout's title unchanged, while an empty link
            // becomes "" and is still passed to loadUrl.
            if (Utils.isZh()) {
                if (!TextUtils.isEmpty(inviteInfo.getSimpleTitle()))
                    tvTitle.setText(inviteInfo.getSimpleTitle());
                if (!TextUtils.isEmpty(inviteInfo.getSimpleLink()))
                    linkStr = inviteInfo.getSimpleLink();
                else
                    linkStr = "";
            } else {
                if (!TextUtils.isEmpty(inviteInfo.getTraditionalTitle())) {
                    tvTitle.setText(inviteInfo.getTraditionalTitle());
                }
                if (!TextUtils.isEmpty(inviteInfo.getTraditionalLink()))
                    linkStr = inviteInfo.getTraditionalLink();
                else
                    linkStr = "";
            }
            wvInvite.loadUrl(linkStr);
        } else if (mShareType.equals(RUN_DETAIL_INVITE)) {
            // An empty extra and one fixed link both get a generated URL instead. For example, uid
            // 42 at millisecond time T gives BASE_URL_INVITE_FRIEND?uid=42&timestamp=T&type=1, and
            // the timestamp makes each request URL differ.
            if (TextUtils.isEmpty(linkStr)) {
                wvInvite.loadUrl(HttpConfig.BASE_URL_INVITE_FRIEND + "?uid=" + User.getInstance().getUid() + "&timestamp=" + System.currentTimeMillis() + "&type=1");
            } else if (linkStr.equals("http://www.health-app.example/invitefriend/new_20")) {
                wvInvite.loadUrl(HttpConfig.BASE_URL_INVITE_FRIEND + "?uid=" + User.getInstance().getUid() + "&timestamp=" + System.currentTimeMillis() + "&type=1");
            } else
                wvInvite.loadUrl(linkStr);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvInvite = (TextView) findViewById(R.id.tvInvite);
        wvInvite = (WebView) findViewById(R.id.wvInvite);
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        // JavaScript is on for the loaded page, and zoom is allowed but the built-in zoom buttons
        // stay hidden.
        wvInvite.getSettings().setJavaScriptEnabled(true);
        wvInvite.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wvInvite.setHorizontalScrollBarEnabled(false);
        wvInvite.getSettings().setSupportZoom(true);
        wvInvite.getSettings().setBuiltInZoomControls(false);
        wvInvite.setHorizontalScrollbarOverlay(true);
        wvInvite.setWebViewClient(new WebViewClient() {

            private String getPackage(String intentStr) {
                if (intentStr != null) {
                    String[] datas = intentStr.split(";");
                    if (datas != null) {
                        for (String data : datas) {
                            if (data != null && data.contains("=")) {
                                String[] params = data.split("=");
                                if (params != null && params.length == 2) {
                                    if ("package".equals(params[0])) {
                                        return params[1];
                                    }
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if (url != null) {
                    // Seamless transition for external application
                    if (url.startsWith("intent://")) {
                        String pkgName = getPackage(url);
                        if (pkgName != null) {
                            if (AppUtil.isAppInstalled(InviteFriendActivity.this, pkgName)) {
                                AppUtil.startApp(InviteFriendActivity.this, pkgName);
                            } else {
                                try {
                                    AppUtil.gotoAppStore(InviteFriendActivity.this, pkgName);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(InviteFriendActivity.this, getString(R.string.hint_install_app_store),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                            // Closes this screen once the app is started or the store is tried,
                            // even when no store was found and only the toast was shown.
                            finish();
                            ret = true;
                        }
                    } else {
                        // Any other URL is loaded in this same WebView rather than being handed to
                        // another app.
                        view.loadUrl(url);
                        ret = true;
                    }
                }
                return ret;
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
    }

    @Override
    public void onBackPressed() {
        // System back first steps back through the WebView's history and closes the screen only on
        // the first page; the ivBack button does the same.
        if (wvInvite.canGoBack()) {
            wvInvite.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                if (wvInvite.canGoBack()) {
                    wvInvite.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tvInvite:
                // Without a network connection only a warning toast appears, so neither the share
                // screen nor the BI record below is started.
                if (!Utils.isNetWorkConnect(InviteFriendActivity.this)) {
                    String str = getString(R.string.network_warning);
                    Utils.showToast(InviteFriendActivity.this, str);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(InviteFriendActivity.this, WXEntryActivity.class);
                intent.putExtra("type", 91);
                startActivity(intent);
                LogUtils.logDebug("BI", "***069一鍵分享***");
                new BiRecord(this).addContact("02", "069", null);
                break;
        }
    }

}
