/*
 * Builds a settings-style row whose right side holds, from left to right, a text label, a count
 * badge and an arrow icon. All three sit in one horizontal container that is pinned to the row's
 * right edge and centred vertically. The constructor creates that container first and then adds
 * the three children, so the call order fixes their on-screen order. The badge and the arrow start
 * hidden: setCount shows or hides the badge according to its value, and setOnClickListener reveals
 * the arrow.
 */
package com.galrotor.common.widget.quick.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.StringUtils;

public class QuickTextItem extends BaseItem {
	//区域最右端右箭头图标
	private ImageView rightImage;
	//区域最右端只显示文字View
	private TextView textView;
	//区域最右端显示数量View
	private TextView countView;
	//区域内右侧区域View,用来显示右侧文字、图标等信息
	private LinearLayout rightView;
	//上下文对象
	private Context context;
	public QuickTextItem(Context context) {
		this(context, null);
	}
	
	public QuickTextItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// initRightView must run before the other init methods, because each of them adds its view
		// into rightView and would meet a null container otherwise; the order of the next three
		// calls sets the left-to-right order of label, badge and arrow.
		initRightView();
		initRightText();
		initCountText();
		initRightImage();
	}

	
	/**
	 * 设置点击监听,并显示右箭头图标
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		super.setOnClickListener(onClickListener);
		// The arrow is made visible on every call and nothing hides it again, so once a listener
		// has been set the arrow stays shown.
		rightImage.setVisibility(VISIBLE);
	}
	
	/**
	 * 设置单行显示
	 */
	public void setSingleLine(){
		// Only the right-hand text label is limited to one line; the badge is unaffected.
		textView.setSingleLine();
	}
	
	/**
	 * 初始化右侧区域View方法
	 */
	private void initRightView(){
		rightView = new LinearLayout(context);
		rightView.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These inherited rule constants keep the whole group against the right edge, centred in
		// the row's height.
		params.addRule(ALIGN_PARENT_RIGHT, TRUE);
		params.addRule(CENTER_VERTICAL);
		rightView.setLayoutParams(params);
		rightView.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(rightView);
	}
	
	/**
	 * 设置右箭头图标
	 * @param resId 右箭头图标资源ID
	 */
	public void setRightImage(int resId){
		// Only the image changes; the view keeps the box size computed in initRightImage from the
		// default bitmap, so a different resource is drawn within that box.
		rightImage.setImageResource(resId);
	}
	
	/** 
	 * 初始化右侧图标View方法
	 */
	private void initRightImage(){
		rightImage = new ImageView(context);
		Bitmap themeImage = BitmapFactory.decodeResource(getResources(), R.drawable.you);
		int bitHeight = themeImage.getHeight();
		int bitWidth = themeImage.getWidth();
		// The arrow's box is half the decoded bitmap's pixel size, so a 40x60 bitmap gives a 20x30
		// box; these are raw pixels, not dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitWidth / 2, bitHeight / 2);
		params.setMargins(0, 0, DisplayUtils.dip2px(context, 10), 0);
		rightImage.setLayoutParams(params);
		rightImage.setImageBitmap(themeImage);
		// The arrow stays hidden until setOnClickListener is called.
		rightImage.setVisibility(GONE);
		rightView.addView(rightImage);
	}
	
	/**
	 * 设置右侧文字信息
	 * @param text 右侧文字信息内容
	 */
	public void setRightText(String text){
		textView.setText(text);
	}
	
	/**
	 * 获取右侧文字信息内容
	 * @return 右侧文字信息内容
	 */
	public String getRightText(){
		return textView.getText().toString();
	}
	
	/**
	 * 初始化右侧文字信息View方法
	 */
	private void initRightText(){
		textView = new TextView(context);
		textView.setTextColor(0xff484ea0);
		textView.setTextSize(16f);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DisplayUtils.dip2px(context, 10), 0);
		textView.setLayoutParams(params);
		rightView.addView(textView);
	}
	
	/**
	 * 设置右侧文字信息及字体颜色
	 * @param text 右侧文字信息内容
	 * @param color 右侧文字信息字体颜色值
	 */
	public void setRightText(String text,int color){
		textView.setText(text);
		// The colour replaces the default 0xff484ea0 and remains in effect for later calls to
		// setRightText(String).
		textView.setTextColor(color);
	}
	
	/**
	 * 初始化区域最右端显示数量View方法
	 */
	private void initCountText(){
		countView = new TextView(context);
		countView.setTextColor(0xffffffff);
		countView.setTextSize(12f);
		countView.setGravity(Gravity.CENTER);
		countView.setBackgroundResource(R.drawable.orange_button_bg);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Like the label and the arrow, the badge has a 10dp right margin, which spaces the three
		// children apart.
		params.setMargins(0, 0, DisplayUtils.dip2px(context, 10), 0);
		countView.setLayoutParams(params);
		countView.setVisibility(GONE);
		rightView.addView(countView);	
	}

	/**
	 * 设置右侧显示数量方法,为空或为"0"时隐藏
	 * @param count 右侧显示数量
	 */
	public void setCount(String count) {
		// The text is set before the check, so a hidden badge still holds its value and getCount
		// returns it.
		countView.setText(count);
		// Only what StringUtils.isEmptyOrNull accepts, or exactly "0", hides the badge; any other
		// string, such as "00", shows it.
		if(StringUtils.isEmptyOrNull(count) || "0".equals(count)){
			countView.setVisibility(GONE);
		}else{
			countView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * 获取右侧数量String
	 * @return 右侧显示数量
	 */
	public String getCount(){
		return countView.getText().toString();
	}
	
}
