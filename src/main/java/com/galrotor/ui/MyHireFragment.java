/*
 * Lists the current user's own rental listings as the second tab page of MyPostTabFragment. It
 * hides its navigation bar and turns list caching off.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.HireHouseAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.HireHouse;

public class MyHireFragment extends BaseListFragment<HireHouse> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navBar.setVisibility(View.GONE);
        getCommonList().setIsCache(false);
        // Appends sectype=0 and me=1 to the rental list URL. MySellFragmeng uses sectype=2 with
        // the same "hirelist" property and adapter.
        getCommonList().setDataUrl(XMResource.REST_HIRELIST+"&sectype=0&me=1");
        getCommonList().setListProperty("hirelist");
        HireHouseAdpt adpt = new HireHouseAdpt(mainActivity,
                1);
        getCommonList().setAdapter(adpt);
        return mainView;
    }
}
