/*
 * Draws a fading grey circle that grows from the point where a finger lifts, drawn over the
 * layout's children. dispatchTouchEvent records that point and the start time on ACTION_UP. draw()
 * works out progress from the elapsed time and redraws about every 16 ms until 200 ms have passed,
 * then resets startTime.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * 点击时从手指处扩散一圈水波纹的布局
 */
public class RippleView extends RelativeLayout {
	/**
	 * The ripple runs 200 ms; AskHouseFragment opens its page after the same delay.
	 */
	private static final int DURATION = 200;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rippleX;
	private float rippleY;
	/**
	 * -1 means no ripple is running.
	 */
	private long startTime = -1;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x33000000);
		// Clears the skip-draw flag a layout normally has, so draw() runs and can paint the
		// ripple.
		setWillNotDraw(false);
		// Clickable, so the layout receives the gesture through ACTION_UP even when no child takes
		// it.
		setClickable(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			rippleX = event.getX();
			rippleY = event.getY();
			startTime = AnimationUtils.currentAnimationTimeMillis();
			invalidate();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (startTime < 0) {
			return;
		}
		float progress = (AnimationUtils.currentAnimationTimeMillis() - startTime) / (float) DURATION;
		if (progress >= 1) {
			startTime = -1;
			return;
		}
		// The circle grows until it covers the farthest corner, fading as it goes.
		float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX),
				Math.max(rippleY, getHeight() - rippleY));
		// Alpha falls from 0x33 to 0; at progress 0.5 it is 25.
		paint.setAlpha((int) (0x33 * (1 - progress)));
		canvas.drawCircle(rippleX, rippleY, maxRadius * progress, paint);
		postInvalidateDelayed(16);
	}
}
