/*
 * Lays out tag labels in rows and wraps to the next row when a tag would pass the right padding,
 * leaving 8 dp between tags and between rows. setTags replaces all children with labels from
 * makeTag. Each label's click handler keeps at most one tag highlighted in clickedTag and reports
 * the tag text to the listener, both when it is turned on and when it is turned off. onMeasure and
 * onLayout walk the children with the same wrapping rule, so a change to one has to be matched in
 * the other or tags will fall outside the measured height.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotor.util.DisplayUtils;

/**
 * 标签组：标签按行排列，一行放不下就换行。点一个标签高亮并回调，再点一次取消高亮
 */
public class TagGroup extends ViewGroup {
	private static final int COLOR_NORMAL = 0xff666666;
	private static final int COLOR_CLICKED = 0xffdf3031;

	private int horizontalSpacing;
	private int verticalSpacing;
	/**
	 * The highlighted label, or null. It is reset by setTags and removeClickedTag.
	 */
	private TextView clickedTag = null;
	private OnTagClickListener onTagClickListener;

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalSpacing = DisplayUtils.dip2px(context, 8);
		verticalSpacing = DisplayUtils.dip2px(context, 8);
	}

	/**
	 * 设置标签，替换原有的标签
	 *
	 * @param tags
	 */
	public void setTags(String[] tags) {
		removeAllViews();
		// The highlighted view was just removed, so its reference goes with it.
		clickedTag = null;
		for (String tag : tags) {
			addView(makeTag(tag));
		}
	}

	private TextView makeTag(final String tag) {
		final TextView view = new TextView(getContext());
		view.setText(tag);
		view.setTextSize(13);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		int h = DisplayUtils.dip2px(getContext(), 10);
		int v = DisplayUtils.dip2px(getContext(), 4);
		view.setPadding(h, v, h, v);
		setTagStyle(view, false);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One tag is highlighted at a time; tapping the highlighted one releases it.
				if (clickedTag == view) {
					setTagStyle(view, false);
					clickedTag = null;
				} else {
					if (clickedTag != null) {
						setTagStyle(clickedTag, false);
					}
					setTagStyle(view, true);
					clickedTag = view;
				}
				if (onTagClickListener != null) {
					// Runs on highlight and on release alike with the same text, so the listener
					// cannot tell from the call which one happened.
					onTagClickListener.onTagClick(tag);
				}
			}
		});
		return view;
	}

	private void setTagStyle(TextView view, boolean clicked) {
		// A new drawable on each call, so tags never share background state.
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(DisplayUtils.dip2px(getContext(), 14));
		// The stroke width is 1 raw pixel, not dp.
		bg.setStroke(1, clicked ? COLOR_CLICKED : 0xffcccccc);
		bg.setColor(clicked ? COLOR_CLICKED : 0xffffffff);
		view.setBackgroundDrawable(bg);
		view.setTextColor(clicked ? 0xffffffff : COLOR_NORMAL);
	}

	/**
	 * 取消高亮的标签
	 */
	public void removeClickedTag() {
		// Does nothing when no tag is highlighted, and never calls the listener.
		if (clickedTag != null) {
			setTagStyle(clickedTag, false);
			clickedTag = null;
		}
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = widthSize - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The child is measured against the parent's specs less its padding.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// A tag that would run past the right edge starts a new row.
			if (widthMode != MeasureSpec.UNSPECIFIED && x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			x += w;
			// widest is taken before the spacing is added, so the trailing gap is not counted.
			// With no padding, tags 50 and 60 wide and spacing 8 give 118.
			widest = Math.max(widest, x);
			x += horizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = y + rowHeight + getPaddingBottom();
		// When the width is not exact, it shrinks to the widest row plus the right padding.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps in every width mode, using the width that was actually laid out.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	public interface OnTagClickListener {
		public void onTagClick(String tag);
	}
}
