/*
 * Appends text to the end of the field, with every character of that text drawn as one inline
 * image such as a picture or an emoticon. Each call adds a new span after the existing content.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galrotor.util.DisplayUtils;

public class EditTextWithImg extends EditText {
    private Context ctx;
    private int maxw = 360;
    private int maxh = 400;

    public EditTextWithImg(Context context) {
        this(context, null);
    }

    public EditTextWithImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    /**
     * The drawable's minimum width and height are saved in maxw and maxh, replacing the defaults,
     * and are treated as dp values converted with DisplayUtils.dip2px. The span covers all of t,
     * so an empty t adds no image.
     */
    public void insertDrawable(Drawable d ,String t){
        SpannableString ss = new SpannableString(t);
        maxh = d.getMinimumHeight();
        maxw = d.getMinimumWidth();
        d.setBounds(0, 0, DisplayUtils.dip2px(ctx, maxw), DisplayUtils.dip2px(ctx, maxh));
        ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, t.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.append(ss);
    }

    public void insertSmile(Drawable d ,String t){
        SpannableString ss = new SpannableString(t);

        // Emoticons always get a fixed 24 by 24 dp box, whatever the drawable's own size.
        d.setBounds(0, 0, DisplayUtils.dip2px(ctx, 24), DisplayUtils.dip2px(ctx, 24));
        ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, t.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.append(ss);
    }

}
