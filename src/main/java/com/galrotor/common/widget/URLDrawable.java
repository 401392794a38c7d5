/*
 * A drawable used as an inline image placeholder. It first paints an attached view (drawView) if
 * one is set. While showprogress is true it then paints a grey circle, a blue arc that sweeps
 * clockwise from the top in proportion to mProgress out of mTotalProgress, and centred text.
 * Setting errInfo turns all three paints red and shows errInfo instead of the percentage. The
 * geometry is recomputed from getBounds() on every draw, so setBounds alone resizes the ring.
 * setProgress only stores the value, and the caller must invalidate the host for it to show.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galrotor.util.DisplayUtils;
import com.galrotor.util.StringUtils;

public class URLDrawable extends BitmapDrawable {

	private float mStrokeWidth; // 圆环的宽度
	private int mProgress;
	private int mXCenter;
	private int mYCenter;
	int ymove = 20;
	private float mRadius; // 半径
	private float mRingRadius; // 圆环半径
	private Paint mCirclePaint; // 画圆所在的画笔
	private Paint mRingPaint; // 画圆环的画笔
	private Paint mTextPaint; // 写字的画笔
	private int mTotalProgress = 100;
	private int mCircleColor;
	private int mRingColor;
	private float mTxtHeight;
	private float mTxtWidth;
	protected View drawView;
	protected String loadingInfo;
	Paint paint;
	private Context context;
	private String errInfo;
	private boolean showprogress;
	
	public boolean isShowprogress() {
		return showprogress;
	}

	public void setShowprogress(boolean showprogress) {
		this.showprogress = showprogress;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public URLDrawable(Context context) {
		this.context = context;
		initAttrs();
		initVariable();
		showprogress = true;
	}

	/** 
	* 设置自定义属性 
	*/  
	private void initAttrs() {
		// The ring thickness is 6dp, converted to pixels for this context's density.
		mStrokeWidth = DisplayUtils.dip2px(context, 6);
		mCircleColor = 0xffbcbcbc;
		mRingColor = 0xff257aee;
	}

	/** 
	* 设置画笔相关属性 
	*/  
	private void initVariable() {
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true); // 设置画笔为抗锯齿
		mCirclePaint.setColor(mCircleColor); // 设置画笔颜色
		mCirclePaint.setStyle(Style.STROKE); // 空心
		mCirclePaint.setStrokeWidth(mStrokeWidth); // 线宽

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth); // 线宽

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Style.FILL);
		mTextPaint.setColor(mCircleColor);

		FontMetrics fm = mTextPaint.getFontMetrics();
		// The text height is measured once here, at the paint's default text size. draw later
		// changes the size but does not update this value.
		mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	public void draw(Canvas canvas) {
		// The fetched content is drawn first, so the ring and text are painted over it.
		if (this.drawView != null) {
			this.drawView.draw(canvas);
		}
		if(showprogress){
			mXCenter = getBounds().width() / 2;
			mYCenter = getBounds().height() / 2;
			// The radius is width / 2.5. For example, bounds 150 px wide give a centre of 75, a
			// radius of 60 and a text size of 30.
			mRadius = (float) (getBounds().width() / 2.5); 
			mRingRadius = mRadius;
			mTextPaint.setTextSize(mRadius/2);
			String text = mProgress + "%";
			if(!StringUtils.isEmptyOrNull(errInfo)){
				text = errInfo;
				// The colours are changed on the paints themselves, and no path here sets them
				// back.
				mTextPaint.setColor(Color.RED);
				mRingPaint.setColor(Color.RED);
				mCirclePaint.setColor(Color.RED);
			}
			canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
			RectF oval = new RectF(); // 用于定义的圆弧的形状和大小的界限
			oval.left = (mXCenter - mRingRadius);
			oval.top = (mYCenter - mRingRadius);
			oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
			oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
			canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);	
			// -90 degrees is the 12 o'clock position. Casting to float before dividing avoids
			// integer division. For example, 25 of 100 sweeps 90 degrees.
			canvas.drawArc(oval, -90, (float) mProgress / mTotalProgress * 360, false, mRingPaint); // 根据进度画圆弧
			mTxtWidth = mTextPaint.measureText(text, 0, text.length());
			// Subtracting half the measured width centres the text horizontally.
			canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
		}
		
	}

	public void setProgress(int mProgress) {
		this.mProgress = mProgress;
	}
	
}
