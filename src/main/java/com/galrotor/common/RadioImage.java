/*
 * An ImageView with on and off drawables taken from XML attributes. It shows the off drawable at
 * first and swaps images through setOn, holding no on/off state of its own.
 */
package com.galrotor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrotor.ui.R;

public class RadioImage extends ImageView {
	private Drawable onDrawable;
	private Drawable offDrawable;

	public RadioImage(Context context) {
		super(context);
	}
	
	public RadioImage(Context context,AttributeSet attrs){
		super(context, attrs);
		TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.RadioImage);
		// Index 0 of the RadioImage styleable is the on image and index 1 the off image. With the
		// one-argument constructor both stay null.
		onDrawable=a.getDrawable(0);
		offDrawable=a.getDrawable(1);
		setImageDrawable(offDrawable);
	}
	
	public void setOn(Boolean on){
		// A null Boolean throws NullPointerException when unboxed here.
		if(on)
			this.setImageDrawable(onDrawable);
		else
			this.setImageDrawable(offDrawable);
	}
}
