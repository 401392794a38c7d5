/*
 * Base FragmentActivity that removes the title bar; requestWindowFeature must run before a
 * subclass sets its content.
 */
package com.galrotor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 基础Activity 类
 *
 */
public class BaseActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
