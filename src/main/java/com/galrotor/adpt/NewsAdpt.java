/*
 * Shows a list of NewsInfo items using the news_item layout, with one of three backgrounds: one
 * for the first row, one for the last row and one for every row between. getItemViewType and
 * getViewTypeCount report the same three styles, so the list recycles a row view only for a row
 * with the matching background. getItemView inflates a view only when there is none to recycle,
 * and binds data through a ViewHolder kept in the view's tag. Tapping a row opens the share URL
 * built from that item's id.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotor.config.XMResource;
import com.galrotor.model.NewsInfo;
import com.galrotor.ui.R;
import com.galrotor.util.Utils;

public class NewsAdpt extends CommonAdpt<NewsInfo> {

	public NewsAdpt(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null){
			convertView=getView(position);
			vh=new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		vh.databind(position);
		return convertView;
	}
	
	private View getView(int position){
		View view=null;
		view=layoutInflater.inflate(R.layout.news_item, null);
		//进行背景的换肤3个背景,第一条，最后一条以及2者中间
		View  bgView=view.findViewById(R.id.bgCon);
		// The background is set only when the view is inflated. This is enough because a recycled
		// convertView always has the same view type, and therefore the same background.
		switch (getViewType(position)) {
		case 0:
			bgView.setBackgroundResource(R.drawable.news_item_top);
			break;
		case 1:
			bgView.setBackgroundResource(R.drawable.news_item_bottom);
			break;

		default:
			bgView.setBackgroundResource(R.drawable.news_item_mid);
			break;
		}
		return view;
	}
	
	/**
	 * Example with 4 items: position 0 gives 0 (top), position 3 gives 1 (bottom), and positions 1
	 * and 2 give 2 (middle). With a single item, position 0 is both first and last, and the first
	 * check wins, so it gets the top style.
	 */
	private int getViewType(int position) {
		if (position == 0) {
			// 返回第一样式
			return 0;
		} else if (position == this.getCount() - 1) {
			// 返回最后一项样式
			return 1;
		}
		return 2;// 中间
	}
	
	
	@Override
	public int getItemViewType(int position) {
		return getViewType(position);
	}


	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private class ViewHolder{
		TextView  subject;
		TextView summary;
		TextView  createDate;
		TextView newsType;
		View  contentView;
		public ViewHolder(View convertView) {
			subject=(TextView)convertView.findViewById(R.id.subject);
			summary=(TextView)convertView.findViewById(R.id.summary);
			createDate=(TextView)convertView.findViewById(R.id.newsdate);
			newsType=(TextView)convertView.findViewById(R.id.newstype);
			this.contentView = convertView;
		}
		
		public void databind(final int position){
			NewsInfo newsInfo=getCurrentRenderItem();
			subject.setText(newsInfo.getTitle());
			summary.setText(newsInfo.getMaincontent());
			createDate.setText(newsInfo.getCreatedate());
			newsType.setText(newsInfo.getTags());
			// When there are no tags, the type label is removed from the layout instead of staying
			// as an empty text box.
			if(newsInfo.getTags()==null){
				newsType.setVisibility(View.GONE);
			}else{
				newsType.setVisibility(View.VISIBLE);

			}
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up by position when the tap happens, not when the row is
					// bound.
					Utils.openUrl(context, XMResource.REST_NEWSSHARE+getItem(position).getId(), "热门资讯");
				}
			});
		}
	}
	
}
