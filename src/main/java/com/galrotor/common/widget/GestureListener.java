package com.galrotor.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ViewPagerScrollView的手势判断：只有竖向移动大于横向移动时才让ScrollView拦截，
 * 横向滑动留给里面的ViewPager。
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * The scroll view is not kept; the choice rests on the scroll distances alone.
	 */
	public GestureListener(ScrollView scrollView) {
		super();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// True for a mostly vertical drag, e.g. dx=3, dy=12; a sideways drag stays with the pager.
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
