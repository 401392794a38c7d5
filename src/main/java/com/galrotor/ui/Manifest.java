/*
 * Holds the app's MIPUSH_RECEIVE permission name as a string constant.
 */
package com.galrotor.ui;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.galrotor.ui.permission.MIPUSH_RECEIVE";
	}
}
