package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrotor.model.MenuItem;
import com.galrotor.util.DisplayUtils;

/**
 * 导航条右上角的下拉菜单，一行一个菜单项
 */
public class PopMenu extends PopupWindow {
	/**
	 * Items are added as rows of this vertical layout, in the order addItem is called.
	 */
	private Context context;
	private LinearLayout layout;

	/**
	 * @param context
	 * @param width
	 *            宽度(px)
	 * @param height
	 *            高度(px)，一般为WRAP_CONTENT
	 */
	public PopMenu(Context context, int width, int height) {
		super(context);
		this.context = context;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		setWidth(width);
		// Width and height are in px, not dp.
		setHeight(height);
		// A background is needed for a tap outside to close the menu.
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xf0333333);
		bg.setCornerRadius(DisplayUtils.dip2px(context, 4));
		setBackgroundDrawable(bg);
		// Focusable lets the menu take the back key, and together with outside touch a tap outside
		// closes it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * 增加菜单项
	 *
	 * @param item
	 */
	public void addItem(MenuItem item) {
		TextView text = new TextView(context);
		text.setText(item.getTitle());
		text.setTextColor(0xffffffff);
		text.setTextSize(15);
		text.setGravity(Gravity.CENTER_VERTICAL);
		// Rows are 40 dp tall with 15 dp text inset on each side.
		text.setPadding(DisplayUtils.dip2px(context, 15), 0, DisplayUtils.dip2px(context, 15), 0);
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.dip2px(context, 40)));
		// Items carry no action of their own; a tap only closes the menu.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(text);
	}
}
