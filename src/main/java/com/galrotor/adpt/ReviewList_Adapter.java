/*
 * Shows a list of comments, each with like and oppose counts. Tapping either the count or the icon
 * sends a vote for that comment to the server. When the reply is post_success, the holder
 * increases the shown count and marks the icon. The adapter also records in isLike, isOppose and
 * flagPosition which row holds the latest accepted vote, and databind reads these so the mark
 * survives view recycling. Because there is one flagPosition for the whole adapter, at most one
 * row shows a mark at a time.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.CommentListData;
import com.galrotor.model.GlobalData;
import com.galrotor.ui.R;
import com.galrotor.util.RestUtils;

public class ReviewList_Adapter extends CommonAdpt<CommentListData> {
	private final String LOGTAG = getClass().getSimpleName();
	/**
	 * These flags and flagPosition belong to this adapter and describe the latest vote the server
	 * accepted: one of the two flags is set, for the row at flagPosition.
	 */
	private boolean isLike = false; // 赞标识
	private boolean isOppose = false; // 踩标识
	/**
	 * Position of the row whose vote the server accepted most recently; -1 means none yet.
	 */
	private int flagPosition = -1;
	private Context mContext = null;
	public ReviewList_Adapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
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
		return layoutInflater.inflate(R.layout.review_item, null);
	}

	private class ViewHolder implements View.OnClickListener {
		View contentView = null;
		private TextView reviewContent = null;
		private TextView userInfo = null;
		private TextView likeNO = null;
		private TextView opposeNO = null;
		private ImageView likeIV = null;
		private ImageView opposeIV = null;
		/**
		 * These are the counts for the row the holder currently shows. databind copies them from
		 * the item, and the vote callback increases them by one.
		 */
		private int goodNO;
		private int opppseNO;

		public ViewHolder(View convertView) {
			reviewContent = (TextView) convertView
					.findViewById(R.id.reviewContent);
			userInfo = (TextView) convertView.findViewById(R.id.userInfo_tv);
			likeNO = (TextView) convertView.findViewById(R.id.likeNO_tv);
			opposeNO = (TextView) convertView.findViewById(R.id.opposeNO_tv);
			likeIV = (ImageView) convertView.findViewById(R.id.likeNO_iv);
			opposeIV = (ImageView) convertView.findViewById(R.id.opposeNO_iv);
			this.contentView = convertView;
			// One listener serves all four clickable views, and onClick tells a like from an
			// oppose by the view id.
			likeIV.setOnClickListener(this);
			likeNO.setOnClickListener(this);
			opposeIV.setOnClickListener(this);
			opposeNO.setOnClickListener(this);
		}

		public void databind(final int position) {
			final CommentListData cld = getCurrentRenderItem();
			// The position is stored on likeNO's tag so that onClick, which runs later, finds the
			// row this recycled holder shows at that moment.
			likeNO.setTag(position);
			goodNO = cld.getGood();
			opppseNO = cld.getBed();
			reviewContent.setText(cld.getContent());
			userInfo.setText(cld.getCommentuser() + " " + cld.getAddtime());
			likeNO.setText(goodNO + "");
			opposeNO.setText(opppseNO + "");
			// Both icons go back to the default first, so a reused view keeps no mark from another
			// row; then the row at flagPosition gets its mark.
			likeIV.setImageResource(android.R.drawable.arrow_up_float);
			opposeIV.setImageResource(android.R.drawable.arrow_down_float);
			if (isLike && flagPosition == position) {
				likeIV.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.likedlogo));
			} else if (isOppose && flagPosition == position) {
				opposeIV.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.opposedlogo));
			}

		}

		@Override
		public void onClick(View v) {
			int position = (Integer) likeNO.getTag();
			final CommentListData cld = getItem(position);
			switch (v.getId()) {
			case R.id.likeNO_tv:
			case R.id.likeNO_iv:
				rendMsgToServer("good", cld);
				break;
			case R.id.opposeNO_tv:
			case R.id.opposeNO_iv:
				rendMsgToServer("bad", cld);
				break;
			}

		}
		/**
		 * 向服务器提交赞或踩
		 * @param attitude
		 * @param cld
		 */
		private void rendMsgToServer(final String attitude, final CommentListData cld) {
			// Each vote creates a new request object, with caching turned off.
			RestUtils<GlobalData> remsg = new RestUtils<GlobalData>(mContext,
					GlobalData.class);
			remsg.setCacheable(false);
			remsg.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

				@Override
				public void backgroundRun(GlobalData data) {

				}

				@Override
				public void complete(GlobalData result) {
					// A null result leaves the counts and the mark unchanged; the user only sees a
					// message asking to refresh.
					if(result == null)
					{
						QuickToast.getInstance(mContext).show("数据加载出错，请刷新重试！");
						return;
					}
					if(result.getMessage().getMessageval().equals("post_error"))
					{
						QuickToast.getInstance(mContext).show(result.getMessage().getMessagestr());
					}
					else if(result.getMessage().getMessageval().equals("post_success"))
					{
						//根据赞或踩更新计数和图标
						QuickToast.getInstance(mContext).show(result.getMessage().getMessagestr());
						// After success, the matching count goes up by one and this row is
						// flagged. The other flag is cleared, so the row keeps only one kind of
						// mark. The increased count lives only in the holder field and the
						// TextView, so the next databind shows cld.getGood() or cld.getBed()
						// again.
						if(attitude.equals("good"))
						{
							likeNO.setText((++goodNO)+"");
							likeIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.likedlogo));
							isLike = true;
							isOppose = false;
							flagPosition = getDataSource().indexOf(cld);
						}
						else if(attitude.equals("bad"))
						{
							opposeNO.setText((++opppseNO)+"");
							opposeIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.opposedlogo));
							isOppose = true;
							isLike = false;
							flagPosition = getDataSource().indexOf(cld);
						}
					}
					Log.d(LOGTAG, result.getMessage().toString());
				}

				@Override
				public void beforeLoad() {

				}

				@Override
				public void cancelled() {

				}

				@Override
				public void progress(Object... progresses) {

				}
			});
			// Example: attitude "good", house id 12 and comment id 7 append "&s=good&id=12&cid=7"
			// to the base comment URL.
			StringBuilder sb = new StringBuilder();
			sb.append(XMResource.REST_HOUSECOMMENT)
					.append("&s=").append(attitude)
					.append("&id=").append(cld.getHouseid())
					.append("&cid=").append(cld.getId());
			remsg.callUrl(sb.toString());
		}
	}

}
