package com.umeng.update;

import android.content.Context;

/** Stand-in for the discontinued Umeng update SDK; its service is gone, so no update is ever found. */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
