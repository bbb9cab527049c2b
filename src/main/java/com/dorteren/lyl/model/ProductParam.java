/*
 * Recharge product option with an id and a payment-type description; getters only.
 */
package com.dorteren.lyl.model;

/**
 * 充值产品参数
 */
public class ProductParam {

	private long iID;
	/**
	 * 充值方式说明
	 */
	private String cPayTypeDesc;

	public long getiID() {
		return iID;
	}

	public String getcPayTypeDesc() {
		return cPayTypeDesc;
	}
}
