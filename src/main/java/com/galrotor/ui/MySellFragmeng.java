/*
 * Lists the current user's own second-hand listings as the first tab page of MyPostTabFragment,
 * with the navigation bar hidden and caching off.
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

public class MySellFragmeng extends BaseListFragment<HireHouse> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navBar.setVisibility(View.GONE);
        getCommonList().setIsCache(false);
        // Compared with MyHireFragment, only the sectype value differs (2 instead of 0); the URL,
        // list property and adapter are the same.
        getCommonList().setDataUrl(XMResource.REST_HIRELIST+"&sectype=2&me=1");
        getCommonList().setListProperty("hirelist");
        HireHouseAdpt adpt = new HireHouseAdpt(mainActivity,
                1);
        getCommonList().setAdapter(adpt);
        return mainView;
    }
}
