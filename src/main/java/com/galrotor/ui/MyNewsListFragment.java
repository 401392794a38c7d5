package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.adpt.MyNewsAdpt;
import com.galrotor.common.BaseListFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.FavInfo;

/**
 * This user's saved news items, read from the "favlist" array of the response. Caching is off,
 * as for the other personal lists here.
 */
public class MyNewsListFragment extends BaseListFragment<FavInfo> {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navBar.setBarTitle("我的资讯");
        getCommonList().setIsCache(false);
        getCommonList().setDataUrl(XMResource.REST_FAVNEWS);
        getCommonList().setListProperty("favlist");
        MyNewsAdpt adpt=new MyNewsAdpt(getActivity());
        getCommonList().setAdapter(adpt);
        return mainView;
    }

}
