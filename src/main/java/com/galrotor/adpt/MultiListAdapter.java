/*
 * Fills a list where each row shows column 1 of one row of items beside the FontAwesome icon at
 * the same index in icons, and paints the row at selectedPosition with a light grey background.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.galrotor.ui.R;

public class MultiListAdapter extends BaseAdapter {

	Context context;
	int last_item;
	String[][] items;
	String[] icons;
	LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted, since no position equals it.
	 */
	private int selectedPosition = -1;

	public MultiListAdapter(Context context, String[][] items, String[] icons){
		this.context = context;
		this.items = items;
		this.icons = icons;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView==null){

			convertView = inflater.inflate(R.layout.multilist_item, null);

			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textview);
			holder.imageView = (FontAwesomeText) convertView.findViewById(R.id.imageview);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.colorlayout);
			holder.selectTxt = (TextView) convertView.findViewById(R.id.selectTxt);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Both branches set the background so a recycled row does not keep the highlight of an
		// earlier position.
		if(selectedPosition==position){
			holder.textView.setTextColor(Color.BLUE);
			holder.layout.setBackgroundColor(0xffe4e3de);
		}else{
			holder.textView.setTextColor(Color.WHITE);
			holder.layout.setBackgroundColor(Color.TRANSPARENT);
		}

		holder.textView.setText(items[position][1]);
		holder.textView.setTextColor(Color.BLACK);

		// icons must hold at least as many entries as items, since every row reads
		// icons[position].
		holder.imageView.setIcon(icons[position]);

		return convertView;
	}

	/**
	 * Only stores the index; rows change colour the next time getView runs, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int  position){
		selectedPosition = position;
	}

	public static class ViewHolder{
		public TextView textView;
		public FontAwesomeText imageView;
		public LinearLayout layout;
		public TextView selectTxt;
	}
}
