// Stand-in for the baidu map SDK's MapStatusUpdate: the new map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private LatLng mTarget;

	MapStatusUpdate(LatLng target) {
		mTarget = target;
	}

	public LatLng getTarget() {
		return mTarget;
	}
}
