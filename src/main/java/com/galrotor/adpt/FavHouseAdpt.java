/*
 * Renders a list of favourited new-house entries. Each row shows a photo thumbnail, name, area,
 * price, address, keyword tags and a sale-state badge. getItemView inflates or recycles a row and
 * hands it to a ViewHolder, whose databind fills the views and attaches listeners. A tap opens
 * NewHouseDetaiFragment through the hosting BaseFragmentActivity. A long press asks for
 * confirmation, then delFav sends the removal request, the entry is dropped from the data source
 * and the adapter is refreshed.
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
import android.widget.Toast;

import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.RoundImageView;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.FavInfo;
import com.galrotor.model.GlobalData;
import com.galrotor.ui.NewHouseDetaiFragment;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;

/**
 * Items come from the data source held by CommonAdpt. The context must be a BaseFragmentActivity
 * for a row tap to work, because the click handler casts it and the cast throws otherwise.
 */
public class FavHouseAdpt extends CommonAdpt<FavInfo>{
	public FavHouseAdpt(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// Rows are recycled: a new row is inflated only when no convertView is offered, and its
		// ViewHolder is stored as the tag so that later reuse skips the findViewById lookups.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.list_newhouseinfo_item, null);
			vh = new ViewHolder(v);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// Binding runs on every call, whether the row is fresh or recycled, so every view and
		// listener must be reset in databind rather than in the constructor.
		vh.databind(position);
		return v;
	}

	/**
	 * Caches the child views of one row; it reads context, layout data and list data from the
	 * enclosing adapter.
	 */
	private class ViewHolder {
		View contentView = null;
		private RoundImageView HousePhoto = null;
		private TextView HouseName = null;
		private TextView HouseArea = null;
		private TextView HousePrice = null;
		private TextView HouseAddress = null;
		private LinearLayout HouseStyle = null;
		private ImageView HouseStatus = null;

		public ViewHolder(View v) {
			HousePhoto = (RoundImageView) v.findViewById(R.id.housephoto);
			HouseName = (TextView) v.findViewById(R.id.housename);
			HouseArea = (TextView) v.findViewById(R.id.housearea);
			HousePrice = (TextView) v.findViewById(R.id.houseprice);
			HouseAddress = (TextView) v.findViewById(R.id.houseaddress);
			HouseStyle = (LinearLayout) v.findViewById(R.id.housestyle);
			HouseStatus = (ImageView) v.findViewById(R.id.housestatus);
			contentView = v;
		}

		public void databind(final int position) {
			final FavInfo item = getCurrentRenderItem();
			final String saleState = item.getHouseinfo().getSalestates();
			// Three thumbnails fit across the screen minus a 20 dp margin: with a 1080 px screen
			// and dip2px(context, 20) returning 60, the width is (1080 - 60) / 3 = 340 px, while
			// the height is a fixed 90 dp.
			int imageWidth = (DisplayUtils.getDisplayPixelsWidth(context) - DisplayUtils.dip2px(context, 20)) / 3;
			int imageHeight = DisplayUtils.dip2px(context, 90);
			HousePhoto.getImageView().setThumbUrl(
					item.getHouseinfo().getPhoto(), imageWidth, imageHeight,
					R.drawable.imgloading);
			HouseName.setText(item.getHouseinfo().getUnitname());
			HouseArea.setText(item.getHouseinfo().getAreaname());
			HousePrice.setText(item.getHouseinfo().getPrice());
			HouseAddress.setText(item.getHouseinfo().getFieldposition());
			// A recycled row still holds the tags of its previous item, so they are cleared before
			// new ones are added.
			HouseStyle.removeAllViews();
			if (!StringUtils.isEmptyOrNull(item.getHouseinfo().getHousekeyword())) {
				// Keywords are split on single spaces, and each piece becomes one red rounded tag
				// with a 4 dp right margin; "A B" yields two tags. Two adjacent spaces produce an
				// empty piece, which still gets a tag.
				String[] styles = item.getHouseinfo().getHousekeyword().split(" ");
				for (String style : styles) {
					TextView tv = new TextView(context);
					tv.setText(style);
					tv.setBackgroundResource(R.drawable.round_rect_e65052);
					tv.setTextColor(0xffe65052);
					tv.setTextSize(12);
					tv.setSingleLine(true);
					tv.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams layparam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layparam.setMargins(0, 0,
							DisplayUtils.dip2px(context, 4), 0);
					HouseStyle.addView(tv, layparam);
				}
			}
			// Only the two listed sale states get a badge drawable. Any other value, or null, sets
			// a white background so that a badge left over from a recycled row does not persist.
			if (saleState != null) {
				if (saleState.equals("在售")) {
					HouseStatus.setBackgroundResource(R.drawable.onsale);
				} else if (saleState.equals("即将上市")) {
					HouseStatus.setBackgroundResource(R.drawable.onnew);
				} else{
					HouseStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			} else {
				HouseStatus.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			// The listener is replaced on each bind and captures position, so it refers to the
			// item currently shown in this row.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewHouseDetaiFragment houseDetailFragment = new NewHouseDetaiFragment();
					// 把参数携带过去
					Bundle bundle = new Bundle();
					bundle.putLong("newhouseID",
							getItem(position).getFavid());
					houseDetailFragment.setArguments(bundle);
					((BaseFragmentActivity) context)
							.addFragment(houseDetailFragment);
				}
			});
			contentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The entry is looked up when the long press happens, and its favtitle is
					// included in the dialog text.
					final FavInfo deitem = getDataSource().get(position);
					QuickDialog.OnDialogClickListener listen = new QuickDialog.OnDialogClickListener() {
						// On confirmation the delete request is sent, and the local removal and
						// refresh follow directly; they do not depend on delFav's complete
						// callback.
						public void setOnDialogClickListener() {
							delFav(deitem.getId());
							getDataSource().remove(position);
							FavHouseAdpt.this.refresh();
						}
					};
					QuickDialog.OnCancelClickListener cancellisten = new QuickDialog.OnCancelClickListener() {
						public void setOnCancelClickListener() {

						}
					};
					QuickDialog quickdialog = new QuickDialog(context,
							"是否取消收藏"+deitem.getFavtitle()+"？");
					quickdialog.setOnDialogClickListener(listen);
					quickdialog.setOnCancelClickListener(cancellisten);
					quickdialog.show();
					// Returning true consumes the long press, so the normal click listener does
					// not also fire.
					return true;
				}
			});
		}
	}

	/**
	 * Sends the removal request for the given favourite id with caching off. When complete
	 * receives a non-null GlobalData, its message string is shown as a short toast; the other
	 * callbacks do nothing.
	 */
	private void delFav(int favid) {
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(context,
				GlobalData.class);
		restUtils.setCacheable(false);
		restUtils
				.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
					@Override
					public void complete(GlobalData object) {
						if (object != null) {
							QuickToast.getInstance(context).show(
									object.getMessage().getMessagestr(), Toast.LENGTH_SHORT);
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
		restUtils.callUrl(XMResource.REST_DELFAV + favid);
	}
}
