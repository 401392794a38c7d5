/*
 * Immutable pair of a popup-menu label and its int value, both fixed by the constructor.
 */
package com.galrotor.model;

/**
 * 弹出菜单项
 */
public class MenuItem {
	private String title;// 菜单文字
	private int value;// 菜单值,也作为按钮的id

	public MenuItem(String title, int value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}
}
