package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's marker: one point on the map, shown by MapView as a view. */
public class Marker {
    LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    final boolean draggable;
    private final Bundle extraInfo;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        draggable = options.draggable;
        extraInfo = options.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
