/*
 * Callbacks from a scrollable view as its offset changes and as a touch begins and ends. The end
 * callback also reports the scroll direction as a ScrollState value.
 */
package com.galrotor.interfaces;

/**
 * 可监听滚动的ScrollView的回调
 */
public interface ObservableScrollViewCallbacks {
	/**
	 * 滚动位置变化
	 */
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * 手指按下
	 */
	public void onDownMotionEvent();

	/**
	 * 手指抬起或取消
	 */
	public void onUpOrCancleMotionEvent(ScrollState scrollState);

	/**
	 * 滚动方向
	 */
	public enum ScrollState {
		STOP, UP, DOWN
	}
}
