/*
 * A popup whose content is inflated from a layout resource on the first init call. Later calls
 * reuse that window, ignoring their resId, width and height, and show it below the anchor with a
 * horizontal offset.
 */
package com.galrotor.common.widget.quick.item;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * @Description: 底部Item菜单栏
 */
public class QuickPopupWindow {
    private  Context context;
    private PopupWindow popupWindow;

    public QuickPopupWindow(Context context)
    {
        this.context=context;
    }

    /**
     * 在锚点视图下方水平居中弹出
     * @param v
     */
    public void init(View v, int resId,int width,int height){
        if(popupWindow==null){
            View contentView = LayoutInflater.from(context).inflate(resId, null);
            popupWindow = new PopupWindow(contentView,width,height);
        }
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow可以触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The offset is measured from the anchor's left edge, so the popup is centred on screen
        // only when the anchor starts at x=0. For example, a 1080px screen and a 600px popup give
        // 540 - 300 = 240.
        int xpos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2; // 与屏幕两边距离相等，故为除以2
        popupWindow.showAsDropDown(v,xpos, 0);
    }
}
