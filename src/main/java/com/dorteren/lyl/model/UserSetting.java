/*
 * Plain mutable holder for one setting: an id, a type, an int value and a string value, each with
 * a getter and a setter.
 */
package com.dorteren.lyl.model;

/**
 * 用户设置
 */
public class UserSetting {

	private int iSettingID;
	private int iType;
	private int iValue1;
	private String cValue2;

	public int getiSettingID() {
		return iSettingID;
	}

	public void setiSettingID(int iSettingID) {
		this.iSettingID = iSettingID;
	}

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}

	public int getiValue1() {
		return iValue1;
	}

	public void setiValue1(int iValue1) {
		this.iValue1 = iValue1;
	}

	public String getcValue2() {
		return cValue2;
	}

	public void setcValue2(String cValue2) {
		this.cValue2 = cValue2;
	}
}
