/*
 * Shows the 其他类别 question list. The common list from BaseListFragment loads questionlist items
 * from a server URL whose type parameter starts at 2, and AskHouseAdpt binds them. The navigation
 * bar's right button opens a PopDropDown filled from ArrayConfig.ASKHOUSE_TYPE_OTHER. Picking an
 * entry passes it to setValueFromDialog, which points the list at the matching type from 2 to 6
 * and reloads. The bar listener calls dropdownType.show(), so init builds the dropdown before it
 * installs that listener.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.AskHouseAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.PopDropDown;
import com.galrotor.config.ArrayConfig;
import com.galrotor.model.AskHouseInfo;
import com.galrotor.model.DropDownItem;

public class AskHouseOtherFragment extends BaseListFragment<AskHouseInfo> {
	/**
	 * The dropdown is created once in initDropdown and reused on every right-button tap.
	 */
	PopDropDown dropdownType;
	private final String LOGTAG = getClass().getSimpleName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		init();
		// The first load uses type=2, the same URL that setValueFromDialog sets when the chosen
		// entry's value is "2".
		getCommonList()
				.setDataUrl(
						"http://mobile.housing-portal.example/mobile/server/server20141219.ashx?action=questionlist&type=2");
		getCommonList().setListProperty("questionlist");
		AskHouseAdpt mAdapter = new AskHouseAdpt(getActivity());
		getCommonList().setAdapter(mAdapter);
		return mainView;

	}

	private void init() {
		initDropdown();
		navBar.setBarTitle("其他类别");
		navBar.addBackButton();
		navBar.setRightBarButton("类别选择");
		// The which argument is not checked, so any navigation button click opens the dropdown.
		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				dropdownType.show();
			}
		});
	}

	/**
	 * The chosen entry's value selects the server type. When no branch matches, for example when
	 * the value is null, the data URL and the shown list stay as they are.
	 */
	private void setValueFromDialog(Object source, String name,
									DropDownItem data) {

		if (data.getValue() != null) {

			if (data.getValue() == "2") {
				getCommonList()
						.setDataUrl(
								"http://mobile.housing-portal.example/mobile/server/server20141219.ashx?action=questionlist&type=2");
				// refreshData runs after each URL change so that the list reloads from the new
				// type.
				getCommonList().refreshData(true, false);
			}
			if (data.getValue() == "3") {
				getCommonList()
						.setDataUrl(
								"http://mobile.housing-portal.example/mobile/server/server20141219.ashx?action=questionlist&type=3");
				getCommonList().refreshData(true, false);
			}
			if (data.getValue() == "4") {
				getCommonList()
						.setDataUrl(
								"http://mobile.housing-portal.example/mobile/server/server20141219.ashx?action=questionlist&type=4");
				getCommonList().refreshData(true, false);
			}
			if (data.getValue() == "5") {
				getCommonList()
						.setDataUrl(
								"http://mobile.housing-portal.example/mobile/server/server20141219.ashx?action=questionlist&type=5");
				getCommonList().refreshData(true, false);
			}
			if (data.getValue() == "6") {
				getCommonList()
						.setDataUrl(
								"http://mobile.housing-portal.example/mobile/server/server20141219.ashx?action=questionlist&type=6");
				getCommonList().refreshData(true, false);
			}
		}

	}

	private void initDropdown() {
		dropdownType =new PopDropDown(
				getActivity(),
				ArrayConfig.ASKHOUSE_TYPE_OTHER);
		// Every selection goes through setValueFromDialog with the navigation bar as source and
		// "qtype" as name.
		dropdownType.setOnSelectListener(new PopDropDown.OnSelectListener() {

			@Override
			public void getValue(DropDownItem data) {
				setValueFromDialog(navBar, "qtype", data);
			}
		});
	}

	/**
	 * The dropdown opens only when the view passed in is the navigation bar itself; any other view
	 * is ignored.
	 */
	public void onClick(View v) {
		if (navBar == v) {
			dropdownType.show();
		}

	}
}
