package com.dorteren.lyl.control;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorteren.lyl.R;

/**
 * Block of server-made HTML content (descriptions of products, shops and activities).
 */
public class HtmlContentView extends LinearLayout {
	private WebView mWebView;

	public HtmlContentView(Context context) {
		this(context, null);
	}

	public HtmlContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.control_html_content_view, this);
		mWebView = (WebView) findViewById(R.id.webView);
		// Links open inside the block, not in a browser.
		mWebView.setWebViewClient(new WebViewClient());
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}
}
