/*
 * Contract for list adapters with check boxes: show or hide them, select or clear all, and read
 * the checked items of type T.
 */
package com.galrotor.interfaces;

import java.util.List;

/**
 * 可多选的列表适配器
 */
public interface MutiSelectedAdpt<T> {
	/**
	 * 显示或隐藏选择框
	 */
	public void showChecker(Boolean isShow);

	/**
	 * 选中的项
	 */
	public List<T> getSelectItems();

	public boolean isShowChecker();

	/**
	 * 全选或全不选
	 */
	public void selectAll(Boolean isAll);
}
