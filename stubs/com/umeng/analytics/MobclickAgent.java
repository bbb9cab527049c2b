// Stand-in for the umeng analytics SDK: records nothing; online parameters come from /umeng/online_config.properties.
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class MobclickAgent {

	private static Properties mParams;
	private static UmengOnlineConfigureListener mListener;

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void reportError(Context context, Throwable ex) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		mListener = listener;
	}

	/** Hands the parameters to the listener on the main thread, as if they had just been fetched. */
	public static void updateOnlineConfig(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onDataReceived(new JSONObject(getParams()));
				}
			}
		});
	}

	/** The online parameter, "" when unknown. */
	public static String getConfigParams(Context context, String key) {
		return getParams().getProperty(key, "");
	}

	private static synchronized Properties getParams() {
		if (mParams == null) {
			mParams = new Properties();
			try (InputStream in = MobclickAgent.class.getResourceAsStream("/umeng/online_config.properties")) {
				if (in != null) {
					mParams.load(new InputStreamReader(in, "UTF-8"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return mParams;
	}
}
