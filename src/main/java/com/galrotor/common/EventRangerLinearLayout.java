/*
 * A LinearLayout that by default intercepts every touch event, so its children receive none.
 * setFlag(false) restores normal LinearLayout interception.
 */
package com.galrotor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class EventRangerLinearLayout extends LinearLayout {
	private boolean flag = true;

	public EventRangerLinearLayout(Context context) {
		super(context, null);
	}

	public EventRangerLinearLayout(Context context, AttributeSet attr) {
		super(context, attr);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// When flag is true this returns true directly; the superclass is consulted only when flag
		// is false.
		return flag ? flag : super.onInterceptTouchEvent(ev);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
