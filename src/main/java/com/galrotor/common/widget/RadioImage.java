/*
 * An ImageView that swaps between two drawables read from XML attributes, and shows the off image
 * until setOn is called.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrotor.ui.R;

public class RadioImage extends ImageView {

	private Drawable onImage;
	private Drawable offImage;

	public RadioImage(Context context) {
		super(context);
	}

	public RadioImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioImage);
		onImage = a.getDrawable(1);
		offImage = a.getDrawable(0);
		setImageDrawable(offImage);
	}
	/**
	 * isOn must not be null, because the comparison unboxes it; with the one-argument constructor
	 * both drawables are null.
	 */
	public void setOn(Boolean isOn){
		if(isOn==true)
			setImageDrawable(onImage);
		else
			setImageDrawable(offImage);
	}

}
