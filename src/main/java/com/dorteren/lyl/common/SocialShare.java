/*
 * Sends a title and a text made of content, a space and url through the system share chooser. It
 * then reports success or failure to an optional callback.
 */
package com.dorteren.lyl.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * 分享：通过系统分享面板发送文字和链接
 */
public class SocialShare {

	private Activity mActivity;

	public SocialShare(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The system sheet takes one text for every target, so wxTitle, wxContent and iconUrl are not
	 * used. onShareEvent may be null.
	 */
	public void open(String title, String wxTitle, String content, String wxContent, String url,
			String iconUrl, OnShareEvent onShareEvent) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		// Checks first whether any app takes a plain-text send, so no chooser opens when none
		// does.
		boolean ok = intent.resolveActivity(mActivity.getPackageManager()) != null;
		if (ok) {
			try {
				mActivity.startActivity(Intent.createChooser(intent, title));
			} catch (ActivityNotFoundException e) {
				ok = false;
			}
		}
		if (onShareEvent != null) {
			if (ok) {
				// Success here means only that the chooser opened, not that anything was shared.
				onShareEvent.OnSuccessDone();
			} else {
				onShareEvent.OnErrorDone();
			}
		}
	}

	public interface OnShareEvent {
		void OnSuccessDone();

		void OnErrorDone();
	}
}
