package com.dorteren.lyl.ucs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Answers the platform's callback: the next ringing call is picked up once, then listening stops.
 */
public class AutoAnswerTools {

	// A call that rings later than this is not the callback and is left alone.
	private static final long WAIT_MILLIS = 60000;

	private static PhoneStateListener mListener;

	public static void startAutoAnswer(Context context) {
		final Context appContext = context.getApplicationContext();
		final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		stop(tm);
		final PhoneStateListener listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String phoneNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING && mListener == this) {
					stop(tm);
					TelecomManager telecom = (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
					try {
						telecom.acceptRingingCall();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mListener = listener;
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (mListener == listener) {
					stop(tm);
				}
			}
		}, WAIT_MILLIS);
	}

	private static void stop(TelephonyManager tm) {
		if (mListener != null) {
			tm.listen(mListener, PhoneStateListener.LISTEN_NONE);
			mListener = null;
		}
	}
}
