/*
 * A row split into two halves; each half shows a plain text followed by an orange text at 18dp.
 * The constructor sets horizontal orientation and weightSum 2, and init gives each half weight 1.
 * setLeftText and setRightText fill the two pairs of TextViews.
 */
package com.galrotor.common.widget.quick.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

/**
 * @Description: 表单双文本Item
 */
public class QuickText2Item extends LinearLayout{

    private Context context;
    private TextView leftView1,leftView2;
    private TextView rightview1,rightview2;
    private LinearLayout leftLinear, rightLinear;

    public QuickText2Item(Context context) {
        this(context,null);
    }

    public QuickText2Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setWeightSum(2);
        this.setMinimumHeight(DisplayUtils.dip2px(this.context, 45));
        this.setGravity(Gravity.CENTER_VERTICAL);
        init();
    }

    private void init(){
        // One params object serves both halves: WRAP_CONTENT width plus weight 1 splits the space
        // left after measuring their text evenly, and the total weight matches weightSum 2, so all
        // of that space is assigned.
        LayoutParams linearLayoutParama = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
        leftLinear = new LinearLayout(context);
        leftLinear.setLayoutParams(linearLayoutParama);

        rightLinear = new LinearLayout(context);
        rightLinear.setLayoutParams(linearLayoutParama);

        // Shared by all four TextViews; none of them changes it afterwards.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        leftView1 = new TextView(context);
        leftView1.setLayoutParams(layoutParams);
        leftView1.setTextSize(DisplayUtils.px2sp(context,DisplayUtils.dip2px(context,18)));
        // Only the left half's first text gets the 20dp indent, matching BaseItem's label indent;
        // the right half starts at the edge of its area.
        leftView1.setPadding(DisplayUtils.dip2px(context,20),0,0,0);

        leftView2 = new TextView(context);
        leftView2.setLayoutParams(layoutParams);
        leftView2.setTextColor(getResources().getColor(R.color.orange_color));
        leftView2.setTextSize(DisplayUtils.px2sp(context,DisplayUtils.dip2px(context,18)));


        rightview1 = new TextView(context);
        rightview1.setLayoutParams(layoutParams);
        rightview1.setTextSize(DisplayUtils.px2sp(context,DisplayUtils.dip2px(context,18)));

        rightview2 = new TextView(context);
        rightview2.setLayoutParams(layoutParams);
        rightview2.setTextColor(getResources().getColor(R.color.orange_color));
        rightview2.setTextSize(DisplayUtils.px2sp(context,DisplayUtils.dip2px(context,18)));

        leftLinear.addView(leftView1);
        leftLinear.addView(leftView2);

        rightLinear.addView(rightview1);
        rightLinear.addView(rightview2);

        this.addView(leftLinear);
        this.addView(rightLinear);
    }

    public void setLeftText(String text1,String text2){
        leftView1.setText(text1);
        leftView2.setText(text2);
    }
    public void setRightText(String text1,String text2){
        rightview1.setText(text1);
        rightview2.setText(text2);
    }
}
