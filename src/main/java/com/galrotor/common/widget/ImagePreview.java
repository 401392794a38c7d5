/*
 * Builds a full-screen image viewer. An ImageGallery fills the frame; over it sit a multi-line
 * title at the bottom, a top bar with a back button, a current/total counter at the bottom right
 * and, in edit mode, a selection checkbox at the top right. setDatesource hands the list to the
 * gallery, fills the counter and total, and jumps to any page chosen earlier through
 * setCurrentIndex. The gallery's page listener then keeps currentIndex, the counter and the title
 * in step with swipes, and forwards the index to an OnImgChangeListener. In edit mode the checkbox
 * reads and writes the selected flag of the item at currentIndex.
 */
package com.galrotor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

import java.util.List;

public class ImagePreview extends FrameLayout {
	private final String LOGTAG = getClass().getSimpleName();
	private List<ImagePlayerItem> datesource=null;
	ImageGallery imageGallery;
	Context parentContext=null;
	public TextView titleShow;
	View infoView;
	TextView currentIndexText,totalCountText;
	private int currentIndex;
	/**
	 * This is a boxed Boolean, so it stays null until setTitleVisiable is called.
	 */
	Boolean titleVisiable;
	private OnImgChangeListener onImgChangeListener;
	private OnDelAllListener onDelAllListener;
	private OnEditListener onEditListener;
	/**
	 * Only the three-argument constructor sets this, before init runs, and init is the one place
	 * the checkbox is created.
	 */
	private boolean isedit=false;
	ImageView editBtn;
	ImageView delBtn;
	ImageView backBtn;
	
