/*
 * Shows three image tiles, each with a count label under it. The constructor inflates view_quotes
 * into this layout and caches the six child views. setData then fills the labels from a DealData
 * and gives each tile a click handler that passes that item's URL and a fixed page title to
 * Utils.openUrl. setData must run after construction and can be called again, which replaces the
 * labels and the listeners.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.model.DealData;
import com.galrotor.ui.R;
import com.galrotor.util.Utils;

public class QuotesView extends LinearLayout {

	private FetchableImageView yesterday;
	private FetchableImageView last_week;
	private FetchableImageView last_month;
	private TextView yesterday_count;
	private TextView last_week_count;
	private TextView last_month_count;
	/**
	 * Kept so the click handlers can pass it to Utils.openUrl.
	 */
	private Context context;

	public QuotesView(Context context) {
		super(context);
		this.context=  context;
		LayoutInflater.from(context).inflate(R.layout.view_quotes, this);
		yesterday = (FetchableImageView) findViewById(R.id.yesterday);
		last_week = (FetchableImageView) findViewById(R.id.last_week);
		last_month = (FetchableImageView) findViewById(R.id.last_month);
		yesterday_count = (TextView) findViewById(R.id.yesterday_count);
		last_week_count = (TextView) findViewById(R.id.last_week_count);
		last_month_count = (TextView) findViewById(R.id.last_month_count);
	} 
	
	public void setData(final DealData data) {
		// Each count sits between a fixed prefix and a trailing arrow, and all three labels follow
		// the same pattern.
		yesterday_count.setText("当前"+data.getYesterday()+"套    ▸");
		last_week_count.setText("当前"+data.getWeekcount()+"套    ▸");		
		last_month_count.setText("当前"+data.getMonthcount()+"套    ▸");
		yesterday.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			   Utils.openUrl(context, data.getDayurl(), "昨日成交");
			}});
		last_week.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			   Utils.openUrl(context, data.getWeekurl(), "本周成交");
			}});
		last_month.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			   Utils.openUrl(context, data.getMonthurl(), "本月成交");
			}});
	}	

}
