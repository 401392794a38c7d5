/*
 * Activity-side contract for adding fragments and removing a given one or the topmost.
 */
package com.galrotor.interfaces;

import android.support.v4.app.Fragment;

/**
 * 在Activity中加入和移除Fragment
 */
public interface TransFragment {
	public void addFragment(Fragment fragment);

	/**
	 * fragment为null时移除最上面的Fragment
	 */
	public Boolean removeFragment(Fragment fragment);
}
