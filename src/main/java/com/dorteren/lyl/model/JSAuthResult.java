/*
 * Holds a user's real-name verification result: names, a status string, an org id, a file
 * location, a mobile number and a list of companies. It is filled in one step from JSON with Gson.
 */
package com.dorteren.lyl.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * 企业实名认证查询
 *
 */
public class JSAuthResult {

	/**
	 * The user id is a String here despite its prefix, unlike the int user ids in other model
	 * classes.
	 */
	private String iUserID;
	private String cUserChiName;
	private String cNickname;
	/**
	 * The capitalised field name means the JSON key must be exactly "CompanyList"; if the key is
	 * absent, the list stays null rather than empty.
	 */
	private List<Company> CompanyList;
	/**
	 * 认证状态
	 */
	private String cStatus;
	/**
	 * The selected org id defaults to 0 when the JSON omits it.
	 */
	private int iOrgID;
	private String cFileName;
	private String cFileUrl;
	private String cMobileNO;

	public String getiUserID() {
		return iUserID;
	}

	public void setiUserID(String iUserID) {
		this.iUserID = iUserID;
	}

	public String getcUserChiName() {
		return cUserChiName;
	}

	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}

	public String getcNickname() {
		return cNickname;
	}

	public void setcNickname(String cNickname) {
		this.cNickname = cNickname;
	}

	public List<Company> getCompanyList() {
		return CompanyList;
	}

	public void setCompanyList(List<Company> companyList) {
		CompanyList = companyList;
	}

	public String getcStatus() {
		return cStatus;
	}

	public void setcStatus(String cStatus) {
		this.cStatus = cStatus;
	}

	public int getiOrgID() {
		return iOrgID;
	}

	public void setiOrgID(int iOrgID) {
		this.iOrgID = iOrgID;
	}

	public String getcFileName() {
		return cFileName;
	}

	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}

	public String getcFileUrl() {
		return cFileUrl;
	}

	public void setcFileUrl(String cFileUrl) {
		this.cFileUrl = cFileUrl;
	}

	public String getcMobileNO() {
		return cMobileNO;
	}

	public void setcMobileNO(String cMobileNO) {
		this.cMobileNO = cMobileNO;
	}

	public static JSAuthResult fromJson(String cData)
	{
		// The result is null for null input, and a mismatch such as a non-numeric iOrgID throws
		// JsonSyntaxException.
		return new Gson().fromJson(cData, JSAuthResult.class);
	}
	
}
