/*
 * A form row with a toggle switch at the right edge, drawn with switch_on/switch_off drawables
 * instead of text. The toggle starts checked. Each change of its checked state swaps the drawable
 * and then calls the OnStatusChangeListener, if one is set. The row height and optional label come
 * from BaseItem.
 */
package com.galrotor.common.widget.quick.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

/**
 * @Description: 表单数据选换Item
 */
public class QuickCheckItem extends BaseItem implements  CompoundButton.OnCheckedChangeListener{

    /**
     * This class keeps its own copy because BaseItem's context field is private.
     */
    private Context context;
    private ToggleButton toggleButton;
    private OnStatusChangeListener onStatusChangeListener;

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public QuickCheckItem(Context context) {
        this(context,null);
    }

    public QuickCheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setRightCheck();
    }
    private void setRightCheck(){
        toggleButton = new ToggleButton(context);
        toggleButton.setTextOn("");
        toggleButton.setTextOff("");
        // Checked before the listener is attached below, so this first state fires no callback and
        // the on drawable is set by hand.
        toggleButton.setChecked(true);
        toggleButton.setBackgroundResource(R.drawable.switch_on);
        Resources resources = getResources();
        // The bitmap is decoded only to read its size; the toggle is laid out at half of each
        // pixel dimension, so a 120x60 bitmap gives 60x30.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_on);
        int bh = bitmap.getHeight();
        int bw = bitmap.getWidth();
        toggleButton.setOnCheckedChangeListener(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bw/2,bh/2);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        layoutParams.addRule(CENTER_VERTICAL);//设置组件文本居中
        // The 20dp right margin mirrors the 20dp left indent that BaseItem gives the label.
        layoutParams.setMargins(0,0,DisplayUtils.dip2px(context, 20),0);

        toggleButton.setLayoutParams(layoutParams);
        this.addView(toggleButton);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){//选中状态
            toggleButton.setBackgroundResource(R.drawable.switch_on);
        }else{//未选中状态
            toggleButton.setBackgroundResource(R.drawable.switch_off);
        }
        if(onStatusChangeListener!=null) {
            onStatusChangeListener.onChange(isChecked);
        }
    }

    public interface OnStatusChangeListener{
        void onChange(Boolean isChecked);
    }
}
