/*
 * Forwards dp-to-px conversion to DisplayUtils.dip2px, so it uses the same rounding.
 */
package com.galrotor.util;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtils {

    public static int dipToPx(Context context, int dip) {
        return DisplayUtils.dip2px(context, dip);
    }
}
