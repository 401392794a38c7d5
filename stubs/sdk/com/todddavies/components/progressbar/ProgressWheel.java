package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small replacement for the ProgressWheel library, doing what the app uses of it: a circular rim
 * with a bar that turns round it while spinning. It reads no custom XML attributes.
 */
public class ProgressWheel extends View {
    private static final int BAR_LENGTH = 60;
    private static final int FRAME_DELAY = 16;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int spinSpeed = 2;
    private int angle;
    private boolean spinning;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.argb(0x44, 0, 0, 0));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.BLACK);
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
    }

    public void setRimWidth(int width) {
        rimPaint.setStrokeWidth(width);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
    }

    public void setBarWidth(int width) {
        barPaint.setStrokeWidth(width);
    }

    /** Degrees the bar turns per frame. */
    public void setSpinSpeed(int speed) {
        spinSpeed = speed;
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth()) / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            canvas.drawArc(bounds, angle - 90, BAR_LENGTH, false, barPaint);
            angle = (angle + spinSpeed) % 360;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
