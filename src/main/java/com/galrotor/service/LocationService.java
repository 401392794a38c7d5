/*
 * Wraps one Baidu LocationClient that the constructor creates and gives the default options at
 * once. Callers register listeners on it and then start and stop requests. Results go to those
 * listeners, not to this class. setLocationOption swaps the options on the same client.
 */
package com.galrotor.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：整个应用共用一个百度定位客户端（由 ApplicationManager 创建），
 * 地图页面注册自己的监听，开始和停止定位。
 */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
        // The options are applied before any start, so the first request already uses GPS, bd09ll
        // coordinates and the 1000 ms interval.
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * 注册定位监听
     */
    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    /**
     * 注销定位监听
     */
    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * 设置定位参数
     */
    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * 默认定位参数：打开gps，百度经纬度坐标（与地图一致），每秒定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so every call returns the same object, even after
        // setLocationOption has put a different one on the client.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setOpenGps(true); // 打开gps
            defaultOption.setCoorType("bd09ll"); // 设置坐标类型
            defaultOption.setScanSpan(1000);
        }
        return defaultOption;
    }

    /**
     * 开始定位
     */
    public void start() {
        client.start();
    }

    /**
     * 停止定位
     */
    public void stop() {
        client.stop();
    }
}
