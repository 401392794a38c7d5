/*
 * Shows a full-screen pager of images on a black background, built from the launching intent, and
 * hands the same list back as the result when the activity closes. Items are parsed from a
 * delimited string extra when one is present; otherwise they come from a serialized list extra.
 * The editable flag is passed straight to ImagePreview.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.ImagePreview;
import com.galrotor.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览Activity
 */
public class ImagePreviewActivity extends Activity {

	ImagePreview imagePreview;
	/**
	 * 当前的位置
	 */
	private int currentIndex;
	List<ImagePlayerItem> list; // Gallery 绑定的数据列表

	private final String LOGTAG = getClass().getSimpleName();

	public final int UPDATE_CODE = 1;

	public static final String PARAM_IMAGELIST = "imageArr";
	public static final String PARAM_CURRENTINDEX = "currentIndex";
	public static final String PARAM_ISEDITED = "isedited";
	public final static String PARAM_IMAGELISTSTR = "images";
	private boolean isedit;//是否可编辑

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOGTAG, "onCreate");
		super.onCreate(savedInstanceState);

		String imglistStr = getIntent().getStringExtra(PARAM_IMAGELISTSTR);
		Bundle extras = getIntent().getExtras();
		isedit = getIntent().getBooleanExtra(PARAM_ISEDITED, false);
		imagePreview = new ImagePreview(this, null,isedit);
		imagePreview.setBackgroundColor(Color.BLACK);
		currentIndex = getIntent().getIntExtra(PARAM_CURRENTINDEX, 0);
		// Entries are split on '|', and a tip may follow the URL after '$$$'. For example,
		// "a.jpg$$$front|b.jpg" yields (tip "front", url "a.jpg") and (tip "", url "b.jpg").
		if (!StringUtils.isEmptyOrNull(imglistStr)) {
			String[] imgArr = imglistStr.split("\\|");
			list = new ArrayList<ImagePlayerItem>();
			for (String s : imgArr) {
				String[] img = s.split("\\$\\$\\$");
				String url = img[0];
				String tip = "";
				if (img.length > 1) {
					tip = img[1];
				}
				ImagePlayerItem item = new ImagePlayerItem(tip, url);
				list.add(item);
			}
		} else {
			// With neither extra present, list stays null and is passed to the preview as null.
			if (extras != null) {
				list = (List<ImagePlayerItem>) extras
						.getSerializable(PARAM_IMAGELIST);
			}
		}

		// The start index is set before the data source is set.
		imagePreview.setCurrentIndex(currentIndex);
		imagePreview.setDatesource(list);
		imagePreview.setOnImgChangeListener(new ImagePreview.OnImgChangeListener() {
			@Override
			public void onChange(int currentIndex) {
				// Keeps currentIndex in step with the page being shown; it is not put into the
				// result.
				ImagePreviewActivity.this.currentIndex = currentIndex;
			}
		});
		// Pull-to-refresh is switched off on the gallery, so it only pages through images.
		imagePreview.getImageGallery().setMode(PullToRefreshBase.Mode.DISABLED);
		setContentView(imagePreview);
	}

	@Override
	public void finish() {

		 Intent intent = new Intent();
		// Both close paths return the list object given to setDatesource, under PARAM_IMAGELIST
		// with RESULT_OK.
		intent.putExtra(PARAM_IMAGELIST, (Serializable)list);
		 setResult(Activity.RESULT_OK, intent);

		super.finish();
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(PARAM_IMAGELIST, (Serializable)list);
		setResult(Activity.RESULT_OK, intent);

		super.onBackPressed();
	}

}
