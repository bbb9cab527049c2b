// Stand-in for the umeng update SDK: every check reports "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener mUpdateListener;
	private static UmengDialogButtonListener mDialogListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		mUpdateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		mDialogListener = listener;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
		reportNoUpdate();
	}

	public static void forceUpdate(Context context) {
		reportNoUpdate();
	}

	public static boolean isIgnore(Context context, UpdateResponse updateInfo) {
		return false;
	}

	/** There is nothing to install, so the dialog answers "not now" (6) at once. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		if (mDialogListener != null) {
			mDialogListener.onClick(6);
		}
	}

	private static void reportNoUpdate() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mUpdateListener != null) {
					mUpdateListener.onUpdateReturned(1, null);
				}
			}
		});
	}
}
