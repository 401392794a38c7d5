/*
 * Builds an alert dialog in code. A white rounded panel holds an optional top image, a title and
 * content, and below them a row with an optional cancel button and a confirm button that share the
 * width equally. The setters return the dialog, so calls can be chained before show(). Each text
 * setter shows its view for non-null text and hides it for null. Confirm hands over to its
 * listener when one is set, and otherwise closes the dialog; cancel always closes it.
 */
package com.galrotor.common.widget.dialog.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotor.util.DisplayUtils;

/**
 * 提示对话框：顶部图片、标题、内容，下面是取消和确认两个按钮
 */
public class SweetAlertDialog extends Dialog {
	/**
	 * 自定义图片类型，图片由setCustomImage给出
	 */
	public static final int CUSTOM_IMAGE_TYPE = 1;

	/**
	 * Only compared with CUSTOM_IMAGE_TYPE, to decide whether setCustomImage may show an image.
	 */
	private int alertType;
	private ImageView imageView;
	private TextView titleView;
	private TextView contentView;
	private Button cancelButton;
	private Button confirmButton;
	private OnSweetClickListener confirmClickListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		this.alertType = alertType;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key closes the dialog.
		setCancelable(true);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xffffffff);
		bg.setCornerRadius(DisplayUtils.dip2px(context, 6));
		box.setBackgroundDrawable(bg);
		// No top padding, so an image can reach the rounded top edge.
		box.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 16));

		// Hidden until an image is given; the image spans the top of the dialog.
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setVisibility(View.GONE);
		box.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		int pad = DisplayUtils.dip2px(context, 16);
		titleView = new TextView(context);
		titleView.setTextSize(19);
		titleView.setTextColor(0xff575757);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, 0);
		titleView.setVisibility(View.GONE);
		box.addView(titleView);

		contentView = new TextView(context);
		contentView.setTextSize(14);
		contentView.setTextColor(0xff797979);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(pad, DisplayUtils.dip2px(context, 10), pad, 0);
		contentView.setVisibility(View.GONE);
		box.addView(contentView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		buttons.setPadding(pad, DisplayUtils.dip2px(context, 18), pad, 0);
		// Grey for cancel and red for confirm. Cancel stays hidden until setCancelText is given
		// text.
		cancelButton = makeButton(context, 0xffb8b8b8);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No cancel callback is given by the callers, so cancel only closes the dialog.
				dismissWithAnimation();
			}
		});
		buttons.addView(cancelButton);
		confirmButton = makeButton(context, 0xffdf3031);
		// Default label, kept until setConfirmText is called with non-null text.
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmClickListener != null) {
					// Once a listener is set, confirm no longer closes the dialog by itself, so
					// the listener has to dismiss it.
					confirmClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismissWithAnimation();
				}
			}
		});
		buttons.addView(confirmButton);
		box.addView(buttons);

		setContentView(box);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// A fixed width of 290 dp, set after setContentView, replaces the default dialog width.
		window.setLayout(DisplayUtils.dip2px(context, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Button makeButton(Context context, int color) {
		Button button = new Button(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(DisplayUtils.dip2px(context, 4));
		button.setBackgroundDrawable(bg);
		button.setTextColor(0xffffffff);
		button.setTextSize(16);
		int m = DisplayUtils.dip2px(context, 6);
		// Zero width with weight 1 splits the row equally between the visible buttons. A hidden
		// cancel button leaves the whole row to confirm.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(context, 40), 1);
		lp.setMargins(m, 0, m, 0);
		button.setLayoutParams(lp);
		return button;
	}

	public SweetAlertDialog setTitleText(String text) {
		titleView.setText(text);
		// Only null hides the title; an empty string still leaves a padded blank line.
		titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentView.setText(text);
		contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * 设置图片，只在CUSTOM_IMAGE_TYPE类型下显示
	 */
	public SweetAlertDialog setCustomImage(int resourceId) {
		// Ignored for other types and for resource id 0, and the image then stays hidden.
		if (alertType == CUSTOM_IMAGE_TYPE && resourceId != 0) {
			imageView.setImageResource(resourceId);
			imageView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * 取消按钮的文字，为null时不显示取消按钮
	 */
	public SweetAlertDialog setCancelText(String text) {
		cancelButton.setText(text);
		cancelButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		// Null keeps the current label.
		if (text != null) {
			confirmButton.setText(text);
		}
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		this.confirmClickListener = listener;
		return this;
	}

	/**
	 * 淡出后关闭
	 */
	public void dismissWithAnimation() {
		// The window fades out through the framework's dialog exit animation.
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		dismiss();
	}

	public interface OnSweetClickListener {
		public void onClick(SweetAlertDialog sweetAlertDialog);
	}
}
