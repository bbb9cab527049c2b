/*
 * Product record with two derived accessors: getImageUrl joins the file path parts onto a fixed
 * base address, and getTelephone picks a contact number. iCollectID is the only field with a
 * setter.
 */
package com.dorteren.lyl.model;

import com.dorteren.lyl.common.CommFunc;

/**
 * 商品
 */
public class Product {

	private long iProductID;
	/**
	 * 收藏编号，0表示未收藏
	 */
	private long iCollectID;
	private int iAdvertiserID;
	private String cName;
	private String cAbstract;
	private double fPrice;
	private String cAdvertiserName;
	private String cMobileNO;
	private String cTelNo;
	private String cLocation;
	/**
	 * 纬度
	 */
	private double fLatitude;
	/**
	 * 经度
	 */
	private double fLongitude;
	private String cFileUrl;
	private String cFileName;

	public long getiProductID() {
		return iProductID;
	}

	public long getiCollectID() {
		return iCollectID;
	}

	/**
	 * Setting 0 marks the product as not collected, following the field's rule.
	 */
	public void setiCollectID(long iCollectID) {
		this.iCollectID = iCollectID;
	}

	public int getiAdvertiserID() {
		return iAdvertiserID;
	}

	public String getcName() {
		return cName;
	}

	public String getcAbstract() {
		return cAbstract;
	}

	public double getfPrice() {
		return fPrice;
	}

	public String getcAdvertiserName() {
		return cAdvertiserName;
	}

	public String getcLocation() {
		return cLocation;
	}

	public double getfLatitude() {
		return fLatitude;
	}

	public double getfLongitude() {
		return fLongitude;
	}

	/**
	 * 完整的图片地址，无文件时返回null
	 * @return
	 */
	public String getImageUrl(){
		// Null parts count as empty, e.g. cFileUrl "img/" with cFileName null gives "img/".
		String cImageUrl=(cFileUrl==null?"":cFileUrl)+(cFileName==null?"":cFileName);
		// null is returned only when the joined path fails CommFunc.isNotEmptyString.
		if(CommFunc.isNotEmptyString(cImageUrl)){
			return "http://app.example/"+cImageUrl;
		}else {
			return null;
		}
	}

	/**
	 * 优先返回手机号，否则返回电话号码
	 * @return
	 */
	public String getTelephone(){
		// Stays null when the mobile is empty and cTelNo is null; a blank but non-null cTelNo
		// comes back trimmed, not null.
		String cTelephone=null;
		if(CommFunc.isNotEmptyString(cMobileNO)){
			cTelephone=cMobileNO.trim();
		}else if(cTelNo!=null){
			cTelephone=cTelNo.trim();
		}
		return cTelephone;
	}
}
