/*
 * Gives fragments a shared frame: a navigation bar above a content area. Subclasses call
 * super.onCreateView first, which sets mainActivity, navBar and contentView. They then add their
 * own layout with setContentView and return mainView.
 */
package com.galrotor.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrotor.common.widget.NavigationBar;
import com.galrotor.model.Buttons;
import com.galrotor.ui.R;

import java.util.List;

/**
 * 带有导航栏的fragment
 */
public class BaseFragment extends Fragment {
    /**
     * Takes the runtime subclass name, so log lines name the concrete fragment.
     */
    public final String LOGTAG = this.getClass().getSimpleName();
    protected Activity mainActivity;
    protected View mainView;
    protected NavigationBar navBar;
    protected FrameLayout contentView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = getActivity();
        mainView = inflater.inflate(R.layout.basefragment, null);
        navBar = (NavigationBar) mainView.findViewById(R.id.navbar);
        contentView = (FrameLayout) mainView.findViewById(R.id.contentView);

        // 设置点击事件到此控件中，防止穿透到下层
        mainView.setClickable(true);
        return mainView;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        showNavbar(title, true);
    }

    /**
     * Sets the title. The back button is added only when isShowBack is true, and nothing here
     * removes it.
     */
    protected void showNavbar(String title, boolean isShowBack) {
        navBar.setBarTitle(title);
        if (isShowBack) {
            navBar.addBackButton();
        }
    }

    /**
     * 添加右侧按钮图片
     *
     * @param btns
     * @param listener
     */
    protected void setRightBtn(List<Buttons> btns, NavigationBar.NavigationBarListener listener) {
        navBar.setRightButtons(btns);
        navBar.setNavigationBarListener(listener);
    }

    /**
     * Adds the view to the content frame rather than replacing what is there, so each call stacks
     * another child.
     */
    protected void setContentView(View view) {
        contentView.addView(view);
    }
}
