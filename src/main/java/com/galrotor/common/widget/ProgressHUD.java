/*
 * Builds a modal wait box in code: a rounded, translucent black panel holding a spinner and an
 * optional line of text. The constructor is private, so create() is the only way to get one.
 * create() sets the content, the cancel rules and the window's look, and leaves show() to the
 * caller.
 */
package com.galrotor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrotor.util.DisplayUtils;

/**
 * 加载等待框：圆角半透明黑底，一个转圈和一行提示文字
 */
public class ProgressHUD extends Dialog {

	private ProgressHUD(Context context) {
		super(context);
	}

	/**
	 * 创建等待框，不显示，由调用者show()
	 *
	 * @param context
	 * @param message
	 *            提示文字，为空时只显示转圈
	 * @param indeterminate
	 *            转圈是否为不确定进度
	 * @param cancelable
	 *            能否用返回键取消
	 * @param cancelListener
	 *            取消监听，可以为null
	 * @return
	 */
	public static ProgressHUD create(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		// Has to come before setContentView, because window features are fixed once content is
		// set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int pad = DisplayUtils.dip2px(context, 16);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		// Keeps the panel at least 100 dp wide when the text is short or hidden.
		box.setMinimumWidth(DisplayUtils.dip2px(context, 100));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xcc000000);
		bg.setCornerRadius(DisplayUtils.dip2px(context, 8));
		box.setBackgroundDrawable(bg);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		box.addView(spinner);

		TextView text = new TextView(context);
		text.setTextColor(0xffffffff);
		text.setTextSize(14);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, DisplayUtils.dip2px(context, 10), 0, 0);
		// A null or empty message hides the text, so the spinner sits alone in the middle.
		if (TextUtils.isEmpty(message)) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(message);
		}
		box.addView(text);

		dialog.setContentView(box);
		dialog.setCancelable(cancelable);
		// A tap outside never closes it; the back key does only when cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		Window window = dialog.getWindow();
		// A transparent window background lets the panel's rounded corners show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.getAttributes().gravity = Gravity.CENTER;
		// Dims the screen behind only lightly.
		window.setDimAmount(0.2f);
		return dialog;
	}
}
