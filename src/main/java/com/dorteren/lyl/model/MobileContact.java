/*
 * One phone address-book entry; key holds the group letter, and MobileContactSidebar compares it
 * against its letters to find where each group starts.
 */
package com.dorteren.lyl.model;

import com.dorteren.lyl.common.CommFunc;

/**
 * 手机通讯录联系人
 */
public class MobileContact {

	/**
	 * A string id, unlike the int ids of the call-log model.
	 */
	private String contactId;
	/**
	 * 首字母，分组的第一行才有
	 */
	private String key;
	private String name;
	private String mobile;
	private String phone;
	private String fax;
	private String org;
	private String email;
	private String address;
	/**
	 * Set and read only through isSelect and setSelect; no other member uses it.
	 */
	private boolean select;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * 优先返回手机号，否则返回电话号码
	 */
	public String getNumber() {
		// Falls back to phone even when phone is null or empty, so callers may get null back.
		return CommFunc.isNotEmptyString(mobile) ? mobile : phone;
	}
}
