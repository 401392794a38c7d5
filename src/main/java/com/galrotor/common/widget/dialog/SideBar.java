/*
 * Draws an A–Z letter strip and turns touches on it into list jumps: the touch height picks a
 * letter, which is shown in a TextView while the finger is down and looked up through a
 * SectionIndexer to select a ListView row. setListView and setTextView need to run before the
 * first touch.
 */
package com.galrotor.common.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galrotor.ApplicationManager;

public class SideBar extends View{
	private ListView listView;
	private TextView textView;
	private char[] letters;
	private SectionIndexer sectionIndexer = null;
	private int letterHeight=0;
	private int textSize=0;
	
	public SideBar(Context context){ 
		super(context); 
		init();
	} 

	public SideBar(Context context, AttributeSet attrs){ 
		super(context, attrs); 
		init();
	} 

	public SideBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle); 
		init();
	}
	private void init(){
		letters=new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
		// On a 720px-wide screen textSize is 36, and each row, 3px taller than the text, is 39.
		textSize=ApplicationManager.getInstance().getResources().getDisplayMetrics().widthPixels/20;
		letterHeight=textSize+3;
	}
	public SectionIndexer getSectionIndexter(){ 
		return sectionIndexer; 
	}
	
	//绘制字母
	@Override 
	protected void onDraw(Canvas canvas){
		Paint paint = new Paint();
		paint.setColor(0xFF595C61);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth()/2;
		for(int i=0;i<letters.length;i++){
			// Letter i's baseline is (i+1)*letterHeight.
			canvas.drawText(String.valueOf(letters[i]), widthCenter, letterHeight + (i*letterHeight), paint);
		} 
		super.onDraw(canvas); 
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event){
		super.onTouchEvent(event); 
		int y = (int)event.getY();
		// y=100 with rows of 39 gives index 2, which is 'C'; touches beyond the strip clamp to 'A'
		// or 'Z'.
		int idx = y/letterHeight; 
		if(idx >= letters.length){
			idx = letters.length-1; 
		}
		else if(idx <0){
			idx=0;
		}
		if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE){
			if(event.getAction()==MotionEvent.ACTION_MOVE ||event.getAction()==MotionEvent.ACTION_DOWN){
				textView.setVisibility(View.VISIBLE); 
				textView.setText(""+letters[idx]);
				if(sectionIndexer==null){
					// When no indexer was set, the list's adapter must implement SectionIndexer.
					sectionIndexer=(SectionIndexer)listView.getAdapter(); 
				} 
				// The char widens to int, so the indexer receives the character code ('A' is 65);
				// a result of -1 leaves the list unmoved.
				int position = sectionIndexer.getPositionForSection(letters[idx]); 
				if(position == -1){
					
				}else{
					listView.setSelection(position); 
				}
			}
		}else{
			textView.setVisibility(View.INVISIBLE); 
		}  
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true; 
	}
	
	public void setListView(ListView _list){
		listView = _list; 
		sectionIndexer = (SectionIndexer)_list.getAdapter(); 
	}
	public void setSectionIndexter(SectionIndexer sectionIndexer){ 
		this.sectionIndexer = sectionIndexer; 
	}
	
	public void setTextView(TextView mDialogText){
		this.textView = mDialogText; 
	}
}
