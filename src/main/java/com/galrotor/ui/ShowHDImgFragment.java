/*
 * Shows a Gallery of full-size images whose relative paths come from the fragment arguments. Views
 * are looked up first, then the argument bundle is read, and only then is the adapter attached,
 * because ImageAdapter reads imgList on every call. Each cell loads HOMEPAGEURL followed by one
 * path.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

import java.util.List;

public class ShowHDImgFragment extends Fragment {
	private View showHDImgFragment = null;
	private ImageButton close_ib;
	private TextView dividend_tv;
	private TextView divisor_tv;
	private TextView apartType_tv;

	private static final String HOMEPAGEURL = "http://www.homepage.example";
	private Gallery gallery;
	private List<String> imgList;
	private String firstShowURL;
	private List<String> typeList;
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		showHDImgFragment = inflater.inflate(R.layout.showhdimgfragment,
				container, false);
		initPage();
		// getArguments must hold an "imgURLs" list here, because getCount calls size() on it.
		getData();

		ImageAdapter adapter = new ImageAdapter();
		gallery.setAdapter(adapter);
		return showHDImgFragment;
	}

	private void initPage() {
		dividend_tv = (TextView) showHDImgFragment
				.findViewById(R.id.dividend_tv);
		divisor_tv = (TextView) showHDImgFragment.findViewById(R.id.divisor_tv);
		close_ib = (ImageButton) showHDImgFragment.findViewById(R.id.close_ib);
		gallery = (Gallery) showHDImgFragment.findViewById(R.id.apartHDimg);
		apartType_tv = (TextView) showHDImgFragment
				.findViewById(R.id.apartType_tv);
	}

	private void getData() {
		Bundle bundle = getArguments();
		imgList = bundle.getStringArrayList("imgURLs");
		typeList = bundle.getStringArrayList("types");
		firstShowURL = bundle.getString("FirstShow");
		position = bundle.getInt("FirstShowPosition");
	}

	class ImageAdapter extends BaseAdapter {

		public ImageAdapter() {

		}

		public int getCount() {
			return imgList.size();
		}

		public Object getItem(int index) {
			return null;
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh image view is built for every cell and convertView is ignored, so each
			// scroll starts a new fetch.
			FetchableImageView iv = new FetchableImageView(
					ShowHDImgFragment.this.getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each list entry is appended directly to the base URL, so entries need to start with
			// the path separator the server expects.
			iv.setImage(HOMEPAGEURL + imgList.get(position));
			return iv;
		}
	}
}
