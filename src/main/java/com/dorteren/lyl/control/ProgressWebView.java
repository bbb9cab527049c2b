/*
 * A WebView that overlays a horizontal ProgressBar, 3dp high, at its top-left corner and drives it
 * from its own WebChromeClient. Progress below 100 shows and updates the bar, and 100 hides it.
 */
package com.dorteren.lyl.control;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge, hidden once the page is complete.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar mProgressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Converts 3dp to pixels, e.g. density 2.0 gives 6px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView's LayoutParams are AbsoluteLayout params, here width, height, x 0 and y 0, which
		// is why the class suppresses deprecation.
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));

		// Calling setWebChromeClient again later replaces this client and the bar stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mProgressBar.setVisibility(GONE);
				}
				else {
					mProgressBar.setVisibility(VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
