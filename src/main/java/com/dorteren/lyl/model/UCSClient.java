/*
 * Callback account details held in LoginInfo; read-only here, with the balance as a double.
 */
package com.dorteren.lyl.model;

/**
 * UCS回拨帐号
 */
public class UCSClient {

	private String cUCSClientNumber;
	private String cUCSClientPwd;
	private String cMobileNO;
	/**
	 * 余额
	 */
	private double fBalance;

	public String getcUCSClientNumber() {
		return cUCSClientNumber;
	}

	public String getcUCSClientPwd() {
		return cUCSClientPwd;
	}

	public String getcMobileNO() {
		return cMobileNO;
	}

	public double getfBalance() {
		return fBalance;
	}
}
