/*
 * A vertical group of form rows whose backgrounds depend on each row's position, so stacked rows
 * draw joined borders. addItem appends the given views in list order. The style overload takes
 * QuickContainer's constants so a form can match the container it is added to. The RelativeLayout
 * params set in init are replaced when QuickContainer.addForm adds the form.
 */
package com.galrotor.common.widget.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrotor.ui.R;

import java.util.List;

/**
 * @Description: 表单
 */
public class QuickForm extends LinearLayout{

    public Context context;

    public QuickForm(Context context) {
        this(context,null);
    }
    public QuickForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        this.setOrientation(LinearLayout.VERTICAL);//设置子元素纵向排列
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The first row gets top and bottom borders and every later row gets only a bottom border, so
     * neighbouring rows share one line. A single-row list takes the same drawable as the first
     * row. An empty list adds nothing.
     */
    public void addItem(List<View> views){
        for (int i=0;i<views.size();i++){
            if(views.size()==1){
                views.get(i).setBackgroundResource(R.drawable.item_border_top_bottom);
            }else{
                if(i==0){
                    views.get(i).setBackgroundResource(R.drawable.item_border_top_bottom);
                }else{
                    views.get(i).setBackgroundResource(R.drawable.item_border_bottom);
                }
            }
            this.addView(views.get(i));
        }
    }

    /**
     * In BORDER_STYLE a single row gets the full surround border. Three rows get the top, middle
     * and bottom pieces, while two rows get only top and bottom. Any other style value adds no
     * views.
     */
    public void addItem(List<View> views,int style){
        if(style==QuickContainer.DEFAULT_STYLE){
            addItem(views);
        }else if(style==QuickContainer.BORDER_STYLE){
            if(views.size()==1){
                views.get(0).setBackgroundResource(R.drawable.item_surround_border);
                this.addView(views.get(0));
            }else{
                for (int i=0;i<views.size();i++) {
                    if(i==0){
                        views.get(i).setBackgroundResource(R.drawable.item_surround_border_top);
                    }else if(i==views.size()-1){
                        views.get(i).setBackgroundResource(R.drawable.item_surround_border_bottom);
                    }else{
                        views.get(i).setBackgroundResource(R.drawable.item_surround_border_middle);
                    }
                    this.addView(views.get(i));
                }
            }

        }

    }
}
