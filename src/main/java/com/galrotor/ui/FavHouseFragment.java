/*
 * Shows a favourites list from the REST_FAVHOUSEINFO endpoint. The base list is set up without
 * caching, reads the "favlist" property of each response and shows the rows through FavHouseAdpt,
 * and the fragment's nav bar is hidden.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.FavHouseAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.FavInfo;

public class FavHouseFragment extends BaseListFragment<FavInfo> {

    private final String LOGTAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navBar.setVisibility(View.GONE);
        // Caching is off, so the list is built from the server response rather than from stored
        // data.
        getCommonList().setIsCache(false);
        getCommonList().setDataUrl(XMResource.REST_FAVHOUSEINFO);
        getCommonList().setListProperty("favlist");
        FavHouseAdpt adpt = new FavHouseAdpt(getActivity());
        getCommonList().setAdapter(adpt);
        return mainView;
    }
}
