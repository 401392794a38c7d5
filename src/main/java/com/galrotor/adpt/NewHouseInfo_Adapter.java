/*
 * Lists new housing projects, one card per HouseInfo, and opens NewHouseDetailFragment1 when a
 * card is tapped. databind reads the item being rendered, loads its photo at a size derived from
 * screen width, fills name, area, price and address, rebuilds one tag view per space-separated
 * keyword, and picks a sale-status badge from the salestates text.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.RoundImageView;
import com.galrotor.model.HouseInfo;
import com.galrotor.ui.NewHouseDetailFragment1;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.StringUtils;

public class NewHouseInfo_Adapter extends CommonAdpt<HouseInfo> {

	/**
	 * Overwritten by every databind call, so it holds only the most recently bound item; the click
	 * handler reads getItem(position) instead.
	 */
	private HouseInfo HouseInfo_Data =null;
	private Context mContext=null;

	public NewHouseInfo_Adapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;

		if (convertView == null) {
			view = getView(position);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.databind(position);

		return view;
	}

	private View getView(int position) {
		return layoutInflater.inflate(R.layout.list_newhouseinfo_item, null);
	}

	private class ViewHolder {
		
		View contentView = null;
		
		private RoundImageView HousePhoto = null;
		private TextView HouseName = null;
		private TextView HouseArea = null;
		private TextView HousePrice = null;
		private TextView HouseAddress = null;
		private LinearLayout HouseStyle = null;
		private ImageView HouseStatus = null;
		
		public ViewHolder(View view) {
			HousePhoto = (RoundImageView)view.findViewById(R.id.housephoto);
			HouseName = (TextView)view.findViewById(R.id.housename);
			HouseArea = (TextView)view.findViewById(R.id.housearea);
			HousePrice = (TextView)view.findViewById(R.id.houseprice);
			HouseAddress = (TextView)view.findViewById(R.id.houseaddress);
			HouseStyle = (LinearLayout)view.findViewById(R.id.housestyle);
			HouseStatus = (ImageView)view.findViewById(R.id.housestatus);
			this.contentView = view;
		}
		/**
		 * 绑定数据
		 * @param position
		 */
		public void databind(final int position) {
			
			HouseInfo_Data = getCurrentRenderItem();
			
			String salestatesString = "";
			// A null status becomes an empty string, which later falls through to the plain white
			// background.
			if(HouseInfo_Data.getSalestates() != null)
				salestatesString = HouseInfo_Data.getSalestates();
			
			// Three photos fit across the screen less 20dp: on a 1080-pixel screen where
			// dip2px(context, 20) is 60, the width is (1080 - 60) / 3 = 340.
			int photoWidth = (DisplayUtils.getDisplayPixelsWidth(context) - DisplayUtils.dip2px(context, 20)) / 3;
			int photoHeight = DisplayUtils.dip2px(context, 90);
			
			HousePhoto.getImageView().setThumbUrl(HouseInfo_Data.getPhoto(), photoWidth, photoHeight, R.drawable.imgloading);
			HouseName.setText(HouseInfo_Data.getUnitname());
			HouseArea.setText(HouseInfo_Data.getAreaname());
			// A pricetype of "1" appends 起, so price 8000 shows as 8000起; any other type, null
			// included, shows the price alone.
			HousePrice.setText(HouseInfo_Data.getPrice() + ("1".equals(HouseInfo_Data.getPricetype()) ? "起" : ""));
			HouseAddress.setText(HouseInfo_Data.getFieldposition());
			// Clearing first stops a recycled card from keeping the keyword tags of the house it
			// showed before.
			HouseStyle.removeAllViews();
			if (!StringUtils.isEmptyOrNull(HouseInfo_Data.getHousekeyword())) {
				// split(" ") keeps empty pieces between doubled spaces, so "a  b" gives three
				// tags, the middle one empty.
				String[] keywords = HouseInfo_Data.getHousekeyword().split(" ");
				for (String keyword : keywords) {
					TextView textView = new TextView(context);
					textView.setText(keyword);
					textView.setBackgroundResource(R.drawable.round_rect_e65052);
					textView.setTextColor(0xFFE65052);
					textView.setTextSize(12);
					textView.setSingleLine(true);
					textView.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only a 4dp right margin, so tags sit in one row with small gaps.
					layoutParams.setMargins(0, 0, DisplayUtils.dip2px(context, 4), 0);
					HouseStyle.addView(textView, layoutParams);
				}
			}
			
			// 在售 shows the onsale badge, 即将上市 shows onnew, and any other text, the empty string
			// included, sets a white background instead.
			if (salestatesString!=null) {
				if (salestatesString.equals("在售")) {
					HouseStatus.setBackgroundResource(R.drawable.onsale);
				}else if(salestatesString.equals("即将上市")){
					HouseStatus.setBackgroundResource(R.drawable.onnew);
				}else {
					HouseStatus.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				}
			}else {
				HouseStatus.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Name and id go to the fragment under newhouseName and newhouseID; mContext
					// must be a BaseFragmentActivity for addFragment to be reached.
					NewHouseDetailFragment1 newHouseDetailFragment = new NewHouseDetailFragment1();
					Bundle args = new Bundle();
					args.putString("newhouseName", getItem(position).getUnitname());
					args.putLong("newhouseID", getItem(position).getId());
					newHouseDetailFragment.setArguments(args);
					((BaseFragmentActivity) mContext).addFragment(newHouseDetailFragment);
				}
			});
		}

	}

}
