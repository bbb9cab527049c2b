/*
 * Loads the page whose address arrives in the intent's "Url" extra into a ProgressWebView, with
 * JavaScript and DOM storage turned on. The back key steps back through the view's history first,
 * and only leaves the screen once no earlier page is left.
 */
package com.dorteren.lyl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.control.ProgressWebView;

/**
 * 打开外部网页（广告链接等），地址由"Url"传入
 */
public class HttpWebActivity extends MyBaseActivity {

	private ProgressWebView mPwView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_http_web);

		mPwView = (ProgressWebView) findViewById(R.id.pwView);
		mPwView.getSettings().setJavaScriptEnabled(true);
		mPwView.getSettings().setDomStorageEnabled(true);
		// Links open inside this view instead of an outside browser.
		mPwView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the load was handled here, so no other app is
				// asked to open the link.
				return true;
			}
		});
		// A missing "Url" extra gives a null address to loadUrl.
		mPwView.loadUrl(getIntent().getStringExtra("Url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mPwView.canGoBack()) {
			mPwView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
