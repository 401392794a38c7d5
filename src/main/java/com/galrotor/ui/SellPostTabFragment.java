/*
 * A publishing screen with two tabs, each holding a HirePostFragment built with 0 or 1 and using
 * the tab labels given in getTabList. onCreateView inflates this layout into mainView, sets up the
 * navigation bar, and then returns whatever MainTabFragment.onCreateView produces.
 * setRadioButtonStyle styles each radio button used as a tab header.
 */
package com.galrotor.ui;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup.LayoutParams;

import com.galrotor.R;
import com.galrotor.common.MainTabFragment;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.TabFragmentPage;
import com.galrotor.util.DisplayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SellPostTabFragment extends MainTabFragment {

	protected NavigationBar naviBar;
	private final String LOGTAG = this.getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(LOGTAG, "onCreateView");
		// mainView has to be assigned before the superclass's onCreateView runs, because that call
		// comes last.
		mainView = inflater.inflate(R.layout.sellposttab, null);
		// A clickable root view handles the touches it receives, so they are not passed on to
		// views behind it.
		mainView.setClickable(true);
		naviBar = (NavigationBar) mainView.findViewById(R.id.navBar);
		naviBar.setBarTitle("我要发布");
		naviBar.addBackButton();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setRadioButtonStyle(RadioButton radioButton) {
		radioButton.setButtonDrawable(android.R.color.transparent);
		radioButton.setTextSize(20);
		// Builds the text color state list from XML; if parsing fails, the stack trace is printed
		// and the button keeps its default text color.
		XmlResourceParser xml = getResources().getXml(
				R.color.sellpost_tab_color);
		try {
			radioButton.setTextColor(ColorStateList.createFromXml(
					getResources(), xml));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setSingleLine(true);
		// Each tab is a fixed 120dp wide and fills the height of the group.
		radioButton.setLayoutParams(new LayoutParams(DisplayUtils.dip2px(
				mainActivity, 120), LayoutParams.MATCH_PARENT));
		radioButton.setPadding(0, 0, 0, 0);
		radioButton
				.setBackgroundResource(R.drawable.sellposttabbg);
	}

	@Override
	public List<TabFragmentPage> getTabList() {

		// Both pages share the same tag string and differ only in the int passed to
		// HirePostFragment and in their labels.
		return new ArrayList<TabFragmentPage>() {
			{
				add(new TabFragmentPage("videoListFragment",
						new HirePostFragment(0), "我要出租", null, null));
				add(new TabFragmentPage("videoListFragment",
						new HirePostFragment(1), "我要出售", null, null));
			}
		};
	}

}
