/*
 * Shows a list of Ad entries as a white two-column grid of inflated index_midadbox cells, each
 * with a fetched picture, a title and content text, and opens the ad's URL with its title when
 * tapped. setDatasource rebuilds the whole grid from the given list on each call.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galrotor.model.Ad;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.Utils;

import java.util.List;

public class MidAdBox extends TableLayout {

	private final String LOGTAG = getClass().getSimpleName();

	/**
	 * 装Ad的List
	 */
	List<Ad> list = null;

	/**
	 * 图片
	 */
	FetchableImageView iv = null;

	/**
	 * 标题
	 */
	TextView title = null;
	TextView subtitle = null;

	PullToRefreshScrollView refreshView;
	CheckBox checkBox;
	private Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MidAdBox(Context context) {
		super(context);
		this.context = context;

		this.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 6));
		this.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Precondition: list must be non-null. Existing rows are cleared first so repeated calls
	 * replace the grid rather than append to it.
	 */
	public void setDatasource(List<Ad> list) {
		this.list = list;
		this.removeAllViews();
		TableRow row = null;
		
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.index_midadbox, null);
			// Final so the click listener below captures this iteration's ad.
			final Ad adItem = list.get(i);

			// Thumbnail
			iv = (FetchableImageView) view.findViewById(R.id.imageView);
			iv.setImage(adItem.getAdpic());
			Log.d(LOGTAG, "iv width:"+iv.getWidth());

			// Title
			title = (TextView) view.findViewById(R.id.title);
			title.setText(adItem.getTitle());
			
			subtitle = (TextView) view.findViewById(R.id.subtitle);
			subtitle.setText(adItem.getAdcontent());
			
			// Even indices open a new row, so items pair up: 5 ads give rows holding items 0–1,
			// 2–3 and 4 alone.
			if (i % 2 == 0) {
				row = new TableRow(context);
				this.addView(row);
			}
			
			int columnPadding = DisplayUtils.dip2px(context, 4);
			// Half of the screen width left after two column paddings: a 1080 px screen with a 12
			// px padding gives (1080 - 24) / 2 = 528 px per cell.
			int columnWidth = (context.getResources().getDisplayMetrics().widthPixels - columnPadding * 2) / 2;
			
			row.setGravity(Gravity.CENTER);
			row.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			view.setLayoutParams(new TableRow.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT));
			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.openUrl(context, adItem.getAdurl(), adItem.getTitle());
				}
			});
			row.addView(view);
		}
	}

	public List<Ad> getDatasource() {
		return list;
	}

}
