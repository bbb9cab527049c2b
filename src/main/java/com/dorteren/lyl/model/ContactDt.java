/*
 * One cached number row, shaped as ContactDAO writes and reads it.
 */
package com.dorteren.lyl.model;

/**
 * 缓存的联系人号码，type 1为手机通讯录，2为CRM联系人
 */
public class ContactDt {

	private String name;
	private String number;
	/**
	 * Type is the first sort key in ContactDAO.getMatchList.
	 */
	private int type;
	/**
	 * Kept as text in the RefId column.
	 */
	private String refId;
	/**
	 * 拨号匹配时存放高亮号码的HTML
	 */
	private String ex1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	/**
	 * ContactDAO never stores this value (it writes empty Ex columns) and getMatchList leaves it
	 * null, so it is only set after the query.
	 */
	public String getEx1() {
		return ex1;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}
}
