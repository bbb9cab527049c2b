/*
 * Holds a pushed message's type, text and target user id, and parses it from a JSON string with
 * Gson.
 */
package com.dorteren.lyl.model;

import com.google.gson.Gson;

/**
 * 消息推送
 *
 */
public class JSPushResult {

	/**
	 * 消息类型
	 */
	private int iType;
	/**
	 * 消息内容
	 */
	private String cMsg;
	/**
	 * The user id is an int here, whereas JSAuthResult keeps it as a String.
	 */
	private int iUserID;

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}

	public String getcMsg() {
		return cMsg;
	}

	public void setcMsg(String cMsg) {
		this.cMsg = cMsg;
	}

	public int getiUserID() {
		return iUserID;
	}

	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}

	public static JSPushResult fromJson(String cMessage)
	{
		// The argument is the raw push payload. A malformed payload throws JsonSyntaxException,
		// and a null one returns null.
		return new Gson().fromJson(cMessage, JSPushResult.class);
	}

}
