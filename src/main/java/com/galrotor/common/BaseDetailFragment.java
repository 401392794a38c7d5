/*
 * Base for detail pages: the nav bar frame of BaseFragment with a back button added once the base
 * view exists.
 */
package com.galrotor.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navBar.addBackButton();

        return mainView;
    }
}
