/*
 * An emoticon picker grid: a fixed 36-cell adapter loads face/taobao/<position>.gif from assets
 * into each cell, 40 dp tall and stretched to fill. The asset listing is read at construction only
 * for a log line, and the cell count does not depend on it. A FaceItemClickListener can be stored
 * in mLister.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galrotor.util.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class InputFace extends GridView {
	private static final int cols = 6;
	private int boxwidth = 0;
	public static final String ENCODING = "UTF-8";
	private String[] facelistitem = null;
	private Context mContext;
	public FaceItemClickListener mLister;
	
    public void setFaceItemClickListener(FaceItemClickListener mLister) {  
        this.mLister = mLister;  
    } 

	public interface FaceItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public InputFace(Context context) {
		this(context, null);
	}

	public InputFace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		facelistitem = facelist();
		Log.d("sssssss", facelistitem.length + "");
		this.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view;
				// New cells get a 40 dp height; recycled cells keep theirs and only have their
				// bitmap replaced.
				if (convertView == null) {
					view = new ImageView(mContext);
					android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 40));
					view.setLayoutParams(lp);

				} else
					view = (ImageView) convertView;
				InputStream is;
				try {
					is = InputFace.this.getResources().getAssets()
							.open("face/taobao/" + position + ".gif");
					// Sizes the buffer from available() and reads once, relying on the asset
					// stream to report its full length.
					byte[] b = new byte[is.available()];
					is.read(b);
					is.close();
					EncodingUtils.getString(b, ENCODING);
					// 流已读完，从读出的字节解码
					Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
					view.setImageBitmap(bm);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (IOException e) {
					e.printStackTrace();
				}

				return view;
			}

			@Override
			public int getCount() {
				// A fixed count, independent of the asset list.
				return 36;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

		});
	}

	private String[] facelist() {
		String[] list = null;
		try {
			list = this.getResources().getAssets().list("face/taobao");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
