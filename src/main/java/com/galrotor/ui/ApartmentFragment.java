/*
 * Lists the main floor plans of one house. The HouseInfo passed as the serializable argument
 * "newhouseinfo" supplies the entries that ApartmentInfo_Adapter shows, and an ApartmentListTitle
 * row sits above them as the list header.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrotor.adpt.ApartmentInfo_Adapter;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.DisplayUtils;

public class ApartmentFragment extends Fragment {

	private View apartmentFragment = null;
	private HouseInfo houseInfo = null;
	private ListView apartmentList = null;
	private ApartmentInfo_Adapter mAdapter = null;

	private static final int CONTENTFONTSIZE = 16;
	private static final int TITLEFONTSIZE = 22;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The argument must be present and of type HouseInfo; otherwise initpage fails when it
		// reads houseInfo.
		houseInfo = (HouseInfo) getArguments().getSerializable("newhouseinfo");
		apartmentFragment = inflater.inflate(R.layout.apartment_fragment, container, false);
		initpage();
		return apartmentFragment;
	}

	/**
	 * 初始化页面
	 */
	private void initpage() {

		ApartmentListTitle title = new ApartmentListTitle(getActivity());
		apartmentList = (ListView) apartmentFragment.findViewById(R.id.apartmentlist);
		// Sets the list to the screen height minus the pixels dip2px returns for 185, leaving that
		// space for the rest of the screen.
		apartmentList.getLayoutParams().height = DisplayUtils.getDisplayPixelsHeight(getActivity()) - DisplayUtils.dip2px(getActivity(), 185);
		// The header is added before setAdapter, which older Android versions of ListView require.
		apartmentList.addHeaderView(title);
		mAdapter = new ApartmentInfo_Adapter(getActivity(), houseInfo.getHousehsize());
		apartmentList.setAdapter(mAdapter);
	}

}
