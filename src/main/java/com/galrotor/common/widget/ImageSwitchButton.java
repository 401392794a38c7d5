/*
 * A two-state image toggle. The XML constructor loads an off drawable and an on drawable, shows
 * the off one, and flips the state on each click through setOn. setOn swaps the drawable and
 * notifies the listener.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galrotor.ui.R;

public class ImageSwitchButton extends ImageView {

	Boolean ison = false;
	private Drawable onImage, offImage;
	private OnStatusChangeListener onStatusChangeListener;

	/**
	 * Sets no drawables and no click handler, so the state changes only through setOn.
	 */
	public ImageSwitchButton(Context context) {
		super(context);

	}

	public ImageSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RadioImage);
		// Index 1 of the RadioImage styleable is the on image, and index 0 is the off image.
		onImage = a.getDrawable(1);
		offImage = a.getDrawable(0);

		// 初始化
		this.setImageDrawable(offImage);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOn(!ison);
			}
		});

	}

	public void setOn(Boolean ison) {
		this.ison = ison;
		if (ison) {
			this.setImageDrawable(onImage);
		} else {
			this.setImageDrawable(offImage);
		}
		// Fires on every call, including when the state does not change.
		if (onStatusChangeListener != null) {
			onStatusChangeListener.onChange(this.ison);
		}
	}

	public OnStatusChangeListener getOnStatusChangeListener() {
		return onStatusChangeListener;
	}

	public void setOnStatusChangeListener(
			OnStatusChangeListener onStatusChangeListener) {
		this.onStatusChangeListener = onStatusChangeListener;
	}

	public interface OnStatusChangeListener {
		public void onChange(Boolean isOn);
	}

}
