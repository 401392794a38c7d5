package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu map SDK's change of map state, applied by BaiduMap. */
public class MapStatusUpdate {
    private final MapStatus status;
    private final float zoomBy;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, float zoomBy, LatLngBounds bounds) {
        this.status = status;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }

    MapStatus apply(BaiduMap map, MapStatus current) {
        LatLng target = current.target;
        float zoom = current.zoom + zoomBy;
        if (status != null) {
            if (status.target != null) {
                target = status.target;
            }
            if (!Float.isNaN(status.zoom)) {
                zoom = status.zoom;
            }
        }
        if (bounds != null) {
            target = bounds.getCenter();
            zoom = map.zoomToFit(bounds, current.zoom);
        }
        return new MapStatus(target, Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom)));
    }
}
