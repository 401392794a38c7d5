/*
 * Builds a full-size image pager in code: a ViewPager fills the frame, and a PageControl sits in a
 * bottom strip, sized to the page count and told the selected page. setDatasource supplies
 * drawable resource IDs, and the adapter creates one ImageView per page from them. Page-change
 * events pass through this class, which keeps currentIndex and the PageControl in step. Pager
 * touches reach onTouch, which feeds a gesture detector that reports single taps to
 * OnSelectListener with currentIndex, and which forwards press and release to
 * ImagePlayerTouchListener.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageAD extends FrameLayout implements View.OnTouchListener {

    private final String            LOGTAG            = getClass()
                                                              .getSimpleName();
    MyViewPager                     viewPager;
    Handler                         handler;
    TextView                        titleText;
    PageControl                     pageControl;
    List<Integer>                       list              = null;

    Context                         parentContext     = null;

    int                             currentIndex      = 0;
    private Boolean                 keepPageAllways   = false;
    Timer                           timer;
    TimerTask                       timerTask;
    Boolean                         forward           = true;
    float                           lastx;
    float                           lasty;
    private ImagePlayerTouchListener imagePlayerTouchListener = null;
    private OnSelectListener         onSelectListener         = null;
    GestureDetector              gestureDetector;

    public ImageAD(Context context) {
        this(context, null);
    }

    public ImageAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        parentContext = context;

        viewPager = new MyViewPager(context);
        gestureDetector = new GestureDetector(new MyGesture());

        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        viewPager.setLayoutParams(vlp);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        FrameLayout titleLayout = new FrameLayout(context);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.BOTTOM;
        titleLayout.setLayoutParams(tlp);

        pageControl = new PageControl(context);
        FrameLayout.LayoutParams cplp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cplp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        pageControl.setLayoutParams(cplp);
        pageControl.setCentered(true);
        pageControl.setPadding(0, 0, 0, 10);
        
        pageControl.initColors(0xff999999, 0xffcccccc, 1, 1);
        titleLayout.addView(pageControl);

        this.addView(viewPager);
        this.addView(titleLayout);

        pageControl.setRadius(6);
        pageControl.setSpacing(10);
        // Registering this class as the pager's touch listener routes every pager touch through
        // onTouch before the pager handles it.
        viewPager.setOnTouchListener(this);
    }

    /**
     * The list must not be null, since its size is read at once. The adapter keeps this same list,
     * each entry is a drawable resource ID, and the pager is reset to page 0.
     */
    public void setDatasource(List<Integer> list) {
        this.list = list;
        pageControl.setNumOfPage(list.size());
        viewPager.setAdapter(new MyPagerAdapter(list));
        currentIndex = 0;
        viewPager.setCurrentItem(currentIndex);
    }


    public Boolean getKeepPageAllways() {
        return keepPageAllways;
    }

    public ImagePlayerTouchListener getImagePlayerTouchListener() {
        return imagePlayerTouchListener;
    }

    public void setImagePlayerTouchListener(
            ImagePlayerTouchListener imagePlayerTouchListener) {
        this.imagePlayerTouchListener = imagePlayerTouchListener;
    }

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setKeepPageAllways(Boolean keepPageAllways) {
        this.keepPageAllways = keepPageAllways;
    }

    /**
     * Empty here; a subclass can override this method and onPageScrollStateChanged to react to
     * scrolling, because the page-change listener forwards to them.
     */
    protected void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    protected void onPageScrollStateChanged(int state) {
    }

    /**
     * Called through MyOnPageChangeListener when the pager selects a page. currentIndex is what a
     * later single tap reports to OnSelectListener.
     */
    protected void onPageSelected(int position) {
        currentIndex = position;
        pageControl.setCurrentPage(currentIndex);
    }

    /**
     * Forwards each ViewPager callback to the outer class's protected methods, so subclasses of
     * ImageAD can override them.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            ImageAD.this.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            ImageAD.this.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            ImageAD.this.onPageScrollStateChanged(state);
        }
    }

    public class MyPagerAdapter extends PagerAdapter {
        public List<Integer> mListItem = null;

        public MyPagerAdapter(List<Integer> li) {
            mListItem = li;
        }

        /**
         * Removes the page view, which is also the key object returned by instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListItem.size();
        }

        /**
         * Builds a fresh ImageView for the position, stretched with FIT_XY, loads the drawable for
         * that resource ID and adds it at index 0 of the pager. The view itself is returned as the
         * page key, which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = new ImageView(parentContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(parentContext.getResources().getDrawable(mListItem.get(position)));
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Returning false leaves the event to the ViewPager, so swiping keeps working while the
     * detector and listener only observe. Down reports onDown, and up or cancel reports
     * onUpOrCancel, so a caller can tell when a finger is on the pager.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (imagePlayerTouchListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                imagePlayerTouchListener.onDown();
            else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)
                imagePlayerTouchListener.onUpOrCancel();
        }
        return false;
    }

    /**
     * Only single taps do work; the other callbacks log their name and return false.
     */
    public class MyGesture implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i(LOGTAG, "onDown");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            Log.i(LOGTAG, "onFling");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i(LOGTAG, "onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            Log.i(LOGTAG, "onScroll");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i(LOGTAG, "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Reports the page index recorded at the last selection, not a position worked out
            // from the tap.
            if (onSelectListener != null)
                onSelectListener.onSelected(currentIndex);
            return false;
        }

    }

    /**
     * Lets a caller learn when a finger touches the pager and when it lifts or the gesture is
     * cancelled.
     */
    public interface ImagePlayerTouchListener {
        void onDown();

        void onUpOrCancel();
    }

    public interface OnSelectListener {
        void onSelected(int index);
    }
}
