/*
 * Builds a tabbed page with a radio-button bar, a pager and a cursor image that slides along to
 * mark the selected page. onCreateView sizes the cursor from the screen width and returns
 * mainView, which must already hold the layout. initPage, which does its work only once and must
 * come after onCreateView, sizes the pager from the screen height, registers this class for the
 * pager's touch events and adds the pages from getTabList. Its page listener runs the base
 * selection logic first and then animates the cursor from the old page's offset to the new one.
 * Touch-down disables the pager; touch-up or cancel passes false to setTouchType.
 */
package com.galrotor.common;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrotor.common.widget.CustomViewPager;
import com.galrotor.common.widget.TabFragmentPage;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 带有滑动指示条的标签页Fragment基类
 */
public abstract class NewHouseDetailTabFragment  extends TabRadioPageFragment
		implements CustomViewPager.OnDispathTouchEvent {
	private final String LOGTAG = this.getClass().getSimpleName();
	protected View mainView = null;
	private RadioGroup radioGroup = null;
	private CustomViewPager viewPager = null;
	/**
	 * Called with false whenever a touch on the pager ends or is cancelled.
	 */
	protected abstract void setTouchType(boolean canTouch);

	/**
	 * 每个标签页
	 */
	public abstract List<TabFragmentPage> getTabList();

	@Override
	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	@Override
	public CustomViewPager getViewPage() {
		return viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(LOGTAG, "onCreateView");
		// Must run before initPage, which reads screenH set here.
		InitImageView();
		mainView.setBackgroundColor(Color.WHITE);
		// A clickable view consumes the touches it receives, so taps on empty areas do not reach
		// views drawn behind this fragment.
		mainView.setClickable(true);
		return mainView;
	}

	@Override
	public void setRadioButtonStyle(RadioButton radiobtn) {
		// This size is replaced by titleTextSize in addTabPage. No background is set here, unlike
		// in MainTabFragment.
		radiobtn.setTextSize(20);
		XmlResourceParser colorXml = this.getResources().getXml(
				R.color.tab_color);
		try {
			radiobtn.setTextColor(ColorStateList.createFromXml(
					this.getResources(), colorXml));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		radiobtn.setButtonDrawable(android.R.color.transparent);
		radiobtn.setGravity(Gravity.CENTER);
		radiobtn.setSingleLine(true);
		radiobtn.setLayoutParams(new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
				1));
		radiobtn.setPadding(0, 0, 0, 0);
	}

	@Override
	protected void onPageSelected(int currentTabIndex) {
		// onHid goes to the page being left, because the index changes only inside super; onShow
		// then goes to the newly selected page.
		if (getCurrentFragment() instanceof ShowListenerFragment)
			((ShowListenerFragment) getCurrentFragment()).onHid();
		super.onPageSelected(currentTabIndex);
		if (getCurrentFragment() instanceof ShowListenerFragment)
			((ShowListenerFragment) getCurrentFragment()).onShow();
	}

	private ImageView cursor = null;// 动画图片
	/**
	 * Start point of the next cursor animation. It begins at 0 to match the cursor's initial
	 * offset.
	 */
	private int currIndex = 0;// 当前页卡编号

	/**
	 * This value is both the cursor width and the distance between neighbouring tab offsets.
	 */
	private int bmpW;// 动画图片宽度
	private int screenH;// 屏幕分辨率高度
	private int screenW;// 屏幕分辨率宽度

	/**
	 * 
	 * 初始化动画
	 */
	private void InitImageView() {
		radioGroup = (RadioGroup) mainView.findViewById(R.id.newhouse_redioGroup);
		cursor = (ImageView) mainView.findViewById(R.id.cursor);
		/* ****获取分辨率**** */
		screenH = DisplayUtils.getDisplayPixelsHeight(getActivity());
		// With screenW 1080, bmpW below becomes 270, and the cursor is drawn 270 px wide whatever
		// the tab count.
		screenW = DisplayUtils.getDisplayPixelsWidth(getActivity());
		/* ****设置动态标识条**** */
		bmpW = screenW / 4;// 取屏幕宽度的四分之一
		// 将要显示的动画图片缩放到屏幕宽度的四分之一
		cursor.getLayoutParams().width = bmpW;
		// The identity matrix places the cursor image at offset 0, under the first tab.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);// 设置动画图片的初始位置
	}

	/**
	 * 页卡切换监听
	 */
	public class ViewPagerOnPageChangeListener extends MyOnPageChangeListener {
		/**
		 * These offsets are captured when initPage builds the listener, so bmpW must already have
		 * been set by InitImageView.
		 */
		int one = bmpW;// 页卡1 -> 页卡2 偏移量
		int two = bmpW * 2;// 页卡1 -> 页卡3 偏移量
		int three = bmpW * 3;// 页卡1 -> 页卡4 偏移量

		public void onPageSelected(int position) {
			// super forwards to the outer onPageSelected, which notifies the fragments and checks
			// the matching button before the cursor moves.
			super.onPageSelected(position);
			Animation animation = null;
			// Slides from the previous page's offset to the new one. For example, with bmpW 270,
			// going from page 1 to page 3 moves the cursor from 270 px to 810 px.
			animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);

			// Updated only after the animation is built, because the old value is its start point.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}

	/**
	 * Guards initPage, so repeated calls do not add the tabs and buttons a second time.
	 */
	private boolean btnIsInit = false;

	protected void initPage() {

		if (!btnIsInit) {
			viewPager = (CustomViewPager) mainView.findViewById(R.id.newhouse_viewPager);
			// The pager height is the screen height minus 160 dp; screenH is 0 until InitImageView
			// has run.
			viewPager.getLayoutParams().height = screenH
					- DisplayUtils.dip2px(this.getActivity(), 160);
			viewPager.setOnDispathTouchEvent(this);
			List<TabFragmentPage> tabs = getTabList();
			if (tabs != null) {
				for (TabFragmentPage tab : tabs) {
					addTabPage(tab);
				}
			}

			initTabPage();
			// Replaces the listener that initTabPage has just installed. Setting it before
			// initTabPage would lose the cursor animation.
			viewPager.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
			btnIsInit = true;
		}
	}

	@Override
	public void onTouchEvent(MotionEvent me) {
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Only touch-down touches the enabled state; up and cancel do not re-enable the pager
			// here, they only call setTouchType.
			viewPager.setEnabled(false);
			break;
		}
		case MotionEvent.ACTION_UP: {
			setTouchType(false);
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// Cancel is handled the same as up, so an interrupted gesture also reports false.
			setTouchType(false);
			break;
		}
		default:
			break;
		}
	}
}
