package com.mobile.chilinehealth.club;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * Shows the page of an advert or a link: the extra "url" is loaded in a WebView, and links on it
 * open in the same view.
 */
public class AdvertWebView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert_web_view);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
