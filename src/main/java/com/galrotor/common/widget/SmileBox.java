/*
 * A grid of face images read from app assets. The constructor lists the face/taobao asset folder
 * into facelistitem and installs an anonymous adapter that always reports 36 cells. Each cell is a
 * 32 dp square ImageView whose image is decoded from the asset named after its position.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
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

public class SmileBox extends GridView {

	public static final String ENCODING = "UTF-8";
	private String[] facelistitem = null;
	private static final int cols = 6;
	private Context mContext;
	private int boxwidth = 0;
	public FaceItemClickListener mLister;

	public SmileBox(Context context) {
		this(context, null);
	}

	public void setFaceItemClickListener(FaceItemClickListener mLister) {
		this.mLister = mLister;
	}
	public interface FaceItemClickListener{
		void onItemClick(AdapterView<?> parent, View v, int position, long id);
	}

	public SmileBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		facelistitem = facelist();
		this.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = null;
				// The grid's view is reused when it passes one back, and only new views get the
				// size parameters.
				if (convertView == null) {

					// 新建自己的
					view = new ImageView(mContext);

					view.setLayoutParams(new AbsListView.LayoutParams(DisplayUtils.dip2px(mContext, 32),DisplayUtils.dip2px(mContext, 32)));
				} else {
					view = (ImageView) convertView;
				}
				InputStream is;
				try {
					is = getResources().getAssets().open("face/taobao/" + position + ".gif");
					// The whole asset is read into one array sized by available() before it is
					// decoded.
					byte[] fs = new byte[is.available()];
					is.read(fs);
					is.close();
					@SuppressWarnings("unused")
					String fm = EncodingUtils.getString(fs, "UTF-8");
					Bitmap bitmap = BitmapFactory.decodeByteArray(fs, 0, fs.length);
					view.setImageBitmap(bitmap);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 36;
			}
		});

	}

	private String[] facelist() {
		// Returns null if listing the folder throws.
		String[] Faces = null;
		try {
			Faces = this.getResources().getAssets().list("face/taobao");

		} catch (IOException e) {

			e.printStackTrace();
		}
		return Faces;

	}

}
