/*
 * Shows a grid of image thumbnails and lets the user pick up to nine of them by tapping. getView
 * binds each recycled cell to an ImageItem, asks BitmapCache to load its bitmap, and installs a
 * click listener that flips the item's isSelected flag. Each toggle updates the shared selectTotal
 * counter, the map of picked paths and the cell's selection marks, then reports the new count
 * through the optional TextCallback. A refused tenth pick instead posts message 0 to the handler
 * given to the constructor.
 */
package com.galrotor.adpt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotor.common.BitmapCache;
import com.galrotor.model.ImageItem;
import com.galrotor.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter{

	final String TAG = getClass().getSimpleName();
	
	Activity act;
	List<ImageItem> dataList;
	/**
	 * Paths of the images picked in this grid, each stored as both key and value; put on select
	 * and removed on deselect.
	 */
	public Map<String, String> map = new HashMap<String, String>();
	private Handler mHandler;
	BitmapCache cache;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler){
		this.act = act;
		dataList = list;
		cache = new BitmapCache();
		this.mHandler = mHandler;
	}

	private TextCallback textcallback = null;
	public interface TextCallback{
		public void onListen(int count);
	}
	public void setTextCallback(TextCallback listener) {
		textcallback  = listener;
	}
	@Override
	public int getCount() {
		// A null list gives an empty grid rather than an exception.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder{
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final Holder holder;
		if(view == null){
			holder = new Holder();
			view = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) view.findViewById(R.id.image);
			holder.selected = (ImageView) view.findViewById(R.id.isselected);
			holder.text = (TextView) view.findViewById(R.id.item_image_grid_text);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}

		final ImageItem item = dataList.get(position);
		holder.iv.setTag(item.imagePath);	// 用tag把view和图片路径绑定，回调时校验
		cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);

		// The selection marks are reset on every bind, since a recycled cell still shows the state
		// of whatever item it held before.
		if(item.isSelected){
			holder.selected.setImageResource(R.drawable.icon_data_select);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		}else{
			holder.selected.setImageResource(-1);
			holder.text.setBackgroundColor(0x00000000);
		}

		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imagePath = dataList.get(position).imagePath;
				// A pick past nine is refused, and the fragment is told to show the limit.
				if(!item.isSelected && selectTotal >= 9){
					mHandler.sendEmptyMessage(0);
					return;
				}
				// Deselecting is still allowed at the limit: with nine picked, tapping a picked
				// item skips the check above because isSelected is already true.
				item.isSelected = !item.isSelected;
				if(item.isSelected){
					holder.selected.setImageResource(R.drawable.icon_data_select);
					holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
					selectTotal++;
					if(textcallback != null)
						textcallback.onListen(selectTotal);
					map.put(imagePath, imagePath);
				}else if(!item.isSelected){
					holder.selected.setImageResource(-1);
					holder.text.setBackgroundColor(0x00000000);
					selectTotal--;
					if(textcallback != null)
						textcallback.onListen(selectTotal);
					map.remove(imagePath);
				}
			}
		});
		return view;
	}

	/**
	 * Counts only picks made by tapping in this adapter and starts at zero, so items already
	 * flagged isSelected in the list passed in are not included.
	 */
	private int selectTotal = 0;

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView iv, Bitmap bmp, Object... params) {
			if(iv != null && bmp != null) {
				// params[0] is compared with the tag set in getView; a cell recycled for another
				// image fails the match and keeps its current picture.
				String tag = (String) params[0];
				if(tag != null && tag.equals(iv.getTag()))	// 只在view仍对应该路径时设置图片
					iv.setImageBitmap(bmp);
				else {
					Log.e(TAG, "callback, bmp not match");
				}
			}else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};
}
