/*
 * A ViewPager whose swiping and interception can be switched off, and which shows every touch
 * event to an observer before normal dispatch. The two flags combine in onInterceptTouchEvent.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 拦截ViewPager的onTouchEvent事件
 */
public class CustomViewPager extends ViewPager {
	private boolean isPagingEnabled = true;
	private boolean isIntercept = true;
	private OnDispathTouchEvent onDispathTouchEvent;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.isPagingEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.isPagingEnabled)
			return super.onTouchEvent(ev);

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With intercept off, children always receive events. With intercept on and paging off,
		// every event is taken from the children and onTouchEvent returns false, so neither pages
		// nor children handle the touch.
		if (this.isIntercept) {
			if (this.isPagingEnabled)
				return super.onInterceptTouchEvent(ev);
			else
				return true;
		}
		return false;
	}

	public boolean isPagingEnabled() {
		return isPagingEnabled;
	}

	public void setPagingEnabled(boolean isPagingEnabled) {
		this.isPagingEnabled = isPagingEnabled;
	}

	public boolean isIntercept() {
		return isIntercept;
	}

	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	public OnDispathTouchEvent getOnDispathTouchEvent() {
		return onDispathTouchEvent;
	}

	public void setOnDispathTouchEvent(
			OnDispathTouchEvent onDispathTouchEvent) {
		this.onDispathTouchEvent = onDispathTouchEvent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The observer is told of every event whatever the flags say, and it cannot stop the event
		// from being dispatched.
		if (this.onDispathTouchEvent != null) {
			this.onDispathTouchEvent.onTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}
	
	public interface OnDispathTouchEvent {
		public void onTouchEvent(MotionEvent ev);
	}
}
