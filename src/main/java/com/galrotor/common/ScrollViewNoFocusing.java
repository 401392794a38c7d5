/*
 * A ScrollView that never passes focus down to its children when asked to. Because of this, a
 * focus search does not pick a child and scroll to it.
 */
package com.galrotor.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewNoFocusing extends ScrollView {

	public ScrollViewNoFocusing(Context context) {
		super(context);
	}

	public ScrollViewNoFocusing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewNoFocusing(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		// Returning true reports focus as taken without focusing any descendant, which ends the
		// search here.
		return true;
	}	
}
