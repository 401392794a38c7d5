/*
 * A pull-to-refresh wrapper around a ViewPager that shows a list as pages. setDatasource builds an
 * ImageGalleryAdapter over the list and installs it on the inner pager. The constructor registers
 * an ImageGalleryPageChangeListener built with this gallery on that pager. onPageSelected records
 * the page and forwards it to an optional ImageGalleryPageListener; the other two page callbacks
 * only log.
 */
package com.galrotor.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.List;

public class ImageGallery extends PullToRefreshViewPagerBase {
    private final String tag =getClass().getSimpleName();
	ImageGalleryAdapter adapter;
	List datasource=null;
	List items=null;
	Context context=null;
	ImageGalleryPageListener imageGalleryPageListener=null;
	int currentPage=0;
	
	public ImageGallery(Context context) {
		this(context, null);
	}
	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// The listener is attached to the inner ViewPager returned by getRefreshableView, not to
		// this wrapper.
		ImageGalleryPageChangeListener imageGalleryPageChangeListener =new ImageGalleryPageChangeListener(this);
		((ViewPager) getRefreshableView()).setOnPageChangeListener(imageGalleryPageChangeListener);
		// Mode.DISABLED turns off the pull-to-refresh gestures, so the view behaves as a plain
		// pager.
		this.setMode(Mode.DISABLED);
		
	}
	
	protected void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
		Log.i(tag, "onPageScrolled");
		 
		 
	}
	protected void onPageSelected(int position) {
		Log.i(tag, "onPageSelected");
		 // The page is stored even when no listener is set. The listener is optional and is
		 // checked for null before use.
		 this.currentPage=position;
		 if(imageGalleryPageListener !=null)
			 imageGalleryPageListener.onPageSelected(position);
		 
	}
	protected void onPageScrollStateChanged(int state) {
		Log.i(tag, "onPageScrollStateChanged");
	}

	public ImageGalleryAdapter getAdpt() {
		return adapter;
	}

	public ImageGalleryPageListener getImageGalleryPageListener() {
		return imageGalleryPageListener;
	}

	public void setAdpt(ImageGalleryAdapter adpt) {
		this.adapter = adpt;
	}
	public void setDatasource(List ds) {
		this.datasource=ds;
		// Each call builds a new adapter, replacing any adapter given earlier through setAdpt.
		this.adapter=new ImageGalleryAdapter(this,ds);
		((ViewPager) getRefreshableView()).setAdapter(this.adapter);
		 
	}
	
	public void setImageGalleryPageListener(
			ImageGalleryPageListener imageGalleryPageListener) {
		this.imageGalleryPageListener = imageGalleryPageListener;
	}
}
