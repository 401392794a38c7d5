package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer: the map stand-in has no engine or key check to
 * start, so there is nothing to do.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
