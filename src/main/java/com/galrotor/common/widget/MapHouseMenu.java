/*
 * A full-screen dimmed dialog offering three image buttons, xf, esf and zf. create builds it and
 * wires each button to record a MenuType, call the optional listener with the tapped view, and
 * dismiss. It also wires a tap elsewhere on the layout to dismiss. show paints the button matching
 * the recorded type with its on drawable and the other two with plain ones. The buttons and type
 * are static, so they belong to whichever dialog create built last and are shared by every
 * instance.
 */
package com.galrotor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galrotor.ui.R;

public class MapHouseMenu extends Dialog {

	
	static public  interface OnMenuClickListener{
		public void onMenuClick(View view);
	}

	/**
	 * Set only by create, and show dereferences them, so a dialog must come from create before it
	 * is shown.
	 */
	private static ImageView esfbtn;

	private static ImageView xfbtn;

	private static ImageView zfbtn;
	
	/**
	 * The selection shown; create starts it as xinfang, like the map's data.
	 */
	private static MenuType type=MenuType.xinfang;
	 enum MenuType{
		xinfang,ershoufang,zufang
	}
	private Context context;

	/**
	 * 基础样式
	 * 
	 * @param context
	 * @param theme
	 */
	public MapHouseMenu(Context context, int theme) {
		// Inflates nothing; only create supplies the layout and buttons.
		super(context, theme);
		this.context = context;
	}

	/***
	 * 焦点变化
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * 展示方法
	 */
	@Override
	public void show() {
		super.show();
		// Each case sets all three drawables, so the highlight from an earlier show is replaced.
		switch (type) {
		case xinfang:
			xfbtn.setImageResource(R.drawable.map_xf_on);
			esfbtn.setImageResource(R.drawable.map_esf);
			zfbtn.setImageResource(R.drawable.map_zf);
			break;
		case ershoufang:
			xfbtn.setImageResource(R.drawable.map_xf);
			esfbtn.setImageResource(R.drawable.map_esf_on);
			zfbtn.setImageResource(R.drawable.map_zf);
			break;
		case zufang:
			xfbtn.setImageResource(R.drawable.map_xf);
			esfbtn.setImageResource(R.drawable.map_esf);
			zfbtn.setImageResource(R.drawable.map_zf_on);
		default:
			break;
		}
	}

	/**
	 * 具体实现方法
	 * 
	 * @param context
	 * @param menuClickLitener
	 * @return
	 */
	public static MapHouseMenu create(Context context, final OnMenuClickListener menuClickLitener) {

		final MapHouseMenu dialog = new MapHouseMenu(context, R.style.common_dialog_style);
		// Reset on every create, so a new dialog starts on xinfang even if an earlier one recorded
		// another choice.
		type=MenuType.xinfang;
		LayoutInflater inflater = LayoutInflater.from(context);
		dialog.setTitle("");
		View layout = inflater.inflate(R.layout.view_map_house_menu, null);
		dialog.setContentView(layout);
		// A tap on the layout itself, outside the buttons, dismisses without calling the listener.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		xfbtn = (ImageView) layout.findViewById(R.id.xf);
		esfbtn = (ImageView) layout.findViewById(R.id.esf);
		zfbtn = (ImageView) layout.findViewById(R.id.zf);

		xfbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The type is recorded before dismissing, so showing this same dialog again
				// highlights the last button tapped.
				type=MenuType.xinfang;
				if(menuClickLitener!=null){
					menuClickLitener.onMenuClick(xfbtn);
				}
				dialog.dismiss();
			}
		});
		esfbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type=MenuType.ershoufang;
				if(menuClickLitener!=null){
					menuClickLitener.onMenuClick(esfbtn);
				}
				dialog.dismiss();
			}
		});
		zfbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type=MenuType.zufang;
				if(menuClickLitener!=null){
					menuClickLitener.onMenuClick(zfbtn);
				}
				dialog.dismiss();
			}
		});

		dialog.setCancelable(true);

		// Gravity is written into the window's attribute object, which is then passed to
		// setAttributes below with the other fields.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.dimAmount = 0.2f;
		// Full width and height make the layout cover the screen, so taps on its background reach
		// the dismiss handler; dimAmount 0.2 lightly darkens what is behind.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		 dialog.getWindow().setAttributes(lp);
		
		 // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists from API 21, so it is added only there.
		 if (Build.VERSION.SDK_INT >= 21) {
	            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        }
		
		return dialog;
	}


}
