/*
 * Lets the user pick a map location and returns it as a LatLng to a listener when the navigation
 * bar's save button is pressed. The map opens on a fixed point with one draggable marker.
 * onCreateView inflates the layout and calls init. init adds the save button and then calls
 * initMap, which wires the drag and long-press listeners and places the first marker. The field
 * relatlng is the shared state: both map listeners write it and the save handler reads it. The
 * MapView is kept in step by forwarding the fragment's resume, pause and destroy callbacks to it.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.galrotor.common.BaseDetailFragment;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.model.Buttons;

import java.util.ArrayList;
import java.util.List;

public class MarkerMapFragment extends BaseDetailFragment {
    private View view;
    private MapView mapView;
    private BaiduMap mapController;


    public MarkerMapFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent. mapView must be assigned before init runs, because initMap
        // calls mapView.getMap().
        view = inflater.inflate(R.layout.marker_map, null);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        setTitle("地图标注");
        init();
        setContentView(view);
        // Returns mainView from the base fragment rather than view; setContentView places the
        // inflated layout inside it.
        return mainView;
    }

    private void init() {
        Toast.makeText(mainActivity, "按住红色标注点，拖动进行标注，或长按地图进行标注", Toast.LENGTH_LONG).show();
        // Id 1000 is the value the navigation listener below matches to trigger the save.
        Buttons buttons_saver = new Buttons(0, 1000, "保存", 1);
        List<Buttons> list = new ArrayList<Buttons>();
        list.add(buttons_saver);
        navBar.setRightButtons(list);
        navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int resID) {
                // Any other button id, or no listener set, does nothing, and the fragment stays
                // open.
                if (resID == 1000 && onMarkerMapListener != null) {
                    // relatlng starts at the first marker placed at loc, so saving without a drag
                    // or a long press returns the point the marker shows.
                    onMarkerMapListener.returnMarket(relatlng);
                    ((BaseFragmentActivity) mainActivity).removeFragment(null);
                }
            }
        });

        initMap();
    }

    private void initMap() {
        mapController = mapView.getMap();
        // The starting point is fixed; the camera is moved here at zoom 13 before the first marker
        // is added at the same spot.
        LatLng loc = new LatLng(31.688525, 118.51588);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(loc).zoom(13).build());
        mapController.setMapStatus(mapStatusUpdate);
        mapController.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                // Written on every drag step, so save returns the last position reported during
                // the drag; onMarkerDragEnd adds nothing further.
                relatlng = marker.getPosition();
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });
        mapController.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {
                // clear removes every overlay first, so a long press moves the single marker
                // instead of adding a second one.
                mapController.clear();
                addOverlay(latLng);
                relatlng = latLng;
            }
        });
        // Setting relatlng here means a save with no drag or long press returns loc instead of
        // null.
        addOverlay(loc);
        relatlng = loc;
    }

    @Override
    public void onResume() {
        // The MapView receives each lifecycle callback before the superclass does.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds a draggable marker at zIndex 9 so the drag listener fires for it. It does not remove
     * earlier markers; the long-press path clears the map before calling it.
     */
    private void addOverlay(LatLng loc) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        MarkerOptions options = new MarkerOptions().position(loc)
                .icon(bitmap).zIndex(9)
                .draggable(true);
        mapController.addOverlay(options);
    }

    /**
     * Last chosen point. It is set by initMap and both map listeners, and passed to the listener
     * on save.
     */
    private LatLng relatlng;

    public interface OnMarkerMapListener {
        void returnMarket(LatLng latLng);
    }

    private OnMarkerMapListener onMarkerMapListener;

    public OnMarkerMapListener getOnMarkerMapListener() {
        return onMarkerMapListener;
    }

    public void setOnMarkerMapListener(OnMarkerMapListener onMarkerMapListener) {
        this.onMarkerMapListener = onMarkerMapListener;
    }
}
