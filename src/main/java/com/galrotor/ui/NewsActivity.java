/*
 * Shows a news list for one category, whose id comes from the launching intent, and adds a search
 * button to the navigation bar. Tapping search overlays an input panel on the root layout.
 * Submitting it swaps the shared list's data URL for a keyword query, reloads the list, hides the
 * keyboard and removes the panel. Both the category URL and the search URL go through the same
 * common list and NewsAdpt.
 */
package com.galrotor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotor.adpt.NewsAdpt;
import com.galrotor.common.BaseListFragmentActivity;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.NewsInfo;
import com.galrotor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseListFragmentActivity<NewsInfo>{
    private final String LOGTAG = getClass().getSimpleName();
    public Context context = null;

    /**
     * Category id read from the "newsclasssid" extra. It is 0 when the extra is absent.
     */
    private int classid;
    private EditText searchText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	getNavBar().setBarTitle("房产资讯");
    	
    	classid = getIntent().getIntExtra("newsclasssid", 0);
    	
    	// Id 1001 is what the navigation listener below checks to open the search panel.
    	Buttons searchButton = new Buttons(R.drawable.vector_drawable_search, 1001, "", 0);
    	List<Buttons> searchButtons = new ArrayList<Buttons>();
    	searchButtons.add(searchButton);
    	
    	getNavBar().setRightButtons(searchButtons);
    	
    	getNavBar().setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				if(which == 1001){
					// Each tap inflates and adds a fresh panel, and searchText is repointed to
					// that newest panel's field.
					LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View textEntryView = factory.inflate(R.layout.newslist_search_layout, null);
					searchText = (EditText) textEntryView.findViewById(R.id.searchText);
					rootlayout.addView(textEntryView);
					// Tapping the panel itself dismisses it without searching.
					textEntryView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rootlayout.removeView(textEntryView);
						}
					});
					
					searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Key-up events are ignored so that one Enter press runs the search
							// once. A null event, as sent for a soft-keyboard action, falls
							// through to the check below.
							if(event != null && event.getAction() != KeyEvent.ACTION_DOWN)
				                return false;
							
							if (actionId == EditorInfo.IME_ACTION_SEARCH || 
									(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								// The search URL carries only the keyword, not the classid. The
								// query text is appended as typed.
								getCommonList().setDataUrl(XMResource.REST_NEWSLIST+"&keyword="+searchText.getText().toString());
								getCommonList().refreshData();
								
								Utils.hideKeyboard(NewsActivity.this);
								rootlayout.removeView(textEntryView);
								return true;
							}
							
							return false;
						}
					});
				}
			}
		});
    	
    	// This is the initial category-filtered URL, which later searches replace.
    	getCommonList().setDataUrl(XMResource.REST_NEWSLIST+"&classid="+classid);
    	getCommonList().setListProperty("newslist");

    	NewsAdpt adpt = new NewsAdpt(this);
		getCommonList().setAdapter(adpt);
    }
}
