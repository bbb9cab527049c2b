// Replacement for the maker's DcnParams library: the Time and Hash every request carries.
package com.dorteren.commpv1.DcnParams;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RequestParams {

	private final String mTime;

	public RequestParams() {
		mTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
				.format(new Date(System.currentTimeMillis() + DcnGlobalVar.getTimeDiff()));
	}

	/** Server time (yyyyMMddHHmmss), fixed when this object was made. */
	public String getTime() {
		return mTime;
	}

	public String getHash() {
		return hash(DcnGlobalVar.getAppId(), DcnGlobalVar.getKey(), DcnGlobalVar.getSession(), mTime);
	}

	/** Lowercase hex MD5 of appId + key + session + time. */
	public static String hash(int appId, String key, int session, String time) {
		try {
			byte[] d = MessageDigest.getInstance("MD5")
					.digest((appId + key + session + time).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
