/*
 * A bridge object whose @JavascriptInterface methods page scripts in a WebView can call. Each
 * method forwards to the Android side through the stored context: push tags, dialer, login screen,
 * image preview, app version, sharing, and opening a house detail fragment.
 */
package com.galrotor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.util.Utils;
import com.umeng.message.PushAgent;

public class JavaScriptInterface {
	Context mContext;

	/** Instantiate the interface and set the context */
	public JavaScriptInterface(Context c) {
		mContext = c;
	}

	@JavascriptInterface
	public void setPushTag(String tag) {
		PushAgent.getInstance(mContext).addTag(tag);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	 */
	@JavascriptInterface
	public void diaPhone(String phoneNo) {
		// 用intent启动拨打电话
		mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));

	}

	@JavascriptInterface
	public void goLogin() {
		Utils.startActivity(mContext, new Intent(mContext, LoginActivity.class));
	}

	@JavascriptInterface
	public void showImagePreview(String images) {
		Intent intent = new Intent(mContext, ImagePreviewActivity.class);
		// The images string is passed on unchanged as the "images" extra.
		intent.putExtra("images", images);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public String getVersion() {
		return Utils.getAppVersionName(mContext);
	}

	@JavascriptInterface
	public void showShare(String title, String text, String url, String imageUrl) {
		Utils.showShare(mContext, title, text, url, imageUrl);
	}

	/**
	 * type is not read; the int houseId is widened and stored under "newhouseID". The context must
	 * be a BaseFragmentActivity, because it is cast to add the fragment.
	 */
	@JavascriptInterface
	public void url2android(String type, int houseId) {

		NewHouseDetaiFragment detailFragment = new NewHouseDetaiFragment();

		Bundle data = new Bundle();
		data.putLong("newhouseID", houseId);
		detailFragment.setArguments(data);
		((BaseFragmentActivity) mContext).addFragment(detailFragment);
	}

}
