/*
 * Adapter for housing consultation rows, each showing a title, the question and the reply; flag-0
 * items show a red waiting notice in place of the reply.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotor.model.AskHouseInfo;
import com.galrotor.ui.R;

/**
 * 购房咨询列表
 */
public class AskHouseAdpt extends CommonAdpt<AskHouseInfo> {


	public AskHouseAdpt(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView,
	                        ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			// A new row gets a holder stored in its tag, and a recycled row reuses that holder, so
			// the view lookups happen once per row.
			convertView = getView(position);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.databind(position);
		
		return convertView;
	}
	
	private View getView(int position) {
		View view = layoutInflater.inflate(R.layout.askhouselist, null);
		view.findViewById(R.id.bgCon);

		return view;
	}

	private class ViewHolder {
		View contentView;
		TextView unitname,memo,reply;
		
		public ViewHolder(View contentView) {
			unitname = (TextView) contentView.findViewById(R.id.unitname);
			memo = (TextView) contentView.findViewById(R.id.ask_content);//咨询内容
			reply = (TextView) contentView.findViewById(R.id.answer_content);//回复内容
			this.contentView = contentView;
		}

		public void databind(final int position) {

			// Reads the item that CommonAdpt.getView stored just before calling getItemView, not
			// the position argument.
			AskHouseInfo item = getCurrentRenderItem();

			// A null unit name falls back to the subject.
			if(item.getUnitname()!=null){
				unitname.setText(item.getUnitname());
			}else{
				unitname.setText(item.getSubject());
			}
			memo.setText(item.getMemo());
			reply.setText(item.getReply());
			// Flag 0 replaces any reply with a waiting notice in red.
			if(item.getFlag() == 0){
				reply.setText("请耐心等待回复");
				reply.setTextColor(0xffff0000);
			}else{
				// The gray colour is set explicitly because a recycled row may still carry the red
				// colour from a flag-0 item.
				reply.setTextColor(0xff666666);
			}
		}
		
	}


}
