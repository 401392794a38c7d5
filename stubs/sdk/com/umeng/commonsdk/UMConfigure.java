package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng common SDK set-up; no Umeng service is reached, so there is nothing to set up. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
