/*
 * Lists sales updates for one house on top of BaseListFragment, whose onCreateView supplies
 * navBar, mainView and the common list; here the bar gets its title and the list gets the sales
 * URL, its "salelist" property and an adapter.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.SaleList_Adapter;
import com.galrotor.common.BaseListFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.SaleInfo;

/**
 * 销售动态
 * 
 *
 */
public class SaleInfoFragment extends BaseListFragment<SaleInfo> {

	private final String LOGTAG = this.getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		navBar.setBarTitle("销售动态");
		// Bundle.getLong yields 0 when the key is absent, which puts rootid=0 in the URL.
		long id = getArguments().getLong("houseid4saleinfo");
		getCommonList().setDataUrl(XMResource.REST_HOUSESALEINFO + "&rootid=" + id);
		getCommonList().setListProperty("salelist");
		SaleList_Adapter saleAdapter = new SaleList_Adapter(getActivity());
		getCommonList().setAdapter(saleAdapter);
		return mainView;
	}

}
