/*
 * Shows the user's saved news favourites as cards and lets them open or remove each one.
 * getItemView inflates a row through getView(int), whose background and margins depend on whether
 * the row is first, last or in between, and a ViewHolder binds the news title, summary and
 * thumbnail. A tap opens NewsDetailFragment for that news id. A long press asks for confirmation,
 * then sends the delete request with delFav and drops the row from the data source at once,
 * without waiting for the reply.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.FavInfo;
import com.galrotor.model.GlobalData;
import com.galrotor.model.NewsInfo;
import com.galrotor.ui.NewsDetailFragment;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;

public class MyNewsAdpt extends CommonAdpt<FavInfo> {

	public MyNewsAdpt(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		if(convertView==null){
			view=getView(position);
			holder=new ViewHolder(view);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(ViewHolder)view.getTag();
		}
		holder.databind(position);

		return view;

	}
	
	/**
	 * Sends the removal for favourite id with caching off; a non-null reply shows the server's
	 * message in a toast, and a null reply is ignored.
	 */
	private void delFav(final int id){
		RestUtils<GlobalData> restUtil = new RestUtils<GlobalData>(context, GlobalData.class);
		restUtil.setCacheable(false);
		restUtil.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			
			@Override
			public void progress(Object... values) {
				
			}
			
			@Override
			public void complete(GlobalData result) {
				if(result != null){
					QuickToast.getInstance(context).show(result.getMessage().getMessagestr(), Toast.LENGTH_SHORT);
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
		restUtil.callUrl(XMResource.REST_DELFAV+id);
	}

	private View getView(int position){
		View view = layoutInflater.inflate(R.layout.news_item,null);
		View bgCon = view.findViewById(R.id.bgCon);
		// The style is fixed only when the row is inflated, which is why getItemViewType returns
		// the same type: a recycled view is reused only for a row of its own shape.
		switch (getViewType(position)) {
		case 0:
			bgCon.setBackgroundResource(R.drawable.news_item_top);
			((FrameLayout.LayoutParams)bgCon.getLayoutParams()).topMargin = DisplayUtils.dip2px(context, 10);
			((FrameLayout.LayoutParams)bgCon.getLayoutParams()).bottomMargin = DisplayUtils.dip2px(context, 10);
			break;
		case 1:
			bgCon.setBackgroundResource(R.drawable.news_item_bottom);
			((FrameLayout.LayoutParams)bgCon.getLayoutParams()).bottomMargin = DisplayUtils.dip2px(context, 10);
			break;
		case 2:
			bgCon.setBackgroundResource(R.drawable.news_item_mid);
			((FrameLayout.LayoutParams)bgCon.getLayoutParams()).bottomMargin = DisplayUtils.dip2px(context, 10);
			break;
		}
		return view;
	}

	private class ViewHolder{
		View contentView;
		TextView subject;
		TextView summary;
		FetchableImageView imageView;
		public ViewHolder(View view) {
			subject = (TextView)view.findViewById(R.id.subject);
			summary = (TextView)view.findViewById(R.id.summary);
			imageView = (FetchableImageView)view.findViewById(R.id.imageView);
			this.contentView=view;
		}
		public void databind(final int position){
			final NewsInfo item = getCurrentRenderItem().getNews();
			subject.setText(item.getTitle());
			summary.setText(item.getMaincontent());
			imageView.setThumbUrl(item.getPhotourl(),150,0);
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
					Bundle args = new Bundle();
					// The news id goes to the fragment under the key newsid; context must be a
					// BaseFragmentActivity for addFragment to be reached.
					args.putLong("newsid", getItem(position).getNews().getId());
					newsDetailFragment.setArguments(args);
					((BaseFragmentActivity)context).addFragment(newsDetailFragment);
				}
			});
			contentView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final FavInfo favInfo = getDataSource().get(position);
					QuickDialog quickDialog = new QuickDialog(context, "是否取消收藏"+favInfo.getFavtitle()+"？");
					quickDialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
						
						@Override
						public void setOnDialogClickListener() {
							// The row is removed locally right after the request is sent, whatever
							// the server later answers.
							delFav(favInfo.getId());
							getDataSource().remove(position);
							refresh();
						}
					});
					quickDialog.setOnCancelClickListener(new QuickDialog.OnCancelClickListener() {
						
						@Override
						public void setOnCancelClickListener() {

						}
					});
					quickDialog.show();
					// Returning true consumes the long press, so the click listener does not also
					// open the detail page.
					return true;
				}
			});
		}

	}
	
	@Override
	public int getItemViewType(int position) {
		return getViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * The first check wins: with one item, position 0 is type 0, not 1. With three items the types
	 * are 0, 2, 1.
	 */
	private int getViewType(int position){
		if(position==0){
			return 0;
		}
		if(position==getCount()-1){
			return 1;
		}
			return 2;
	}
}
