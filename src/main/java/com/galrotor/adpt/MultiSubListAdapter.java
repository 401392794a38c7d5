/*
 * Lists the strings of one inner array of cities, picked by foodpoition, one text row each.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrotor.ui.R;

public class MultiSubListAdapter extends BaseAdapter{

	Context context;
	String cities[][];
	LayoutInflater layoutInflater;
	/**
	 * Index into cities shared by getCount, getItem and getView; it is public, so changing it
	 * switches the list to another inner array on the next redraw, and it must stay below
	 * cities.length.
	 */
	public int foodpoition = 0;
	public MultiSubListAdapter(Context context, String[][] cities,int foodpoition){
		this.context = context;
		this.cities = cities;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.foodpoition = foodpoition;
	}

	@Override
	public int getCount() {
		// Counts only the chosen inner array; the other inner arrays add nothing to the total.
		return cities[foodpoition].length;
	}

	@Override
	public Object getItem(int position) {
		return cities[foodpoition][position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView==null){

			convertView = layoutInflater.inflate(R.layout.multisublist_item, null);

			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textview1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.textView.setText(cities[foodpoition][position]);
		holder.textView.setTextColor(Color.BLACK);
		return convertView;
	}

	public static class ViewHolder{
		public TextView textView;
	}

}
