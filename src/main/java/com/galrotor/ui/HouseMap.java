/*
 * Shows a map centred on one house, whose latitude, longitude and title arrive as intent extras,
 * and marks that point. Picking a tab in the button group clears the map, redraws the house
 * marker, and then either runs a keyword search for places within 1200 m of the house or loads
 * nearby houses from the REST service and marks each one. Search results come back asynchronously
 * in onGetPoiResult, which draws them through MyPoiOverlay. The navigation icon takes one location
 * fix and passes it, with the house point, to the Baidu map app for route guidance. The MapView
 * follows the activity's pause, resume and destroy calls.
 */
package com.galrotor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ButtonGroup;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.ProgressHUD;
import com.galrotor.config.PoiOverlay;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search callbacks arrive here because init() registers this activity as the listener on both
 * search objects.
 */
public class HouseMap extends BaseFragmentActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	private MapView mapView;
	private BaiduMap mapController;
	private double maplat;
	private double maplng;
	private String title;
	private LatLng markerpt;
	private LatLng currentpoi = null;
	private ProgressHUD progressDialog;
	private ButtonGroup buttonGroup;
	private View view;
	private PoiSearch mPoiSearch = null;
	private int load_Index = 0;

	private SuggestionSearch mSuggestionSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView inflates the layout that contains the
		// MapView.
		SDKInitializer.initialize(ApplicationManager.getInstance());
		setContentView(R.layout.housemap);
		mapView = (MapView) findViewById(R.id.bmapView);
		setTitle("地图");
		// Precondition: the starting intent must carry extras, or getExtras() returns null and
		// this line fails; if "lat" or "lng" is missing, Bundle returns 0.0.
		maplat = this.getIntent().getExtras().getDouble("lat");
		maplng = this.getIntent().getExtras().getDouble("lng");
		title = this.getIntent().getExtras().getString("title");
		markerpt = new LatLng(maplat, maplng);

		progressDialog = ProgressHUD.create(this, "正在定位", true, false, null);

		NavigationBar navBar = (NavigationBar) findViewById(R.id.navBar);

		navBar.addBackButton();
		navBar.setBarTitle("地图");

		Buttons buttons = new Buttons(R.drawable.vector_drawable_location, 1001,
				"", 0);
		List<Buttons> list = new ArrayList<Buttons>();
		list.add(buttons);
		navBar.setRightButtons(list);
		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int identifier) {

				// 1001 is the identifier given to the location button above, so this branch
				// animates the map back to the house point.
				if (identifier == 1001) {

					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(new LatLng(maplat, maplng));
					mapController.animateMapStatus(update);
				}

			}
		});

		// Runs last because initMap() needs both mapView and markerpt to be set.
		init();

	}

	private void init() {
		initMap();
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		buttonGroup = (ButtonGroup) findViewById(R.id.buttonGroup);
		buttonGroup.setOnSelectedListener(new ButtonGroup.OnSelectedListener() {

			@Override
			public void onSelected(int index) {
				// clear() removes every overlay, including the house marker, so the marker is
				// drawn again before each new search or house load.
				clearOverlay(view);
				addOverlay2(markerpt, title);
				// Tab order: 0 bus stops, 1 schools, 2 houses from the server, 3 hospitals, 4
				// banks, 5 shopping.
				switch (index) {
				case 0:
					poiSearch("公交车站");
					break;
				case 1:
					poiSearch("学校");
					break;
				case 2:
					getHouse();
					break;
				case 3:
					poiSearch("医院");
					break;
				case 4:
					poiSearch("银行");
					break;
				case 5:
					poiSearch("购物");
					break;
				}
			}
		});
		// The listener is attached first, so this initial selection can reach it.
		buttonGroup.setSelectedIndex(0);
		ImageView navi = (ImageView) findViewById(R.id.navi);
		navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset so that the first fix after this tap passes the null check in the
				// listener; without it, navigation would start only on the first tap.
				currentpoi = null;
				progressDialog.show();
				mapController.setMyLocationEnabled(true);
				// A new LocationClient and listener are created on every tap of the navigation
				// icon; each client stops at its first fix.
				final LocationClient mLocClient = new LocationClient(HouseMap.this);
				mLocClient.registerLocationListener(new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation mylocation) {
						// With a one-second scan span, fixes keep arriving until the client is
						// stopped; only the first one after a tap stores currentpoi and starts
						// navigation.
						mLocClient.stop();
						if (currentpoi == null) {
							currentpoi = new LatLng(mylocation.getLatitude(),
									mylocation.getLongitude());
							progressDialog.dismiss();
							startNavi(currentpoi, markerpt);
						}

					}

					@Override
					public void onConnectHotSpotMessage(String message, int code) {
					}
				});

				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true); // 打开gps
				// Asks for latitude and longitude in bd09ll coordinates, which then become the
				// navigation start point.
				option.setCoorType("bd09ll"); // 设置坐标类型
				option.setScanSpan(1000);
				mLocClient.setLocOption(option);
				mLocClient.start();
			}
		});
	}

	private void getHouse() {
		// REST_HOUSELIST is followed by "&", so it must already contain a query string; the house
		// coordinates are added as maplng and maplat.
		String url = XMResource.REST_HOUSELIST + "&maplng=" + maplng
				+ "&maplat=" + maplat;
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(this,
				GlobalData.class);
		restUtils
				.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

					@Override
					public void cancelled() {
					}

					@Override
					public void complete(GlobalData data) {
						// A null result, such as a failed request, draws nothing.
						if (data != null) {
							HouseInfo[] houses = data.getVariables()
									.getHouselist();
							// Each house's coordinate strings are parsed with Double.valueOf, so a
							// non-numeric value throws NumberFormatException and stops the loop.
							// These markers use the popup background, while the house itself uses
							// popup2.
							for (int i = 0; i < houses.length; i++) {
								addOverlay(
										new LatLng(Double.valueOf(houses[i]
												.getMaplat()), Double
												.valueOf(houses[i].getMaplng())),
										houses[i].getUnitname());
							}
						}
					}

					@Override
					public void backgroundRun(GlobalData data) {
					}

					@Override
					public void beforeLoad() {
					}

					@Override
					public void progress(Object... args) {
					}
				});
		restUtils.callUrl(url);
	}

	// 启动导航
	public void startNavi(LatLng start, LatLng end) {
		// The fixed labels mean "start here" and "end here".
		NaviParaOption para = new NaviParaOption().startPoint(start)
				.endPoint(end).startName("从这里开始").endName("到这里结束");

		try {

			// Hands the route to the installed Baidu map app; if that app is missing or too old,
			// the SDK throws the exception caught below and the install prompt appears.
			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {

			e.printStackTrace();
			showDialog();

		}
	}

	// 提示未安装百度地图app或app版本过低

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming leads the user to the latest version of the map app; cancelling only
				// closes the dialog.
				OpenClientUtil.getLatestBaiduMapApp(HouseMap.this);
			}
		});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	private void initMap() {
		mapView.invalidate();
		mapController = mapView.getMap();
		// Centres the map on the house at zoom level 15 and sets it at once, with no animation.
		MapStatus mapStatus = new MapStatus.Builder().target(markerpt)
				.zoom(15).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mapController.setMapStatus(u);
		addOverlay2(markerpt, title);
	}

	private void poiSearch(String search) {
		// load_Index is never changed in this class, so only the first page of results is
		// requested. The result arrives later in onGetPoiResult.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(search)
				.location(markerpt).radius(1200).pageNum(load_Index));
	}

	/**
	 * Inflates the marker layout, sets the title text, renders the view to a bitmap and adds it as
	 * a fixed marker at z-index 10.
	 */
	private void addOverlay(LatLng latLng, String markerTitle) {
		View marker = View.inflate(this, R.layout.markerview, null);
		LinearLayout markerbox = (LinearLayout) marker
				.findViewById(R.id.markerbox);
		markerbox.setBackgroundResource(R.drawable.popup);
		TextView textView = (TextView) marker.findViewById(R.id.title);
		textView.setText(markerTitle);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(Utils
				.getViewBitmap(marker));
		MarkerOptions option = new MarkerOptions().position(latLng).icon(bd)
				.zIndex(10).draggable(false);
		mapController.addOverlay(option);
	}

	/**
	 * Same steps as addOverlay, but with the popup2 background, which marks the house itself.
	 */
	private void addOverlay2(LatLng latLng, String markerTitle) {
		View marker = View.inflate(this, R.layout.markerview, null);
		LinearLayout markerbox = (LinearLayout) marker
				.findViewById(R.id.markerbox);
		markerbox.setBackgroundResource(R.drawable.popup2);
		TextView textView = (TextView) marker.findViewById(R.id.title);
		textView.setText(markerTitle);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(Utils
				.getViewBitmap(marker));
		MarkerOptions option = new MarkerOptions().position(latLng).icon(bd)
				.zIndex(10).draggable(false);
		mapController.addOverlay(option);
	}

	/**
	 * 清除覆盖物
	 */
	public void clearOverlay(View view) {
		mapController.clear();
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result and "not found" give the same toast; error codes other than the three
		// handled here show nothing.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(HouseMap.this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clears the map and redraws the house marker before adding the results, so markers
			// from an earlier search do not remain.
			mapController.clear();
			addOverlay2(markerpt, title);
			PoiOverlay overlay = new MyPoiOverlay(mapController);
			// The overlay becomes the map's marker-click listener, so tapping a result reaches
			// MyPoiOverlay.onPoiClick.
			mapController.setOnMarkerClickListener(overlay);
			overlay.setData(poiResult);
			overlay.addToMap();
			// Zooms the map so every result marker fits on screen.
			overlay.zoomToSpan();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Each city is followed by a comma, so cities A and B give "在A,B,找到结果", with the
			// trailing comma kept.
			for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(HouseMap.this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Any error code shows the sorry toast; on success the toast shows "name: address".
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(HouseMap.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(HouseMap.this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
	}

	/**
	 * Draws search results with the base PoiOverlay and shows the name of a tapped result in an
	 * info window.
	 */
	private class MyPoiOverlay extends PoiOverlay {
		InfoWindow mInfoWindow;

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int i) {
			super.onPoiClick(i);
			// i indexes the result list that onGetPoiResult passed to setData.
			PoiInfo poi = getPoiResult().getAllPoi().get(i);
			TextView textView = new TextView(getApplicationContext());
			textView.setBackgroundResource(R.drawable.map_upbtn_bg);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setTextSize(14);
			// 10 dp of horizontal and 5 dp of vertical padding, converted to pixels for this
			// screen.
			int padding = DisplayUtils.dip2px(getApplicationContext(), 10);
			int padding5 = DisplayUtils.dip2px(getApplicationContext(), 5);
			textView.setPadding(padding, padding5, padding, padding5);
			textView.setText(poi.name);
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(textView);
			// Places the label at the result's location with a vertical offset of -50, and keeps a
			// reference in mInfoWindow.
			mInfoWindow = new InfoWindow(bd, poi.location, -50, null);
			mapController.showInfoWindow(mInfoWindow);
			// Returning true marks the click as handled.
			return true;
		}
	}

	@Override
	public void onDestroy() {
		// The search objects and the map view are released before super.onDestroy.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		// Turns off the location layer that the navigation tap turned on.
		mapController.setMyLocationEnabled(false);
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The map view follows the activity lifecycle so it can pause and resume its rendering.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}
}
