/*
 * Immutable description of one navigation bar button. All four values are fixed in the
 * constructor, and there are no setters.
 */
package com.galrotor.model;

/**
 * 导航栏右侧按钮
 */
public class Buttons {
	private int resource;// 图标资源(0:只显示文字)
	/**
	 * The same value serves as both the button's tag and its view id.
	 */
	private int tag;// 按钮标识,也作为按钮的id
	private String title;// 按钮文字
	private int allshow;// 1:图标和文字都显示

	public Buttons(int resource, int tag, String title, int allshow) {
		this.resource = resource;
		this.tag = tag;
		this.title = title;
		this.allshow = allshow;
	}

	public int getResource() {
		return resource;
	}

	public int getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public int getAllshow() {
		return allshow;
	}
}
