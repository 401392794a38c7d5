package com.baidu.mapapi.navi;

/** Stand-in for the Baidu navigation error: the Baidu Map app is missing or cannot navigate. */
public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
