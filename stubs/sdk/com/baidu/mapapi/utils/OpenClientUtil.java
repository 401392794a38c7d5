package com.baidu.mapapi.utils;

import android.content.Context;

/**
 * Stand-in for the Baidu helper that sends the user to the download page of the Baidu Map app.
 * That page lies outside the app and is not rebuilt, so it opens nothing.
 */
public class OpenClientUtil {

    public static void getLatestBaiduMapApp(Context context) {
    }
}
