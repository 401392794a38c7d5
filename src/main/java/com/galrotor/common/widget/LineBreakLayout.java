/*
 * Places children left to right with a fixed 8 dp gap before each one, wrapping to a new row when
 * the running width passes the available width. onMeasure and onLayout walk the children with the
 * same arithmetic, so the measured height matches where children end up. Row spacing comes from
 * the current child's height, so rows line up evenly only when children share one height.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.util.DisplayUtils;

	public class LineBreakLayout extends ViewGroup {
		private static final String TAG = "LineBreakLayout";
		private int VIEW_MARGIN; // view左右和上下的边距

		public LineBreakLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			VIEW_MARGIN = DisplayUtils.dip2px(context, 8);
		}

		public LineBreakLayout(Context context) {
			this(context, null);

		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec
					+ " heightMeasureSpec" + heightMeasureSpec);
			int totalHeight = 0;
			int rowCount = 0;
			int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
			int rowWith = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View childView = getChildAt(i);
				measureChildBeforeLayout(childView, i, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
				int widthSize = childView.getMeasuredWidth();
				int heightSize = childView.getMeasuredHeight();

				rowWith += (VIEW_MARGIN + widthSize);
				// For example, with gap 8, children 100x40 and width 300, the running widths are
				// 108, 216, then 324, which wraps the third child. That makes rowCount 1 and the
				// height 1*48+48 = 96, with no gap below the last row.
				totalHeight = rowCount
						* (VIEW_MARGIN + heightSize) + VIEW_MARGIN + heightSize;
				if (rowWith > maxWidth) {
					// 需要换行
					rowWith = VIEW_MARGIN + widthSize;
					rowCount++;
					totalHeight = rowCount
							* (VIEW_MARGIN + heightSize) + VIEW_MARGIN
							+ heightSize;
				}
			}
			// The width is the spec size in every mode; with no children, the height stays 0.
			setMeasuredDimension(maxWidth, totalHeight);
		}

		void measureChildBeforeLayout(View child, int childIndex,
				int widthMeasureSpec, int totalWidth, int heightMeasureSpec,
				int totalHeight) {
			// The running totals are ignored; each child is measured against the parent's full
			// specs.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}

		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			Log.d(TAG, "changed = " + changed + " left = " + l + " top = " + t
					+ " right = " + r + " botom = " + b);

			// 摆放childView的位置
			int childCount = getChildCount();
			int left = 0, top = 0;
			int rowCount = 0;
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				int viewMeasuredWidth = childView.getMeasuredWidth();
				int viewMeasuredHeight = childView.getMeasuredHeight();
				// left and top track each child's right and bottom edges, and the child is placed
				// back from them by its own size. The third child in the onMeasure example lands
				// at 8,56 to 108,96.
				left += VIEW_MARGIN + viewMeasuredWidth;
				top = rowCount
						* (VIEW_MARGIN + viewMeasuredHeight) + VIEW_MARGIN
						+ viewMeasuredHeight;
				// Wraps against the laid-out width r - l, the counterpart of maxWidth in
				// onMeasure.
				if (left > r - l) {
					// 需要换行
					left = VIEW_MARGIN + viewMeasuredWidth;
					rowCount++;
					top = rowCount
							* (VIEW_MARGIN + viewMeasuredHeight) + VIEW_MARGIN
							+ viewMeasuredHeight;
				}
				childView.layout(left - viewMeasuredWidth, top
						- viewMeasuredHeight, left, top);

			}
		}
	}
