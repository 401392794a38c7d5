/*
 * Lets a fragment react to being shown or hidden; no arguments are passed.
 */
package com.galrotor.interfaces;

/**
 * Fragment显示和隐藏时的回调
 */
public interface ShowListenerFragment {
	public void onShow();

	public void onHid();
}
