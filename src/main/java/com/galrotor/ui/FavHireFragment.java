/*
 * Lists the user's favourites of one kind. The base list is configured for no caching, with the
 * data URL ending in "0", the "favlist" property and a FavHireAdpt adapter, and the nav bar is
 * hidden.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.FavHireAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.FavInfo;

public class FavHireFragment extends BaseListFragment<FavInfo> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // These calls come after the base onCreateView, which provides navBar and the mainView
        // returned here.
        navBar.setVisibility(View.GONE);
        getCommonList().setIsCache(false);
        getCommonList().setDataUrl(XMResource.REST_FAVSELLHOUSE + "0");
        getCommonList().setListProperty("favlist");
        FavHireAdpt adpt = new FavHireAdpt(getActivity());
        getCommonList().setAdapter(adpt);
        return mainView;
    }
}
