/*
 * Registers a one-shot call-state listener. At most one is active, because startAutoAnswer
 * unregisters the previous one first. On the first RINGING state the listener unregisters itself
 * and asks TelecomManager to accept the call.
 */
package com.dorteren.lyl.ucs;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Answers the platform's callback: the next ringing call is picked up once, then listening stops.
 */
public class AutoAnswerTools {

	private static PhoneStateListener mListener;

	public static void startAutoAnswer(Context context) {
		// The static listener keeps only the application context, not the caller's.
		final Context appContext = context.getApplicationContext();
		final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		stop(tm);
		mListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String phoneNumber) {
				// mListener == this ignores a callback from a listener that a later
				// startAutoAnswer has already replaced.
				if (state == TelephonyManager.CALL_STATE_RINGING && mListener == this) {
					// Stopping before accepting keeps this one-shot even if acceptRingingCall
					// throws.
					stop(tm);
					TelecomManager telecom = (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
					try {
						// Without the permission to answer calls this throws SecurityException; it
						// is printed and the call keeps ringing.
						telecom.acceptRingingCall();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			}
		};
		tm.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private static void stop(TelephonyManager tm) {
		if (mListener != null) {
			tm.listen(mListener, PhoneStateListener.LISTEN_NONE);
			mListener = null;
		}
	}
}
