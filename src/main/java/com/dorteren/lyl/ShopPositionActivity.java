/*
 * Shows a map centred on the shop position read from the "Lat" and "Lng" extras, with one marker
 * at that point. The MapView follows the activity lifecycle by hand: resume and pause are
 * forwarded after the base call, and destroy before it.
 */
package com.dorteren.lyl;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorteren.lyl.common.MyBaseActivity;

/**
 * 商家位置地图，以"Lat"/"Lng"为中心并标注
 */
public class ShopPositionActivity extends MyBaseActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		initContentView(R.layout.activity_shop_position);

		Intent itt = getIntent();
		// A missing extra falls back to 0, so the map then centres on latitude 0, longitude 0.
		LatLng point = new LatLng(itt.getDoubleExtra("Lat", 0), itt.getDoubleExtra("Lng", 0));

		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap map = mMapView.getMap();
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		map.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is released before the base activity tears down.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
