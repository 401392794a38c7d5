/*
 * A pull-to-refresh scroll container that stacks forms vertically. The constructor hides the inner
 * scroll view's vertical scrollbar and gives it one vertical LinearLayout. Each addForm call
 * appends a QuickForm to that layout with new layout params. The style field chooses the margins:
 * DEFAULT_STYLE keeps the sides flush and BORDER_STYLE indents both sides by 10dp. Style is read
 * only when a form is added, so changing it later does not move forms already added.
 */
package com.galrotor.common.widget.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

/**
 * @Description: 新增表单
 */
public class QuickContainer extends PullToRefreshScrollView {

    /**
     * Kept so addForm can convert its dp margins to pixels.
     */
    private Context context;
    private LinearLayout linearLayout;
    /**
     * Replaced with a new instance on every addForm call, so no two forms share one params object.
     */
    private LayoutParams layoutParams;
    /**
     * A value other than the two constants matches neither branch in addForm, so forms then get
     * only the zero margins of fresh params.
     */
    private int style = DEFAULT_STYLE;
    public static final int  BORDER_STYLE = 2;
    public static final int  DEFAULT_STYLE = 1;

    public int getStyle() {
        return style;
    }
    public void setStyle(int style) {
        this.style = style;
    }
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public QuickContainer(Context context) {
        this(context,null);
    }
    public QuickContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getRefreshableView().setVerticalScrollBarEnabled(false);
        addLinearLayout();
    }

    /**
     * The single child of the scroll view, since a ScrollView holds one direct child; every form
     * is added here.
     */
    private void addLinearLayout(){
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);//设置子元素纵向排列
        this.getRefreshableView().addView(linearLayout);
    }

    public void addForm(QuickForm quickForm){
        // linearLayout is null only after setLinearLayout(null), and in that case the form is
        // dropped without notice.
        if(linearLayout != null){
            layoutParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int top = DisplayUtils.dip2px(this.context ,20);
            int leftRight = DisplayUtils.dip2px(this.context ,10);
            if(style==DEFAULT_STYLE){
                layoutParams.setMargins(0, top, 0,0);
            }else if(style==BORDER_STYLE){
                layoutParams.setMargins(leftRight, top, leftRight, 0);
            }
            quickForm.setLayoutParams(layoutParams);
            linearLayout.addView(quickForm);
        }
    }

    /**
     * A bottom of 0 falls back to the one-argument overload; any other value adds that many dp
     * below the form.
     */
    public void addForm(QuickForm quickForm,int bottom){
        if(bottom==0){
            addForm(quickForm);
        }else{
            if(linearLayout != null){
                layoutParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int top = DisplayUtils.dip2px(this.context ,20);
                int leftRight = DisplayUtils.dip2px(this.context ,10);
                if(style==DEFAULT_STYLE){
                    layoutParams.setMargins(0, top, 0, DisplayUtils.dip2px(this.context ,bottom));
                }else if(style==BORDER_STYLE){
                    layoutParams.setMargins(leftRight, top, leftRight, DisplayUtils.dip2px(this.context ,bottom));
                    // Only this overload gives a BORDER_STYLE form the surround-border background;
                    // the one-argument version sets no background.
                    quickForm.setBackgroundResource(R.drawable.item_surround_border);
                }
                quickForm.setLayoutParams(layoutParams);
                linearLayout.addView(quickForm);
            }
        }

    }
}
