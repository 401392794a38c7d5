package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for Android-Bootstrap 1.x's FontAwesomeText (only 2.x is published): a plain TextView.
 * The FontAwesome font is not bundled, so the icon is not drawn; its name ("fa-…") is kept as the
 * view's content description.
 */
public class FontAwesomeText extends TextView {

    public FontAwesomeText(Context context) {
        super(context);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(String faName) {
        setContentDescription(faName);
    }
}
