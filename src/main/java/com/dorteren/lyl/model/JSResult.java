/*
 * Gson target for the common reply envelope; Gson binds by field name, so Result and Msg must
 * match the JSON keys exactly.
 */
package com.dorteren.lyl.model;

import com.google.gson.Gson;

/**
 * 通用返回结果，Result为0表示成功
 */
public class JSResult {

	private int Result;
	private String Msg;

	public int getResult() {
		return Result;
	}

	public String getMsg() {
		return Msg;
	}

	public static JSResult fromJson(String cData)
	{
		return new Gson().fromJson(cData, JSResult.class);
	}
}
