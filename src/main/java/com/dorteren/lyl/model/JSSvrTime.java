/*
 * Server-time reply; Gson fills Time alongside the inherited Result and Msg.
 */
package com.dorteren.lyl.model;

import com.google.gson.Gson;

/**
 * 服务器时间，格式yyyyMMddHHmmss
 */
public class JSSvrTime extends JSResult {

	private String Time;

	public String getTime() {
		return Time;
	}

	public static JSSvrTime fromJson(String cData)
	{
		return new Gson().fromJson(cData, JSSvrTime.class);
	}
}
