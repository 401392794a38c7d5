/*
 * An Html.ImageGetter that returns a 50dp URLDrawable placeholder at once for each image source
 * and starts an asynchronous fetch through a FetchableImageView. The fetch URL is built from
 * XMResource.THUMB_IMG_URL, the source and the target width. Progress callbacks post to the
 * handler to update the ring percentage and repaint the TextView, and a failure marks the
 * placeholder with an error. On success the image is sized and wrapped in a FrameLayout, with a
 * GIF badge for large GIFs, and that layout becomes the drawable's drawView. The container's text
 * is then set again so the spans pick up the new bounds. Each image view created is kept in
 * imagelist for callers.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.applidium.shutterbug.FetchableImageView.FetchableImageViewListener;
import com.galrotor.config.XMResource;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class URLImageParser implements Html.ImageGetter {

	final private String LOGTAG = getClass().getSimpleName();
	TextView container;
	Context context;
	private Handler handler;
	/**
	 * 图片自动提供的宽度大小．如果不提供，默认大小是手机屏幕的宽度
	 */
	private int imageWidth; 
	/**
	 * This margin is subtracted from the screen width whenever no explicit imageWidth is given.
	 */
	private int maigin;
	List<FetchableImageView> imagelist;

	public URLImageParser(TextView t, Context c) {
		this(t,c,0);
	}
	/**
	 * 
	 * @param t 用于显示图片以及文字的容器
	 * @param c 上下文
	 * @param width 图片自动提供的宽度大小．如果不提供，默认大小是手机屏幕的宽度
	 */
	public URLImageParser(TextView t, Context c, int width) {
		this.context = c;
		this.container = t;
		// A no-argument Handler binds to the looper of the constructing thread, so posts reach the
		// UI only if the parser is built on the UI thread.
		this.handler = new Handler();
		imageWidth = width;
		imagelist=new ArrayList<FetchableImageView>();
	}
	public int getMaigin() {
		return maigin;
	}
	public void setMaigin(int maigin) {
		this.maigin = maigin;
	}
	public List<FetchableImageView> getImagelist() {
		return imagelist;
	}
	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable(context);
		// A fixed 50dp square gives the progress ring room before the real size is known.
		urlDrawable.setBounds(0, 0, DisplayUtils.dip2px(context, 50), DisplayUtils.dip2px(context, 50));
		final FetchableImageView fetchableImageView=new FetchableImageView(context);
		final FrameLayout overBox=new FrameLayout(context);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.CENTER;
		fetchableImageView.setLayoutParams(params);
		overBox.addView(fetchableImageView);
		if(imagelist!=null){
			imagelist.add(fetchableImageView);
		}	
		final ImageView gif=new ImageView(context);
		FrameLayout.LayoutParams params_GIF = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 27), DisplayUtils.dip2px(context, 27));
		params_GIF.gravity=Gravity.LEFT | Gravity.TOP;
		gif.setLayoutParams(params_GIF);
		gif.setImageResource(R.drawable.icon_gif);
		final int fullwidth=context.getResources().getDisplayMetrics().widthPixels;
		fetchableImageView.setListener(new FetchableImageViewListener() {
			@Override
			public void onImageFetched(Drawable drawable, String url) {
				urlDrawable.setShowprogress(false);
				if(source.toLowerCase().endsWith(".gif")){
					int width=DisplayUtils.dip2px(context, drawable.getMinimumWidth());
					int heigh=DisplayUtils.dip2px(context, drawable.getMinimumHeight());
					// The GIF badge is added only when both converted dimensions exceed 100 px.
					if(width>100&&heigh>100){
						overBox.addView(gif);
					}
				}
				int widthPixels;
				if(imageWidth==0)
					widthPixels=fullwidth-getMaigin();
				else
					widthPixels=imageWidth;
				int width=DisplayUtils.dip2px(context, drawable.getMinimumWidth());
				int heigh=DisplayUtils.dip2px(context, drawable.getMinimumHeight());
				// When the screen width is used, large non-GIF images are scaled to fill it,
				// keeping aspect ratio. For example, with a screen 1080 px wide, no margin and a
				// 540x300 image, the height becomes 300*1080/540 = 600 and the width 1080.
				if(imageWidth==0&&!source.toLowerCase().endsWith(".gif")&&width>100&&heigh>100){
					heigh = (int) (heigh * ((float) widthPixels / (float) width));
					width=widthPixels;
				}
				// An image under 100 px in both dimensions is scaled to a tenth of the screen
				// width. For example, 40x20 on a 1080 px screen becomes 108x54.
				if (width < 100 && heigh < 100) {
					// 处理小图
					int smallWidth = fullwidth / 10;
					heigh = (int) (heigh * ((float) smallWidth / (float) width));
					width = smallWidth;
				}
				urlDrawable.setBounds(0, 0, width, heigh);
				// The layout is never attached to a window, so it is measured and laid out by
				// hand, which gives URLDrawable.draw real sizes to paint.
				overBox.measure(width, heigh);
				overBox.layout(0, 0, width, heigh);
				
				fetchableImageView.layout(0, 0, width, heigh);
				fetchableImageView.setScaleType(ScaleType.FIT_XY);
				urlDrawable.drawView = overBox;
				// Setting the same text again makes the TextView lay out its spans anew, so the
				// drawable's new bounds take effect; an invalidate alone would only repaint at the
				// old size.
				container.setText(container.getText());
			}
			@Override
			public void onImageFailure(String url) {
				urlDrawable.setErrInfo("！");
				container.postInvalidate();
			}
			@Override
			public void onImageProgress(int total, int progress) {
				// The received bytes are turned into a percentage; for example, 300 of 1200 gives
				// 25.
				final int _progress = (int) (((float) progress / (float) total) * 100);
				urlDrawable.setShowprogress(true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (_progress <= 100) {
							urlDrawable.setProgress(_progress);// 实现动态加载百分比
						}						
						container.postInvalidate();
					}
				});
			}
		});
		int loadW=(imageWidth==0?fullwidth-maigin:imageWidth);
		// The width chosen above is requested from the thumbnail service with a height of 0.
		fetchableImageView.setImage(String.format("%s%s&w=%d&h=%d&view=1", XMResource.THUMB_IMG_URL,source,loadW,0),0,true,false);
		return urlDrawable;
	}



}
