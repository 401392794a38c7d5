package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng analytics. No statistics service is reached, so page and session events go nowhere. */
public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
