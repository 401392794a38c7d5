package com.galrotor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.util.Utils;

public class SellPostActivity extends BaseFragmentActivity{
	SellPostTabFragment mainFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellpostmain);
		mainFragment=new SellPostTabFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// On recreation this replaces the form the system restored, so one form shows and gets the results.
		transaction.replace(R.id.mainContent, mainFragment);
		transaction.commit();
		// The login check runs after the fragment is added, so the post form is created whether or
		// not the user is logged in.
		Utils.checkUserLogin(this);
	}

	/*
         * (non-Javadoc)
         *
         * @see android.support.v4.app.FragmentActivity#onActivityResult(int,
         * int, android.content.Intent)
         */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the fragment. This relies on mainFragment having been set in
		// onCreate before any result arrives.
		mainFragment.onResult(requestCode, resultCode, data);
	}
}
