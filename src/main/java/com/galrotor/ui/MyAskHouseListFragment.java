/*
 * Shows the user's own question list inside the shared list fragment. onCreateView sets the title
 * and a back button, points the common list at the question-list request with caching off, reads
 * rows from the "questionlist" property, and renders them with AskHouseAdpt. The list is
 * configured whether or not the user is logged in.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.ApplicationManager;
import com.galrotor.adpt.AskHouseAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.model.AskHouseInfo;
import com.galrotor.util.Utils;

public class MyAskHouseListFragment extends BaseListFragment<AskHouseInfo> {


    private final String LOGTAG = getClass().getSimpleName();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navBar.setBarTitle("我的问房");
        navBar.addBackButton();
        getCommonList().setDataUrl("http://mobile.example/mobile/server/server20141219.ashx?action=questionlist&my=1");
        getCommonList().setListProperty("questionlist");
        getCommonList().setIsCache(false);
        AskHouseAdpt askHouseAdpt = new AskHouseAdpt(getActivity());
        getCommonList().setAdapter(askHouseAdpt);
        // A login ID of 0 only triggers the login dialog; the fragment still returns its view and
        // the list settings stay in place.
        if (ApplicationManager.getInstance().getLoginID() == 0) {
            Utils.showLoginDialog(getActivity());
        }
        return mainView;
    }

}
