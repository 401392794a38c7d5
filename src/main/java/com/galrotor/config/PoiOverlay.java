/*
 * Shows the POIs of one search result as Baidu map markers and turns clicks on those markers back
 * into positions in the result. Calls go setData, then addToMap, then optionally zoomToSpan. The
 * markers list that addToMap fills is also read by zoomToSpan and onMarkerClick. Each marker
 * stores its POI's position in the result, so the click callback can find the POI again.
 */
package com.galrotor.config;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.galrotor.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示一次POI检索的结果：每个POI一个标注。
 * 设为地图的标注点击监听后，点击本覆盖物的标注时回调 onPoiClick(该POI在结果中的序号)。
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private PoiResult poiResult = null;
    /**
     * Markers added by addToMap. onMarkerClick checks membership here to ignore markers that other
     * overlays put on the same map.
     */
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /**
     * 把结果中有坐标的POI加到地图上
     */
    public void addToMap() {
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        List<PoiInfo> pois = poiResult.getAllPoi();
        // The stored index is the list position, not a marker count: with POIs [A without
        // location, B], A is skipped and B's marker stores 1.
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            MarkerOptions option = new MarkerOptions().position(pois.get(i).location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                    .zIndex(10).extraInfo(bundle);
            markers.add(baiduMap.addOverlay(option));
        }
    }

    /**
     * 缩放地图，使所有POI都在视野内
     */
    public void zoomToSpan() {
        // With no markers there are no points for the bounds, so the map is left as it is.
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 点击了第i个POI，子类覆盖以处理点击
     */
    public boolean onPoiClick(int i) {
        // The default returns false, so a click on a POI marker is reported as not handled until a
        // subclass overrides this.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 只处理本覆盖物的标注，其它标注（如房源标注）不处理
        if (!markers.contains(marker)) {
            return false;
        }
        // The Bundle always exists here, because only markers made in addToMap pass the check
        // above, and each got one with "index".
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
