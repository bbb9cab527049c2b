/*
 * Plain holder for one advertisement record, exposed through getter and setter pairs with no
 * validation or derived values.
 */
package com.dorteren.lyl.model;

public class Advertisement {

	/**
	 * Numeric fields default to 0 and string fields to null until a setter or a deserializer
	 * assigns them.
	 */
	private int iADID;
	/**
	 * 卡券编号
	 */
	private String cCardCode;
	private String cName;
	/**
	 * Type, duration and value are stored as raw server values; their meaning is up to the code
	 * that reads them.
	 */
	private int iADType;
	private int iDuration;
	private String cValue;
	private String cUrl;
	/**
	 * The file location is split into a name and a URL part, and they are kept separately here
	 * without being joined.
	 */
	private String cFileName;
	private String cFileUrl;
	/**
	 * 当前展示次数
	 */
	private int iCurrShow;

	public String getcCardCode() {
		return cCardCode;
	}

	public void setcCardCode(String cCardCode) {
		this.cCardCode = cCardCode;
	}

	public int getiADID() {
		return iADID;
	}

	public void setiADID(int iADID) {
		this.iADID = iADID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public int getiADType() {
		return iADType;
	}

	public void setiADType(int iADType) {
		this.iADType = iADType;
	}

	public int getiDuration() {
		return iDuration;
	}

	public void setiDuration(int iDuration) {
		this.iDuration = iDuration;
	}

	public String getcValue() {
		return cValue;
	}

	public void setcValue(String cValue) {
		this.cValue = cValue;
	}

	public String getcUrl() {
		return cUrl;
	}

	public void setcUrl(String cUrl) {
		this.cUrl = cUrl;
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

	/**
	 * The show count starts at 0 like any unset int, and it changes only through setiCurrShow.
	 */
	public int getiCurrShow() {
		return iCurrShow;
	}

	public void setiCurrShow(int iCurrShow) {
		this.iCurrShow = iCurrShow;
	}
	
}
