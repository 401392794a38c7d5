/*
 * Shows a Baidu map with the device's location and pins for house listings around the map centre,
 * loaded from a REST service. The first location fix recentres the map and triggers the first
 * load. After that, each finished pan or zoom moves centerpt and reloads, and the menu switches
 * dataType between new homes, second-hand homes and rentals before reloading. bindData builds the
 * request from centerpt and dataType, complete() turns the reply into marker overlays, and
 * onMarkerClick opens the matching detail fragment using the id and title stored in each marker.
 */
package com.galrotor.common;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.galrotor.ApplicationManager;
import com.galrotor.common.widget.MapHouseMenu;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HireHouse;
import com.galrotor.model.HouseInfo;
import com.galrotor.service.LocationService;
import com.galrotor.ui.HireHouseDetailFragment;
import com.galrotor.ui.NewHouseDetailFragment1;
import com.galrotor.ui.R;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own REST, map-status, marker-click and menu listener, so all of these
 * callbacks share centerpt and dataType.
 */
public class BaiduMapFragment extends BaseFragment implements RestUtils.OnStatusChangeListening<GlobalData>, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener, MapHouseMenu.OnMenuClickListener{

    /**
     * Latest fix stored by myListener. It is null until the first fix arrives, and until then the
     * locate button does nothing.
     */
    BDLocation mylocation;
    private LocationService locationService;
    private MapHouseMenu menus;

    private BaiduMap mapController;
    private MapView mapView;
    /**
     * Point whose coordinates go into every request. initMap sets it to a fixed default; the first
     * fix, the locate button and each finished map move replace it.
     */
    private LatLng centerpt;
    /**
     * Sends list requests and reports back through complete(). It is created in init after
     * initMap, so bindData needs init to have finished.
     */
    private RestUtils<GlobalData> restUtil;
    private ImageView changedata;
    private View view;

    /**
     * Set to false by the first location fix, so only that fix recentres the map and loads data;
     * later fixes move the location dot and the place the locate button goes back to.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;

    /**
     * Listing kind: "xinfang" (the default), "ershoufang" or "zufang". Only onMenuClick sets it;
     * bindData, complete and onMarkerClick read it.
     */
    private String dataType = "xinfang";

    //将markview显示到最上层
    private int zindex = 10;

