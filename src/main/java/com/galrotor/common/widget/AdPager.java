/*
 * Shows a list of Ad images as swipeable ViewPager pages, with a dot indicator laid over the
 * bottom edge, and can advance the pages on a timer. setDatasource installs the list, resets the
 * indicator and position, and restarts the timer when autoplay is on. A Timer thread posts a
 * message every five seconds, and the Handler moves the pager on the view's own thread. Touch
 * handling pauses autoplay while a finger is down and keeps horizontal drags from the parent. A
 * mostly vertical drag goes back to the parent. A single tap reports the current index.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.model.Ad;
import com.galrotor.util.DisplayUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdPager extends FrameLayout implements View.OnTouchListener {
	private final String LOGTAG = getClass().getSimpleName();
	MyViewPager viewPager;
	List<Ad> list = null;
	Context parentContext = null;
	/**
	 * Mirrors the selected page: onPageSelected sets it on swipes, the Handler sets it on timer
	 * ticks, and the tap callback reads it.
	 */
	int currentIndex = 0;
	Timer timer;
	TimerTask timerTask;
	/**
	 * When true, the adapter keeps each page view attached and reuses it instead of removing and
	 * recreating it.
	 */
	private Boolean keepPageAllways = false; // 是否为所有页保存View对象,默认false
	/**
	 * Direction of the autoplay walk; the Handler flips it at either end of the list.
	 */
	Boolean forward = true;
	Handler handler;
	int thumbWidth;
	GestureDetector gestureDetector;
	private ImagePlayerTouchListener imagePlayerTouchListener = null;
	private OnSelectListener onSelectListener = null;
	PageControl pageControl = null;
	/**
	 * Read on touch, on attach and in setDatasource. setAutoplay only stores it, so turning it on
	 * starts no timer until one of those runs.
	 */
	private boolean autoplay = false;

	public interface ImagePlayerTouchListener {
		public void onDown();

		public void onUpOrCancel();
	}

	public interface OnSelectListener {
		public void onSelected(int index);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
			// 选中图片
			AdPager.this.onPageSelected(position);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 滑动到图片
			AdPager.this.onPageScrolled(position, positionOffset, positionOffsetPixels);

		}

		public void onPageScrollStateChanged(int state) {
			AdPager.this.onPageScrollStateChanged(state);
		}

	}

	protected void onPageScrollStateChanged(int state) {

	}

	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Runs on the Timer's background thread, so it only posts a message and leaves moving the
	 * pager to the Handler.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<Ad> mListItem;
		private SparseArray<View> keptPages = new SparseArray<View>();

		public MyPagerAdapter(List<Ad> listData) {
			mListItem = listData;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// With kept pages the view stays in the pager, so instantiateItem can hand it back
			// later.
			if (!keepPageAllways)
				((ViewPager) container).removeView((View) object);

		}

		@Override
		public int getCount() {
			return mListItem.size();
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A kept page is still attached, so it is handed back instead of adding a second view.
			if (keepPageAllways && keptPages.get(position) != null)
				return keptPages.get(position);
			FetchableImageView iv = new FetchableImageView(parentContext);

			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImage(this.mListItem.get(position).getAdpic());
			((ViewPager) container).addView(iv, 0);
			if (keepPageAllways)
				keptPages.put(position, iv);

			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	/**
	 * Every callback returns false, so the detector never consumes an event; only a single tap
	 * does anything.
	 */
	public class MyGesture implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			Log.i(LOGTAG, "onDown");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i(LOGTAG, "onFling");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i(LOGTAG, "onLongPress");

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.i(LOGTAG, "onScroll");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.i(LOGTAG, "onShowPress");

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Reports currentIndex, the page last selected, rather than anything read from the tap
			// position.
			if (onSelectListener != null)
				onSelectListener.onSelected(currentIndex);
			return false;
		}

	}

	public AdPager(Context context) {
		this(context, null);
	}

	public AdPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		parentContext = context;
		thumbWidth = context.getResources().getDisplayMetrics().widthPixels
				- DisplayUtils.dip2px(context, 20);
		viewPager = new MyViewPager(context);
		gestureDetector = new GestureDetector(context, new MyGesture());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 第二层
		FrameLayout fl2 = new FrameLayout(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.BOTTOM;
		fl2.setLayoutParams(params1);
		// 第三层
		pageControl = new PageControl(context);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				DisplayUtils.dip2px(this.parentContext, 10));
		params2.gravity = Gravity.CENTER;
		pageControl.setLayoutParams(params2);
		pageControl.setCentered(true);
		pageControl.setSpacing(DisplayUtils.dip2px(context, 8));
		pageControl.setRadius(DisplayUtils.dip2px(context, 2));
		pageControl.initColors(Color.WHITE, Color.WHITE, 1, 0);
		fl2.addView(pageControl);
		addView(viewPager);
		addView(fl2);

		// The Handler is created with no Looper argument, so it handles messages on the thread
		// that built the view. That is how the Timer thread's ticks reach the pager.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Ping-pong stepping that turns at each end. With 3 items the index goes
				// 0,1,2,1,0,1… A single page does not move.
				if (list == null || list.size() <= 1)
					return;
				if (forward) {
					if (currentIndex + 1 >= list.size()) {
						forward = false;
						currentIndex--;
					} else
						currentIndex++;
				} else {
					if (currentIndex - 1 < 0) {
						forward = true;
						currentIndex++;
					} else
						currentIndex--;
				}
				viewPager.setCurrentItem(currentIndex);
				super.handleMessage(msg);
			}
		};
		viewPager.setOnTouchListener(this);

	}

	float lastx;
	float lasty;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector sees every event first. Single taps are noticed even though this method
		// returns false and lets the ViewPager handle the event too.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastx = event.getX();
			lasty = event.getY();

			// While a finger is down the parent may not intercept, so horizontal drags stay with
			// the pager; autoplay pauses until the finger lifts.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (autoplay)
				stopTimer();

			if (imagePlayerTouchListener != null)
				imagePlayerTouchListener.onDown();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (autoplay)
				startTimer();

			getParent().requestDisallowInterceptTouchEvent(false);
			if (imagePlayerTouchListener != null)
				imagePlayerTouchListener.onUpOrCancel();
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = event.getX() - lastx;
			float offsetY = event.getY() - lasty;
			// A drag counts as vertical when it moves more than 30 pixels vertically and less than
			// 30 horizontally from the down point. For example, dy 45 with dx 10 hands the gesture
			// back to the parent and calls setEnTouch(false) on the pager.
			if (Math.abs(offsetY) > 30 && Math.abs(offsetX) < 30) {
				Log.d(LOGTAG, "ACTION_MOVE y:" + Math.abs(offsetY) + " x:"
						+ Math.abs(offsetX));

				getParent().requestDisallowInterceptTouchEvent(false);
				viewPager.setEnTouch(false);
			}
			break;
		}
		return false;
	}

	/**
	 * Runs only when no child consumed the down event. It restarts autoplay, calls
	 * setEnTouch(true) and lets the parent intercept again. It returns false, so later events of
	 * that gesture are not delivered here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i(LOGTAG, "ACTION_UP");

			if (autoplay)
				startTimer();

			viewPager.setEnTouch(true);
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return false;
	}

	/**
	 * 定时器方法
	 */
	public void startTimer() {
		// Each call makes a new Timer and stops the one before, so only one timer posts ticks.
		stopTimer();
		timer = new Timer();// 初始化timer
		timerTask = new MyTimerTask(); // 初始化timerTask
		timer.schedule(timerTask, 5000, 5000);// 毫秒为单位 延迟5秒后每5秒执行一次run方法
	}

	/**
	 * 停止滚动
	 */
	public void stopTimer() {
		// timerTask is left set. A cancelled Timer cannot be reused, so startTimer always builds a
		// new one.
		if (timer != null) {
			timer.cancel();// 结束自动滚动
			timer = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without a list there is nothing to page through, so the timer waits for setDatasource.
		if (autoplay && list != null)
			startTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A detached pager stops its timer, so the timer thread does not keep it and its context.
		stopTimer();
		super.onDetachedFromWindow();
	}

	/**
	 * 用于选取页面后,执行不同的动作
	 */
	protected void onPageSelected(int position) {
		currentIndex = position;
		pageControl.setCurrentPage(position);
	}

	/**
	 * list must not be null, since its size is read at once. The old timer stops first so that it
	 * is not running while the adapter is swapped. The new adapter drops any pages kept by the
	 * previous one.
	 */
	public void setDatasource(List<Ad> list) {
		if (autoplay)
			stopTimer();

		this.list = list;
		pageControl.setNumOfPage(list.size());
		// The dot indicator is hidden for zero or one page.
		if (pageControl.getNumOfPage() <= 1)
			pageControl.setVisibility(View.GONE);
		else
			pageControl.setVisibility(View.VISIBLE);
		pageControl.setCurrentPage(0);
		viewPager.setAdapter(new MyPagerAdapter(list));
		currentIndex = 0;
		viewPager.setCurrentItem(currentIndex);
		if (list.size() == 1)
			viewPager.setEnTouch(false);

		if (autoplay)
			startTimer();
	}

	public List<Ad> getDatasource() {
		return list;
	}

	public Boolean getKeepPageAllways() {
		return keepPageAllways;
	}

	public ImagePlayerTouchListener getImagePlayerTouchListener() {
		return imagePlayerTouchListener;
	}

	public void setImagePlayerTouchListener(
			ImagePlayerTouchListener imagePlayerTouchListener) {
		this.imagePlayerTouchListener = imagePlayerTouchListener;
	}

	public OnSelectListener getOnSelectListener() {
		return onSelectListener;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public boolean isAutoplay() {
		return autoplay;
	}

	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}

	public void setKeepPageAllways(Boolean keepPageAllways) {
		this.keepPageAllways = keepPageAllways;
	}
}
