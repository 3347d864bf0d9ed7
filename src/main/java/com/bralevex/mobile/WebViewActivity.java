/*
 * Shows one web page full-screen in a WebView, loading the address passed in the urlpath extra.
 */
package com.bralevex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 浏览网页，地址由 urlpath 传入
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("urlpath"));
	}
}
