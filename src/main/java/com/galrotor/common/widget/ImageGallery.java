/*
 * Turns a pull-to-refresh pager, with pulling switched off, into a swipeable gallery of ImageShow
 * pages built from ImagePlayerItem entries. setDatasource wraps the list in an ImagePagerAdapter
 * and attaches it to the inner pager. The adapter creates a fresh ImageShow for each position the
 * pager asks for, and empties its image when the pager drops it. Page events from the inner pager
 * go through MyOnPageChangeListener to protected methods. onPageSelected records the index and
 * reports it to the ImageGalleryPageListener, if one is set.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class ImageGallery extends PullToRefreshViewPager {
	private final String LOGTAG = getClass().getSimpleName();
	ImagePagerAdapter adpt;
	List<ImagePlayerItem> list = null;
	List<ImageShow> listView =null;
	Context parentContext = null;
	ImageGalleryPageListener imageGalleryPageListener=null;
	int currentIndex=0;
	public ImageGallery(Context context) {
		this(context,null);
	}
	
	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		parentContext = context;
		
		// The listener is set on the inner pager from getRefreshableView, not on this wrapper,
		// because that pager raises the page events.
		getRefreshableView().setOnPageChangeListener(new MyOnPageChangeListener()); 
		// In DISABLED mode no pull gesture starts a refresh, so the view acts as a plain pager.
		this.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	
	public void setDatasource(List<ImagePlayerItem> list){
		this.list = list;
		// Each call builds a new adapter around the same list object, which becomes the adapter's
		// data source.
		adpt=new ImagePagerAdapter(list);
		getRefreshableView().setAdapter(adpt);
	}
	
	public ImageGalleryPageListener getImageGalleryPageListener() {
		return imageGalleryPageListener;
	}

	public void setImageGalleryPageListener(ImageGalleryPageListener imageGalleryPageListener) {
		this.imageGalleryPageListener = imageGalleryPageListener;
	}

	public ImagePagerAdapter getAdpt() {
		return adpt;
	}

	/**
	 * This only replaces the field; the pager keeps whichever adapter setDatasource last attached.
	 */
	public void setAdpt(ImagePagerAdapter adpt) {
		this.adpt = adpt;
	}

	
	protected void onPageSelected(int position) {
		Log.i(LOGTAG,"onPageSelected");
		// The index stays 0 until the first page change event arrives.
		currentIndex = position;
		if(imageGalleryPageListener!=null)
			imageGalleryPageListener.onPageChange(currentIndex);
	}
	protected void pageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		Log.i(LOGTAG,"onPageScrolled");
	}
	public class ImagePagerAdapter extends PagerAdapter {

		private List<ImagePlayerItem> mListPath;

		public ImagePagerAdapter(List<ImagePlayerItem> mListPath) {
			super();
			this.mListPath = mListPath;
		}

		

		/**
		 * The page's image is cleared before the page is removed, so the dropped page no longer
		 * holds its drawable.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ImageShow)object).getImgView().setImageDrawable(null);
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListPath.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Pages are never reused; each call builds a new ImageShow and inserts it at child
			// index 0.
			final ImageShow imageShow =new ImageShow(parentContext);
			imageShow.setImageItem(mListPath.get(position));
			((ViewPager) container).addView(imageShow, 0);
			return imageShow;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, so identity comparison is enough here.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
		
		public List<ImagePlayerItem> getDatasource() {
			return mListPath;
		}

	}
	
	
	
	
	protected void pageScrollStateChanged(int state) {
		Log.i(LOGTAG,"onPageScrollStateChanged");
	}
	/**
	 * 实现OnPageChangeListener接口，监控页面切换情况
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		public MyOnPageChangeListener() {
			super();
		}
		@Override
		public void onPageSelected(int position) {
			// Forwarding to protected methods lets a subclass override the page handling.
			ImageGallery.this.onPageSelected(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			ImageGallery.this.pageScrolled(position, positionOffset, positionOffsetPixels);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			ImageGallery.this.pageScrollStateChanged(state);
		}
	}
	
	public interface ImageGalleryPageListener{
		void onPageChange(int index); 
	}
}
