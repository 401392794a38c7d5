/*
 * Builds a horizontal ad strip in code on a colored background. It holds a 30dp image fixed at the
 * left and centered vertically, and a centered text view placed to the image's right. The XML
 * constructor reads colors, drawable, text and size from styleable attributes. The code-built
 * constructor takes color resource ids and an image url. Both store their values in fields and
 * then call setData, which creates and lays out the children. A click anywhere on the bar goes to
 * the optional AdbarClickListener.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

public class AdBar extends RelativeLayout {
	private Context mContext = null;
	/**
	 * Chooses how setData reads the colors: 0 means the fields hold color values, 1 means they
	 * hold color resource ids. setData resets it to 0 once it has used it.
	 */
	private int style = 0; // 0为normal,1为newstyle
	private FetchableImageView adImg = null;
	private TextView adTextView = null;
	private Drawable ad_iv_background = null;
	private int backgroundColor;
	private String ad_iv_imgurl = null;
	private String ad_Text;
	private float ad_TextSize;
	private int ad_TextColor;
	private LayoutParams ad_iv_Params;
	private LayoutParams ad_tv_Params;
	private AdbarClickListener listener;
	
	public void setOnAdbarClickListener(AdbarClickListener listener)
	{
		this.listener=listener;
	}
	public interface AdbarClickListener
	{
		public void onAdbarClick();
	}

	/**
	 * ad_backgroundColor and ad_TextColor must be color resource ids, not colors, because style 1
	 * makes setData resolve them through getResources().getColor. ad_TextSize is in sp.
	 */
	public AdBar(Context context, int ad_backgroundColor,
			String ad_iv_imgurl, String ad_Text, int ad_TextSize,
			int ad_TextColor) {
		super(context);
		this.mContext = context;
		this.style = 1;
		this.backgroundColor = ad_backgroundColor;
		this.ad_iv_imgurl = ad_iv_imgurl;
		this.ad_Text = ad_Text;
		this.ad_TextSize = ad_TextSize;
		this.ad_TextColor = ad_TextColor;
		setData();
	}

	public AdBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.style = 0;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.AdBar);
		backgroundColor = array.getColor(0,
				context.getResources().getColor(android.R.color.black));
		ad_iv_background = array
				.getDrawable(1);
		ad_Text = array.getString(4);
		// setData takes the size in sp, as the code-built constructor gives it, so the pixels are
		// turned back into sp.
		ad_TextSize = DisplayUtils.px2sp(context,
				array.getDimension(3, DisplayUtils.sp2px(context, 12)));
		ad_TextColor = array.getColor(2,
				context.getResources().getColor(android.R.color.white));
		array.recycle();
		setData();

	}

	private void setData() {
		adImg = new FetchableImageView(mContext);
		// A fixed id is needed so that the text view's RIGHT_OF rule below can refer to the image.
		adImg.setId(this.hashCode() + 1001);
		adTextView = new TextView(mContext);
		if (style == 0) {
			setBackgroundColor(backgroundColor);
			adTextView.setTextColor(ad_TextColor);
		} else {
			setBackgroundColor(mContext.getResources()
					.getColor(backgroundColor));
			adTextView.setTextColor(mContext.getResources().getColor(
					ad_TextColor));
		}

		// In the XML constructor the url is null, since only the code-built constructor sets it;
		// the image drawable comes from the XML attribute instead.
		adImg.setBackgroundDrawable(ad_iv_background);
		adImg.setImage(ad_iv_imgurl);
		adTextView.setText(ad_Text);
		adTextView.setTextSize(ad_TextSize);
		adTextView.setGravity(Gravity.CENTER);

		ad_iv_Params = new LayoutParams(DisplayUtils.dip2px(mContext, 30),
				DisplayUtils.dip2px(mContext, 30));
		ad_iv_Params.addRule(ALIGN_PARENT_LEFT, TRUE);
		ad_iv_Params.addRule(CENTER_VERTICAL, TRUE);
		ad_iv_Params.setMargins(DisplayUtils.dip2px(mContext, 30),
				DisplayUtils.dip2px(mContext, 2), DisplayUtils.dip2px(mContext, 2),
				DisplayUtils.dip2px(mContext, 2));

		addView(adImg, ad_iv_Params);
	
		ad_tv_Params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				DisplayUtils.dip2px(mContext, 40));
		ad_tv_Params.addRule(CENTER_VERTICAL, TRUE);
		ad_tv_Params.addRule(RIGHT_OF, adImg.getId());
		ad_tv_Params.setMargins(DisplayUtils.dip2px(mContext, 6),
				DisplayUtils.dip2px(mContext, 2), DisplayUtils.dip2px(mContext, 2),
				DisplayUtils.dip2px(mContext, 2));
		addView(adTextView, ad_tv_Params);
		style = 0;
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onAdbarClick();
			}
		});
	}

	/**
	 * Adds a 1dp-high, full-width child with no position rules, so RelativeLayout puts it at the
	 * top, drawn over the earlier children. Each call adds another line.
	 */
	public void setMarginTop() {

		// 顶部添加1px白色分隔线
		TextView tv=new TextView(mContext);
		tv.setHeight(1);
		tv.setBackgroundColor(getResources().getColor(R.color.white));
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				DisplayUtils.dip2px(mContext, 1));
		addView(tv, params);
	}

	/**
	 * Changes only the text; size, color and layout stay as setData set them.
	 */
	public void updataAd_Text(String text) {
		adTextView.setText(text);
	}
}
