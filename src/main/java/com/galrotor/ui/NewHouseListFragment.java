/*
 * Sets up a list screen for new-home questions. The base list fragment builds the view, and this
 * class only sets the title, a back button, a right-side picker button, the data URL and the item
 * adapter before returning the base view.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.AskHouseAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.AskHouseInfo;

public class NewHouseListFragment extends BaseListFragment<AskHouseInfo>{
    private final String LOGTAG = getClass().getSimpleName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		navBar.setBarTitle("新房专区");
		navBar.addBackButton();
		navBar.setRightBarButton("楼盘选择  ◢", R.drawable.icon_gcoding);
		
		// Together with the list property below, this tells the shared list where to fetch items
		// and which part of the response holds them. The adapter then renders each AskHouseInfo
		// row.
		getCommonList().setDataUrl(XMResource.REST_ASKHOUSE);
		getCommonList().setListProperty("questionlist");
		
		AskHouseAdpt adpt = new AskHouseAdpt(this.getActivity());
		getCommonList().setAdapter(adpt);
		
		return mainView;
	}
}
