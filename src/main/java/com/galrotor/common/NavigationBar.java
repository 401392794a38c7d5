/*
 * A title bar built in code. It holds a centred title TextView tagged 2, an optional left button
 * tagged 0 and right button tagged 1, further right buttons from a list of Buttons models, and a
 * menu strip built from MenuItem objects. Each part is found again by its tag through
 * findViewWithTag and removed before a new one is added, so calling a setter twice does not stack
 * views. Click handling goes to small listener classes constructed with this bar. setMenuItems
 * must run before setBarShown, because menuView is created there.
 */
package com.galrotor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotor.model.Buttons;
import com.galrotor.model.MenuItem;
import com.galrotor.ui.R;
import com.galrotor.util.DensityUtils;

import java.util.Iterator;
import java.util.List;

public class NavigationBar extends RelativeLayout {
	NavigationBarListener navigationBarListener;
	private List menuItems;
	FrameLayout menuView;
	private PopMenu popMenu;
	NavigationActionListener onActionListener;
	Context context;
	LeftButtonListener leftButtonListener;
	private ActionBarShowListener onActionBarShowListener;
	private boolean shown;
	/**
	 * This listener stays only on the title view: addButton and setRightButtons set it and then
	 * replace it with their own listener.
	 */
	public android.view.View.OnClickListener clickListener=new NavigationClickListener(this);
	Button actionButton;
	private String title;
	public NavigationBar(Context context) {
		this(context, null);
	}
	public NavigationBar(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray a=context.obtainStyledAttributes(attr, R.styleable.Navbar);
		// Index 0 of the Navbar styleable gives the title. It is null when the attribute is
		// absent, as with the one-argument constructor.
		title=a.getString(0);
		init(context);
	}
	private void init(Context context) {
		this.context=context;
		// init runs after the title is read, so the title view exists from construction on.
		setBarTitle(this.title);
		setMinimumHeight(DensityUtils.dipToPx(this.context, 50));
		setBackgroundColor(0xffdf3031);
		setClickable(true);
	}
	private void addButton(String title,int res,int tag){
		
		//delete old button...
		Button ob=(Button) findViewWithTag(tag);
		// findViewWithTag matches by equals on the Integer tag, so an older button in the same
		// slot is removed first.
		if(ob!=null){
			removeView(ob);
		}
		actionButton=new Button(context);
		actionButton.setTag(tag);
		actionButton.setOnClickListener(clickListener);
		LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtils.dipToPx(context,50));
		// Tag 0 is the left slot and tag 1 the right slot; any other value throws before the new
		// button is added. ALIGN_PARENT_LEFT is reused as the left button's view id, and the right
		// button gets id 10.
		if(tag==0){
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.leftMargin=DensityUtils.dipToPx(context, 0);
			actionButton.setId(ALIGN_PARENT_LEFT);
		}else if(tag==1){
			layoutParams.rightMargin=DensityUtils.dipToPx(context, 8);
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			actionButton.setId(10);
			actionButton.setTextSize(16);
			actionButton.setBackgroundResource(2130837513);
		}else{
			throw new IllegalArgumentException("Parameter 'which' must be 0 or 1");
		}
		// This replaces clickListener set above, so both slot buttons report through
		// NavigationButtonClickListener.
		actionButton.setOnClickListener(new NavigationButtonClickListener(this));
		layoutParams.addRule(CENTER_VERTICAL);
		actionButton.setLayoutParams(layoutParams);
		// res 0 means a white text button. Otherwise the drawable becomes the background of a 50dp
		// square button and the title text is not set.
		if(res==0){
			actionButton.setText(title);
			actionButton.setTextColor(Color.WHITE);
		}else{
			layoutParams.width=DensityUtils.dipToPx(context, 50);
			layoutParams.height=DensityUtils.dipToPx(context, 50);
			actionButton.setLayoutParams(layoutParams);
			actionButton.setBackgroundResource(res);
		}
		if(title!=""||res!=0)
		   this.addView(actionButton);
	}
	public void addBackButton(){
		// Fills the left slot with a fixed title and a drawable resource. Because the resource is
		// non-zero, the title text is not shown.
		this.addLeftButton("fanhui", 2130837525);
	}
	public void addLeftButton(String title,int resource){
		this.addButton(title, resource,0);
	}
	public void setBarShown(boolean shown) {
		// The show listener hears the change before any animation starts. menuView comes from
		// setMenuItems, so that call must come first.
		this.shown = shown;
		if (onActionBarShowListener != null)
			onActionBarShowListener.onBarShownChanged(shown);
		if (shown) {
			this.menuView.setVisibility(VISIBLE);
			Animation menu_animation = AnimationUtils.loadAnimation(this.context, 2130968596);
			this.menuView.startAnimation(menu_animation);
		} else {
			Animation menu_animation = AnimationUtils.loadAnimation(this.context, 2130968595);
			this.menuView.startAnimation(menu_animation);
			// Hiding is finished by MenuHideAnimationListener, constructed with this bar. menuView
			// is not set to GONE here.
			menu_animation.setAnimationListener(new MenuHideAnimationListener(this));
		}
	}
	public void addRightButton(String title,int resource){
		this.addButton(title, resource,1);
	}
	public List getMenuItems() {
		return menuItems;
	}

	public ActionBarShowListener getOnActionBarShowListener() {
		return onActionBarShowListener;
	}

	public NavigationActionListener getOnActionListener() {
		return onActionListener;
	}

	public PopMenu getPopMenu() {
		return popMenu;
	}

	public void setBarTitle(String title) {
		// Tag 2 marks the title view, so any previous title is removed before a new centred one is
		// added.
		TextView tv=(TextView) findViewWithTag(2);
		if(tv!=null){
			removeView(tv);
		}
		TextView titleTextView =new TextView(context);
		titleTextView.setTag(2);
		LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_IN_PARENT);
		titleTextView.setLayoutParams(layoutParams);
		titleTextView.setText(title);
		titleTextView.setTextSize(20);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setOnClickListener(clickListener);
		addView(titleTextView);
	}

	public void setLeftButtonListener(LeftButtonListener leftButtonListener) {
		this.leftButtonListener = leftButtonListener;
	}

	public void setMenuItems(List menuItems) {
		this.menuItems = menuItems;
		// The menu is built only on the first call. Later calls store the new list in menuItems
		// but keep the buttons made from the first list.
		if(menuView==null){
			 menuView=(FrameLayout) inflate(this.context, 2130903040, null);
			 menuView.setVisibility(GONE);
			 LayoutParams menuViewLayout=new LayoutParams(LayoutParams.FILL_PARENT,DensityUtils.dipToPx(context, 50));
			 menuView.setLayoutParams(menuViewLayout);
			 LinearLayout ll_menu=(LinearLayout) menuView.findViewById(R.id.menu);
			 // Any views already in the inflated menu row are cleared before the item buttons are
			 // added.
			 ll_menu.removeAllViews();
			 ((Button)menuView.findViewById(R.id.menu_close)).setOnClickListener(new MenuCloseListener(this));
			 LinearLayout.LayoutParams menuButtonLayoutParams;
			 for(Iterator it=menuItems.iterator();it.hasNext();){
			 	MenuItem menuItem=(MenuItem)it.next();
			 	Button menuButton=new Button(this.context);
				menuButtonLayoutParams=new LinearLayout.LayoutParams(DensityUtils.dipToPx(context, 60),LayoutParams.WRAP_CONTENT);
				menuButtonLayoutParams.setMargins(0, 0, DensityUtils.dipToPx(context, 8), 0);
				menuButton.setLayoutParams(menuButtonLayoutParams);
				menuButton.setBackgroundResource(2130837627);
				menuButton.setTextColor(Color.WHITE);
				menuButton.setText(menuItem.getTitle());
				// The MenuItem is kept as the button's tag, which is the only link from a button
				// back to its item.
				menuButton.setTag(menuItem);
				menuButton.setOnClickListener(new MenuItemClickListener(this));
				ll_menu.addView(menuButton);
			 }
			 // menuView is added last, so it is drawn above the title and buttons. It starts GONE
			 // and becomes visible through setBarShown(true).
			 this.addView(menuView);
		 }
	}

	public void setNavigationBarListener(NavigationBarListener navigationBarListener) {
		this.navigationBarListener = navigationBarListener;
	}

	public void setOnActionBarShowListener(
			ActionBarShowListener onActionBarShowListener) {
		this.onActionBarShowListener = onActionBarShowListener;
	}

	public void setOnActionListener(
			NavigationActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}
	public void setRightBarButton(String title){
		this.addButton(title, 0,1);
	}
	
	public void setRightButtons(List bts){
		if(bts.size()>0){
			for(int i=0;i<bts.size();i++){
				Buttons b=(Buttons) bts.get(i);
				 
				// Each Buttons entry is keyed by its own tag, which also becomes the view id. A
				// view with an equal tag is removed first, so sending the same list again replaces
				// buttons rather than duplicating them.
				Button ob=(Button) findViewWithTag(b.getTag());
				//delete old button...
				if(ob!=null){
					removeView(ob);
				}
				
				Button button=new Button(context);
				button.setTag(b.getTag());
				button.setOnClickListener(clickListener);
				LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtils.dipToPx(context,50));
			    // Buttons stack leftwards from the right edge, 40dp apart by index: the first has
			    // a 0dp margin and the third an 80dp margin.
			    layoutParams.rightMargin=DensityUtils.dipToPx(context, i*40);
				layoutParams.addRule(ALIGN_PARENT_RIGHT);
				button.setId(b.getTag());
				// This overrides the shared clickListener set above. The listener receives the
				// Buttons model for this entry.
				button.setOnClickListener(new RightButtonClickListener(this,b));
				layoutParams.addRule(CENTER_VERTICAL);
				button.setLayoutParams(layoutParams);
			 
		   if (b.getResource() == 0) { 
            	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL); 
                button.setText(b.getTitle()); 
                button.setTextColor(Color.WHITE); 
                button.setTextSize(16); 
                // Padding is in raw pixels, unlike the dp-based margins and sizes.
                button.setPadding(50, 5, 10, 0); 
                // With no resource, the default button background is made fully transparent,
                // leaving only white text.
                button.getBackground().setAlpha(0);
                button.setLayoutParams(layoutParams); 
            } 
            else
            {   if (b.getAllshow()==1) { 
            		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL); 
            		button.setText(b.getTitle()); 
            		button.setTextColor(Color.WHITE); 
            		button.setTextSize(16); 
            		button.setPadding(50, 5, 50, 0); 
            		button.setText(b.getTitle());
            	} 
            	else
            	{ 
            		layoutParams.width = DensityUtils.dipToPx(context, 50); 
            		layoutParams.height = DensityUtils.dipToPx(context, 50); 
            	}
            button.setLayoutParams(layoutParams);
            button.setBackgroundResource(b.getResource());   }
				this.addView(button);
			}
		}
	}
}
