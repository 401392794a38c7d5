/*
 * A fragment that shows a house introduction. It reads a HouseInfo from its arguments and builds a
 * list whose header is a NewHouseBaseInfoLayout for that house. The list's rows come from the
 * house's news entries through ProjectList_Adapter.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrotor.adpt.ProjectList_Adapter;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.DisplayUtils;

public class IntroduceFragment extends Fragment {

	private View introduceFragment = null;
	private HouseInfo houseInfo = null;

	private ListView housenewsList = null;
	private ProjectList_Adapter projectList_Adapter = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment must be created with arguments holding a HouseInfo under this key, since
		// initpage dereferences houseInfo.
		houseInfo = (HouseInfo) getArguments().getSerializable("newhouseinfo");
		introduceFragment = inflater.inflate(R.layout.introduce_fragment, container, false);
		initpage();
		return introduceFragment;
	}

	private void initpage() {

		NewHouseBaseInfoLayout newHouseBaseInfoLayout = new NewHouseBaseInfoLayout(getActivity(), houseInfo);

		housenewsList = (ListView) introduceFragment.findViewById(R.id.projectlist);
		// The list is sized to the screen height minus 185 dp converted to pixels, leaving room
		// for the surrounding screen elements.
		housenewsList.getLayoutParams().height = DisplayUtils.getDisplayPixelsHeight(getActivity())
				- DisplayUtils.dip2px(getActivity(), 185);
		// The header is added before setAdapter, which older ListView versions require.
		housenewsList.addHeaderView(newHouseBaseInfoLayout);
		projectList_Adapter = new ProjectList_Adapter(getActivity(), houseInfo.getHousenews());
		housenewsList.setAdapter(projectList_Adapter);

	}

}
