/*
 * A Button that, once started, disables itself and counts down from duration in one-second steps,
 * showing the remaining seconds followed by countdownText. A java.util.Timer runs a CountdownTask
 * built with this button, and a CountdownHandler is also created with it. save() writes the
 * remaining millis and the wall time into the shared SharedState.countdownState map and stops the
 * timer; restore() reads them back to resume. The button is its own click listener and forwards
 * clicks to the listener a caller sets.
 */
package com.galrotor.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener {
	/**
	 * Measured in milliseconds; the default 60,000 gives a 60-second countdown.
	 */
	private long duration=1000*60;
	String countdownText="秒后重新获取",idleText="获取短信验证码";
	private Timer timer;
	private TimerTask timerTask;
	private final String timeKey="time";
	private final String currentTimeKey="ctime";
	private View.OnClickListener userClickListener;
	Map savedState=new HashMap();
	long remainingMillis;
	@SuppressLint("HandlerLeak")
	Handler handler=new CountdownHandler(this);
	
	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
		
		this.setOnClickListener(this);
	}
	final void cancelTimer(){
		 // Works when nothing is scheduled: each null is skipped, and both fields end null so
		 // start can create fresh ones.
		 if(timerTask!=null){
	    	timerTask.cancel();
	    	timerTask=null;
	     }
	    if(timer!=null){
	    	timer.cancel();
	    }
        timer=null;
	}
	public TimeButton(Context context) {
		super(context);
		this.setOnClickListener(this);
	} 
	public TimeButton setDuration(long duration){
		this.duration=duration;
		return this;
	}
	public TimeButton setCountdownText(String countdownText){
		this.countdownText=countdownText;
		return this;
	}
	public TimeButton setIdleText(String idleText){
		this.idleText=idleText;
		this.setText(this.idleText);
		return this;
	}
	public void onClick(View v) { 
		if(userClickListener!=null)
			userClickListener.onClick(v);
	}
	public void restore(Bundle bundle) {
		
		if(SharedState.countdownState!=null&&SharedState.countdownState.size()>0){
			long currentMillis=System.currentTimeMillis();
			// This is the time past the saved end: now minus the save time minus the remaining
			// millis. Example: saved at 10,000 with 30,000 ms left and restored at 25,000 gives
			// 25,000 - 10,000 - 30,000 = -15,000, so 15,000 ms remain.
			long elspledMillis=currentMillis-(Long)SharedState.countdownState.get(this.currentTimeKey)-(Long)(SharedState.countdownState.get(this.timeKey));
			// The map is cleared whether or not the countdown resumes, so a saved state is
			// restored at most once.
			SharedState.countdownState.clear();
			if(elspledMillis<=0){
				// start resets remainingMillis to duration, so the next line overwrites it with
				// the time actually left.
				this.start();
				remainingMillis = Math.abs(elspledMillis);
		    	this.setText(elspledMillis+countdownText);
				this.setEnabled(false);
			}
		}
	}
	public void save() {
		 if(SharedState.countdownState==null){
			SharedState.countdownState=new HashMap();
		 }
		 
		// Both values are stored boxed as Long, which restore casts back.
		SharedState.countdownState.put(this.timeKey, this.remainingMillis);
		SharedState.countdownState.put(this.currentTimeKey,System.currentTimeMillis());
		cancelTimer();
	}
	public void setOnClickListener(View.OnClickListener listener) {
        // Only a TimeButton, as passed by the constructors, reaches the real listener slot. Any
        // other listener is kept in userClickListener and called from onClick.
        if (listener instanceof TimeButton) {
        	super.setOnClickListener(listener);
        } 
        else
        {  this.userClickListener=listener;
        }
    }
	public void start(){
		this.remainingMillis=this.duration;
		timer = new Timer(); 
	    timerTask = new CountdownTask(this);  
	    this.setText(remainingMillis/1000 +this.countdownText);
		this.setEnabled(false);
	    // The task first runs with no delay, then every 1000 ms on the Timer's own thread.
	    timer.schedule(timerTask, 0, 1000);
	}
}
