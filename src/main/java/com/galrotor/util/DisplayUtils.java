/*
 * Converts between dp, sp and pixels using the current display metrics, and reports the screen
 * size in pixels.
 */
package com.galrotor.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸和单位换算
 */
public class DisplayUtils {

    /**
     * dp 转 px,四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value for positive input: 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8 px. For negative input the cast truncates toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp,四舍五入
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px: 8 px at density 1.5 gives 5.33 + 0.5, which is cast to 5 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp 转 px,四舍五入
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity also includes the user's font size setting, so sp results change when that
        // setting changes.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * px 转 sp,四舍五入
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getDisplayPixelsWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width in the current orientation, as reported by the display metrics.
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getDisplayPixelsHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
