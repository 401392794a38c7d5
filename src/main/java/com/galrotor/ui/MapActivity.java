/*
 * Shows a map centred on coordinates passed in the launching intent, with an orange marker at that
 * point, and tracks the device location in the map's my-location layer. init starts the location
 * client, which delivers fixes to the listener about once a second. The listener ignores fixes
 * once onDestroy has nulled the map view. Map view pause, resume and destroy follow the activity
 * lifecycle.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.NavigationBar;

public class MapActivity extends BaseFragmentActivity {

	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Static, so the last coordinates are shared by all instances and outlive the activity.
	 */
	static  double lat ;
	static  double lng ;

	NavigationBar navbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		Intent intent = this.getIntent();
		// Without extras the map falls back to fixed default coordinates.
		lat = intent.getDoubleExtra("latitude",39.963175);
		lng = intent.getDoubleExtra("longitude",116.400244);
		init();

	}

	private void init(){
		navbar = (NavigationBar) findViewById(R.id.navBar);
		navbar.addBackButton();
		navbar.setBarTitle("地图");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Zooms in by 4 levels from the current status before the centre move below.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(4);
		mBaiduMap.animateMapStatus(mapStatusUpdate);//描述地图状态将要发生的变化


		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Normal mode with direction shown; null selects the default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		//描述地图新位置
		MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.newLatLng(new LatLng(lat,lng));
		mBaiduMap.animateMapStatus(mapStatusUpdate2);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 1000 ms instead of a single one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();


		// The marker stays at the intent's coordinates, independent of the device location the
		// listener draws.
		LatLng latLng = new LatLng(lat,lng);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.location_orange);
		MarkerOptions mOverlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
		//在地图上绘制覆盖物
		mBaiduMap.addOverlay(mOverlayOptions);
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Updates stop and the layer is disabled before the map view is destroyed and cleared.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}


	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// Direction is fixed at 100 rather than read from the fix; accuracy is the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		}

		@Override
		public void onConnectHotSpotMessage(String message, int status) {

		}

	}
}
