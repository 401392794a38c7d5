package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's settings of the "my location" layer. */
public class MyLocationConfiguration {
    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    /**
     * The SDK's LocationMode also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }
}
