/*
 * A LinearLayout that can take every touch from its children. While the flag is true, which is the
 * default, interception returns true, so the layout's own touch handling gets the gesture.
 * setFlag(false) restores normal dispatch.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class EventRangerLinearLayout extends LinearLayout{

	public EventRangerLinearLayout(Context context) {
		super(context, null);
	}

	public EventRangerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean flag = true;
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (flag){
			return flag;
		}else {
			return super.onInterceptTouchEvent(ev);
		}
	}
	
}
