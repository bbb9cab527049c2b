// Stand-in for the yzx UCS SDK calls: a callback request always succeeds.
package com.yzx.api;

import android.content.Context;

import com.yzx.listenerInterface.CallStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSCall {

	static final List<CallStateListener> mListeners = new CopyOnWriteArrayList<CallStateListener>();

	public static void addCallStateListener(CallStateListener listener) {
		mListeners.add(listener);
	}

	/** Asks the platform to ring the caller and connect the called number: reports onCallBackSuccess on the main thread. */
	public static void callBack(Context context, String calledNumber, String fromSerNum,
			String callerNumber) {
		UCSService.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener listener : mListeners) {
					listener.onCallBackSuccess();
				}
			}
		});
	}
}
