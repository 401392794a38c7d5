/*
 * A button that runs a once-per-second countdown after initTimer is called: it disables itself,
 * shows the remaining seconds followed by textafter, and when the count passes zero it re-enables
 * and shows textbefore. A java.util.Timer fires on its own thread and only posts an empty message,
 * so the text changes happen in the Handler on the thread that built the button. Click handling is
 * split: the button keeps itself as the real listener and forwards to any listener a caller sets.
 * onDestroy and onCreate save and restore the remaining time through a map in ApplicationManager,
 * so a countdown can resume after the host is recreated.
 */
package com.galrotor.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.galrotor.ApplicationManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener{
	private long lenght = 60*1000;// 默认length是60s 
	private String textafter = "秒后重新获取";
	private String textbefore = "获取验证码";
	private Timer timer;
	private final String TIME = "time";//倒计时剩余时间
	private final String CTIME = "ctime";//记录onDestroy时的时间
	private long time;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The label shows the value before it is decremented, so with the default 60000 ms the
			// ticks read 60 down to 0. The button resets on the tick after the one that shows 0,
			// when time becomes -1000.
			TimeButton.this.setText(time / 1000 + textafter);
			time -= 1000;
			if (time < 0) {
				TimeButton.this.setEnabled(true);
				TimeButton.this.setText(textbefore);
				clearTimer();
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}
	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void initTimer(){
		time = lenght;
		timer = new Timer();
		setText(time / 1000 + textafter);
		setEnabled(false);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	private void clearTimer(){
		if(timer != null){
			timer.cancel();		
		}		
		timer = null;
	}
	
	private OnClickListener mOnclickListener;
	@Override  
	public void setOnClickListener(OnClickListener onClickListener ) {  
		// The constructors pass this, so the button itself becomes the real listener. Any other
		// listener is only stored, and onClick forwards to it.
		if(onClickListener instanceof TimeButton){  
			super.setOnClickListener(onClickListener);  
		} else{  
			this.mOnclickListener = onClickListener;  
		}  
	}
	
	@Override
	public void onClick(View v) {
		// A click does not start the countdown; the forwarded listener has to call initTimer.
		if(mOnclickListener !=null){
			mOnclickListener.onClick(v);
		}
	}
	
	/** 
	 * 和activity的onDestroy()方法同步 
	 */  
	public void onDestroy(){
		if(ApplicationManager.getInstance().getTimeMap() == null){
			ApplicationManager.getInstance().setTimeMap(new HashMap<>());
		}
		// Remaining milliseconds and the current wall clock are boxed to Long here; onCreate casts
		// them back, so the two keys must be stored together.
		ApplicationManager.getInstance().getTimeMap().put(TIME, time);
		ApplicationManager.getInstance().getTimeMap().put(CTIME, System.currentTimeMillis());
		clearTimer();
	}

	/** 
	 * 和activity的onCreate()方法同步 
	 */  
	public void onCreate(Bundle savedInstanceState) {  
		if(ApplicationManager.getInstance().getTimeMap() == null){
			return;
		}
		if(ApplicationManager.getInstance().getTimeMap().size() <= 0){
			return;
		}
		// This is the wall-clock moment the countdown would end.
		long time =  ((Long)ApplicationManager.getInstance().getTimeMap().get(CTIME) +(Long)ApplicationManager.getInstance().getTimeMap().get(TIME));
		// A negative result means time is still left. For example, if the button was saved at
		// 1000000 with 30000 remaining and is recreated at 1010000, the end is 1030000 and the
		// result is -20000, so 20000 ms remain.
		long shijian = System.currentTimeMillis() - time;
		// The map is cleared so a later onCreate cannot restore the same countdown twice.
		ApplicationManager.getInstance().getTimeMap().clear();
		if(shijian > 0){
			return;
		}else{
			initTimer();
			// initTimer resets time to lenght, so the restored value has to be assigned after it.
			this.time = Math.abs(shijian);
			setText(shijian + textafter);
			setEnabled(false);
		}
	}

	public TimeButton setTextAfter(String textafter) {
		this.textafter = textafter;
		return this;
	}

	public TimeButton setTextBefore(String textbefore) {
		this.textbefore = textbefore;
		// The new text is shown at once, not only after the next countdown.
		setText(textbefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		// The new length takes effect on the next initTimer call.
		this.lenght = lenght;
		return this;
	}

}
