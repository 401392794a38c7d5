/*
 * Shows a house photo album as a list of full-width images with captions. The adapter keeps its
 * own reference to the list it passes to CommonAdpt, and both databind and sendHDImage index into
 * that reference. Tapping a row starts ImagePreviewActivity with every photo of the album and the
 * tapped index, so the preview can open at that image.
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
import com.galrotor.model.HouseAlbumlist;
import com.galrotor.ui.ImagePreviewActivity;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 画廊列表Adapter
 */
public class HouseAlbum_Adapter extends CommonAdpt<HouseAlbumlist> {
	/**
	 * The same list is also passed to the superclass; rows are bound from this field by position.
	 */
	private List<HouseAlbumlist> houseAlbumlists=null;
	public HouseAlbum_Adapter(Context context, List<HouseAlbumlist> houseAlbumlists) {
		super(context, houseAlbumlists);
		this.houseAlbumlists=houseAlbumlists;
	}

	@Override
	public View getItemView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if(v==null)
		{
			v=getView(position);
			vh = new ViewHolder(v);
			v.setTag(vh);
		}
		else
		{
			vh=(ViewHolder) v.getTag();
		}
		vh.databind(position);
		return v;
	}
	
	//开启最大化图片列表
	private void sendHDImage(int position) {
		// Builds one ImagePlayerItem per album entry in list order, so a currentIndex equal to the
		// tapped position points at the same photo. Each caption joins the photo name and creation
		// date with two \b characters.
		List<ImagePlayerItem> imageArr = new ArrayList<ImagePlayerItem>();

		Intent intent = new Intent(context,ImagePreviewActivity.class);
		Bundle bundle = new Bundle();
		for(int i=0;i<houseAlbumlists.size();i++){
			imageArr.add(new ImagePlayerItem(houseAlbumlists.get(i).getPhotoname()+"\b\b"+houseAlbumlists.get(i).getCreatedate(), houseAlbumlists.get(i).getPhotopath()));
		}
		intent.putExtra("currentIndex", position);
		// The list travels as a Serializable bundle extra, which relies on the list and its items
		// being serializable.
		bundle.putSerializable("imageArr", (Serializable) imageArr);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	private View getView(int position) {
		return layoutInflater.inflate(R.layout.item_house_album_list, null);
	}
	
	private class ViewHolder{
		View contentView=null;
		private FetchableImageView houseimg=null;
		private TextView imgname=null;
		
		public ViewHolder(View v) {
			houseimg = (FetchableImageView) v.findViewById(R.id.AlbumHouseImg);
			imgname=(TextView) v.findViewById(R.id.AlbumHouseImgName);
			contentView=v;
		}

		public void databind(final int position) {
			// Images span the full screen width, with a height of 180 dp.
			houseimg.setThumbUrl(houseAlbumlists.get(position).getPhotopath(),DisplayUtils.getDisplayPixelsWidth(context),DisplayUtils.dip2px(context, 180));
			imgname.setText(houseAlbumlists.get(position).getPhotoname());
			
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendHDImage(position);
				}
			});
		}
	}
}
