/*
 * Lists user comments on a house and lets the reader like a comment by tapping its like area. Each
 * tap sends a request for that comment and, only when the server answers post_success, adds one to
 * the count shown on the row; post_error shows the server text and any other answer changes
 * nothing.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.CommentListData;
import com.galrotor.model.GlobalData;
import com.galrotor.ui.R;
import com.galrotor.util.RestUtils;

public class NewHouseDetailCommentAdpt extends CommonAdpt<CommentListData>{
	
	private Context context;
	public NewHouseDetailCommentAdpt(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.cell_house_comment, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.databind(position);
		return convertView;
	}
	
	private class ViewHolder{
		View contentView;
		TextView nickname;
		LinearLayout goodLayout;
		TextView goodCount;
		TextView commentContent;
		
		public ViewHolder(View view) {
			nickname = (TextView)view.findViewById(R.id.nickname);
			goodLayout = (LinearLayout)view.findViewById(R.id.goodLayout);
			goodCount = (TextView)view.findViewById(R.id.goodCount);
			commentContent = (TextView)view.findViewById(R.id.commentContent);
			this.contentView=view;
		}
		
		public void databind(int position){
			final CommentListData item = getCurrentRenderItem();
			nickname.setText(item.getCommentuser());
			// Concatenating with an empty string passes text to setText; an int alone would be
			// taken as a resource id.
			goodCount.setText(""+item.getGood());
			commentContent.setText(item.getContent());
			goodLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the goodCount view of this holder, so the reply updates that row's text
					// directly.
					sendGood(goodCount, item);
				}
			});
		}
		
		private void sendGood(final TextView tv,final CommentListData item){
			RestUtils<GlobalData> resUtil = new RestUtils<GlobalData>(context, GlobalData.class);
			resUtil.setCacheable(false);
			resUtil.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
				
				@Override
				public void progress(Object... values) {
				}
				
				@Override
				public void complete(GlobalData result) {
					// A null reply is treated as a load failure and asks the user to refresh.
					if(result==null){
						QuickToast.getInstance(context).show("数据加载出错，请刷新重试！");
					}else{
						if(result.getMessage().getMessageval().equals("post_error")){
							QuickToast.getInstance(context).show(result.getMessage().getMessagestr());
						}else if(result.getMessage().getMessageval().equals("post_success")){
							QuickToast.getInstance(context).show(result.getMessage().getMessagestr());
							// The new count comes from the text on screen, not from the item: "12"
							// parses to 12, and 12+1+"" adds first, giving "13", not "121".
							int count=Integer.parseInt(tv.getText().toString());
							tv.setText(count+1+"");
						}
					}
				}
				
				@Override
				public void cancelled() {
				}
				
				@Override
				public void beforeLoad() {
				}
				
				@Override
				public void backgroundRun(GlobalData data) {
				}
			});
			// The request carries s=good plus the house id as id and the comment id as cid.
			resUtil.callUrl(XMResource.REST_HOUSECOMMENT+"&s=good"+"&id="+item.getHouseid()+"&cid="+item.getId());
		}
		
	}
}
