package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.galrotor.interfaces.ObservableScrollViewCallbacks;

/**
 * 可监听滚动位置和手指按下、抬起的ScrollView
 */
public class ObservableScrollView extends ScrollView {
	private ObservableScrollViewCallbacks callbacks;
	/**
	 * Starts at 0, matching a view that has not scrolled yet.
	 */
	private int prevScrollY;
	/**
	 * dragging is true between a finger-down and its up or cancel; firstScroll marks the first
	 * scroll change after the finger went down.
	 */
	private boolean dragging;
	private boolean firstScroll;
	private ObservableScrollViewCallbacks.ScrollState scrollState = ObservableScrollViewCallbacks.ScrollState.STOP;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callbacks == null) {
			return;
		}
		// Reported before firstScroll is cleared, so firstScroll is true for exactly one change
		// after each finger-down.
		callbacks.onScrollChanged(t, firstScroll, dragging);
		if (firstScroll) {
			firstScroll = false;
		}
		// UP means the content moved up (scrollY grew), DOWN the opposite.
		if (t > prevScrollY) {
			scrollState = ObservableScrollViewCallbacks.ScrollState.UP;
		} else if (t < prevScrollY) {
			scrollState = ObservableScrollViewCallbacks.ScrollState.DOWN;
		}
		// An unchanged position keeps the previous UP or DOWN state.
		prevScrollY = t;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down event may go to a child, so it is reported here where it always passes.
			firstScroll = dragging = true;
			// Reset on each down, so a lift without any scroll reports STOP.
			scrollState = ObservableScrollViewCallbacks.ScrollState.STOP;
			callbacks.onDownMotionEvent();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (callbacks != null) {
			switch (ev.getActionMasked()) {
			// Up and cancel reach this only when this view handles the gesture; otherwise dragging
			// stays true until the next down.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				firstScroll = dragging = false;
				callbacks.onUpOrCancleMotionEvent(scrollState);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
