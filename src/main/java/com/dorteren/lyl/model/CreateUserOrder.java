/*
 * Holds a created order's id, title and total, and parses one from JSON with Gson. Fields
 * inherited from JSResult are filled in the same parse.
 */
package com.dorteren.lyl.model;

import com.google.gson.Gson;

/**
 * 创建订单
 *
 */
public class CreateUserOrder  extends JSResult{
	private long iID;
	private String cTitle;
	/**
	 * The total is a double, so amounts can carry floating-point rounding.
	 */
	private double fTotalMoney;

	public long getiID() {
		return iID;
	}

	public void setiID(long iID) {
		this.iID = iID;
	}

	public String getcTitle() {
		return cTitle;
	}

	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}

	public double getfTotalMoney() {
		return fTotalMoney;
	}

	public void setfTotalMoney(double fTotalMoney) {
		this.fTotalMoney = fTotalMoney;
	}

	//功能：从JSON数据中解析出订单
	public static CreateUserOrder fromJson(String cData)
	{
		// Gson matches JSON keys to field names exactly. A null input returns null, and malformed
		// JSON throws JsonSyntaxException.
		return new Gson().fromJson(cData, CreateUserOrder.class);
	}
}
