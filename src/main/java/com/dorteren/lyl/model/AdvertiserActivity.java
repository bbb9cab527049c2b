/*
 * Holds one advertiser activity: its ids, texts, contact numbers, coordinates, image location and
 * status fields, mostly through plain accessors. getImageUrl joins the file path and name onto a
 * fixed host prefix, and returns null when both are missing. getTelephone prefers the mobile
 * number and falls back to the landline. Both helpers use the same rules as the matching methods
 * in Advertiser.
 */
package com.dorteren.lyl.model;

import com.dorteren.lyl.common.CommFunc;

public class AdvertiserActivity {

	/**
	 * The activity and attachment ids are long while the advertiser id is int, so values copied
	 * between these fields need matching types.
	 */
	private long iActivityID;
	private int iAdvertiserID;
	private String cName;
	private String cDescription;
	private String cFileUrl;
	private String cFileName;
	private String cAbstract;
	private String cAdvertiserName;
	private String cMobileNO;
	private String cTelNo;
	/**
	 * 经度
	 */
	private double fLongitude;
	/**
	 * 纬度
	 */
	private double fLatitude;
	private String cLocation;
	
	/**
	 * The attachment, scope, level, creator and updater ids are raw ints with no checks; 0 is what
	 * an unset value reads as.
	 */
	private long iAttachmentID;
	
	private int iScopeID;
	
	private int iLevel;
	
	private int iCreatedBy;
	
	/**
	 * 审核状态
	 */
	private int iApproveStatus;
	
	/**
	 * The status field is separate from the approval status above, and this class links neither
	 * one to the other.
	 */
	private int iStatus;
	
	private int iUpdatedBy;

	public int getiUpdatedBy() {
		return iUpdatedBy;
	}

	public void setiUpdatedBy(int iUpdatedBy) {
		this.iUpdatedBy = iUpdatedBy;
	}

	public int getiStatus() {
		return iStatus;
	}

	public void setiStatus(int iStatus) {
		this.iStatus = iStatus;
	}

	public int getiScopeID() {
		return iScopeID;
	}

	public void setiScopeID(int iScopeID) {
		this.iScopeID = iScopeID;
	}

	public int getiLevel() {
		return iLevel;
	}

	public void setiLevel(int iLevel) {
		this.iLevel = iLevel;
	}

	public int getiCreatedBy() {
		return iCreatedBy;
	}

	public void setiCreatedBy(int iCreatedBy) {
		this.iCreatedBy = iCreatedBy;
	}

	public long getiAttachmentID() {
		return iAttachmentID;
	}

	public void setiAttachmentID(long iAttachmentID) {
		this.iAttachmentID = iAttachmentID;
	}

	public int getiApproveStatus() {
		return iApproveStatus;
	}

	public void setiApproveStatus(int iApproveStatus) {
		this.iApproveStatus = iApproveStatus;
	}

	public int getiAdvertiserID() {
		return iAdvertiserID;
	}

	public void setiAdvertiserID(int iAdvertiserID) {
		this.iAdvertiserID = iAdvertiserID;
	}

	public long getiActivityID() {
		return iActivityID;
	}

	public void setiActivityID(long iActivityID) {
		this.iActivityID = iActivityID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcDescription() {
		return cDescription;
	}

	public void setcDescription(String cDescription) {
		this.cDescription = cDescription;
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

	public String getcAbstract() {
		return cAbstract;
	}

	public void setcAbstract(String cAbstract) {
		this.cAbstract = cAbstract;
	}

	public String getcAdvertiserName() {
		return cAdvertiserName;
	}

	public void setcAdvertiserName(String cAdvertiserName) {
		this.cAdvertiserName = cAdvertiserName;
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

	public String getcLocation() {
		return cLocation;
	}

	public void setcLocation(String cLocation) {
		this.cLocation = cLocation;
	}

	/**
	 * 完整的图片地址，无文件时返回null
	 * @return
	 */
	public String getImageUrl(){
		// Null parts are treated as empty. For example, path "a/" with a null name gives the
		// prefix plus "a/", and two null parts give null.
		String cImageUrl=(cFileUrl==null?"":cFileUrl)+(cFileName==null?"":cFileName);
		if(CommFunc.isNotEmptyString(cImageUrl)){
			return "http://app.example/"+cImageUrl;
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
		// A mobile number rejected by isNotEmptyString falls through to the landline, which is
		// trimmed and returned even if it is empty.
		if(CommFunc.isNotEmptyString(cMobileNO)){
			cTelephone=cMobileNO.trim();
		}else if(cTelNo!=null){
			cTelephone=cTelNo.trim();
		}
		// The result is null when the mobile number is rejected and the landline is null.
		return cTelephone;
	}
}
