/*
 * Makes the RadioImage children of an inflated layout act as a single-choice group. Each child
 * stores its position as a tag. Clicking a child switches off the previously selected one,
 * switches on the clicked one, records its index and notifies the listener.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * RadioButton的组合
 */
public class ButtonGroup extends LinearLayout {

	private int selectedIndex = 0;
	private OnSelectedListener onSelectedListener;
	
	public ButtonGroup(Context context) {
		this(context, null);
	}
	
	public ButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButtonGroup self = this;
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a RadioImage, or this cast throws when inflation finishes.
			RadioImage child = (RadioImage) getChildAt(i);
			child.setTag(i);
			
			child.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioImage child = (RadioImage) v;
					
					((RadioImage) self.getChildAt(selectedIndex)).setOn(false);
					child.setOn(true);
					
					selectedIndex = Integer.parseInt(child.getTag().toString());
					if (onSelectedListener != null)
						onSelectedListener.onSelected(selectedIndex);
				}
				
			});
		}
		
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Goes through performClick, so the OnSelectedListener is called for programmatic selections
	 * too.
	 */
	public void setSelectedIndex(int selectedIndex) {
		// the click handler switches off the previous child and stores the new index
		getChildAt(selectedIndex).performClick();
	}

	public OnSelectedListener getOnSelectedListener() {
		return onSelectedListener;
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	public interface OnSelectedListener {
		void onSelected(int index);
	}
}
