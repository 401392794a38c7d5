/*
 * Shows an image as a floating 50 by 50 dp system window through the WindowManager, which the user
 * can drag and which snaps to the left or right edge on release. show and hide add and remove the
 * window, guarded by isShow so neither runs twice in a row. The window moves only after the finger
 * travels controlledSpace pixels from the press, and a release within that distance counts as a
 * click.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

public class FloatView extends ImageView {

	private int imgId = R.drawable.ic_launcher;
	/**
	 * 可以控制的空间,即移动的范围
	 * */
	private int controlledSpace = 20;

	/**
	 * 桌面主体的宽和高
	 * */
	private int screenWidth, screenHeight;

	/**
	 * 手指按下和放开在屏幕上的x,y坐标点
	 * */
	private float mTouchX, mTouchY, x, y;
	private int startX, startY, endX, endY;

	private WindowManager windowManager;

	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

	/**
	 * 桌面悬浮按钮显示状态
	 * */
	boolean isShow = false;

	private View.OnClickListener mClickListener;

	public FloatView(Context context) {
		super(context);

		initView(context);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public boolean isShow() {
		return isShow;
	}

	public void initView(Context context) {

		/**
		 * 取得窗口属性
		 */
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		/**
		 * 取得屏幕的宽和高
		 */
		DisplayMetrics metric = getResources().getDisplayMetrics();
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;

		/**
		 * 设置window type
		 */
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		/**
		 * 设置图片格式，效果为背景透明
		 */
		windowManagerParams.format = PixelFormat.RGBA_8888;

		// Not focusable, so key input stays with the window below, and not touch modal, so touches
		// outside the 50 dp box pass to windows behind it.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		/**
		 * 调整悬浮窗口显示的停靠位置为左侧置顶
		 */
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		windowManagerParams.x = DisplayUtils.getDisplayPixelsWidth(context)-DisplayUtils.dip2px(context, 50);
		// Together with x above, this puts the window against the right edge (screen width minus
		// its own 50 dp width) and 180 dp above the bottom.
		windowManagerParams.y = DisplayUtils.getDisplayPixelsHeight(context)-DisplayUtils.dip2px(context, 180);

		// 设置悬浮窗口长宽数据
		windowManagerParams.width = DisplayUtils.dip2px(context, 50);
		windowManagerParams.height = DisplayUtils.dip2px(context, 50);
	}

	public void setImgResource(int imgId) {
		this.imgId = imgId;
		setImageResource(imgId);
	}

	/**
	 * 覆写 ImageView 的 onTouchEvent 方法，通过触屏位置来修改显示位置
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			/**
			 * 获取相对View的坐标，即以此View左上角为原点
			 */
			mTouchX = event.getX();
			mTouchY = event.getY();
			/**
			 * 获取相对屏幕的坐标，即以屏幕左上角为原点
			 */
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			endX = (int) event.getRawX();
			endY = (int) event.getRawY();
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			endX = (int) event.getRawX();
			endY = (int) event.getRawY();
			// A tap is a release within controlledSpace (20 px) on both axes. Pressing at raw
			// (300, 800) and lifting at (310, 812) moves 10 and 12, so the listener runs and the
			// window stays put.
			if (Math.abs(endX - startX) < controlledSpace
					&& Math.abs(endY - startY) < controlledSpace) {
				if (mClickListener != null) {
					mClickListener.onClick(this);
				}
			}

			// 松开时停靠到左右两边
			if (x <= screenWidth / 2) {
				x = 0;
			} else {
				x = screenWidth;
			}
			// With a 1080 px wide screen, a release at x 700 is past 540, so x became 1080 and the
			// window's left is set to 1080 minus the finger offset. The threshold in
			// updateViewPosition still applies, so a plain tap does not snap.
			updateViewPosition();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏
	 * */
	public void hide() {
		if (isShow) {
			windowManager.removeView(this);
			isShow = false;
		}
	}

	/**
	 * 显示
	 * */
	public void show() {
		if (!isShow) {
			windowManager.addView(this, windowManagerParams);
			isShow = true;
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is stored instead of registered with View, so clicks come only from the tap
		// test in onTouchEvent.
		mClickListener = l;
	}

	/**
	 * 每次移动时更新图片的位置
	 */
	private void updateViewPosition() {
		// Subtracting the finger's offset inside the view keeps the same point of the image under
		// the finger. Below the threshold the window does not move, so small movements during a
		// tap leave it still.
		if (Math.abs(endX - startX) >= controlledSpace
				|| Math.abs(endY - startY) >= controlledSpace) {
			// 更新浮动窗口位置参数
			windowManagerParams.x = (int) (x - mTouchX); // 相对于屏幕左上角的x坐标
			windowManagerParams.y = (int) (y - mTouchY); // 相对于屏幕左上角的y坐标
			windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
		}
	}
}
