/*
 * Shows centred toasts with a custom layout through one lazily created shared instance. Each show
 * call inflates the remind_toast layout, puts the message into its remindText view and shows a new
 * Toast. The two overloads differ only in duration.
 */
package com.galrotor.common.widget.quick.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotor.ui.R;

public class QuickToast {
	private static QuickToast qucikToast;
	private Context context;
	
	private QuickToast(Context context){
		this.context = context;
	}
	
	/**
	 * Only the application context of the first call is kept, so no activity is held; later calls
	 * return the same instance and ignore their own context.
	 */
	public static QuickToast getInstance(Context context){
		if(qucikToast == null){
			qucikToast = new QuickToast(context.getApplicationContext());
		}
		
		return qucikToast;
	}
	
	/**
	 * This overload always uses Toast.LENGTH_LONG.
	 */
	public void show(String msg){
		View view = LayoutInflater.from(context).inflate(R.layout.remind_toast, null);
		TextView remindText = (TextView) view.findViewById(R.id.remindText);
		
		remindText.setText(msg);
		
		// A new Toast is built on each call, so earlier ones are not cancelled, and calls made in
		// quick succession are shown one after another.
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	public void show(String msg,int duration){
		View view = LayoutInflater.from(context).inflate(R.layout.remind_toast, null);
		TextView remindText = (TextView) view.findViewById(R.id.remindText);
		
		remindText.setText(msg);
		
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The duration goes straight to Toast.setDuration, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG rather than a count of milliseconds.
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}

}
