// Stand-in for the baidu map SDK's BaiduMap: keeps the centre and the added markers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private LatLng mCenter;
	private List<MarkerOptions> mOverlays = new ArrayList<MarkerOptions>();

	public void setMapStatus(MapStatusUpdate update) {
		mCenter = update.getTarget();
	}

	public void addOverlay(MarkerOptions options) {
		mOverlays.add(options);
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public List<MarkerOptions> getOverlays() {
		return mOverlays;
	}
}
