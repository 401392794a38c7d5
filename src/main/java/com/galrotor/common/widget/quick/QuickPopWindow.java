/*
 * A popup holding a row of equally weighted buttons, one for each MenuItem. The constructor
 * inflates the given layout, which must contain a LinearLayout with id itemContainer. addButton
 * fills that container, and init wraps the same inflated view in a PopupWindow and shows it below
 * an anchor, so buttons can be added before or after init. A button click passes its MenuItem to
 * the listener and then dismisses the window.
 */
package com.galrotor.common.widget.quick;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrotor.model.MenuItem;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

import java.util.List;

/**
 * @Description: 上升弹框
 */
public class QuickPopWindow {
    private OnPopupButtonClickListener onPopupButtonClickListener;
    LayoutInflater inflater = null;
    /**
     * Inflated once in the constructor and reused by every init call as the popup content.
     */
    View view = null;
    /**
     * Reassigned on each init call; dismiss acts on the most recent window.
     */
    private PopupWindow itemWindow; // 分格点击窗口Window
    LinearLayout itemContainer;
    private Context context;
    public QuickPopWindow(Context context, int id) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(id, null);
        itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
    }

    public void setOnButtonClickListener(OnPopupButtonClickListener onPopupButtonClickListener) {
        this.onPopupButtonClickListener = onPopupButtonClickListener;
    }

    /**
     * 初始化弹出窗口
     */
    public void init(View view, int width, int height,int x,int y) {
        // width and height are passed straight to PopupWindow, so they are pixel sizes or the
        // MATCH_PARENT/WRAP_CONTENT constants.
        itemWindow = new PopupWindow(this.view, width, height);
        itemWindow.setAnimationStyle(R.style.AnimationPreview); // 设置加载动画
        itemWindow.setFocusable(true);
        itemWindow.setOutsideTouchable(true);
        // A non-null background, together with outside-touchable, lets a tap outside the popup
        // close it.
        itemWindow.setBackgroundDrawable(new BitmapDrawable());

        if (!itemWindow.isShowing()) {
            itemWindow.showAsDropDown(view,x,y);
        } else {
            itemWindow.dismiss();
        }
        itemWindow.update();
    }

    /**
     * 添加按钮
     *
     * @param menuItems
     */
    public void addButton(List<MenuItem> menuItems) {
        // The 5dp gap goes to the right of every button except the last.
        int margin = DisplayUtils.dip2px(context, 5);
        if (menuItems != null && menuItems.size() > 0) {
            // weightSum equals the button count and each button has weight 1, so the buttons share
            // the width evenly; for example, 3 buttons each get a third, less their margins. A
            // null or empty list adds nothing.
            itemContainer.setWeightSum(menuItems.size());
            for (int i = 0; i < menuItems.size(); i++) {

                final MenuItem menuItem = menuItems.get(i);
                Button btn = new Button(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(context, 30));
                layoutParams.setMargins(0, 0, margin, 0);
                if(i==menuItems.size()-1){
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                layoutParams.weight=1;
                btn.setLayoutParams(layoutParams);

                btn.setBackgroundResource(R.drawable.item_btn_bg);
                btn.setText(menuItem.getTitle());
                // The MenuItem value becomes the view id, so duplicate values give buttons the
                // same id.
                btn.setId(menuItem.getValue());
                btn.setTextColor(0xffffffff);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the MenuItem captured for this button, then closes the popup.
                        onPopupButtonClickListener.setOnPopupButtonClickListener(menuItem);
                        dismiss();
                    }
                });

                itemContainer.addView(btn);
            }

        }
    }

    /**
     * Does nothing before init has created a window.
     */
    public void dismiss() {
        if (itemWindow != null)
            itemWindow.dismiss();
    }

    public interface OnPopupButtonClickListener {
        public void setOnPopupButtonClickListener(MenuItem menuItem);
    }
}
