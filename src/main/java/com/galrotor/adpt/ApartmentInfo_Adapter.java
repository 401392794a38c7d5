/*
 * Adapter that shows one row per floor plan from a Househsize array: a 120×120 thumbnail, the plan
 * type and the area with a 平米 suffix. Tapping a row opens ImagePreviewActivity with every plan as
 * a captioned image list, starting at the tapped one.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.model.Househsize;
import com.galrotor.ui.ImagePreviewActivity;
import com.galrotor.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 户型信息展示
 *
 */
public class ApartmentInfo_Adapter extends CommonAdpt<Househsize> {

	/**
	 * Rows and previews read this array, not the base class list. Only the two-argument
	 * constructor sets it, so with the one-argument constructor it stays null.
	 */
	private Househsize[] househsize = null;
	private List<ImagePlayerItem> imglist = null;
	public ApartmentInfo_Adapter(Context context) {
		super(context);
	}

	public ApartmentInfo_Adapter(Context context,Househsize[] househsize){
		// Arrays.asList gives a fixed-size list backed by the same array, so removing items
		// through getDataSource throws UnsupportedOperationException.
		super(context,Arrays.asList(househsize));
		this.househsize = househsize;
	}
	@Override
	public View getItemView(final int position, View convertView,
	                        ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView =  getView(position);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.databind(position);
		
		return convertView;
	}

	private View getView(int position) {
		return layoutInflater.inflate(R.layout.apartment_item, null);
	}

	private class ViewHolder {
		View contentView = null;
		private FetchableImageView apartmengImage = null;
		private TextView apartmentType = null;
		private TextView apartmentArea = null;

		public ViewHolder(View contentView) {
			
			apartmengImage = (FetchableImageView) contentView.findViewById(R.id.apartmengImage);
			apartmentType = (TextView) contentView.findViewById(R.id.apartmentType);
			apartmentArea = (TextView) contentView.findViewById(R.id.apartmentArea);
			// Text size is forced to 18 sp here, overriding the layout.
			apartmentType.setTextSize(18);
			apartmentArea.setTextSize(18);
			this.contentView = contentView;
		}

		public void databind(final int position) {
			apartmengImage.setThumbUrl(househsize[position].getSizephoto(), 120, 120);
			apartmentType.setText(househsize[position].getSizetype());
			apartmentArea.setText(househsize[position].getSizearea() + "平米");
			// Set again on every bind so a recycled row opens the preview at its current position.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendHDImage(position);
				}
			});
		}
	}
	/**
	 * 打开户型大图预览。
	 * @param index
	 */
	private void sendHDImage(int index) {
		imglist = new ArrayList<ImagePlayerItem>();
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		Bundle bundle = new Bundle();
		for(int i = 0; i < househsize.length;i++){
			// Each caption is name:type area平米; e.g. name A, type 2室, area 89 gives "A:2室 89平米".
			imglist.add(new ImagePlayerItem(househsize[i].getSizename() + ":" + househsize[i].getSizetype() + " " + househsize[i].getSizearea() + "平米", househsize[i].getSizephoto()));
		}

		intent.putExtra("currentIndex", index);
		// The cast relies on ArrayList implementing Serializable.
		bundle.putSerializable("imageArr", (Serializable) imglist);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
