/*
 * Lists HouseNews entries in two styles. Row 0 uses a large layout with an image, title and
 * content, and every later row uses a layout with only the title. getItemViewType and
 * getViewTypeCount report these two types, and getItemView chooses both the layout and the holder
 * class from the type. Both holders read their rows from the housenews array, which only the array
 * constructor sets. A tap on any row opens the share URL for that item's id.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.config.XMResource;
import com.galrotor.model.HouseNews;
import com.galrotor.ui.R;
import com.galrotor.util.Utils;

import java.util.Arrays;

public class ProjectList_Adapter extends CommonAdpt<HouseNews> {
	private Context mContext;
	private HouseNews[] housenews = null;
	public ProjectList_Adapter(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The base class gets Arrays.asList of the same array, so the array and the list backing
	 * getItem and getCount hold the same rows.
	 */
	public ProjectList_Adapter(Context context, HouseNews[] newsinfo) {
		super(context , Arrays.asList(newsinfo));
		mContext = context;
		housenews = newsinfo;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		FirstViewHolder vh = null;
		OtherViewHolder ovh = null;
		// The view type decides both the layout and the holder class. The list only hands back a
		// convertView of the same type, so each tag cast below matches the holder stored with that
		// view.
		int viewType = getViewType(position);
		if (convertView == null) {
			convertView = getView(viewType);
			switch (viewType) {
			case 0:
				vh = new FirstViewHolder(convertView);
				convertView.setTag(vh);
				break;
			case 1:
				ovh = new OtherViewHolder(convertView);
				convertView.setTag(ovh);
				break;
			}
		} else {
			switch (viewType) {
			case 0:
				vh = (FirstViewHolder) convertView.getTag();
				break;
			case 1:
				ovh = (OtherViewHolder) convertView.getTag();
				break;
			}
		}
		
		switch (viewType) {
		case 0:
			// Type 0 only occurs at position 0, so binding index 0 here is the same as binding the
			// position.
			vh.databind(0);
			break;
		case 1:
			ovh.databind(position);
			break;

		default:
			break;
		}
		return convertView;
	}
	private View getView(int viewType){
		View view;
		if(viewType == 0)
		{
			view = layoutInflater.inflate(R.layout.projectlist_firsritem,
					null);
		}
		else
		{
			view = layoutInflater.inflate(R.layout.projectlist_otheritem,
					null);
		}
		return view;
	}
	@Override
	public int getItemViewType(int position) {
		return getViewType(position);
	}
	private int getViewType(int position) {
		if (position == 0) {
			// 返回第一样式
			return 0;
		} else {
			// 返回其他样式
			return 1;
		}
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	private class FirstViewHolder {
		View contentView = null;
		FetchableImageView projectImage = null;
		TextView projectTitle = null;
		TextView projectContent = null;
		public FirstViewHolder(View convertView) {
			projectImage = (FetchableImageView) convertView
					.findViewById(R.id.projectImage);
			projectTitle = (TextView) convertView.findViewById(R.id.projectTitle);
			projectContent = (TextView) convertView
					.findViewById(R.id.projectfirstContent);
			this.contentView = convertView;
		}
		private void databind(final int position){
			// The image address is the item's photo path appended to a fixed host prefix.
			projectImage.setImage("http://www.newsportal.example"+housenews[position].getPhotourl());
			projectTitle.setText( housenews[position].getTitle());
			projectContent.setText(housenews[position].getMaincontent());
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.openUrl(context, XMResource.REST_NEWSSHARE+getItem(position).getId(), "");
				}
			});
		}
	}
	private class OtherViewHolder {
		View contentView = null;
		TextView projectContent = null;
		public OtherViewHolder(View convertView) {
			projectContent = (TextView) convertView.findViewById(R.id.projectotherContent);
			this.contentView = convertView;
		}
		private void databind(final int position){
			// Rows after the first show only the title, which goes into the content text view.
			projectContent.setText( housenews[position].getTitle());
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.openUrl(context, XMResource.REST_NEWSSHARE+getItem(position).getId(), "");
				}
			});
			System.out.println( housenews[position].getTitle());
		}
	}
}
