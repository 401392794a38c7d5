/*
 * Shows DropDownItem labels as selectable TextView rows and keeps the selected positions in
 * selectValues. In single-select mode a click replaces the selection, and in multi-select mode a
 * click toggles that position. Every row shares one click listener, which reads the row's position
 * from the view tag. The listener updates the selection, redraws the list through
 * notifyDataSetChanged and then notifies any OnItemClickListener. getView chooses each row's
 * background by checking whether its position is in selectValues.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrotor.model.DropDownItem;
import com.galrotor.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBarAdapter extends ArrayAdapter<String> {
	
	public static interface OnItemClickListener{
		public void onItemClick(View view,int position);
	}
	
	private OnItemClickListener mOnItemClickListener;

	private Context mContext;

	private List<DropDownItem> mListData;

	private int selectedPos = -1;

	private View.OnClickListener onClickListener;

	private int selectedDrawble;

	private int normalDrawbleId;

	private boolean mutiSelect;
	
	private List<Integer> selectValues;



	public SelectBarAdapter(Context context, List<DropDownItem> listData,
			int selectedDrawbleId, int normalDrawbleId) {

		// The label array comes from a static method because an argument passed to super cannot
		// use instance members.
		super(context, R.layout.selectbar_item, sendSelectMenusArray(listData));

		this.mContext = context;
		this.mListData = listData;
		this.selectedDrawble = selectedDrawbleId;
		this.normalDrawbleId = normalDrawbleId;
		init();
	}

	public static final String[] sendSelectMenusArray(
			List<DropDownItem> listData) {
		String[] labels = new String[listData.size()];
		for (int i = 0; i < listData.size(); i++) {
			labels[i] = listData.get(i).getLabel();
		}
		return labels;
	}

	private void init() {
		this.selectValues = new ArrayList<Integer>();
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = (Integer) v.getTag();
			setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(v, selectedPos);
			}
		};
	}

	public void setSelectedPosition(int pos) {
		// A null list, or a position at or past the end, changes nothing.
		if (mListData == null || pos >= mListData.size())
			return;
			selectedPos = pos;
		 if(!this.mutiSelect){
			 selectValues.clear();
			 selectValues.add(pos);
		 }else{			
			// Multi-select toggles the position. For example, with values [2,5], pos 5 is found
			// and removed, leaving [2]. The Integer cast makes remove match the value 5 instead of
			// removing index 5.
			if(selectValues.indexOf(pos)!=-1){
				selectValues.remove((Integer)pos);
			}
			else{
				selectValues.add(pos);				
			}			
		 }
		
		notifyDataSetChanged();

	}
	
	/**
	 * This returns the adapter's own list, so later clicks change what the caller holds.
	 */
	public List<Integer> getSelectValues(){
		return this.selectValues;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView itemView = (TextView) convertView;
		if (itemView == null) {
			itemView = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.selectbar_item, parent, false);

		}
		// The tag is set again on every bind because a recycled view may now show another
		// position, and the shared click listener reads it.
		itemView.setTag(position);
		itemView.setText(mListData.get(position).getLabel());
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			if (selectValues.indexOf(position) != -1) {
				itemView.setBackgroundResource(selectedDrawble);
			} else {
				itemView.setBackgroundResource(normalDrawbleId);
			}
		itemView.setPadding(20, 0, 0, 0);
		itemView.setOnClickListener(onClickListener);
		return itemView;
	}


	/**
	 * Returns -1 when there is no list or the stored position is out of range. In multi-select
	 * mode this is the position clicked last, even if that click removed it.
	 */
	public int getSelectedPosition() {
		if (mListData != null && this.selectedPos < mListData.size())
			return selectedPos;
		return -1;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
	
	public boolean isMutiSelect() {
		return mutiSelect;
}

	public void setMutiSelect(boolean mutiSelect) {
		this.mutiSelect = mutiSelect;
	}
}
