/*
 * Binds SaleInfo items into a single row layout that shows addtime in one text view and the sale
 * text in another. Each inflated view is reused through a ViewHolder stored in its tag. There is
 * one view type and no click handling.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotor.model.SaleInfo;
import com.galrotor.ui.R;

public class SaleList_Adapter extends CommonAdpt<SaleInfo> {
	public SaleList_Adapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflation and the findViewById lookups happen only for new views; recycled views reuse
		// the holder stored in their tag.
		if (convertView == null) {
			convertView = getView(position);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.databind(position);
		return convertView;
	}

	private View getView(int position) {
		return layoutInflater.inflate(R.layout.item_housesaleinfo_list, null);
	}

	private class ViewHolder {
		TextView saleinfodata;
		TextView saleinfo;
		View contentView;
		public ViewHolder(View convertView) {
			saleinfodata = (TextView) convertView
					.findViewById(R.id.saleinfodata);
			saleinfo = (TextView) convertView
					.findViewById(R.id.saleinfo);
			this.contentView = convertView;
		}

		public void databind(final int position) {
			SaleInfo si = getCurrentRenderItem();
			// The item comes from getCurrentRenderItem, not from the position argument.
			saleinfodata.setText(si.getAddtime());
			saleinfo.setText(si.getSellinfo());
		}
	}
}
