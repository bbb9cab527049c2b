// Replacement for the maker's DcnParams library: the device, app and session values requests are signed with.
package com.dorteren.commpv1.DcnParams;

public class DcnGlobalVar {

	private static String mAndroidId = "";
	private static int mAppId;
	private static String mKey = "";
	private static long mTimeDiff;
	private static int mSession;

	public static String getAndroidId() {
		return mAndroidId;
	}

	public static void setAndroidId(String androidId) {
		mAndroidId = androidId;
	}

	public static int getAppId() {
		return mAppId;
	}

	public static void setAppId(int appId) {
		mAppId = appId;
	}

	public static String getKey() {
		return mKey;
	}

	public static void setKey(String key) {
		mKey = key;
	}

	/** Server time minus local time, in milliseconds. */
	public static long getTimeDiff() {
		return mTimeDiff;
	}

	public static void setTimeDiff(long timeDiff) {
		mTimeDiff = timeDiff;
	}

	public static int getSession() {
		return mSession;
	}

	public static void setSession(int session) {
		mSession = session;
	}
}
