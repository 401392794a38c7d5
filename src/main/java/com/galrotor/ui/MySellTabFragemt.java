/*
 * Shows the user's saved items as a three-tab screen titled and fitted with a back button. The
 * tabs are new developments, second-hand listings and rentals, backed by FavHouseFragment,
 * FavSellFragment and FavHireFragment in that order.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.common.CommonTabFragment;
import com.galrotor.common.widget.TabFragmentPage;

import java.util.ArrayList;
import java.util.List;

public class MySellTabFragemt extends CommonTabFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        naviBar.setBarTitle("我的收藏");
        naviBar.addBackButton();
        return mainView;
    }

    @Override
    public List<TabFragmentPage> getTabList() {
        // Each call creates new instances of all three fragments, and every page uses the same tag
        // string.
        return new ArrayList<TabFragmentPage>() {
            {
                add(new TabFragmentPage("videoListFragment", new FavHouseFragment(), "新房楼盘", null, null));
                add(new TabFragmentPage("videoListFragment", new FavSellFragment(), "二手房源", null, null));
                add(new TabFragmentPage("videoListFragment", new FavHireFragment(), "租房房源", null, null));
                }};}}
