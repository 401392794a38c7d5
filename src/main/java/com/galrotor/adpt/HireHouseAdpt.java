/*
 * Lists rental houses. Each row shows district, size, area, price, a source label or update time,
 * an optional average price per square metre and a thumbnail. getItemView reuses rows through a
 * ViewHolder, whose constructor fixes which parts are shown and whose databind fills them and
 * wires four actions. A row tap opens HireHouseDetailFragment1. Inside a MainFragmentActivity the
 * row also shows a button layout, and its update, delete and share buttons call update, delHouse
 * or the share helper. update and delHouse send requests through RestUtils and, on reply, change
 * the data source by position and call refresh.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.RoundImageView;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HireHouse;
import com.galrotor.ui.HireHouseDetailFragment1;
import com.galrotor.ui.MainFragmentActivity;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

public class HireHouseAdpt extends CommonAdpt<HireHouse> {
	/**
	 * Any value other than 0 hides the average field. The choice is fixed for the adapter's
	 * lifetime, since it is read only when a row is inflated.
	 */
	private int type=0;		// 0 时显示均价
	public HireHouseAdpt(Context context,int type) {
		super(context);
		this.type=type;
	}

	@Override
	public View getItemView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if(v==null)
		{
			v=getView(position);
			vh = new ViewHolder(v);
			v.setTag(vh);
		}
		else
		{
			vh=(ViewHolder) v.getTag();
		}
		vh.databind(position);
		return v;
	}
	
	private View getView(int position) {
		return layoutInflater.inflate(R.layout.hirehouse_item, null);
	}

	private class ViewHolder{
		View contentView;
		TextView housename,housearea,houseprice,housesource,average;
		RoundImageView housephoto;
		LinearLayout my_btn_layout;
		
		
		public ViewHolder(View v) {
			housename=(TextView) 	 v.findViewById(R.id.housename);
			housearea=(TextView) 	 v.findViewById(R.id.housearea);
			houseprice=(TextView) 	 v.findViewById(R.id.houseprice);
			housesource=(TextView)   v.findViewById(R.id.housesource);
			average=(TextView)	     v.findViewById(R.id.average);
			housephoto=(RoundImageView) v.findViewById(R.id.housephoto);
			my_btn_layout=(LinearLayout) v.findViewById(R.id.my_btn_layout);
			// Neither the context nor type can change for this adapter, so visibility set once
			// when a row is inflated stays correct for every later reuse of that row.
			if(context instanceof MainFragmentActivity)
			{
				my_btn_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				my_btn_layout.setVisibility(View.GONE);
			}
			if(type==0)
			{
				average.setVisibility(View.VISIBLE);
			}
			else
			{
				average.setVisibility(View.GONE);
			}
			contentView=v;
		}
		
		public void databind(final int position)
		{
			final HireHouse item=getCurrentRenderItem();
			housename.setText(item.getDistrict());
			housearea.setText(item.getHousesize()+" / "+item.getHousearea()+"㎡"+" / "+item.getAreaname());
			houseprice.setText(item.getPrice()+" "+item.getUnit());
			
			// Inside MainFragmentActivity the label shows the last update time in green. Elsewhere
			// it marks the source: an agenid above zero is labelled as an agency listing, and zero
			// or below as a personal one.
			if(context instanceof MainFragmentActivity)
			{
				housesource.setTextColor(0xFF28B847);
				housesource.setText("更新于: "+item.getUpdatetime());
			}
			else
			{
				if(item.getAgenid()>0)
				{
					housesource.setBackgroundResource(R.drawable.round_rect_e65052);
					housesource.setTextColor(0xFFe65052);
					housesource.setText("中介房源");
				}
				else
				{
					housesource.setBackgroundResource(R.drawable.round_rect_0ba296);
					housesource.setTextColor(0xFF0ba296);
					housesource.setText("个人房源");
				}
			}
			
			// The average is computed only when the field is visible, that is when type is 0. The
			// price is multiplied by 10000 and divided by the area: price "150" and area "100"
			// give (int)(150 * 10000 / 100) = 15000, and the cast truncates any fraction. Only the
			// price string is trimmed before parsing.
			if(average.getVisibility()==View.VISIBLE)
			{
				float houseprice=Float.parseFloat(item.getPrice().trim());
				float area=Float.parseFloat(item.getHousearea());
				int result=(int)(houseprice*10000/area);	//平均价格
				average.setText(result+"元/㎡");
			}
			
			
			int imageWidth=(DisplayUtils.getDisplayPixelsWidth(context)-DisplayUtils.dip2px(context, 20))/3;
			int imageHeight=DisplayUtils.dip2px(context, 90);
			housephoto.getImageView().setThumbUrl(item.getPic(),imageWidth, imageHeight, R.drawable.imgloading);
			// The row tap passes the id and district of the item at this position to the detail
			// fragment, and context is cast to BaseFragmentActivity to add it.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HireHouseDetailFragment1 hiredetail=new HireHouseDetailFragment1();
					Bundle bundle=new Bundle();
					bundle.putInt("hireid",HireHouseAdpt.this.getItem(position).getId());
					bundle.putString("hirename",HireHouseAdpt.this.getItem(position).getDistrict());
					hiredetail.setArguments(bundle);
					((BaseFragmentActivity) context).addFragment(hiredetail);
				}
			});
			// These buttons are looked up on every bind, and their listeners capture the current
			// item and position.
			contentView.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					update(item.getId(),position);
				}
			});
			contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion runs only after the dialog is confirmed; cancelling does nothing.
					QuickDialog.OnDialogClickListener listen = new QuickDialog.OnDialogClickListener() {
						public void setOnDialogClickListener() {
							delHouse(item.getId(),position);
						}
					};
					QuickDialog.OnCancelClickListener cancelListen=new QuickDialog.OnCancelClickListener() {
						
						@Override
						public void setOnCancelClickListener() {
							
						}
					};
					QuickDialog quickdialog = new QuickDialog(context,
							 "是否撤销该条发布房源？");
					quickdialog.setOnDialogClickListener(listen);
					quickdialog.setOnCancelClickListener(cancelListen);
					quickdialog.show();
				}
			});
			
			contentView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the share text from district, title, size, price and unit. When the
					// picture path equals the no-picture placeholder, the app logo URL is shared
					// instead; otherwise the path is prefixed with the site host.
					String title="我在示例房产网发布了一个房源:"+item.getDistrict();
					String content=item.getHousetitle()+" "+item.getHousesize()+" "+item.getPrice()+item.getUnit();
					String url="http://www.house-portal.example/3g/house/hirehouseinfo.aspx?id="+item.getId();
					String imgurl=item.getPic().equals("/mobile/hirehouse/nopic.png")
							?XMResource.LOGOURL:"http://www.house-portal.example"+item.getPic();
					Utils.showShare(context,title,content,url,imgurl);
				}
			});
		}
		
		/**
		 * Sends the refresh request for the given id with caching off. complete always toasts the
		 * server message. Only when the message value ends with "success" does it stamp the item
		 * at position with the current time and redraw the list.
		 */
		private void update(int id,final int position){
			RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(context,GlobalData.class);
			restUtils.setCacheable(false);
			restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
				@Override
				public void complete(GlobalData object) {
					QuickToast.getInstance(context).show(object.getMessage()
							.getMessagestr());
					if(object.getMessage().getMessageval().endsWith("success"))
					{
						getDataSource().get(position).setUpdatetime(Utils.getCurrentTime());
						refresh();
					}
				}

				@Override
				public void backgroundRun(GlobalData object) {
				}

				@Override
				public void progress(Object... args) {
				}

				@Override
				public void cancelled() {
				}

				@Override
				public void beforeLoad() {
				}
			});
			restUtils.callUrl(XMResource.REST_HIREUPDATE + id);
		}
	}
	

	/**
	 * Sends the delete request for the id. On any non-null reply the message is toasted, the item
	 * at position is removed and the list is refreshed, whatever the message says.
	 */
	private void delHouse(int id,final int position) {
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(context,GlobalData.class);
		restUtils.setCacheable(false);
		restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			@Override
			public void complete(GlobalData object) {
				if(object!=null){
					QuickToast.getInstance(context).show(object.getMessage().getMessagestr(), Toast.LENGTH_SHORT);
					getDataSource().remove(position);
					refresh();
				}	
			}
			@Override
			public void backgroundRun(GlobalData object) {
			}
			@Override
			public void progress(Object... args) {
			}
			@Override
			public void cancelled() {
			}
			@Override
			public void beforeLoad() {
			}
		});
		restUtils.callUrl("http://mobile.house-portal.example/mobile/server/server20141219.ashx?action=delmyhouse&id="+id);
	}
}
