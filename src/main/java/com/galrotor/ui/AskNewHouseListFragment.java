/*
 * Shows the 新房专区 question list, optionally narrowed by a "filter" argument that is appended to
 * XMResource.REST_ASKHOUSE as &s=. A full-screen AskHouseSortDialog opens from the navigation
 * bar's right button. When a house is picked there, the listener swaps the data URL for one keyed
 * by that house's childid and reloads. Each pick rebuilds the URL from REST_ASKHOUSE alone, so the
 * initial filter is dropped rather than combined.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.AskHouseAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.dialog.AskHouseSortDialog;
import com.galrotor.common.widget.dialog.CharSortItemDialog;
import com.galrotor.config.XMResource;
import com.galrotor.list.PageCommonList;
import com.galrotor.model.AskHouseInfo;
import com.galrotor.model.HouseInfo;

public class AskNewHouseListFragment extends BaseListFragment<AskHouseInfo> {
	private final String LOGTAG = getClass().getSimpleName();
	CharSortItemDialog dialog = null;
	PageCommonList<AskHouseInfo> listView = null;
	private String filter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		// The arguments decide the first URL. With a bundle, the filter is read from its "filter"
		// key, so "abc" gives REST_ASKHOUSE + "&s=abc"; without one, the bare REST_ASKHOUSE is
		// used.
		if (bundle != null) {
			filter = bundle.getString("filter");
			getCommonList().setDataUrl(
					XMResource.REST_ASKHOUSE + "&s=" + filter);
		} else
			getCommonList().setDataUrl(XMResource.REST_ASKHOUSE);
		getCommonList().setListProperty("questionlist");
		AskHouseAdpt mAdapter = new AskHouseAdpt(getActivity());
		getCommonList().setAdapter(mAdapter);
		init();
		// The dialog is created and given its selection listener before the view is returned.
		dialog = new AskHouseSortDialog(mainActivity,
				R.style.Dialog_Fullscreen);

		dialog.setListener(new OnCustomCharSortDialogListener());
		return mainView;

	}

	private void init() {

		navBar.setBarTitle("新房专区");
		navBar.setRightBarButton("楼盘选择");
		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int which) {

				if (dialog == null) {
					dialog = new AskHouseSortDialog(
							mainActivity,
							R.style.Dialog_Fullscreen);
				}
				dialog.show();

			}

		});

	}

	/**
	 * The picked item arrives as Object and is cast to HouseInfo, so the dialog must hand over
	 * HouseInfo instances; anything else throws a ClassCastException.
	 */
	class OnCustomCharSortDialogListener implements CharSortItemDialog.CharSortDialogListener {

		@Override
		public void itemSelect(Object data) {
			HouseInfo info = (HouseInfo) data;
			// The URL is replaced, not extended: childid 5 gives REST_ASKHOUSE + "&childid=5",
			// without any earlier &s= filter.
			getCommonList().setDataUrl(
					XMResource.REST_ASKHOUSE + "&childid="
							+ info.getChildid());
			getCommonList().refreshData(true, false);
		}

	}
}
