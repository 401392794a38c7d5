/*
 * Activity base for list screens. The baselist layout supplies a nav bar with a back button, a
 * root frame and a paging list. Subclasses reach these through the fields or getters after
 * super.onCreate.
 */
package com.galrotor.common;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.galrotor.common.widget.NavigationBar;
import com.galrotor.list.PageCommonList;
import com.galrotor.ui.R;

public class BaseListFragmentActivity<T> extends BaseFragmentActivity {

    protected PageCommonList<T> commonList;
    protected FrameLayout rootlayout;
    /**
     * The activity's own bar, taken from the baselist layout.
     */
    protected NavigationBar navBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baselist);
        navBar = (NavigationBar) findViewById(R.id.navBar);
        navBar.addBackButton();

        rootlayout = (FrameLayout) findViewById(R.id.rootlayout);
        commonList = (PageCommonList<T>) findViewById(R.id.commonlist);
    }


    public NavigationBar getNavBar() {
        return navBar;
    }


    public PageCommonList<T> getCommonList() {
        return commonList;
    }
}
