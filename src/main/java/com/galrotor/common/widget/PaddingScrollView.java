/*
 * Shifts the reported vertical scroll offset by a settable top amount, which moves where the
 * scrollbar thumb is drawn.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PaddingScrollView extends ScrollView {

    private int marginTop;

    public PaddingScrollView(Context context) {
        this(context, null);
    }

    public PaddingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // For example, a 100px scroll with marginTop 40 reports 140; marginTop stays 0 until it is
        // set.
        return super.computeVerticalScrollOffset() + marginTop;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