    /**
     * The map layout goes into the content frame that BaseFragment's onCreateView builds, so super
     * must run first. The returned view is mainView, the outer frame holding both the nav bar and
     * the map.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.baidumap, null);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        changedata = (ImageView) view.findViewById(R.id.changedata);
        //设置普通地图信息
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        init();

        setContentView(view);
        return mainView;
    }

    /**
     * MapView needs the fragment's lifecycle calls forwarded to it; onResume, onPause and
     * onDestroy each pass theirs on.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Unregisters the listener before stopping the service. Setting mapView to null makes
     * myListener drop any fix delivered after this point.
     */
    @Override
    public void onDestroy() {
        // 关闭定位图层
        locationService.unregisterListener(myListener);
        locationService.stop();
        mapController.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /**
     * initMap runs first to set mapController and start location. The menu and the REST helper are
     * created after it, and the first fix's bindData depends on restUtil.
     */
    private void init() {
        showNavbar("地图", false);
        changedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menus.show();
            }
        });

        initMap();
        menus = MapHouseMenu.create(mainActivity, this);
        restUtil = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
        restUtil.setShowPregress(false);

        restUtil.setOnStatusChangeListening(this);
    }

    /**
     * Sets up the map view, the location layer, the locate button and the map callbacks.
     */
    private void initMap() {
        mapController = mapView.getMap();
        // Fixed starting centre at zoom 15, shown until the first fix moves the map.
        centerpt = new LatLng(31.688525, 118.51588);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centerpt).zoom(15).build());
        mapController.setMapStatus(u);

        // isFirstLoc is still true here, because initMap runs once per view creation before any
        // fix can arrive. The location layer is configured with no custom icon.
        if (isFirstLoc) {
            mCurrentMarker = null;
            mapController.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

            mapController.setMyLocationEnabled(true);
            locationService = ApplicationManager.getInstance().locationService;
            //注册监听
            locationService.registerListener(myListener);
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();// 定位SDK
        }

        // Id 1001 links this nav bar button to the check in the listener below.
        Buttons btn = new Buttons(R.drawable.vector_drawable_location, 1001, "",0);
        List<Buttons> btns = new ArrayList<Buttons>();
        btns.add(btn);
        navBar.setRightButtons(btns);

        navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                //定位按钮：地图回到当前位置
                if (which == 1001 && mylocation != null) {
                    centerpt = new LatLng(mylocation.getLatitude(), mylocation.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerpt);
                    mapController.animateMapStatus(u);
                }
            }
        });
        // Map moves and marker taps come back to this fragment's own callbacks.
        mapController.setOnMapStatusChangeListener(this);
        mapController.setOnMarkerClickListener(this);
    }

    /**
     * Draws a pin by rendering the markerview layout, with its title, to a bitmap. The bundle
     * keeps the id and title so onMarkerClick can open details without another lookup. Every pin
     * uses the same zindex.
     */
    private void addOverlay(LatLng point, String titletext, int id) {
        View view = View.inflate(mainActivity, R.layout.markerview, null);
        LinearLayout markerbox = (LinearLayout) view.findViewById(R.id.markerbox);
        markerbox.setBackgroundResource(R.drawable.popup);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(titletext);
        title.setTextColor(Color.BLACK);

        Bundle bundle = new Bundle();
        bundle.putInt("dataid", id);
        bundle.putString("dataTitle", titletext);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(Utils.getViewBitmap(view));

        // add marker overlay
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(zindex).draggable(false).extraInfo(bundle);
        mapController.addOverlay(option);
    }

    /**
     * Removes all overlays from the map at once; it is called before each redraw.
     */
    public void clearOverlay() {
        mapController.clear();
    }

    /**
     * Receives fixes from the shared LocationService. Every fix updates the location dot and
     * mylocation, but only the first one moves the map and loads data.
     */
    private BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;

            // Accuracy is the fix radius; the heading is a constant 100 degrees, not a sensor
            // reading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            mapController.setMyLocationData(locData);
            mylocation = location;

            // Clearing the flag first stops later fixes from recentring the map away from where
            // the user has panned.
            if (isFirstLoc) {
                isFirstLoc = false;

                centerpt = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerpt);
                mapController.animateMapStatus(u);

                // Runs bindData on the UI thread, whichever thread delivered the fix.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindData();
                    }
                });
            }
        }

        @Override
        public void onConnectHotSpotMessage(String message, int code) {
            //未用到
        }
    };

    /**
     * Builds the list URL from dataType and centerpt, with longitude first, and sends the request;
     * the reply comes back in complete. Example at lat 31.7, lng 118.5: "xinfang" appends
     * "&maplng=118.5&maplat=31.7" to REST_HOUSELIST, "ershoufang" uses REST_HIRELIST with
     * "&sectype=2" before the coordinates, and "zufang" uses REST_HIRELIST without sectype.
     */
    private void bindData() {
        String url = XMResource.REST_HOUSELIST + "&maplng=" + centerpt.longitude + "&maplat=" + centerpt.latitude;
        if (dataType == "ershoufang") {
            url = XMResource.REST_HIRELIST + "&sectype=2&maplng=" + centerpt.longitude + "&maplat=" + centerpt.latitude;
        }
        if (dataType == "zufang") {
            url = XMResource.REST_HIRELIST + "&maplng=" + centerpt.longitude + "&maplat=" + centerpt.latitude + "";
        }
        Log.d(LOGTAG, "url:" + url);
        restUtil.callUrl(url);
    }

    @Override
    public void beforeLoad() {

    }

    @Override
    public void cancelled() {

    }

    /**
     * Overlays are cleared before the null check, so a null reply leaves the map empty. Only
     * "xinfang" reads houselist; both other kinds read hirelist.
     */
    @Override
    public void complete(GlobalData msg) {
        clearOverlay();
        if (msg != null) {
            if (dataType == "xinfang") {
                // As with the hire list, a missing houselist leaves the map empty. Coordinates are
                // parsed from strings, and unparseable text throws NumberFormatException.
                HouseInfo[] dataList = msg.getVariables().getHouselist();
                if (dataList != null) {
                    for (int i = 0; i < dataList.length; i++) {
                        // LatLng takes latitude first. The house id is cast to int for the marker
                        // bundle.
                        addOverlay(new LatLng(Double.valueOf(dataList[i].getMaplat()), Double.valueOf(dataList[i].getMaplng())), dataList[i].getUnitname(), (int) dataList[i].getId());
                    }
                }
            } else {
                HireHouse[] dataList = msg.getVariables().getHirelist();
                if (dataList != null) {
                    for (int i = 0; i < dataList.length; i++) {
                        // The pin title joins area name, district, size and price with spaces,
                        // with the unit straight after the price. For example, area "A", district
                        // "B", size 90, price 3000 and unit U give "A B 90 3000U".
                        addOverlay(new LatLng(Double.valueOf(dataList[i].getMaplat()), Double.valueOf(dataList[i].getMaplng())), dataList[i].getAreaname() + " " + dataList[i].getDistrict() + " " + dataList[i].getHousesize() + " " + dataList[i].getPrice() + dataList[i].getUnit(), dataList[i].getId());
                    }
                }
            }

        }
    }

    @Override
    public void progress(Object... values) {

    }

    @Override
    public void backgroundRun(GlobalData msg) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Each finished pan or zoom moves the query centre to the new map target and reloads; complete
     * clears the pins again when the reply arrives.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        centerpt = mapStatus.target;
        clearOverlay();
        Log.d(LOGTAG, "map drag finish");
        bindData();
    }

    /**
     * Opens the detail page for the tapped pin, choosing the page by the current dataType. The id
     * comes from the bundle written in addOverlay. New homes receive it as a long "newhouseID"
     * plus the title; other kinds receive it as an int "hireid". The host activity must be a
     * BaseFragmentActivity for the cast to work.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (dataType.equals("xinfang")) {
            NewHouseDetailFragment1 fragment = new NewHouseDetailFragment1();
            Bundle bundle = new Bundle();
            bundle.putLong("newhouseID", marker.getExtraInfo().getInt("dataid"));
            bundle.putString("newhouseName", marker.getExtraInfo().getString("dataTitle"));
            fragment.setArguments(bundle);
            ((BaseFragmentActivity) mainActivity).addFragment(fragment);
        } else {
            HireHouseDetailFragment fragment = new HireHouseDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("hireid", marker.getExtraInfo().getInt("dataid"));
            fragment.setArguments(bundle);
            ((BaseFragmentActivity) mainActivity).addFragment(fragment);
        }
        return false;
    }

    /**
     * Menu ids xf, esf and zf select the listing kind. Any other id keeps the current kind, and
     * the list is reloaded in every case.
     */
    @Override
    public void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.xf: {
                dataType = "xinfang";
                break;
            }
            case R.id.esf: {
                dataType = "ershoufang";
                break;
            }
            case R.id.zf: {
                dataType = "zufang";
                break;
            }
        }
        bindData();
    }

}
