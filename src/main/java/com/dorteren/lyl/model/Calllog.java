/*
 * Plain holder for one call-log row as CalllogDAO writes and reads it.
 */
package com.dorteren.lyl.model;

/**
 * 通话记录
 */
public class Calllog {

	/**
	 * 本地记录编号
	 */
	private int uid;
	/**
	 * 系统通话记录编号，应用内拨出的为0
	 */
	private int id;
	/**
	 * Written on every insert and refreshed by CalllogDAO.update.
	 */
	private String name;
	private String number;
	private String date;
	/**
	 * 1来电 2去电 3未接
	 */
	private int type;
	/**
	 * Stored on insert, but CalllogDAO.update never changes it afterwards.
	 */
	private int count;
	/**
	 * Empty when inserted; filled by CalllogDAO.updateArea.
	 */
	private String area;
	/**
	 * 归属地是否已同步
	 */
	private int syncArea;
	/**
	 * Not a table column: CalllogDAO neither stores nor reads it.
	 */
	private boolean select;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getSyncArea() {
		return syncArea;
	}

	public void setSyncArea(int syncArea) {
		this.syncArea = syncArea;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
