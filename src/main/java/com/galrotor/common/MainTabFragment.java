/*
 * Builds a tabbed page whose radio-button bar and pager are looked up in the view held in
 * mainView. onCreateView records the host activity and runs initPage, which finds the bar and the
 * pager, hands each page from getTabList to addTabPage and then calls initTabPage to link bar and
 * pager. On every page switch, the page being left and the page being shown are told so if their
 * fragments implement ShowListenerFragment.
 */
package com.galrotor.common;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrotor.common.widget.CustomViewPager;
import com.galrotor.common.widget.TabFragmentPage;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.ui.R;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 带有导航栏的Fragment的基类
 */
public abstract class MainTabFragment  extends TabRadioPageFragment {
	private final String LOGTAG = this.getClass().getSimpleName();
	protected View mainView;
	RadioGroup radioGroup;
	CustomViewPager viewPager;

	protected BaseFragmentActivity mainActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(LOGTAG, "onCreateView");
		// The cast throws ClassCastException if the host activity is not a BaseFragmentActivity.
		mainActivity = (BaseFragmentActivity) getActivity();

		// mainView must already be set at this point, because initPage looks up both widgets
		// inside it.
		initPage();
		return mainView;

	}

	

	/**
	 * 每个标签页
	 */
	public abstract List<TabFragmentPage> getTabList();
	
	@Override
	public RadioGroup getRadioGroup() {
		return radioGroup;
	}
	@Override
	public CustomViewPager getViewPage() {
		return viewPager;
	}
	
	@Override
	public void setRadioButtonStyle(RadioButton radiobtn) {
		super.setRadioButtonStyle(radiobtn);
		radiobtn.setButtonDrawable(android.R.color.transparent);
		// This size does not last: addTabPage applies titleTextSize to the button right after this
		// method returns.
		radiobtn.setTextSize(20);
		XmlResourceParser colorXml=this.getResources().getXml(R.color.tab_color);
		// If the color resource fails to parse, the stack trace is printed and the button keeps
		// its default text color.
		try {
			radiobtn.setTextColor(ColorStateList.createFromXml(this.getResources(), colorXml));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		radiobtn.setGravity(Gravity.CENTER);
		radiobtn.setSingleLine(true);
		// Width 0 with weight 1 gives every button an equal share of the bar, e.g. four tabs each
		// take a quarter of its width.
		radiobtn.setLayoutParams(new RadioGroup.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		radiobtn.setPadding(0, 0, 0, 0);
		radiobtn
				.setBackgroundResource(R.drawable.frame_btn_bgcolor);
	}
	@Override
	protected void onPageSelected(int currentTabIndex) {
		// currentTabIndex is updated only inside super, so onHid reaches the fragment being left
		// and onShow, after super, reaches the one just selected.
		if (getCurrentFragment() instanceof ShowListenerFragment)
			((ShowListenerFragment) getCurrentFragment()).onHid();
		super.onPageSelected(currentTabIndex);
		if (getCurrentFragment() instanceof ShowListenerFragment)
			((ShowListenerFragment) getCurrentFragment()).onShow();
	}
	private void initPage() {
		radioGroup = (RadioGroup) mainView.findViewById(R.id.radioGroup);
		viewPager = (CustomViewPager) mainView.findViewById(R.id.viewPager);
		// getTabList is called twice, so it must return the same list both times; a null result
		// adds no pages.
		if (getTabList() != null) {
			for (TabFragmentPage tab: getTabList()) {
				addTabPage(tab);
			}
		}

		// Runs only after every tab has been added, so the listener and adapter are installed over
		// the full tab list.
		initTabPage();
	}

}
