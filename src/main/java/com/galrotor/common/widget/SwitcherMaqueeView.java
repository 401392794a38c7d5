/*
 * Shows news titles in a scrolling MarqueeView and, on a tap, passes an article URL for that item
 * to Utils.openUrl. setDatasource removes earlier children, copies each title into
 * mWarningTextList in the same order, then inflates a fresh marquee layout and starts it. Because
 * the order matches, the click position indexes listHotItems directly.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotor.model.NewsInfo;
import com.galrotor.ui.R;
import com.galrotor.util.Utils;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class SwitcherMaqueeView extends LinearLayout {

	private Context context;
	public SwitcherMaqueeView(Context context) {
		super(context);
		this.context = context;
	}

	private List<NewsInfo> listHotItems = null;
	private List<String> mWarningTextList = new ArrayList<String>();
	MarqueeView hotItems = null;

	public void setDatasource(List<NewsInfo> items) {

		listHotItems = items;
		removeAllViews();

		
		// Cleared so titles from an earlier call do not carry over.
		mWarningTextList.clear();
		for (int i = 0; i < items.size(); i++) {
			mWarningTextList.add(items.get(i).getTitle());
		}

		View hotItem = LayoutInflater.from(context).inflate(R.layout.index_hotnewsmaquee, null);

		hotItems = (MarqueeView) hotItem.findViewById(R.id.marquessHotitems);
		hotItems.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, TextView textView) {
				
				 // The article address is a fixed page URL with the item's id appended as the id
				 // query value.
				 String url = "http://www.fangnews.example/3g/newsandactive/content2.aspx?id="+listHotItems.get(position).getId(); 
				 Utils.openUrl(context, url, "房房头条");				
			}
		});
		hotItems.startWithList(mWarningTextList);
		addView(hotItem);
	}

}
