/*
 * Holds one advertiser's profile: coordinates, description texts, two contact numbers, and a file
 * location split into a path and a name. Beyond the plain accessors, getLogoUrl joins the file
 * parts onto a fixed host prefix, and getTelephone prefers the mobile number over the landline.
 */
package com.dorteren.lyl.model;

import com.dorteren.lyl.common.CommFunc;

public class Advertiser {

	private int iAdvertiserID;
	/**
	 * Unset coordinates default to 0.0, which cannot be told apart from a real zero value.
	 */
	private double fLongitude;
	private double fLatitude;
	private String cDescription;
	private String cAbstract;
	private String cMobileNO;
	private String cTelNo;
	private String cUserChiName;
	private String cLocation;
	private String cFileUrl;
	private String cFileName;

	public int getiAdvertiserID() {
		return iAdvertiserID;
	}

	public void setiAdvertiserID(int iAdvertiserID) {
		this.iAdvertiserID = iAdvertiserID;
	}

	public double getfLongitude() {
		return fLongitude;
	}

	public void setfLongitude(double fLongitude) {
		this.fLongitude = fLongitude;
	}

	public double getfLatitude() {
		return fLatitude;
	}

	public void setfLatitude(double fLatitude) {
		this.fLatitude = fLatitude;
	}

	public String getcDescription() {
		return cDescription;
	}

	public void setcDescription(String cDescription) {
		this.cDescription = cDescription;
	}

	public String getcAbstract() {
		return cAbstract;
	}

	public void setcAbstract(String cAbstract) {
		this.cAbstract = cAbstract;
	}

	public String getcMobileNO() {
		return cMobileNO;
	}

	public void setcMobileNO(String cMobileNO) {
		this.cMobileNO = cMobileNO;
	}

	public String getcTelNo() {
		return cTelNo;
	}

	public void setcTelNo(String cTelNo) {
		this.cTelNo = cTelNo;
	}

	public String getcUserChiName() {
		return cUserChiName;
	}

	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}

	public String getcLocation() {
		return cLocation;
	}

	public void setcLocation(String cLocation) {
		this.cLocation = cLocation;
	}

	public String getcFileUrl() {
		return cFileUrl;
	}

	public void setcFileUrl(String cFileUrl) {
		this.cFileUrl = cFileUrl;
	}

	public String getcFileName() {
		return cFileName;
	}

	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}

	/**
	 * 完整的Logo地址，无文件时返回null
	 * @return
	 */
	public String getLogoUrl(){
		// Null parts become empty strings so that "null" is never concatenated. For example, path
		// "img/" and name "a.png" give the prefix plus "img/a.png", while both parts null give an
		// empty string and therefore a null result.
		String cLogoUrl=(cFileUrl==null?"":cFileUrl)+(cFileName==null?"":cFileName);
		// The check depends on CommFunc.isNotEmptyString, so a value that helper rejects also
		// yields null rather than a bare prefix.
		if(CommFunc.isNotEmptyString(cLogoUrl)){
			return "http://app.example/"+cLogoUrl;
		}else {
			return null;
		}
	}
	
	/**
	 * 优先返回手机号，否则返回电话号码
	 * @return
	 */
	public String getTelephone(){
		String cTelephone=null;
		// The mobile number wins only if isNotEmptyString accepts it. Otherwise the landline is
		// used whenever it is non-null, even if it is empty, and either value is trimmed.
		if(CommFunc.isNotEmptyString(cMobileNO)){
			cTelephone=cMobileNO.trim();
		}else if(cTelNo!=null){
			cTelephone=cTelNo.trim();
		}
		// The result is null only when the mobile number is rejected and the landline is null.
		return cTelephone;
	}
}
