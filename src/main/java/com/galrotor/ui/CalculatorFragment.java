/*
 * Shows a loan or tax calculator web page in an ExploreView, chosen by the "type" argument.
 * onCreateView sets url, title and type before buildNavbar reads them, then loads the page into
 * the view. Inside the sell or hire activities it pads for the status bar. The loan page adds a
 * right button that pushes a new instance showing the tax page.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaeger.library.StatusBarUtil;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ExploreView;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.config.XMResource;
import com.galrotor.util.Utils;

/**
 * 功能描述：计算器
 */
public class CalculatorFragment extends BaseFragment{

    private ExploreView calculatorExplore;//WebView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the type is 0, the loan calculator.
        type = bundle != null ? bundle.getInt("type", 0) : 0;

        // Any type other than 0 selects the tax page and title.
        url = type == 0 ? XMResource.PAGE_FDJSQ : XMResource.PAGE_SFJSQ;
        title = type == 0 ? "房贷计算器" : "税费计算器";
        buildNavbar();

        calculatorExplore = (ExploreView) inflater.inflate(R.layout.fragment_calculator, null);
        calculatorExplore.setUrl(url);

        // The top padding equals the status bar height, so the page starts below the recoloured
        // bar in these two hosts.
        if(mainActivity instanceof SellHouseActivity || mainActivity instanceof HireHouseActivity){
            mainView.setPadding(0, Utils.getStatusBarHeight(mainActivity), 0, 0);
            StatusBarUtil.setColor(mainActivity, 0xffdf3031, 0);
        }

        setContentView(calculatorExplore);
        return mainView;
    }

    /**
     * These defaults are replaced in onCreateView before buildNavbar runs, so buildNavbar must
     * stay after that assignment.
     */
    private int type = 0;
    private String url = XMResource.PAGE_FDJSQ;
    private String title = "房贷计算器";
    private void buildNavbar(){
        setTitle(title);
        navBar.setLeftButtonListener(new NavigationBar.LeftButtonListener() {
            @Override
            public void OnLeftButtonListener() {
                // Steps back through the web page history when possible; on the first page this
                // listener does nothing.
                if(calculatorExplore.getWebView().getRefreshableView().canGoBack()){
                    calculatorExplore.getWebView().getRefreshableView().goBack();
                }
            }
        });
        // Only the loan page (type 0) offers the switch, so the pushed tax page adds no further
        // button.
        if(type == 0){
            navBar.setRightBarButton("税费计算器");
            navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
                @Override
                public void OnNavigationButtonClick(int which) {
                 if(which == NavigationBar.NAVIGATION_BUTTON_RIGHT){//跳转到税费计算器
                     // The new instance gets type 1 and is added through the host activity, which
                     // must be a BaseFragmentActivity for the cast to hold.
                     CalculatorFragment fragment = new CalculatorFragment();
                     Bundle bundle = new Bundle();
                     bundle.putInt("type",1);
                     fragment.setArguments(bundle);
                     ((BaseFragmentActivity)getActivity()).addFragment(fragment);
                 }
                }
            });
        }
    }

}
