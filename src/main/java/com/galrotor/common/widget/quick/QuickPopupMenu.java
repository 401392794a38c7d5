/*
 * Wraps a platform PopupMenu. init inflates the given menu resource, anchors the menu to a view
 * and shows it immediately. Each item click is forwarded to the OnItemClickListener, which must be
 * set through setListener before the user can pick an item.
 */
package com.galrotor.common.widget.quick;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * @Description: 下降弹框
 */
public class QuickPopupMenu implements PopupMenu.OnMenuItemClickListener{

    private Context context;
    private PopupMenu popupMenu;
    private OnItemClickListener listener;

    public OnItemClickListener getListener() {
        return listener;
    }
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public QuickPopupMenu(Context context){
        this.context = context;
    }
    /**
     * Every call builds and shows a new PopupMenu.
     */
    public void init(View v, int menuId){
        popupMenu = new PopupMenu(this.context, v);
        popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Returning false tells PopupMenu that the click was not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        listener.onMenuItemClick(item);
        return false;
    }

    public interface OnItemClickListener{
        void onMenuItemClick(MenuItem item);
    }
}
