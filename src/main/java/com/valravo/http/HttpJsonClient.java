/*
 * Sends an HTTP GET, adds a SecurityFlag header taken from SecurityFlags, and parses the response
 * body into a JSONObject. The body is read through readStream only on a 200 response. A non-200
 * status yields null rather than an exception. Any Set-Cookie value is copied into the result.
 */
package com.valravo.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.valravo.security.SecurityFlags;

public final class HttpJsonClient {

	static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. It then closes the input and
	 * decodes the bytes with the platform default charset.
	 */
	private static synchronized String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int l = -1;
		while ((l = in.read(buffer)) != -1) {
			bout.write(buffer, 0, l);
		}
		bout.flush();
		bout.close();
		in.close();
		return bout.toString();
	}

	/**
	 * Throws IOException for a bad URL, a failed connection or a timeout. Throws JSONException
	 * when a 200 body is not a JSON object.
	 */
	public static JSONObject requestJson(StringBuffer httpUrl) throws IOException, JSONException {

		URL url = new URL(httpUrl.toString());
		InputStream retInputStream = null;
		HttpURLConnection httpUrlConnection = null;
		String sessionId = "";

		if (url.getProtocol().toLowerCase().equals("https")) {
			httpUrlConnection = (HttpsURLConnection) url.openConnection();
		} else {
			httpUrlConnection = (HttpURLConnection) url.openConnection();
		}

		// Both the connect and the read give up after 10 seconds.
		httpUrlConnection.setConnectTimeout(10000);
		httpUrlConnection.setReadTimeout(10000);

		httpUrlConnection.setRequestMethod("GET");
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
		httpUrlConnection.setRequestProperty("Connection", "close");
		httpUrlConnection.setRequestProperty("SecurityFlag", SecurityFlags.getSecurityFlag());
		String responseData = null;
		try {
			// Any other status leaves responseData null, so the method returns null.
			if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// This may be null when the server sends no Set-Cookie header, and the check below
				// allows for that.
				sessionId = httpUrlConnection.getHeaderField("set-cookie");

				retInputStream = httpUrlConnection.getInputStream();
				responseData = readStream(retInputStream);
			}
		} finally {
			// Runs even when reading throws, so the connection is released on every path.
			if (retInputStream != null)
				retInputStream.close();
			if (httpUrlConnection != null)
				httpUrlConnection.disconnect();
		}

		JSONObject json = null;
		if (responseData != null) {
			json = new JSONObject(responseData);
			// pass the session cookie back to the caller inside the result
			if (sessionId != null && sessionId.length() > 0)
				json.put("cookie", sessionId);
		}
		return json;
	}
	
}
