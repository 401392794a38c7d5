/*
 * A ViewGroup that flows its children left to right and wraps to a new row when a child would pass
 * the available width. It leaves an 8dp gap before each child and above each row. onMeasure and
 * onLayout run the same position arithmetic, so the measured height matches where children are
 * placed. Each row's height is taken from the current child's height.
 */
package com.galrotor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.util.DensityUtils;

public class LineBreakLayout extends ViewGroup {

	private int spacing;

	public LineBreakLayout(Context context) {
		this(context, null);
	}

	public LineBreakLayout(Context context, AttributeSet attr) {
		super(context, attr);
		// The gap is converted from dp once at construction and used as both the horizontal and
		// the vertical spacing.
		this.spacing = DensityUtils.dipToPx(context,8);
	}

	void measureChildInFlow(View child, int childIndex, int widthMeasureSpec, int totalWidth,
			int heightMeasureSpec, int totalHeight) {
		// The index and the running totals are ignored; each child is measured against the
		// parent's own specs.
		measureChild(child, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.d("LineBreakLayout", "changed = " + changed + " left = " + left
				+ " top = " + top + " right = " + right + " botom = " + bottom);
		final int count = this.getChildCount();
		int x = 0;
		int y = 0;
		int line = 1;
		for (int i = 0; i < count; i++) {
			View itemView = this.getChildAt(i);
			final int width = itemView.getMeasuredWidth();
			final int height = itemView.getMeasuredHeight();
			// x is the running right edge of the current child, including the gap before it.
			x += spacing + width;
			// y is the bottom edge of the current row. With spacing 8 and height 40, row 1 gives
			// 48 and row 2 gives 8 + 40 + 48 = 96.
			y = spacing + height + (spacing + height) * (line - 1);
			// Example: with a width of 100, spacing 8 and children 40 wide, the first two end at x
			// = 48 and 96. The third would reach 144 > 100, so it moves to row 2 and ends at 48.
			if (x > right - left) {
				x = width + spacing;
				line += 1;
				y = spacing + height + (spacing + height) * (line - 1);
			}
			// x and y are right and bottom edges, so the child's box is found by subtracting its
			// measured size.
			itemView.layout(x - width, y - height, x, y);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("LineBreakLayout", "widthMeasureSpec = " + widthMeasureSpec
				+ " heightMeasureSpec" + heightMeasureSpec);
		int width = 0;
		int height = 0;
		int x = 0;
		int y = 0;
		int line = 1;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		for (int index = 0; index < getChildCount(); index++) {
			final View child = getChildAt(index);
			measureChildInFlow(child, index, widthMeasureSpec, 0,
					heightMeasureSpec, 0);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			/**
			 * x = spacing + childWidth; y =( spacing + childHeight) (line-1) +
			 * childHeight + spacing
			 */
			x += spacing + childWidth;
			y = spacing + childHeight + (spacing + childHeight) * (line - 1);
			// This is the same wrap test as in onLayout, but against the spec size instead of
			// right - left.
			if (x > widthSize) {
				x = childWidth + spacing;
				line += 1;
				y = spacing + childHeight + (spacing + childHeight) * (line - 1);
			}
		}

		// Height is the bottom of the last row, or 0 when there are no children. Width always
		// takes the full spec size, whatever its mode.
		height = y;
		width = widthSize;
		setMeasuredDimension(width, height);
	}
}
