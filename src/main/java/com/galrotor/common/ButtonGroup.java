/*
 * A LinearLayout whose children are all RadioImage views. After inflation each child gets its
 * position as an Integer tag and a ButtonGroupClickListener built with this group.
 * setSelectedIndex stores an index and simulates a click on that child, so a programmatic
 * selection goes through the same click listener as a touch.
 */
package com.galrotor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ButtonGroup  extends LinearLayout{
	int selectedIndex=0; 
	OnSelectedListener onSelectedListener; 
	
	public ButtonGroup(Context context) { 
        this(context,null); 
    } 
    public ButtonGroup(Context context,AttributeSet attr) { 
        super(context,attr); 
    } 
    public OnSelectedListener getOnSelectedListener() { 
        return onSelectedListener; 
    } 
    public int getSelectedIndex() { 
        return selectedIndex; 
    } 
    @Override 
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	for(int i=0;i<getChildCount();i++){ 
            // The cast throws ClassCastException if any child is not a RadioImage. The Integer tag
            // records the child's position in the group.
            RadioImage childView=(RadioImage) getChildAt(i); 
            childView.setTag(Integer.valueOf(i));
            childView.setOnClickListener(new ButtonGroupClickListener(this,this));
        }
    }
    public void setOnSelectedListener(OnSelectedListener onSelectedListener){ 
    	this.onSelectedListener=onSelectedListener;
    } 
    public void setSelectedIndex(int selectedIndex){ 
    	this.selectedIndex = selectedIndex;
    	// The index must lie in 0..getChildCount()-1, because getChildAt returns null outside that
    	// range. It must also be called after inflation, so the click listeners are already
    	// attached.
    	getChildAt(selectedIndex).performClick();
    } 
}