	CheckBox checkBox;
	
	
	public OnEditListener getOnEditListener() {
		return onEditListener;
	}
	public void setOnEditListener(OnEditListener onEditListener) {
		this.onEditListener = onEditListener;
	}  
	public ImagePreview(Context context) {
		this(context,null);
	}
	public ImagePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		parentContext=context;
		init();
	}

	public ImagePreview(Context context, AttributeSet attrs,boolean edit) {
		super(context, attrs);
		parentContext=context;
		isedit = edit;
		init();
	}
	
	private void init(){
		
		// The view is inflated without a parent, so its layout params are supplied by hand below.
		infoView = LayoutInflater.from(parentContext).inflate(R.layout.preview_info, null);
		currentIndexText = (TextView) infoView.findViewById(R.id.currentIndex);
		totalCountText = (TextView) infoView.findViewById(R.id.totalCount);
		
		FrameLayout.LayoutParams pageparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pageparams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
		pageparams.bottomMargin = DisplayUtils.dip2px(parentContext, 20);
		pageparams.rightMargin = DisplayUtils.dip2px(parentContext, 20);
		infoView.setLayoutParams(pageparams);
		
		
		imageGallery = new ImageGallery(parentContext);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		imageGallery.setLayoutParams(p);
		// Runs on each page change; datesource must already be set, because it is indexed by
		// position.
		imageGallery.setImageGalleryPageListener(new ImageGallery.ImageGalleryPageListener() {
			@Override
			public void onPageChange(int position) {
				// The index is set before the checkbox is updated, so the checked-change listener,
				// which reads getCurrentIndex, writes to this same item.
				currentIndex=position;
				// The counter is 1-based: page 0 shows 1.
				currentIndexText.setText((currentIndex+1)+"");
				titleShow.setText(datesource.get(position).getTitle());
				if(onImgChangeListener!=null){
					onImgChangeListener.onChange(position);
					// The checkbox follows the item's flag only inside this block, that is, when
					// an OnImgChangeListener is set.
					if(checkBox!=null)
						checkBox.setChecked(datesource.get(position).getSelected());
				}
			}  
		});
		
		
		// The title view is created after the listener above refers to it; the listener first runs
		// only after setDatesource.
		titleShow =new TextView(parentContext);
		FrameLayout.LayoutParams title_linealparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		title_linealparams.gravity = Gravity.BOTTOM;
		titleShow.setLayoutParams(title_linealparams);
	    titleShow.setPadding(DisplayUtils.dip2px(parentContext, 8f),DisplayUtils.dip2px(parentContext, 30f),
	    		DisplayUtils.dip2px(parentContext, 8f),DisplayUtils.dip2px(parentContext, 8f));  
	    titleShow.setLineSpacing(DisplayUtils.dip2px(parentContext, 3f), 1f);
	    titleShow.setBackgroundResource(R.drawable.textbg);
	    titleShow.setTextColor(0xffffffff);
	    // At most three lines show, and the scrolling movement method lets a longer title scroll
	    // within them.
	    titleShow.setMaxLines(3);
	    titleShow.setMovementMethod(new ScrollingMovementMethod());
	    titleShow.setGravity(Gravity.LEFT);
	    
	    
	    View topBar = new View(parentContext);
	    topBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(parentContext,52f)));
	    topBar.setBackgroundResource(R.drawable.backbtn_bg);
	    
	    backBtn= new ImageView(parentContext);
	    p = new FrameLayout.LayoutParams(DisplayUtils.dip2px(parentContext,30f), DisplayUtils.dip2px(parentContext,22));
	    p.gravity=Gravity.LEFT|Gravity.TOP;
	    p.leftMargin=DisplayUtils.dip2px(parentContext,10f);
	    p.topMargin=DisplayUtils.dip2px(parentContext,8f);
	    backBtn.setLayoutParams(p);
	    backBtn.setImageResource(R.drawable.arrow_back);
	    // The click casts the context to Activity and finishes it, so this view must be built with
	    // an Activity context.
	    backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)parentContext).finish();
			}
		});
	    
	    // Children are added in drawing order, so everything added after the gallery lies on top
	    // of the image.
	    addView(imageGallery);
	    addView(titleShow);
	    addView(topBar);
	    addView(backBtn);
	    addView(infoView);
	    if(isedit){
	    checkBox = new CheckBox(parentContext);
	    p = new FrameLayout.LayoutParams(DisplayUtils.dip2px(parentContext,30f), DisplayUtils.dip2px(parentContext,30f));
	    p.gravity = Gravity.RIGHT|Gravity.TOP;
	    p.rightMargin=DisplayUtils.dip2px(parentContext,10f);
	    p.topMargin=DisplayUtils.dip2px(parentContext,8f);
	    checkBox.setLayoutParams(p);
	    // A transparent button drawable removes the standard check mark, leaving the background
	    // resource as the checkbox's only visual.
	    checkBox.setButtonDrawable(android.R.color.transparent);
	    checkBox.setBackgroundResource(R.drawable.selectstatus);
	    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is written into the shared list, so callers see selections through
				// getDatesource.
				datesource.get(getCurrentIndex()).setSelected(isChecked);
			}
		});
	    addView(checkBox);
	    }
	}
	
	
	
	public List<ImagePlayerItem> getDatesource() {
		return datesource;
	}
	public void setDatesource(List<ImagePlayerItem> datesource) {
		this.datesource = datesource;
		// The gallery receives the same list object.
		imageGallery.setDatasource(datesource);
		if(datesource!=null && datesource.size()>0)
			titleShow.setText(datesource.get(0).getTitle());
		// The gallery starts at page 0, so a jump is needed only for a preset index. Example:
		// after setCurrentIndex(2) and a 5-item list, the gallery opens on the third item, the
		// counter shows 3 and the total 5. The page change also runs the listener, which replaces
		// item 0's title with item 2's.
		if(currentIndex!=0)
			imageGallery.getRefreshableView().setCurrentItem(currentIndex); 
		// Precondition: datesource is non-null and currentIndex lies within it, because it is
		// indexed here.
		if(checkBox!=null) checkBox.setChecked(datesource.get(currentIndex).getSelected());
		currentIndexText.setText((currentIndex+1)+"");
		totalCountText.setText("" + datesource.size());
	} 
	public ImageGallery getImageGallery() {
		return imageGallery;
	} 
	public void setImageGallery(ImageGallery imageGallery) {
		this.imageGallery = imageGallery;
	}
	public Boolean getTitleVisiable() {
		return titleVisiable;
	}
	public void setTitleVisiable(Boolean titleVisiable) {
		this.titleVisiable = titleVisiable;
		if(titleVisiable)
			titleShow.setVisibility(View.VISIBLE);
		else
			titleShow.setVisibility(View.GONE);
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		// This only stores the index; call it before setDatesource for it to choose the first page
		// shown.
		this.currentIndex = currentIndex;
	}

	public OnImgChangeListener getOnImgChangeListener() {
		return onImgChangeListener;
	}
	public void setOnImgChangeListener(OnImgChangeListener onImgChangeListener) {
		this.onImgChangeListener = onImgChangeListener;
	}
	public OnDelAllListener getOnDelAllListener() {
		return onDelAllListener;
	}
	public void setOnDelAllListener(OnDelAllListener onDelAllListener) {
		this.onDelAllListener = onDelAllListener;
	}
	
	public interface OnImgChangeListener{
		public void onChange(int index);
	}
	public interface OnDelAllListener{
		public void onComplete(int currentIndex,int total,List<ImagePlayerItem> datesource);
	}  
	public interface OnEditListener{
		public void onComplete(int currentIndex,List<ImagePlayerItem> datesource);
	}
}
