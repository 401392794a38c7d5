/*
 * Builds the personal "me" tab: a header that switches between a logged-out panel and a logged-in
 * panel, followed by three forms of tappable rows inside a pull-to-refresh QuickContainer.
 * onCreateView sets up the navigation bar and inflates the header into the container. It then
 * calls initControls, initForm and initData before the first loadData, because loadData uses the
 * RestUtils that initData creates. Each user-info response passes through complete into
 * refreshUser, which sets the header panels and the account row's right text. onClick later reads
 * that text to choose between offering logout and showing a login prompt, and a successful logout
 * clears local state and reloads.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galrotor.ApplicationManager;
import com.galrotor.R;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.openim.OpenIM;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.QuickContainer;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.QuickForm;
import com.galrotor.common.widget.quick.item.QuickTextItem;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.GlobalData;
import com.galrotor.model.UserInfo;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyFragment1 extends BaseFragment implements  View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    QuickContainer contentView;
    /**
     * Created once in initData and reused by every loadData call: the first load, pull-to-refresh,
     * onResume and the reload after logout.
     */
    RestUtils<GlobalData> restData;
    /**
     * actionCon is the logged-out panel and actionConWithLogin the logged-in one; refreshUser
     * makes one of them VISIBLE and sets the other to GONE.
     */
    View actionCon, actionConWithLogin, bgImage;
    TextView username;
    /**
     * Its right text doubles as the login flag: refreshUser makes it non-empty when a user is
     * present and empty otherwise, and onClick tests for emptiness.
     */
    QuickTextItem myAccount;
    QuickTextItem welfare;
    QuickTextItem myFavSell;
    QuickTextItem myNews;
    QuickTextItem myActive;
    QuickTextItem myPost;
    QuickTextItem myAsk;//我的问房
    //other form
    QuickTextItem myFeedBack;
    QuickTextItem myShare;
    /**
     * button
     */
    View loginBtn,regBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        navBar.setBarTitle("");
        // Id 1001 marks the settings button, and the listener below matches the same id, so the
        // two values must change together.
        Buttons buttons=new Buttons(R.drawable.vector_drawable_setting,1001,"",0);
        List<Buttons> list_right_buttons = new ArrayList<Buttons>();
        list_right_buttons.add(buttons);
        navBar.setRightButtons(list_right_buttons);
        navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 1001) {
                    ((BaseFragmentActivity) mainActivity)
                            .addFragment(new SettingFragment());
                }
            }
        });
        // Inflated without a parent because the view is added to the container's linear layout a
        // few lines below.
        final View v = inflater.inflate(R.layout.my1_fragment, null);
        bgImage = v.findViewById(R.id.bgImage);
        actionCon = v.findViewById(R.id.actionCon);
        actionConWithLogin = v.findViewById(R.id.actionConWithLogin);
        username = (TextView) v.findViewById(R.id.loginUsername);
        contentView = new QuickContainer(mainActivity);
        contentView.setBackgroundColor(0xfff4f4f4);
        contentView.getLinearLayout().addView(v);
        contentView.setStyle(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(params);
        // A pull-to-refresh gesture reloads the user info; complete() then ends the refresh
        // animation.
        contentView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
        setContentView(contentView);
        // initControls finds loginbtn through contentView, so it only works after the header view
        // has been added to the container.
        initControls();
        initForm();
        // initData has to run before loadData; otherwise restData is still null when callUrl is
        // invoked.
        initData();
        loadData();
        contentView.requestLayout();
        return mainView;
    }

    private void loadData() {
        restData.callUrl(XMResource.REST_USERINFO);
    }

    private void initData() {
        restData = new RestUtils<GlobalData>(mainActivity,
                GlobalData.class);
        restData.setCacheable(false);
        restData.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void beforeLoad() {

            }

            @Override
            public void progress(Object... values) {

            }

            @Override
            public void complete(GlobalData data) {
                // Ends the refresh indicator before the null check, so the indicator also stops
                // when no data comes back.
                contentView.onRefreshComplete();
                if (data != null) {
                    // When there is no user, the login dialog is shown, and refreshUser(null)
                    // below still runs to switch the header to the logged-out panel.
                    if(data.getVariables().getUserinfo()==null){
                        Utils.showLoginDialog(getActivity());
                    }
                    refreshUser(data.getVariables().getUserinfo());
                }
            }

            @Override
            public void cancelled() {

            }

            @Override
            public void backgroundRun(GlobalData obj) {

            }
        });
    }

    /**
     * Uses its own RestUtils instance rather than restData, so the logout response never reaches
     * the user-info handler in initData.
     */
    private void loginOut() {
        RestUtils restService = new RestUtils<GlobalData>(mainActivity,
                GlobalData.class);
        restService.setCacheable(false);
        restService
                .setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

                    @Override
                    public void beforeLoad() {

                    }

                    @Override
                    public void progress(Object... values) {

                    }

                    @Override
                    public void complete(GlobalData data) {
                        // Local state is cleared only when the message value is exactly
                        // "logout_success". The order is: mark the chat user offline, clear the
                        // local login, reset the header, then reload the user info. Any other
                        // response changes nothing.
                        if (data != null && data.getMessage().getMessageval().equals("logout_success")) {
                            OpenIM.setUserOffline();
                            Utils.logout(mainActivity);
                            refreshUser(null);
                            loadData();
                        }

                    }

                    @Override
                    public void backgroundRun(GlobalData obj) {

                    }

                    @Override
                    public void cancelled() {

                    }
                });
        restService.callUrl(XMResource.REST_LOGOUT);

    }

    private void initControls() {
        loginBtn= contentView.findViewById(R.id.loginbtn);
        loginBtn.setOnClickListener(this);
    }

    private void logout() {
        // Without a network connection, no request is sent and setNetworkMethod is called instead.
        if (Utils.checkNetworkBoolean(mainActivity)) {
            loginOut();
        } else {
            Utils.setNetworkMethod(mainActivity);
        }
    }

    /**
     * Adds three forms to contentView in this order: the single account row, a section of five
     * personal rows, and a service form with feedback and share. Every row uses this fragment as
     * its click listener.
     */
    private void initForm() {
        myAccount = new QuickTextItem(mainActivity);
        myAccount.setLeftImage(R.drawable.ic_myacount);
        myAccount.setText("我的账号", 0, 0);
        myAccount.setOnClickListener(this);
        QuickForm accountForm = new QuickForm(mainActivity);
        List<View> accountList = new ArrayList<View>();
        accountList.add(myAccount);
        accountForm.addItem(accountList, 1);
        // A resource id of 0 removes the background of the account form only.
        accountForm.setBackgroundResource(0);
        contentView.addForm(accountForm);
        myFavSell = new QuickTextItem(mainActivity);
        myFavSell.setLeftImage(R.drawable.ic_myfav);
        myFavSell.setText("我的收藏", 0, 0);
        myFavSell.setOnClickListener(this);
        myNews= new QuickTextItem(mainActivity);
        myNews.setLeftImage(R.drawable.ic_mynews);
        myNews.setText("我的资讯", 0, 0);
        myNews.setOnClickListener(this);
        myPost = new QuickTextItem(mainActivity);
        myPost.setLeftImage(R.drawable.ic_mypost);
        myPost.setText("我的发布", 0, 0);
        myPost.setOnClickListener(this);
        myActive= new QuickTextItem(mainActivity);
        myActive.setLeftImage(R.drawable.ic_myactive);
        myActive.setText("我的活动", 0, 0);
        myActive.setOnClickListener(this);
        myAsk =new QuickTextItem(mainActivity);
        myAsk.setLeftImage(R.drawable.ic_myask);
        myAsk.setText("我的问房", 0, 0);
        myAsk.setOnClickListener(this);
        QuickForm sectionForm = new QuickForm(mainActivity);
        List<View> sectionList = new ArrayList<View>();
        sectionList.add(myFavSell);
        sectionList.add(myNews);
        sectionList.add(myPost);
        sectionList.add(myActive);
        sectionList.add(myAsk);
        sectionForm.addItem(sectionList, 1);
        contentView.addForm(sectionForm);
        /**
         * settingForm
         */
        myFeedBack = new QuickTextItem(mainActivity);
        myFeedBack.setLeftImage(R.drawable.ic_myfeedback);
        myFeedBack.setText("意见反馈", 0, 0);
        myFeedBack.setOnClickListener(this);

        myShare = new QuickTextItem(mainActivity);
        myShare.setLeftImage(R.drawable.ic_myshare);
        myShare.setText("推荐给朋友", 0, 0);
        myShare.setOnClickListener(this);

        QuickForm serviceForm = new QuickForm(mainActivity);
        List<View> serviceList = new ArrayList<View>();
        serviceList.add(myFeedBack);
        serviceList.add(myShare);
        serviceForm.addItem(serviceList, 1);
        // Only the service form is added with an extra argument, computed by DisplayUtils.dip2px
        // from 20.
        contentView.addForm(serviceForm, DisplayUtils.dip2px(mainActivity,
                20));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set elsewhere in the app. It is cleared after reloading, so later resumes do
        // not reload again until something sets it once more.
        if (ApplicationManager.getInstance().isNeedRreshUserStatus()) {
            loadData();
            ApplicationManager.getInstance().setNeedRreshUserStatus(false);
        }
    }

    /**
     * A null info means logged out. The username text is only written when a user is present, so
     * after logout the previous name remains in the now hidden logged-in panel.
     */
    private void refreshUser(UserInfo info) {
        if (info != null) {
            myAccount.setRightText("注销");
            username.setText(info.getUsername());
            actionCon.setVisibility(View.GONE);
            actionConWithLogin.setVisibility(View.VISIBLE);
        } else {
            myAccount.setRightText("");
            actionCon.setVisibility(View.VISIBLE);
            actionConWithLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the stored row and button references, so
        // each clickable row must be kept in a field.
        if (v == loginBtn) {
            mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
        } else if (v == regBtn) {
            mainActivity.startActivity(new Intent(mainActivity, RegisterActivity.class));
        } else if (v == myAccount) {
            // An empty right text means nobody is logged in, so a login prompt is shown. Otherwise
            // a confirmation dialog opens, and its confirm callback runs logout(), which checks
            // the network before sending the request.
            if (StringUtils.isEmptyOrNull(myAccount.getRightText())) {
                Utils.showLoginDialog(getActivity());
            } else {
                QuickDialog dialog = new QuickDialog(mainActivity,
                        "您确定要注销登录吗？");
                dialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
                    @Override
                    public void setOnDialogClickListener() {
                        logout();
                    }
                });
                dialog.show();
            }
        } else if (v == welfare) {
            QuickToast.getInstance(mainActivity).show("敬请期待");
        }else if (v == myFavSell) {
            // The personal rows open their screens only when checkUserLogin returns true; feedback
            // and share need no login.
            if (Utils.checkUserLogin(mainActivity)) {
                ((BaseFragmentActivity) mainActivity).addFragment(new MySellTabFragemt());
            }
        } else if (v == myNews) {
            if (Utils.checkUserLogin(mainActivity)) {
                ((BaseFragmentActivity) mainActivity).addFragment(new MyNewsListFragment());
            }
        } else if (v == myFeedBack) {
            Utils.openUrl(mainActivity, XMResource.PAGE_FEEDBACK, "意见反馈");
        } else if (v == myShare) {
            Utils.showShare(getActivity(),"马鞍山房房网", "房房网手机客户端是网站全新开发的一款APP软件，即为手机版房房网。下载安装手机客户端可实现查询马鞍山本地房产新闻、楼盘搜索及详情介绍、查找二手房、手机问房等功能。 客户端内有马鞍山在售所有楼盘信息，及最新最及时的二手房租售，提供价格、区域及各类型的检索", XMResource.PAGE_SHAREURL,XMResource.LOGOURL);
        }  else if (v == myActive) {
            if (Utils.checkUserLogin(mainActivity)) {
                Utils.openUrl(mainActivity, XMResource.PAGE_MYACTION, "我的活动");
            }
        }
        else if(v==myAsk){
            if (Utils.checkUserLogin(mainActivity)) {
                MyAskHouseListFragment fragment = new MyAskHouseListFragment();
                ((BaseFragmentActivity) getActivity())
                        .addFragment(fragment);
            }
        }
        else if(v==myPost){
            if (Utils.checkUserLogin(mainActivity)) {
                ((BaseFragmentActivity) mainActivity).addFragment(new MyPostTabFragment());
            }
        }
    }
}
