/*
 * Contract for a fragment that gets each key code and event before its host.
 */
package com.galrotor.interfaces;

import android.view.KeyEvent;

/**
 * 需要先处理按键的Fragment,返回true表示已处理
 */
public interface KeyDownFragment {
	public Boolean onKeyDown(int keyCode, KeyEvent event);
}
