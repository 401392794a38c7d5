/*
 * Lays out a list of MenuNav items as swipeable pages of MenuButton grids, with a dot indicator
 * (PageControl) pinned to the bottom right. setDatasource stores the list, sizes the indicator
 * from getPageCount and installs a MyPagerAdapter, whose instantiateItem builds each page as a
 * TableLayout of pageSize/2 columns. Touch events reach the handler registered on MyViewPager
 * before the pager sees them, and that handler decides whether a gesture belongs to the pager or
 * to the enclosing scroll parent. Page changes flow through MyOnPageChangeListener to
 * onPageSelected, which keeps currentIndex and the indicator in step. A new pageSize reaches the
 * indicator only at the next setDatasource, since that is where the page count is pushed to it.
 */
package com.galrotor.common.widget;

import android.content.Context;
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
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galrotor.model.MenuNav;
import com.galrotor.util.DisplayUtils;

import java.util.List;

public class MenuPager extends FrameLayout {

	GestureDetector gestureDetector;

	/**
	 * 按下时的触摸坐标
	 */
	float lastx;
	/**
	 * Together with lastx, the origin that ACTION_MOVE measures its offsets against, in pixels.
	 */
	float lasty;

	private final String LOGTAG = getClass().getSimpleName();

	/**
	 * 装MenuNav的List
	 */
	List<MenuNav> list = null;

	/**
	 * 父容器
	 */
	Context parentContext = null;

	/**
	 * Index of the page last selected; reset to 0 by setDatasource and updated by onPageSelected.
	 */
	int currentIndex = 0;

	/**
	 * 是否一直保持总页数
	 */
	private Boolean keepPageAllways = false;

	/**
	 * 控制触屏与非触屏
	 */
	Boolean dword = true;

	private ImagePlayerTouchListener imagePlayerTouchListener = null;

	/**
	 * 选中某个item的监听器
	 * 
	 * @see OnSelectListener
	 */
	private OnSelectListener onSelectListener = null;

	/**
	 * 指示器
	 */
	PageControl pageControl = null;

	/**
	 * ViewPager对象
	 */
	MyViewPager viewPager;

	/**
	 * 每页多少个
	 */
	int pageSize = 8;
	/**
	 * 页数
	 */
	int pageCount = 1;

	/**
	 * 图片宽度
	 */
	int thumbWidth;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MenuPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.parentContext = context;

		// 初始化图片宽度
		thumbWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(context, 20);

