/*
 * A ViewPager with two switches over touch handling and an optional observer of every touch event.
 * Turning pagingEnabled off stops swiping: the pager intercepts all events but then refuses them
 * in onTouchEvent. Turning intercept off makes it never intercept, so children get every gesture.
 * Both flags start true.
 */
package com.galrotor.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{
	private boolean pagingEnabled;
	private TouchDispatchListener touchDispatchListener;
	private boolean intercept=true;

	 public CustomViewPager(Context context, AttributeSet attrs) {
		 super(context, attrs);
         this.pagingEnabled = true;
	}
	
	/**
	 * The listener sees each event before normal dispatch but cannot consume it. The return value
	 * comes only from the superclass.
	 */
	public boolean dispatchTouchEvent(MotionEvent event){    
		if(touchDispatchListener!=null) 
		touchDispatchListener.onDispatchTouchEvent(event);
               return super.dispatchTouchEvent(event);    
	}    
	
    public TouchDispatchListener getOnDispathTouchEvent() {
		return touchDispatchListener;
	}
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // intercept false wins over pagingEnabled. With intercept true and paging off, returning
        // true takes every gesture away from the children.
        if(intercept)
            return this.pagingEnabled ? super.onInterceptTouchEvent(event) : true;
        else
        	return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while paging is off leaves the drag unhandled, so the page does not
        // move.
        if (this.pagingEnabled) 
            return super.onTouchEvent(event);
        return false;
    }

    public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	public void setOnDispathTouchEvent(TouchDispatchListener onDispathTouchEvent) {
		this.touchDispatchListener = onDispathTouchEvent;
	}

	public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
