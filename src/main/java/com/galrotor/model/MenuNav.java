/*
 * Mutable bean for one home-page navigation entry: its four strings (title, icon address, link
 * address and android page name) are set and read only through plain accessors.
 */
package com.galrotor.model;

/**
 * 首页导航菜单
 */
public class MenuNav {
	private String title;// 标题
	private String icon;// 图标地址
	private String href;// 链接地址
	private String android;// 安卓页面

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}
}