		viewPager = new MyViewPager(context);
		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(lp);
		// 注册回调监听(页面变化监听)
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// MyViewPager.dispatchTouchEvent calls this before the pager handles the event, so the
		// intercept and enTouch decisions made here already apply to that same event.
		viewPager.setOnDispathTouchEvent(new MyViewPager.OnDispathTouchEvent() {
			@Override
			public void onTouchEvent(MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.d(LOGTAG, "ACTION_DOWN");
					lastx = ev.getX();
					lasty = ev.getY();
					// Claims the gesture for the pager from the first touch so a scrolling parent
					// does not take over horizontal swipes.
					getParent().requestDisallowInterceptTouchEvent(true);
					if (imagePlayerTouchListener != null)
						imagePlayerTouchListener.onDown(); // 对外触摸事件
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// When the gesture ends the parent may intercept again and swiping is switched
					// back on, undoing any vertical-scroll lockout set during ACTION_MOVE.
					getParent().requestDisallowInterceptTouchEvent(false);
					viewPager.setEnTouch(true);
					if (imagePlayerTouchListener != null)
						imagePlayerTouchListener.onUpOrCancel(); // 对外触摸事件
					break;
				case MotionEvent.ACTION_MOVE:
					Log.d(LOGTAG, "ACTION_MOVE");
					// Offsets are relative to the ACTION_DOWN point. A move counts as vertical
					// once it has gone more than 30 px up or down while staying under 30 px
					// sideways: dy=45, dx=10 hands the gesture to the parent and stops the pager
					// reacting; dx=35 with the same dy leaves it with the pager.
					float offsetX = ev.getX() - lastx;
					float offsetY = ev.getY() - lasty;

					// 上下滑动条件
					if (Math.abs(offsetY) > 30 && Math.abs(offsetX) < 30) {
						Log.d(LOGTAG, "ACTION_MOVE y:" + Math.abs(offsetY) + " x:" + Math.abs(offsetX));
						getParent().requestDisallowInterceptTouchEvent(false);
						viewPager.setEnTouch(false);
					}

					break;
				default:
					break;
				}
			}
		});

		// 指示器
		FrameLayout pageControlParent = new FrameLayout(context);
		android.widget.FrameLayout.LayoutParams lp2 = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The indicator strip spans the full width along the bottom edge; inside it lp3 places the
		// dots at the right with a 5dp margin.
		lp2.gravity = Gravity.BOTTOM;
		pageControlParent.setLayoutParams(lp2);
		
		pageControl = new PageControl(context);

		LayoutParams lp3 = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		lp3.rightMargin = DisplayUtils.dip2px(context, 5);
		pageControl.setLayoutParams(lp3);

		// 将指示器放在中间
		pageControl.setCentered(true);

		// 初始化外观
		pageControl.initColors(0xFF2290DD, 0xFFF4F4F4, 1, 1);
		pageControlParent.addView(pageControl);

		// Order matters: a FrameLayout draws later children over earlier ones, so the indicator
		// sits on top of the pager's bottom edge.
		this.addView(viewPager);
		this.addView(pageControlParent);

		// 大小
		pageControl.setRadius(4.0f);
	}
	
	public void setPageSize(int pagesize){
		this.pageSize = pagesize;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MenuPager(Context context) {
		this(context, null);
	}

	/**
	 * 填充List
	 * 
	 * @param list
	 */
	public void setDatasource(List<MenuNav> list) {
		// Precondition: list must be non-null, since getPageCount and the adapter both read its
		// size.
		this.list = list;

		// 页数
		pageControl.setNumOfPage(this.getPageCount());

		// 只有一页时不显示
		if (pageControl.getNumOfPage() <= 1) {
			// One page, or an empty list giving 0 pages, hides the indicator; GONE rather than
			// INVISIBLE also frees its space.
			pageControl.setVisibility(GONE);
		} else {
			pageControl.setVisibility(VISIBLE);
		}
		pageControl.setCurrentPage(0);

		// 插入数据源
		MyPagerAdapter adapter = new MyPagerAdapter(list);
		// A new adapter is created on every call, so pages cached by a previous adapter are not
		// reused.
		viewPager.setAdapter(adapter);
		// 初始化当前页数
		currentIndex = 0;
		viewPager.setCurrentItem(currentIndex);

		// 如果只有一个不灵敏
		if (list.size() == 1) {
			// This tests for exactly one item, not one page; the ACTION_UP/ACTION_CANCEL branch
			// above turns touch back on.
			viewPager.setEnTouch(false);
		}
	}

	public int getPageCount() {
		// Rounds up so a partial last page counts: 10 items at pageSize 8 give ceil(1.25) = 2
		// pages, 8 items give 1, an empty list gives 0. The float cast keeps integer division from
		// dropping the partial page.
		return (int) Math.ceil(list.size() / (float) pageSize);
	}

	public List<MenuNav> getDatasource() {
		return list;
	}

	/**
	 * 返回是否一直保持控件页数
	 * 
	 * @return keepPageAllways
	 */
	public Boolean getKeepPageAllways() {
		return keepPageAllways;
	}

	/**
	 * 事件监听
	 * 
	 * @return imagePlayerTouchListener
	 */
	public ImagePlayerTouchListener getImagePlayerTouchListener() {
		return imagePlayerTouchListener;
	}

	public void setImagePlayerTouchListener(ImagePlayerTouchListener imagePlayerTouchListener) {
		this.imagePlayerTouchListener = imagePlayerTouchListener;
	}

	/**
	 * 获得当前列表选中项的监听器
	 * 
	 * @return {@link #onSelectListener}
	 */
	public OnSelectListener getOnSelectListener() {
		return onSelectListener;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * 设置是否一直保持控件页数
	 */
	public void setKeepPageAllways(Boolean keepPageAllways) {
		this.keepPageAllways = keepPageAllways;
	}

	// 适配器
	public class MyPagerAdapter extends PagerAdapter {

		public List<MenuNav> mListItem;
		/**
		 * Built pages by position, filled only while keepPageAllways is true so each page is
		 * created once and handed back on later requests.
		 */
		private SparseArray<View> keptPages = new SparseArray<View>();

		public MyPagerAdapter(List<MenuNav> listItem) {
			mListItem = listItem;
		}

		@Override
		public int getCount() {
			return getPageCount();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// When keepPageAllways is set, pages that leave the window stay attached to the pager
			// instead of being removed, and instantiateItem hands them back.
			if (!keepPageAllways) {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A cached page is returned without being added again, because destroyItem left it
			// attached to the pager.
			if (keepPageAllways && keptPages.get(position) != null) {
				return keptPages.get(position);
			}
			// 创建一面
			TableLayout tableLayout = new TableLayout(parentContext);

			// Each column gets an equal share of the full screen width: 1080 px with pageSize 8
			// gives 4 columns of 270 px, and two rows per page.
			int columnWidth = parentContext.getResources().getDisplayMetrics().widthPixels / (pageSize/2);

			TableRow row = null;
			// Covers indices from position*pageSize up to the next page's start, stopping early at
			// the end of the list: page 1 of 10 items at pageSize 8 takes only indices 8 and 9.
			for (int tmpPosition = position * pageSize; (tmpPosition < mListItem.size() && tmpPosition < (position * pageSize + pageSize)); ++tmpPosition) {
				// A new row starts whenever the absolute index is a multiple of the column count;
				// since each page starts at a multiple of pageSize, with 8 per page rows begin at
				// offsets 0 and 4 of every page.
				if (tmpPosition % (pageSize/2) == 0) {
					row = new TableRow(parentContext);
					tableLayout.addView(row);
				}

				TableRow.LayoutParams lp = new TableRow.LayoutParams(columnWidth,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.topMargin = DisplayUtils.dip2px(parentContext, 16);
				MenuButton menuButton = new MenuButton(parentContext, mListItem.get(tmpPosition));
				menuButton.setLayoutParams(lp);
				
				row.addView(menuButton);
			}

			// 将当前视图添加到viewpager中
			((ViewPager) container).addView(tableLayout, 0);
			if (keepPageAllways) {
				keptPages.put(position, tableLayout);
			}
			// 返回当前的view
			return tableLayout;
		}

		/**
		 * Returning null means the adapter carries no state across a pager save and restore.
		 */
		public Parcelable saveState() {

			return null;
		}

		public void startUpdate(View container) {

		}

		public void finishUpdate(View container) {

		}

		/**
		 * A child matches its page because instantiateItem returns the TableLayout itself as the
		 * page key.
		 */
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {

		}
	}

	/**
	 * 子页面选中时
	 * 
	 * @param position
	 */
	protected void onPageSelected(int position) {
		// Reached through MyOnPageChangeListener; moves the indicator's highlighted dot to the
		// page the pager settled on.
		currentIndex = position;
		pageControl.setCurrentPage(position);
	}

	/**
	 * Empty hooks for subclasses; MyOnPageChangeListener forwards the matching pager callbacks
	 * here.
	 */
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	protected void onPageScrollStateChanged(int state) {
	}

	/**
	 * 接口定义
	 * 对于下面的两个方法的调用将会在用户触摸容器的时候被调用
	 */
	public interface ImagePlayerTouchListener {
		/**
		 * 对应于{@link MotionEvent#ACTION_DOWN}，将有此事件被触发
		 */
		void onDown();

		/**
		 * 对应于{@link MotionEvent#ACTION_UP}或{@link MotionEvent#ACTION_CANCEL}， 将有此事件被触发
		 */
		void onUpOrCancel();
	}

	public interface OnSelectListener {
		/**
		 * 选中某一项时被触发
		 */
		void onSelected(int position);
	}

	/**
	 * Forwards each pager callback to the protected methods of the enclosing MenuPager, so a
	 * subclass can override those instead of registering its own listener.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			MenuPager.this.onPageSelected(position);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			MenuPager.this.onPageScrolled(position, positionOffset, positionOffsetPixels);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			MenuPager.this.onPageScrollStateChanged(state);

		}
	}
}
