/*
 * Shows an image stretched to fill a frame, with a caption bar pinned to its bottom, both built in
 * code; the caption stays hidden until setText gives it text. The box also holds a file path, an
 * upload path, a parent ViewGroup and a click listener that callers set and read back.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotor.util.DisplayUtils;

public class ImageBox extends FrameLayout {

    ViewGroup               parentBox;
    private Context         parentContext;
    private final String    LOGTAG        = getClass().getSimpleName();
    private ImageView       imageView     = null;
    private TextView          textView      = null;
    private String          filePath;
    ImageBoxClickListener   itemClickListener   = null;
    private String          uploadPath;

    public ImageBox(Context context) {
        super(context);
        parentContext = context;
        init();
    }

    private void init() {
        imageView = new ImageView(parentContext);
        LayoutParams vlp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(vlp);
        
        textView = new TextView(parentContext);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The caption spans the full width, sits 2 dp above the bottom edge, is centred and has a
        // light grey background.
        tlp.gravity= Gravity.BOTTOM;
        tlp.bottomMargin= DisplayUtils.dip2px(parentContext, 2);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xffeeeeee);
        textView.setLayoutParams(tlp);
        // Hidden and taking no space until setText runs, so a box without a caption shows only the
        // image.
        textView.setVisibility(View.GONE);
        addView(imageView);
        addView(textView);
        return;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Replaces only the field; the ImageView added in init stays in the layout, while later
     * getImageView calls return this one.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * As with setImageView, only the field changes, so setText afterwards writes to the new
     * TextView rather than the one added to the frame.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public ImageBoxClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ImageBoxClickListener li) {
        itemClickListener = li;
    }

    public ViewGroup getParentBox() {
        return parentBox;
    }

    public void setParentBox(ViewGroup parentBox) {
        this.parentBox = parentBox;
    }

    /**
     * Sets the caption and makes it visible, even for an empty string; nothing in this class hides
     * it again.
     */
    public void setText(String text) {
    	
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    	
    }
    
    /**
     * Callback type for the stored listener; it receives the ImageBox itself.
     */
    public static interface  ImageBoxClickListener {
        void onItemClick(ImageBox imageView);
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

}
