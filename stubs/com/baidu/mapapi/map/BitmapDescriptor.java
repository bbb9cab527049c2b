// Stand-in for the baidu map SDK's BitmapDescriptor: remembers the drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
