// Stand-in for the yzx UCS SDK service: init broadcasts ACTION_INIT_SUCCESS, connect checks the client locally.
package com.yzx.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSService {

	public static final String ACTION_INIT_SUCCESS = "com.yzx.api.ACTION_INIT_SUCCESS";

	private static final List<ConnectionListener> mListeners = new CopyOnWriteArrayList<ConnectionListener>();

	public static void addConnectionListener(ConnectionListener listener) {
		mListeners.add(listener);
	}

	/** Broadcasts ACTION_INIT_SUCCESS from the main thread, after the caller has registered for it. */
	public static void init(final Context context, boolean isDebug) {
		post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ACTION_INIT_SUCCESS);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		});
	}

	/** Succeeds unless the client number (300204) or password (300205) is empty. */
	public static void connect(String accountSid, String accountToken, String clientNumber,
			String clientPwd) {
		if (clientNumber == null || clientNumber.length() == 0) {
			reportConnectionFailed(300204);
		} else if (clientPwd == null || clientPwd.length() == 0) {
			reportConnectionFailed(300205);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					for (ConnectionListener listener : mListeners) {
						listener.onConnectionSuccessful();
					}
				}
			});
		}
	}

	/** A failure reported by the platform, e.g. 300207 when the account connects elsewhere. */
	public static void reportConnectionFailed(final int reason) {
		post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener listener : mListeners) {
					listener.onConnectionFailed(new UcsReason(reason));
				}
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Forgets every connection and call listener. */
	public static void uninit() {
		mListeners.clear();
		UCSCall.mListeners.clear();
	}
}
