/*
 * Holds the signed-in session's identity and settings and tracks idle time. activeTime starts when
 * the object is built, setActiveTime resets it, and isSessionOvertime compares the time elapsed
 * since then with 20 minutes. The DAOs read getUserId through Global.LoginInfo as the key that
 * scopes every table row.
 */
package com.dorteren.lyl.model;

import java.util.List;

/**
 * 当前登录信息
 */
public class LoginInfo {

	// 会话空闲超时：20分钟
	private static final long SESSION_TIMEOUT = 20 * 60 * 1000;

	private int sessionId;
	/**
	 * A string; the DAOs pass it through String.valueOf as a query argument and store it as the
	 * UserId column.
	 */
	private String userId;
	private String userChiName;
	private String loginName;
	private String password;
	private int orgId;
	private int autoLogin;
	/**
	 * An int flag; the registration test expects 1 after the automatic login.
	 */
	private int isLogin;
	private String nickname;
	private List<Company> companyList;
	private String fileUrl;
	private String fileName;
	private String mobile;
	private UCSClient ucsClient;
	/**
	 * The clock starts at construction, so a fresh LoginInfo counts as active for its first 20
	 * minutes even before any setActiveTime call.
	 */
	private long activeTime = System.currentTimeMillis();

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserChiName() {
		return userChiName;
	}

	public void setUserChiName(String userChiName) {
		this.userChiName = userChiName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * nickname, companyList, fileUrl and fileName have setters but no getters in this class.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCompanyList(List<Company> companyList) {
		this.companyList = companyList;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public UCSClient getUcsClient() {
		return ucsClient;
	}

	public void setUcsClient(UCSClient ucsClient) {
		this.ucsClient = ucsClient;
	}

	/**
	 * 记录最后一次与服务器成功交互的时间
	 */
	public void setActiveTime() {
		activeTime = System.currentTimeMillis();
	}

	/**
	 * 空闲超过20分钟视为会话超时
	 */
	public boolean isSessionOvertime() {
		// The comparison is strict: exactly 1,200,000 ms idle is not yet overtime, while 1,200,001
		// ms is. If the system clock moves back, the difference turns negative and the result is
		// false.
		return System.currentTimeMillis() - activeTime > SESSION_TIMEOUT;
	}
}
