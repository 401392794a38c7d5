/*
 * A FrameLayout that stacks a FetchableImageView, stretched to fill the frame, under a full-size
 * mask view drawn over it. The mask starts with a default background resource, which is replaced
 * by the first RoundImageView styleable attribute when the XML supplies one. Callers load images
 * through the view returned by getImageView.
 */
package com.galrotor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ui.R;

public class RoundImageView extends FrameLayout {
	FetchableImageView imageView;
	View maskView;

	public RoundImageView(Context context) {
		this(context, null);

	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new FetchableImageView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		// FIT_XY stretches the image to the frame size, ignoring aspect ratio, so it covers
		// exactly the area the mask covers.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		maskView = new View(context);
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		maskView.setLayoutParams(layoutParams);
		maskView.setBackgroundResource(2130837703);
		// The mask is added second, so it is drawn on top of the image.
		addView(maskView);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView);
		Drawable ovDrawable = a.getDrawable(0);
		// Only a drawable given in XML overrides the default background; without one the default
		// stays.
		if (ovDrawable != null)
			maskView.setBackgroundDrawable(ovDrawable);
	}

	public FetchableImageView getImageView() {
		return imageView;
	}

	public View getMaskView() {
		return maskView;
	}

	/**
	 * These setters only swap the field. The views already added to the frame stay in place, so
	 * what is displayed does not change.
	 */
	public void setImageView(FetchableImageView imageView) {
		this.imageView = imageView;
	}

	public void setMaskView(View maskView) {
		this.maskView = maskView;
	}
}
