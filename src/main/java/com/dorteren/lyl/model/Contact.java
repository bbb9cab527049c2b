/*
 * Contact record exposing only getters; nothing in the class assigns its fields, so they are
 * filled from outside the class. getNumber is the one derived value.
 */
package com.dorteren.lyl.model;

import com.dorteren.lyl.common.CommFunc;

/**
 * CRM联系人
 */
public class Contact {

	/**
	 * A long, unlike the int ids elsewhere in the model.
	 */
	private long iContactID;
	private String cName;
	private String cMobile;
	private String cPhone;
	/**
	 * 1表示可查看详情
	 */
	private int bIsEdit;
	private String cEmail;
	private String dBirthday;
	private String cDepartment;
	private String cDuty;
	private String cQQ;
	private String cWeibo;
	private String cProvinceName;
	private String cCityName;
	private String cDistrictName;
	private String cAddress;

	public long getiContactID() {
		return iContactID;
	}

	public String getcName() {
		return cName;
	}

	public String getcMobile() {
		return cMobile;
	}

	public String getcPhone() {
		return cPhone;
	}

	/**
	 * 优先返回手机号，否则返回电话号码
	 */
	public String getNumber() {
		// The mobile is used when CommFunc.isNotEmptyString accepts it; otherwise the phone is
		// returned as is, which may itself be null or empty.
		return CommFunc.isNotEmptyString(cMobile) ? cMobile : cPhone;
	}

	public int getbIsEdit() {
		return bIsEdit;
	}

	public String getcEmail() {
		return cEmail;
	}

	public String getdBirthday() {
		return dBirthday;
	}

	public String getcDepartment() {
		return cDepartment;
	}

	public String getcDuty() {
		return cDuty;
	}

	public String getcQQ() {
		return cQQ;
	}

	public String getcWeibo() {
		return cWeibo;
	}

	public String getcProvinceName() {
		return cProvinceName;
	}

	public String getcCityName() {
		return cCityName;
	}

	public String getcDistrictName() {
		return cDistrictName;
	}

	public String getcAddress() {
		return cAddress;
	}
}
