package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 翻页指示器：一排圆点，当前页的圆点用另一种颜色
 */
public class PageControl extends View {
	/**
	 * Dot styles for initColors: 0 draws the outline only, 1 a filled dot.
	 */
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private int numOfPage = 0;
	private int currentPage = 0;
	/**
	 * Radius in px; the default dot is 8 px wide.
	 */
	private float radius = 4;
	/**
	 * Gap between two dots in px. Below 0 it follows the radius: twice the radius.
	 */
	private int spacing = -1;
	private boolean centered = false;
	private final Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageControl(Context context) {
		super(context);
		// Defaults: the current page a filled white dot, the other pages white outlines.
		initColors(0xffffffff, 0xffffffff, STYLE_FILL, STYLE_STROKE);
	}

	/**
	 * 初始化外观
	 *
	 * @param activeColor
	 *            当前页颜色
	 * @param inactiveColor
	 *            其他页颜色
	 * @param activeType
	 *            当前页样式 0空心 1实心
	 * @param inactiveType
	 *            其他页样式 0空心 1实心
	 */
	public void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		setPaint(paintActive, activeColor, activeType);
		setPaint(paintInactive, inactiveColor, inactiveType);
		invalidate();
	}

	private void setPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		// Any type other than 0 fills the dot.
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		// A 1 px outline, which the extra pixel each side in onMeasure leaves room for.
		paint.setStrokeWidth(1);
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// Radius, spacing and page count change the size, so they request a layout; current page
		// and centering only redraw.
		requestLayout();
		invalidate();
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
		invalidate();
	}

	public int getNumOfPage() {
		return numOfPage;
	}

	public void setNumOfPage(int numOfPage) {
		this.numOfPage = numOfPage;
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		// Not clamped: a page outside 0..numOfPage-1 leaves every dot in the inactive style.
		this.currentPage = currentPage;
		invalidate();
	}

	private float getGap() {
		return spacing < 0 ? radius * 2 : spacing;
	}

	/**
	 * Width of the row of dots alone. For example 3 dots of radius 4 with gap 8: 3*8 + 2*8 = 40.
	 */
	private float getDotsWidth() {
		if (numOfPage <= 0) {
			return 0;
		}
		return numOfPage * radius * 2 + (numOfPage - 1) * getGap();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One extra pixel each side keeps the outline of a stroked dot inside the view.
		int w = (int) Math.ceil(getDotsWidth()) + getPaddingLeft() + getPaddingRight() + 2;
		// Height example: radius 4 with no padding gives 8 + 2 = 10.
		int h = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom() + 2;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (numOfPage <= 0) {
			return;
		}
		float left = getPaddingLeft() + 1;
		if (centered) {
			int inner = getWidth() - getPaddingLeft() - getPaddingRight();
			// Centered dots skip the 1 px offset; e.g. inner width 100 and dots width 40 put the
			// first dot's left edge at 30.
			left = getPaddingLeft() + (inner - getDotsWidth()) / 2;
		}
		int inner = getHeight() - getPaddingTop() - getPaddingBottom();
		float cy = getPaddingTop() + inner / 2f;
		for (int i = 0; i < numOfPage; i++) {
			// Centers step by 2r + gap, e.g. radius 4 and gap 8 give left+4, left+20, left+36.
			float cx = left + radius + i * (radius * 2 + getGap());
			canvas.drawCircle(cx, cy, radius, i == currentPage ? paintActive : paintInactive);
		}
	}
}
