package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for Android-Bootstrap 1.x's BootstrapButton (only 2.x is published): a plain Button
 * whose Bootstrap type sets a rounded background in that type's colour. The FontAwesome font is
 * not bundled, so setLeftIcon draws no icon.
 */
public class BootstrapButton extends Button {

    public BootstrapButton(Context context) {
        super(context);
    }

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** "default", "primary", "success", "info", "warning", "danger" or "inverse". */
    public void setBootstrapType(String type) {
        int color;
        if ("primary".equals(type)) {
            color = Color.rgb(0x42, 0x8b, 0xca);
        } else if ("success".equals(type)) {
            color = Color.rgb(0x5c, 0xb8, 0x5c);
        } else if ("info".equals(type)) {
            color = Color.rgb(0x5b, 0xc0, 0xde);
        } else if ("warning".equals(type)) {
            color = Color.rgb(0xf0, 0xad, 0x4e);
        } else if ("danger".equals(type)) {
            color = Color.rgb(0xd9, 0x53, 0x4f);
        } else if ("inverse".equals(type)) {
            color = Color.rgb(0x22, 0x22, 0x22);
        } else {
            color = Color.WHITE;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
    }

    /** The icon font is not bundled, so no icon is drawn. */
    public void setLeftIcon(String faName) {
    }
}
