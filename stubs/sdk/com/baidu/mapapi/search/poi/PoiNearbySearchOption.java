package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu search SDK's nearby search request. */
public class PoiNearbySearchOption {
    String keyword;
    LatLng location;
    int radius;
    int pageNum;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The SDK's option also has pageCapacity; pages here stay at ten.
     */
    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
