/*
 * Extends ViewPager with a hook that sees every touch event before normal dispatch and an enTouch
 * flag that turns its own swipe handling on or off; MenuPager uses both to share gestures with a
 * scrolling parent.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private final String LOGTAG = getClass().getSimpleName();

	private OnDispathTouchEvent onDispathTouchEvent;
	Boolean enTouch = true;
	float lasty;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 是否允许触摸滑动
	public Boolean getEnTouch() {
		return enTouch;
	}

	public void setEnTouch(Boolean enTouch) {
		this.enTouch = enTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (enTouch) {
			// The superclass's answer is returned but leaves the flag alone; only setEnTouch turns
			// touch off.
			return super.onTouchEvent(ev);
		}
		// While disabled the event is not consumed (false is returned), so it can fall through to
		// other handlers.
		return enTouch;
	}

	public OnDispathTouchEvent getOnDispathTouchEvent() {
		return onDispathTouchEvent;
	}

	public void setOnDispathTouchEvent(OnDispathTouchEvent onDispathTouchEvent) {
		this.onDispathTouchEvent = onDispathTouchEvent;
	}

	public interface OnDispathTouchEvent {
		public void onTouchEvent(MotionEvent ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener runs first, so any state it changes, such as enTouch, already applies when
		// super dispatches this same event.
		if (onDispathTouchEvent != null) {
			onDispathTouchEvent.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
