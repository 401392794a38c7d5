/*
 * The basic form row: a RelativeLayout at least 45dp high that holds a label and an optional left
 * icon. setText creates the label once and reuses it afterwards. setLeftImage builds a horizontal
 * LinearLayout containing the icon. If setLeftImage ran before setText, the label goes into that
 * layout after the icon. Otherwise the label sits directly in the row, 20dp from the left and
 * vertically centred.
 */
package com.galrotor.common.widget.quick.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

/**
 * @Description: 表单基本Item
 */
public class BaseItem extends RelativeLayout{
    private Context context;

    public BaseItem(Context context) {
        super(context);
        init(context);
    }

    public BaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        this.setMinimumHeight(DisplayUtils.dip2px(context,45));
    }

    private LinearLayout linearLayout;
    private TextView textView;
    private ImageView leftImage;

    /**
     * A textDp of 0 means 18dp, and a color of 0 means setting_font_color, so fully transparent
     * black cannot be picked. The size goes from dp to px to sp because setTextSize takes sp by
     * default.
     */
    public void setText(String text,float textDp,int color){
        if(textView==null){
            textView = new TextView(context);
        }
        textView.setText(text);
        textView.setPadding(0,DisplayUtils.dip2px(context,16),0,DisplayUtils.dip2px(context,16));
        textView.setTextColor(0xFF231815);//字体默认颜色
        float textSp=0;
        if(textDp!=0){//设置字体大小
            textSp = DisplayUtils.px2sp(context,DisplayUtils.dip2px(context,textDp));
            textView.setTextSize(textSp);
        }else{//默认字体大小
            textView.setTextSize(DisplayUtils.px2sp(context,DisplayUtils.dip2px(context,18)));
        }
        if(color!=0){
            textView.setTextColor(color);
        }else{
            textView.setTextColor(getResources().getColor(R.color.setting_font_color));
        }

        // Both fields are set only after setLeftImage has run; in that case the label follows the
        // icon inside the horizontal layout.
        if(leftImage==null||linearLayout==null){
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.leftMargin=DisplayUtils.dip2px(context,20);
            layoutParams.addRule(CENTER_VERTICAL);
            textView.setLayoutParams(layoutParams);
            // Removing before adding lets a repeated setText re-add the same TextView; adding a
            // view that already has a parent would throw.
            this.removeView(textView);
            this.addView(textView);
        }else{
            this.linearLayout.removeView(textView);
            this.linearLayout.addView(textView);

            int left = DisplayUtils.dip2px(context, 10);
            LinearLayout.LayoutParams linLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linLayoutParams.setMargins(left, 0, 0, 0);
        }
    }

    /**
     * Each call creates a new LinearLayout and icon and adds another layout to the row; the fields
     * then point to the newest ones. The icon is 30dp square with 10dp on each side.
     */
    public void setLeftImage(int resId){
        initLinearLayout();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context,30), DisplayUtils.dip2px(context,30));
        layoutParams.setMargins(DisplayUtils.dip2px(context,10), 0, DisplayUtils.dip2px(context,10), 0);
        layoutParams.gravity= Gravity.CENTER_VERTICAL;

        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftImage.setImageResource(resId);

        linearLayout.addView(leftImage,layoutParams);

        this.addView(linearLayout);
    }

    /**
     * Centred vertically in the row with no horizontal rule, so it sits at the row's left edge.
     */
    private void initLinearLayout(){
        linearLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);//设置组件文本居中
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);//设置组件文本居中
    }

}
