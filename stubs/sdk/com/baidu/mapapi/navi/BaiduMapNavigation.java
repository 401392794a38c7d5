package com.baidu.mapapi.navi;

import android.content.Context;

/**
 * Stand-in for Baidu navigation, which hands the route to the Baidu Map app. That app is not
 * installed here, so it always reports so.
 */
public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
    }
}
