/*
 * A ScrollView that takes over a touch sequence only when its own scroll logic and a
 * GestureDetector using a GestureListener built with this view both agree. Otherwise the child
 * keeps the gesture. Each constructor runs init, so the detector always exists before the first
 * touch.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView {
	private GestureDetector gestureDetector;

    public ViewPagerScrollView(Context context) {
        super(context);
        init();
    }

    public ViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
        // A zero length removes the fading edges at the top and bottom.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the detector sees an event only when the superclass would
        // intercept it, and then the detector's result decides.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

}
