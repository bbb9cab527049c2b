/*
 * Carries only a collect id; with no setter, nothing in the class assigns it.
 */
package com.dorteren.lyl.model;

/**
 * 商品收藏
 */
public class ProductFavor {

	private long iCollectID;

	public long getiCollectID() {
		return iCollectID;
	}
}
