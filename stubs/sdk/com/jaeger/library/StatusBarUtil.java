package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small replacement for the StatusBarUtil library: sets the colour of the window's status bar
 * (Android 5.0 and later).
 */
public class StatusBarUtil {
    private static final Map<View, Boolean> offsetViews = new WeakHashMap<View, Boolean>();

    /** Status bar in the colour, darkened by alpha (0 keeps the colour, 255 gives black). */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    /**
     * Lets the content (a picture at the top of a fragment) draw under a status bar of black at
     * alpha, and moves offsetView (the fragment's title bar) down by the status bar's height, once.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View offsetView) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (offsetView != null && !offsetViews.containsKey(offsetView)) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + height,
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
            if (offsetView.getLayoutParams() != null && offsetView.getLayoutParams().height > 0) {
                offsetView.getLayoutParams().height += height;
            }
            offsetViews.put(offsetView, Boolean.TRUE);
        }
    }

    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.argb(0xff, (int) (Color.red(color) * keep + 0.5), (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
    }
}
