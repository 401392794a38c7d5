/*
 * Base for a fragment whose pages live in a ViewPager backed by the child fragment manager.
 * addTabPage collects pages into tabs, which onCreate creates. initTabPage then installs a
 * listener that forwards pager events to overridable hooks, and an adapter that serves the same
 * list. onPageSelected records currentTabIndex, which getCurrentFragment, getCurrentTabPage and
 * onResult use to reach the visible page.
 */
package com.galrotor.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.galrotor.common.widget.CustomViewPager;
import com.galrotor.common.widget.TabFragmentPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 多标签页的Fragment基类
 */
public abstract class TabPageFragment  extends Fragment implements BaseFragmentActivity.OnActivityResultFragment {
	private final String LOGTAG = "TabPageFragment";
	/**
	 * 标签页
	 */
	private List<TabFragmentPage> tabs = null;
	/**
	 * Changes only through onPageSelected, so after setPage this index follows once the pager
	 * reports the selection.
	 */
	private int currentTabIndex = 0;
	/**
	 * Must not be set to null, because destroyItem unboxes it.
	 */
	private Boolean keepPageAllways = false;//保持显示页面

	public void onCreate(Bundle savedInstanceState) {
		Log.i(LOGTAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Calling addTabPage before this point throws NullPointerException.
		tabs = new ArrayList<TabFragmentPage>();
	}


	/**
	 * 增加标签页
	 * 
	 * @param tab
	 *            标签页
	 */
	public void addTabPage(TabFragmentPage tab) {
		tabs.add(tab);
	}

	/**
	 * 初始化标签页
	 */
	public void initTabPage() {
		// getViewPage must already return the pager. Subclasses may replace this listener after
		// this call.
		getViewPage().setOnPageChangeListener(new MyOnPageChangeListener());
		MainFragmentPagerAdapter mAdapter = 
				new MainFragmentPagerAdapter(getChildFragmentManager(),tabs);
		getViewPage().setAdapter(mAdapter);
	}

	public int getTabCount()
	{
		return tabs.size();
	}
		
	public List<TabFragmentPage> getTabs() {
		return tabs;
	}

	/**
	 * 主菜单页切换
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Forwarding to the outer methods lets subclasses override the hooks rather than the
		 * listener. A subclass listener that calls super keeps this path.
		 */
		public void onPageSelected(int position) {
			TabPageFragment.this.onPageSelected(position);

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			TabPageFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		public void onPageScrollStateChanged(int state) {
			TabPageFragment.this.onPageScrollStateChanged(state);
		}

	}

	protected void onPageScrollStateChanged(int state) {
	}

	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	protected void onPageSelected(int position) {
		Log.d(LOGTAG, "onPageSelected:" + position);
		currentTabIndex = position;
	}

	public class MainFragmentPagerAdapter extends FragmentPagerAdapter {



		private List<TabFragmentPage> fragments;
		
		public MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}
		public MainFragmentPagerAdapter(FragmentManager fm,List<TabFragmentPage> fragments) {
			super(fm);
			this.fragments=fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Position n serves the n-th tab, so page order is the order of the addTabPage calls.
			return fragments.get(position).getFragment();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// When keepPageAllways is true, the base destroyItem is skipped, so fragments scrolled
			// out of range stay attached instead of being detached.
			if(!keepPageAllways)//页面都保持在内存里面
				super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	public Fragment getCurrentFragment() {
		// Throws IndexOutOfBoundsException if no tabs were added.
		return tabs.get(currentTabIndex).getFragment();
	}

	public void setPage(int index) {
		// Only moves the pager; currentTabIndex follows through the page-change listener.
		getViewPage().setCurrentItem(index);
	}
	public abstract CustomViewPager getViewPage();

	public int getCurrentTabIndex() {
		return currentTabIndex;
	}


	public TabFragmentPage getCurrentTabPage() {
		return tabs.get(currentTabIndex);
	}


	public Boolean getKeepPageAllways() {
		return keepPageAllways;
	}


	public void setKeepPageAllways(Boolean keepPageAllways) {
		this.keepPageAllways = keepPageAllways;
	}
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		// A result is passed on only to the visible page, and only when its fragment implements
		// the same interface.
		if(getCurrentFragment() instanceof BaseFragmentActivity.OnActivityResultFragment)
		((BaseFragmentActivity.OnActivityResultFragment)getCurrentFragment()).onResult(requestCode, resultCode, data);
	}
}
