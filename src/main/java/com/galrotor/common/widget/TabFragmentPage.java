package com.galrotor.common.widget;

import android.support.v4.app.Fragment;

/**
 * 标签页：一个Fragment和它在标签栏上显示的名字
 */
public class TabFragmentPage {
	/**
	 * Both fields are fixed at construction; there are no setters.
	 */
	private Fragment fragment;
	private String name;

	/**
	 * The tag and the last two arguments (tab icons) are passed as a fixed string and null by
	 * every caller, and nothing reads them back, so they are not kept.
	 *
	 * @param tag
	 *            标签
	 * @param fragment
	 *            页面
	 * @param name
	 *            标签名
	 */
	public TabFragmentPage(String tag, Fragment fragment, String name, Integer icon, Integer selectedIcon) {
		this.fragment = fragment;
		this.name = name;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public String getName() {
		return name;
	}
}
