package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that keeps child views from taking focus, so it does not jump to a focused child on
 * layout.
 */
public class ScrollViewNoFocusing extends ScrollView {

	public ScrollViewNoFocusing(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public ScrollViewNoFocusing(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ScrollViewNoFocusing(Context context) {
		super(context);

	}

	// Report focus as handled so no child grabs it and scrolls the view
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {

		return true;
	}

}
