/*
 * Shows a horizontal slideshow of ImagePlayerItem images, with a title strip and a page indicator
 * laid over the bottom edge, and can advance pages by itself. setDatasource installs a
 * MyPagerAdapter and resets the indicator and currentIndex, and onPageSelected then keeps both in
 * step with the pager. When autoplay is on, a java.util.Timer posts a message every five seconds
 * to a Handler, which moves currentIndex back and forth across the pages. The touch listener
 * pauses the timer while a finger is down, hands vertical drags back to the parent, and reports
 * single taps with the current index to an OnSelectListener. The timer restarts on attach and
 * stops on detach.
 */
package com.galrotor.common.widget;

import android.content.Context;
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
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImagePlayer extends FrameLayout implements View.OnTouchListener{
	private final String LOGTAG = getClass().getSimpleName();
	MyViewPager viewPager;
	List<ImagePlayerItem> list = null;
	Context parentContext = null;
	int currentIndex=0;
	/**
	 * When true, the adapter keeps every page it creates attached to the pager and reuses it,
	 * instead of building a new one.
	 */
	private Boolean keepPageAllways=false;
	Handler handler;
	/**
	 * Direction of the autoplay sweep: true steps toward the last page, false toward the first.
	 */
	Boolean forward=true;
	private ImagePlayerTouchListener imagePlayerTouchListener=null;
	private OnSelectListener onSelectListener=null;
	Timer timer;
	TimerTask timerTask;
	PageControl pageControl=null;
	private boolean autoplay;//自动播放
	private boolean showTitle;
	TextView titleText;
	int thumbWidth;
	
	public ImagePlayer(Context context) {
		this(context,null);
	}
	public ImagePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		parentContext = context;
		// Width requested for each page's thumbnail: the screen width in pixels minus
		// dip2px(context, 20f).
		thumbWidth =context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(context, 20f);
		
		viewPager = new MyViewPager(context);
		gestureDetector = new GestureDetector(new MyGesture());
		FrameLayout.LayoutParams pvPparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(pvPparams);
		// Page events go through MyOnPageChangeListener, so currentIndex, the indicator and the
		// title also follow manual swipes.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener()); 
		
		
		// This overlay is anchored to the bottom and holds the title strip; the page indicator is
		// added after the strip, so it sits on top of it at the right.
		FrameLayout layout =new FrameLayout(context);
		LayoutParams lpPageCtrl = new LayoutParams(LayoutParams.FILL_PARENT,
				 LayoutParams.WRAP_CONTENT);
		lpPageCtrl.gravity=Gravity.BOTTOM;
		layout.setLayoutParams(lpPageCtrl);
		
		titleText =new TextView(context);
		FrameLayout.LayoutParams title_linealparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(title_linealparams);
		titleText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		titleText.setBackgroundColor(0x70333333); 
		titleText.setPadding(5, 10, 5, 10);
		titleText.setTextColor(0xffffffff);
		layout.addView(titleText);
		titleText.setSingleLine(true);
		
		pageControl = new PageControl(context);
		// lpPageCtrl is reused for a new params object; the earlier one is already set on the
		// overlay layout.
		lpPageCtrl = new LayoutParams(LayoutParams.WRAP_CONTENT,
				 DisplayUtils.dip2px(context, 10f));
		lpPageCtrl.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		lpPageCtrl.rightMargin=DisplayUtils.dip2px(context, 5f);
		pageControl.setLayoutParams(lpPageCtrl);
		pageControl.setCentered(true);
		pageControl.initColors(0xff2290dd, 0xfff4f4f4, 1, 1);
		layout.addView(pageControl);
		
		// The pager is added first, so the overlay is drawn over it.
		addView(viewPager);
		addView(layout);
		pageControl.setRadius(4f);
		// The no-argument Handler binds to the constructing thread's Looper, so timer ticks are
		// handled there and the pager is moved on that thread, not on the timer thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Ignores ticks while there is at most one picture, so a single one does not move.
				if(list==null || list.size()<=1) return;
				// The sweep bounces instead of wrapping. With 3 pages starting at 0, the ticks
				// give 1, then 2. At 2 the forward branch flips direction and gives 1, then 0. At
				// 0 the reverse branch flips back and gives 1 again.
				if(forward){
					// At the last page it turns back one step.
					if(currentIndex+1>=list.size()){
						forward=false;
						currentIndex--;
					}else
						currentIndex++;	
				}else{
					if(currentIndex-1<0){
						forward=true;
						currentIndex++;	
					}else
						currentIndex--;
					
				}
				// Changing the page fires onPageSelected, which updates the indicator and the
				// title and writes currentIndex again.
				viewPager.setCurrentItem(currentIndex);
			
				super.handleMessage(msg);
			}
		};
		
		
		
		// The player watches the pager's touches; onTouch returns false, so the pager still
		// handles them.
		viewPager.setOnTouchListener(this);
	}
	
	
	/**
	 * Fed every event from onTouch; of MyGesture's callbacks, only onSingleTapUp does more than
	 * log.
	 */
	GestureDetector gestureDetector ;
	
	
	
	
	public void setDatasource(List<ImagePlayerItem> list){
		// The timer is stopped first, so no tick steps through the old list while the new one is
		// installed.
		if(autoplay) stopTimer();
		// Precondition: list must not be null, because size() is called on it. An empty list
		// leaves the old title text and yields zero pages.
		this.list = list;
		if(list.size()>0)
			titleText.setText(list.get(0).getTitle());
		
		pageControl.setNumOfPage(list.size());
		// The indicator is hidden for zero or one page.
		if(pageControl.getNumOfPage()<=1){
			pageControl.setVisibility(View.GONE);
		}else{
			pageControl.setVisibility(View.VISIBLE);
		}
		pageControl.setCurrentPage(0);
		// Each call creates a fresh adapter, so kept pages from a previous list are not carried
		// over.
		viewPager.setAdapter(new MyPagerAdapter(list));
		currentIndex=0;
		viewPager.setCurrentItem(currentIndex);
		// With a single page, false is passed to setEnTouch; a later ACTION_DOWN that reaches
		// onTouchEvent passes true again.
		if(list.size()==1)
			viewPager.setEnTouch(false);
		// Restarting here begins the five-second cadence from now.
		if(autoplay) startTimer();
	}
	public List<ImagePlayerItem> getDatasource() {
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
		// This only stores the flag. A timer starts at the next setDatasource, attach, touch
		// release, or down reaching onTouchEvent. Clearing the flag does not cancel a running
		// timer; stopTimer does.
		this.autoplay = autoplay;
	}
	public boolean isShowTitle() {
		return showTitle;
	}
	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		if(this.showTitle){
			titleText.setVisibility(View.VISIBLE);
		}else{
			titleText.setVisibility(View.GONE);
		}
	}
	/**
	 * The adapter reads this on each instantiate and destroy, so a change affects only pages
	 * created or dropped afterwards.
	 */
	public void setKeepPageAllways(Boolean keepPageAllways) {
		this.keepPageAllways = keepPageAllways;
	}
	public class MyPagerAdapter extends PagerAdapter {

		public List<ImagePlayerItem> mListItem;
		/**
		 * Pages by position, filled only while keepPageAllways is true.
		 */
		private SparseArray<View> keptPages = new SparseArray<View>();

		public MyPagerAdapter(List<ImagePlayerItem> mListItem) {
			super();
			this.mListItem = mListItem;
		}

		

		@Override
		public void destroyItem(View container, int position, Object object) {
			// With keepPageAllways set, pages are never removed from the pager. Pages it has
			// created stay attached even when off-screen, and instantiateItem hands them back.
			if(!keepPageAllways)
				((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListItem.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A kept page is still a child of the pager, because destroyItem did not remove it, so
			// it is returned without being added again.
			if(keepPageAllways && keptPages.get(position)!=null)
				return keptPages.get(position);
			FetchableImageView child =new FetchableImageView(parentContext);
			child.setScaleType(ImageView.ScaleType.FIT_XY);
			child.setImage(mListItem.get(position).getImgUrl(), R.drawable.imgloading);
			Log.d(LOGTAG, "player height:"+getHeight());
			// Requests a thumbnail of thumbWidth by dip2px(180) pixels for the same URL.
			child.setThumbUrl(mListItem.get(position).getImgUrl(), thumbWidth,DisplayUtils.dip2px(parentContext, 180));
			((ViewPager) container).addView(child, 0);
			// Pages are cached only in keep mode; otherwise every call builds a new view.
			if(keepPageAllways)
				keptPages.put(position, child);
			return child;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the detector first, so single taps are recognised whichever case
		// runs below.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float x = event.getX()-lastx;
			float y = event.getY()-lasty;
			// Example: a down at (100,100) followed by a move to (110,150) gives y=50 and x=10.
			// That counts as a vertical drag, so the parent may intercept again and the pager gets
			// setEnTouch(false).
			if(Math.abs(y)>30 && Math.abs(x)<30){
				Log.d(LOGTAG, "ACTION_MOVE y:"+Math.abs(y)+" x:"+Math.abs(x));
				this.getParent().requestDisallowInterceptTouchEvent(false);
				viewPager.setEnTouch(false);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Start point for the displacement test in ACTION_MOVE.
			lastx = event.getX();
			lasty = event.getY();
			//通知其父控件，现在进行的是本控件的操作，不允许拦截  
			this.getParent().requestDisallowInterceptTouchEvent(true);
			// Auto-advance pauses while a finger is down.
			if(autoplay) stopTimer();
			if(imagePlayerTouchListener!=null)
				imagePlayerTouchListener.onDown();
			break;
		case MotionEvent.ACTION_CANCEL:
		// CANCEL shares UP's path, so the timer resumes and the parent is released even when the
		// gesture is taken away.
		case MotionEvent.ACTION_UP:
			if(autoplay) startTimer();
			//通知其父控件，现在进行的是本控件的操作，允许拦截  
			this.getParent().requestDisallowInterceptTouchEvent(false);
			if(imagePlayerTouchListener!=null)
				imagePlayerTouchListener.onUpOrCancel();

		// UP falls through to here, which only breaks.
		default:
			break;
		}
		// Returning false lets each event continue to the pager's own touch handling.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This runs for a down that no child consumed. It turns pager touch back on and lets the
		// parent intercept.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(LOGTAG, "ACTION_UP");
			if(autoplay) startTimer();
			viewPager.setEnTouch(true);
			this.getParent().requestDisallowInterceptTouchEvent(false);
			break;

		default:
			break;
		}
		// Returning false means the layout does not claim the gesture.
		return false;
	}
	
	
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// This runs on the Timer's thread and only posts a message, leaving all view changes
			// to the handler.
			Message m = new Message();
			m.what=1;
			handler.sendMessage(m);
		}
		
	}
	
	
	float lastx;
	float lasty;
	/**
	 * Each call makes a new Timer and cancels the one before, so only one timer posts ticks.
	 */
	public void startTimer() {
		stopTimer();
		timer = new Timer();
		timerTask =new MyTimerTask();
		// The first tick comes after five seconds, then one every five seconds.
		timer.schedule(timerTask, 5000, 5000);
	}
	public void stopTimer() {
		if(timer!=null){
			// cancel stops future runs. Setting timer to null lets a later stop call do nothing
			// and a later start create a new timer.
			timer.cancel();
			timer=null;
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes ticking after reattach when autoplay is on and data is set; this is the
		// counterpart of the stop in onDetachedFromWindow.
		if(autoplay && list!=null) startTimer();
	}
	@Override
	protected void onDetachedFromWindow() {
		// A detached player stops its timer, so the timer thread does not keep it and its context.
		stopTimer();
		super.onDetachedFromWindow();
	}
	/**
	 * 实现OnPageChangeListener接口，监控页面切换情况
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		public MyOnPageChangeListener() {
			super();
		}
		@Override
		public void onPageSelected(int position) {
			ImagePlayer.this.onPageSelected(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			ImagePlayer.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			ImagePlayer.this.onPageScrollStateChanged(state);
		}
	}
	
	protected void onPageSelected(int position) {
		// Keeping the index here makes autoplay continue from, and a tap report, the page the user
		// swiped to. list is non-null here, since pages exist only after setDatasource.
		currentIndex = position;
		pageControl.setCurrentPage(position);
		titleText.setText(list.get(position).getTitle());
	}
	protected void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	protected void onPageScrollStateChanged(int state) {
	}
	
	public class MyGesture implements GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent event) {
			Log.i(LOGTAG,"onDown");
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
				float velocityY) {
			Log.i(LOGTAG,"onFling");
			
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			Log.i(LOGTAG,"onLongPress");
			
		}

		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
				float distanceY) {
			Log.i(LOGTAG,"onScroll");
			
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			Log.i(LOGTAG,"onShowPress");
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// Reports the index last recorded by onPageSelected or by the handler.
			if(onSelectListener!=null) onSelectListener.onSelected(currentIndex); 
			return false;
		}
		
	}
	public interface OnSelectListener{
		void onSelected(int position);
	}
	public interface ImagePlayerTouchListener{
		void onDown();
		void onUpOrCancel();
	}
	
	
}
