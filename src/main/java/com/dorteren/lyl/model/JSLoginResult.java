/*
 * Holds a login response, meaning session data and client update information, plus whatever
 * JSResult declares, all parsed from JSON with Gson.
 */
package com.dorteren.lyl.model;

import com.google.gson.Gson;

/**
 * 登录返回
 *
 */
public class JSLoginResult  extends JSResult{

	/**
	 * Session, Time and Hash are capitalised, so the JSON keys must use that exact case or the
	 * fields stay at 0 or null.
	 */
	private int Session;
	private int Time;
	private String Hash;
	/**
	 * 客户端版本
	 */
	private int clientVer;
	/**
	 * 客户端地址
	 */
	private String clientUrl;
	/**
	 * 是否强制更新
	 */
	private int forceUpdate;
	/**
	 * 更新内容
	 */
	private String updateContent;

	public int getSession() {
		return Session;
	}

	public void setSession(int session) {
		this.Session = session;
	}

	public int getTime() {
		return Time;
	}

	public void setTime(int time) {
		this.Time = time;
	}

	public String getHash() {
		return Hash;
	}

	public void setHash(String hash) {
		this.Hash = hash;
	}

	public int getClientVer() {
		return clientVer;
	}

	public void setClientVer(int clientVer) {
		this.clientVer = clientVer;
	}

	public String getClientUrl() {
		return clientUrl;
	}

	public void setClientUrl(String clientUrl) {
		this.clientUrl = clientUrl;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	//功能：从JSON数据中解析出登录结果
	public static JSLoginResult fromJson(String cData)
	{
		// Gson fills the inherited JSResult fields too. A null input returns null.
		return new Gson().fromJson(cData, JSLoginResult.class);
	}
}
