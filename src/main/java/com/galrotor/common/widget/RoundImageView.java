/*
 * Stacks a mask view over an image view of the same size, so the mask's drawable frames the image.
 * The constructor adds the image first and the mask second, which puts the mask on top. The mask
 * starts with round_white and uses the RoundImageView drawable at styleable index 0 instead when
 * one is set. Callers load images through getImageView.
 */
package com.galrotor.common.widget;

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
		// Passing null attributes leaves the mask on its default drawable.
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		imageView = new FetchableImageView(context);
		android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		addView(imageView);

		maskView = new View(context);
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		maskView.setLayoutParams(layoutParams);

		maskView.setBackgroundResource(R.drawable.round_white);

		addView(maskView);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		Drawable maskDrawable = a.getDrawable(0);
		
		if (maskDrawable != null) {
			maskView.setBackgroundDrawable(maskDrawable);
		}

	}


	public FetchableImageView getImageView() {
		return imageView;
	}

	/**
	 * Replaces only the field, not the child view added in the constructor.
	 */
	public void setImageView(FetchableImageView imageView) {
		this.imageView = imageView;
	}

	public View getMaskView() {
		return maskView;
	}

	public void setMaskView(View maskView) {
		this.maskView = maskView;
	}
	
}
