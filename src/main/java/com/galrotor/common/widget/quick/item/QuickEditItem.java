/*
 * A form row holding one borderless EditText that fills the width. The row is at least 45dp high,
 * and the text size is 18dp converted through the same dp-px-sp steps as the other rows.
 * setPasswordType and setEmailType change the input type, setHint sets the placeholder text, and
 * getText reads the current input.
 */
package com.galrotor.common.widget.quick.item;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrotor.util.DisplayUtils;

/**
 * @Description: 新增文本框-Item
 */
public class QuickEditItem extends LinearLayout{

    private Context context;
    private EditText editText;

    public QuickEditItem(Context context) {
        this(context,null);
    }
    public QuickEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        this.setMinimumHeight(DisplayUtils.dip2px(this.context,45));
        this.setGravity(Gravity.CENTER_VERTICAL);//设置组件文本居中
        editText = new EditText(this.context);
        editText.setLayoutParams(layoutParams);
        // A transparent background removes the EditText's own drawable, so the row background set
        // by QuickForm shows through.
        editText.setBackgroundColor(0);
        editText.setTextSize(DisplayUtils.px2sp(context,DisplayUtils.dip2px(context,18)));

        this.addView(editText);
    }

    /**
     * The password variation masks the typed characters, and it needs TYPE_CLASS_TEXT to take
     * effect.
     */
    public void setPasswordType(){
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                InputType.TYPE_CLASS_TEXT);
    }
    public void setEmailType(){
        // The email address variation needs TYPE_CLASS_TEXT to take effect.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_CLASS_TEXT);
    }

    public void setHint(String text){
        editText.setHint(text);
    }

    /**
     * Returns an empty string rather than null when nothing has been typed.
     */
    public String getText(){
        return editText.getText().toString();
    }
}
