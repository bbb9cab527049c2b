/*
 * Plain holder for a company's id, name, owner and type; JSAuthResult carries a list of these.
 */
package com.dorteren.lyl.model;

public class Company {

	/**
	 * Owner and type are raw ints whose values this class does not interpret.
	 */
	private int iOrgID;
	private String cName;
	private int iOwner;
	private int iType;

	public int getiOrgID() {
		return iOrgID;
	}

	public void setiOrgID(int iOrgID) {
		this.iOrgID = iOrgID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public int getiOwner() {
		return iOwner;
	}

	public void setiOwner(int iOwner) {
		this.iOwner = iOwner;
	}

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}
	
}
