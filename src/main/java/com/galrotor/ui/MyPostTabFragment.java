/*
 * Shows the user's own posts as a two-tab screen under a titled navigation bar with a back button.
 * getTabList supplies the pages: second-hand listings from MySellFragmeng first, then rentals from
 * MyHireFragment.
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

public class MyPostTabFragment extends CommonTabFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        naviBar.setBarTitle("我的发布");
        naviBar.addBackButton();
        return mainView;
    }
    @Override
    public List<TabFragmentPage> getTabList() {
        // Each call builds a new list with new fragment instances, and both pages share the same
        // tag string.
        return new ArrayList<TabFragmentPage>() {
            {
                add(new TabFragmentPage("videoListFragment", new MySellFragmeng(), "二手房源", null, null));
                add(new TabFragmentPage("videoListFragment", new MyHireFragment(), "租房房源", null, null));
    }  };}
}
