/*
 * Lists the device's image folders in a grid and opens an image grid for the folder that was
 * tapped. The shared AlbumHelper is initialised with this activity before it reads the bucket
 * list. initData must run before initView because the adapter is built from dataList.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrotor.adpt.ImageBucketAdapter;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.model.ImageBucket;
import com.galrotor.util.AlbumHelper;

import java.io.Serializable;
import java.util.List;

public class PhotoFolderActivity extends BaseFragmentActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;
	AlbumHelper helper;
	NavigationBar navbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_bucket);

		// getHelper returns a shared instance, and init must run before getImagesBucketList is
		// called.
		helper = AlbumHelper.getHelper();
		helper.init(this);
		
		this.navbar = (NavigationBar) findViewById(R.id.navbar);
		navbar.addBackButton();

		initData();
		initView();
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// Reads the folders again each time, so no ticks are left from an earlier pick.
		dataList = helper.getImagesBucketList(true);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(PhotoFolderActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageGridFragment mContent = new ImageGridFragment();
				
				Bundle b = new Bundle();
				// The tapped bucket's image list is passed under EXTRA_IMAGE_LIST. addFragment
				// then shows ImageGridFragment over this screen.
				b.putSerializable(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				mContent.setArguments(b);
				addFragment(mContent);
			}
		});
	}
}
