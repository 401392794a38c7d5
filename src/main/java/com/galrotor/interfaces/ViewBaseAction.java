/*
 * Two argument-free calls that open and close a filter bar's pop-up view.
 */
package com.galrotor.interfaces;

/**
 * 筛选栏弹出视图的显示和隐藏
 */
public interface ViewBaseAction {
	public void show();

	public void hide();
}
