/*
 * Fragment with a back button whose content is a paging list inflated from the commonlist layout;
 * subclasses fill it through getCommonList.
 */
package com.galrotor.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.list.PageCommonList;
import com.galrotor.ui.R;

/**
 * 带返回按钮的列表fragment
 */
public class BaseListFragment<T> extends BaseFragment {

    private PageCommonList<T> commonList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        commonList = (PageCommonList<T>) inflater.inflate(R.layout.commonlist, null);

        setContentView(commonList);
        navBar.addBackButton();

        return mainView;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public PageCommonList<T> getCommonList() {
        return commonList;
    }
}
