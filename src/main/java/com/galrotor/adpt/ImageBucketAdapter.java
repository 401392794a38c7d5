/*
 * Shows a list of image folders, one cell per folder: a square-cropped cover with the folder name
 * and image count below it. Each cell is built in code the first time and then reused through a
 * Holder stored in the view's tag, and getView fills it with the folder at that position. Covers
 * come from a BitmapCache owned by this adapter. The one shared callback sets a bitmap only if the
 * ImageView's tag still holds the path that was requested, because a recycled cell may show
 * another folder by the time a load finishes.
 */
package com.galrotor.adpt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotor.common.BitmapCache;
import com.galrotor.model.ImageBucket;
import com.galrotor.model.ImageItem;
import com.galrotor.util.DisplayUtils;

import java.util.List;

/**
 * 相册文件夹列表：封面图、文件夹名和图片数
 */
public class ImageBucketAdapter extends BaseAdapter {

	Activity act;
	List<ImageBucket> dataList;
	BitmapCache cache;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
		cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the cell's two child views so a reused cell is filled without searching its children.
	 */
	class Holder {
		private ImageView iv;
		private TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		if (view == null) {
			// Built in code: a square cover with the folder name and count below it.
			holder = new Holder();
			LinearLayout cell = new LinearLayout(act);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			int pad = DisplayUtils.dip2px(act, 4);
			cell.setPadding(pad, pad, pad, pad);
			holder.iv = new ImageView(act);
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.iv.setBackgroundColor(0xffeeeeee);
			cell.addView(holder.iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dip2px(act, 100)));
			holder.name = new TextView(act);
			holder.name.setTextSize(14);
			holder.name.setTextColor(0xff333333);
			holder.name.setSingleLine(true);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setPadding(0, pad, 0, 0);
			cell.addView(holder.name);
			view = cell;
			view.setTag(holder);
		} else {
			// The cell's own tag holds the Holder, while the ImageView's tag holds the cover path,
			// so the two tags never clash.
			holder = (Holder) view.getTag();
		}

		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName + "(" + item.count + ")");
		// Clears the previous folder's cover, so a reused cell shows the grey background until the
		// new bitmap arrives.
		holder.iv.setImageBitmap(null);
		// The first image of the folder is its cover; the path tag drops late loads for a
		// recycled view.
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageItem cover = item.imageList.get(0);
			holder.iv.setTag(cover.imagePath);
			cache.displayBmp(holder.iv, cover.thumbnailPath, cover.imagePath, callback);
		} else {
			// With no cover the path tag is cleared, so the callback drops any load still pending
			// for this cell.
			holder.iv.setTag(null);
		}
		return view;
	}

	/**
	 * params[0] is the source path that BitmapCache passes back, and it is compared with the tag
	 * set in getView. On a cache hit this runs at once, inside displayBmp.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView iv, Bitmap bmp, Object... params) {
			if (iv != null && bmp != null) {
				String tag = (String) params[0];
				if (tag != null && tag.equals(iv.getTag()))
					iv.setImageBitmap(bmp);
			}
		}
	};
}
