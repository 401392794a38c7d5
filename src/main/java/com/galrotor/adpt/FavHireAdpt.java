/*
 * Adapter for the favourites list of rental houses, reading each row from the HireHouse inside a
 * FavInfo. A row shows district, area name, price with unit, a source badge and a photo sized to a
 * third of the screen width. Tapping opens HireHouseDetailFragment in the hosting
 * BaseFragmentActivity. A long press asks for confirmation, then sends the delete request, drops
 * the item locally and refreshes.
 */
package com.galrotor.adpt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.RoundImageView;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.FavInfo;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HireHouse;
import com.galrotor.ui.HireHouseDetailFragment;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;

/**
 * 我的收藏 整租
 *
 */
public class FavHireAdpt extends CommonAdpt<FavInfo> {


    public FavHireAdpt(Context context) {
        super(context);
    }

    @Override
    public View getItemView(final int position, View convertView,
                            ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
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
        return layoutInflater.inflate(R.layout.hirehouse_item, null);
    }

    private class ViewHolder {
        View contentView;//整个的view
        TextView housename,housearea,houseprice,housesource;
        RoundImageView housephoto;

        public ViewHolder(View contentView) {
            housename = (TextView) contentView.findViewById(R.id.housename);
            housearea = (TextView) contentView.findViewById(R.id.housearea);
            houseprice = (TextView) contentView.findViewById(R.id.houseprice);
            housesource = (TextView) contentView.findViewById(R.id.housesource);
            housephoto = (RoundImageView) contentView.findViewById(R.id.housephoto);

            this.contentView = contentView;
        }

        public void databind(final int position) {

            // Taken from the render item that CommonAdpt.getView set for this position.
            FavInfo hires = getCurrentRenderItem();
            HireHouse house = hires.getHirehouse();

            housename.setText(house.getDistrict());
            housearea.setText(house.getAreaname());
            houseprice.setText(""+house.getPrice()+" "+house.getUnit());
            // A positive agent id marks an agency listing; zero or negative counts as personal.
            // The text colour matches each badge drawable.
            if(house.getAgenid()>0){
                //中介房源
                housesource.setBackgroundResource(R.drawable.round_rect_e65052);
                housesource.setTextColor(0xffe65052);
                housesource.setText("中介房源");
            }else{
                //个人房源
                housesource.setBackgroundResource(R.drawable.round_rect_0ba296);
                housesource.setTextColor(0xff0ba296);
                housesource.setText("个人房源");
            }

            // A third of the screen width less 20dp: if 20dp is 60px on a 1080px-wide screen, each
            // photo is (1080-60)/3 = 340px wide, by 90dp high.
            int sctwidth = (DisplayUtils.getDisplayPixelsWidth(context) - DisplayUtils.dip2px(context,20))/3;
            int sctheight = DisplayUtils.dip2px(context,90);
            housephoto.getImageView().setThumbUrl(house.getPic(), sctwidth, sctheight, R.drawable.imgloading);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HireHouseDetailFragment shireHouseDetailFragment = new HireHouseDetailFragment();
                    Bundle args = new Bundle();
                    // The item is looked up at tap time; the context must be a
                    // BaseFragmentActivity or the cast that follows fails.
                    args.putInt("hireid", getItem(position).getHirehouse().getId());
                    shireHouseDetailFragment.setArguments(args);
                    ((BaseFragmentActivity) context).addFragment(shireHouseDetailFragment);
                }
            });
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Position and item are the ones from the last bind of this row.
                    final FavInfo delItem = getDataSource().get(position);
                    QuickDialog dialog = new QuickDialog(context,"是否取消收藏" + delItem.getFavtitle() + "？");
                    dialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
                        @Override
                        public void setOnDialogClickListener() {
                            // The local removal does not wait for the delete request, so the row
                            // goes at once whatever the server answers. The data source must be a
                            // modifiable list for remove to work.
                            delFav(delItem.getId());
                            getDataSource().remove(position);
                            refresh();
                        }
                    });
                    // Cancel does nothing and the favourite stays.
                    dialog.setOnCancelClickListener(new QuickDialog.OnCancelClickListener() {
                        @Override
                        public void setOnCancelClickListener() {

                        }
                    });
                    dialog.show();
                    // Returning true consumes the long press, so no click follows.
                    return true;
                }
            });
        }

    }

    /**
     * 删除收藏
     *
     * @param id
     */
    private void delFav(int id) {

        // The favourite id is appended to REST_DELFAV, so id 42 adds "42". Caching is off for this
        // request, and a non-null reply has its message shown as a short toast.
        RestUtils<GlobalData> delUtils = new RestUtils<GlobalData>(context,GlobalData.class);
        delUtils.setCacheable(false);
        delUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void beforeLoad() {
            }

            @Override
            public void complete(GlobalData resultModel) {
                if(resultModel !=null){
                    QuickToast.getInstance(context).show(resultModel.getMessage().getMessagestr(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void cancelled() {

            }

            @Override
            public void progress(Object... values) {

            }

            @Override
            public void backgroundRun(GlobalData resultModel) {

            }
        });
        delUtils.callUrl(XMResource.REST_DELFAV + id);

    }
}
