/*
 * Hook that receives each touch event before a view pager dispatches it.
 */
package com.galrotor.common;

import android.view.MotionEvent;

/**
 * CustomViewPager 分发触摸事件前的监听
 */
public interface TouchDispatchListener {
	void onDispatchTouchEvent(MotionEvent event);
}
