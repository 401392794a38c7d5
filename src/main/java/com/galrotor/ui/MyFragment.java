/*
 * Builds the personal-centre screen. A pull-to-refresh QuickContainer holds a header layout, with
 * login and register buttons or the username plus two calculator shortcuts, followed by four
 * grouped forms of menu items. loadData requests the user info; on completion, refreshUser
 * switches the header between its logged-out and logged-in parts and sets the account item's right
 * text. That right text is the login flag onClick later reads to choose between a login prompt and
 * a logout confirmation. onClick matches the tapped view by identity and opens an activity, adds a
 * fragment, opens a web page or starts a share.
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
import com.galrotor.common.BaseFragment;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.QuickContainer;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.QuickForm;
import com.galrotor.common.widget.quick.item.QuickTextItem;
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

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    View bgImage;
    View loginBtn;
    View regBtn;
    View setting;
    QuickContainer contentView;
    QuickTextItem myAccount;
    QuickTextItem myFavSell;
    QuickTextItem myNews;
    QuickTextItem myFeedBack;
    QuickTextItem myShare;
    QuickTextItem myActive;
    QuickTextItem myPost;
    QuickTextItem myAsk;
    View actionCon;
    View actionConWithLogin;
    TextView username;
    View fdjsq;
    View sfjsq;

    public MyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        navBar.setBarTitle("个人中心222");

        Buttons setting = new Buttons(R.drawable.setting, 1001, "", 0);
        List<Buttons> list = new ArrayList<Buttons>();
        list.add(setting);
        navBar.setRightButtons(list);
        navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int resID) {
                // Only id 1001, the settings icon added above, is handled; it opens the same
                // SettingFragment as the header's setting view.
                if (resID == 1001) {
                    ((BaseFragmentActivity) mainActivity).addFragment(new SettingFragment());
                }
            }
        });
        // The header is inflated with no parent and then added to the container's linear layout.
        // That is why initControls can find its buttons through contentView.
        View headerView = inflater.inflate(R.layout.my_fragment, null);
        bgImage = headerView.findViewById(R.id.bgImage);
        actionCon = headerView.findViewById(R.id.actionCon);
        actionConWithLogin = headerView.findViewById(R.id.actionConWithLogin);
        username = (TextView) headerView.findViewById(R.id.loginUsername);
        contentView = new QuickContainer(mainActivity);
        contentView.setBackgroundColor(0xfff4f4f4);
        contentView.getLinearLayout().addView(headerView);
        contentView.setStyle(2);
        FrameLayout.LayoutParams contentPar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        contentView.setLayoutParams(contentPar);
        setContentView(contentView);
        // Order matters: the controls and forms must exist before a result reaches refreshUser,
        // and initData must create restData before loadData calls it.
        initControls();
        initForm();
        initData();
        loadData();
        return mainView;
    }

    /**
     * A single request object is reused for every load, whether from onCreateView, pull-to-refresh
     * or onResume.
     */
    RestUtils<GlobalData> restData;

    private void initData() {
        restData = new RestUtils<>(mainActivity, GlobalData.class);
        restData.setCacheable(false);
        restData.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData data) {

            }

            @Override
            public void beforeLoad() {

            }

            @Override
            public void progress(Object... values) {

            }

            @Override
            public void cancelled() {

            }

            @Override
            public void complete(GlobalData data) {
                // The refresh indicator is stopped on every completion, including when data is
                // null.
                contentView.onRefreshComplete();
                if (data != null) {
                    // With no user info the login dialog is shown, yet refreshUser is still called
                    // with null so the header switches to the logged-out layout.
                    if (data.getVariables().getUserinfo() == null) {
                        Utils.showLoginDialog(getActivity());
                    }
                    refreshUser(data.getVariables().getUserinfo());

                }

            }
        });
        // A pull gesture reruns the same user info request as the initial load.
        contentView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });

    }

    private void loginOut() {
        // Logout uses its own uncached request object, separate from restData, so it does not
        // replace the user info listener.
        RestUtils<GlobalData> restUtils = new RestUtils<>(mainActivity, GlobalData.class);
        restUtils.setCacheable(false);
        restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
            @Override
            public void backgroundRun(GlobalData data) {

            }

            @Override
            public void beforeLoad() {

            }

            @Override
            public void progress(Object... values) {

            }

            @Override
            public void cancelled() {

            }

            @Override
            public void complete(GlobalData data) {
                if (data != null && data.getMessage().getMessageval().equals("logout_success")) {
                }

            }
        });
        restUtils.callUrl(XMResource.REST_LOGOUT);
    }

    private void loadData() {
        restData.callUrl(XMResource.REST_USERINFO);
    }

    private void initControls() {
        // The header is a child of contentView, so these lookups succeed only after onCreateView
        // has added it.
        loginBtn = contentView.findViewById(R.id.loginbtn);
        loginBtn.setOnClickListener(this);
        regBtn = contentView.findViewById(R.id.regbtn);
        regBtn.setOnClickListener(this);
        setting = contentView.findViewById(R.id.setting);
        setting.setOnClickListener(this);

        fdjsq = contentView.findViewById(R.id.fdjsq);
        fdjsq.setOnClickListener(this);
        sfjsq = contentView.findViewById(R.id.sfjsq);
        sfjsq.setOnClickListener(this);
    }

    private void logout() {
        // When the network check fails, Utils.setNetworkMethod is called instead and no logout
        // request is sent.
        if (Utils.checkNetworkBoolean(mainActivity)) {
            loginOut();
        } else {
            Utils.setNetworkMethod(mainActivity);
        }
    }

    /**
     * Each group is a QuickForm added to the container in order: account, favourites and news,
     * posts, activities and questions, then feedback and share. Every item registers this fragment
     * as its click listener so onClick can dispatch on it.
     */
    private void initForm() {
        //我的账号
        myAccount = new QuickTextItem(mainActivity);
        myAccount.setLeftImage(R.drawable.myacount);
        myAccount.setText("我的账号", 0f, 0);
        myAccount.setOnClickListener(this);
        QuickForm accountForm = new QuickForm(mainActivity);
        List<View> accountList = new ArrayList<View>();
        accountList.add(myAccount);
        accountForm.addItem(accountList, 2);
        contentView.addForm(accountForm);
        //我的收藏
        myFavSell = new QuickTextItem(mainActivity);
        myFavSell.setLeftImage(R.drawable.myfav);
        myFavSell.setText("我的收藏", 0f, 0);
        myFavSell.setOnClickListener(this);
        myNews = new QuickTextItem(mainActivity);
        myNews.setLeftImage(R.drawable.mynews);
        myNews.setText("我的资讯", 0f, 0);
        myNews.setOnClickListener(this);
        QuickForm myFavForm = new QuickForm(mainActivity);
        List<View> myFavList = new ArrayList<View>();
        myFavList.add(myFavSell);
        myFavList.add(myNews);
        myFavForm.addItem(myFavList, 2);
        contentView.addForm(myFavForm);
        //我的发布
        myPost = new QuickTextItem(mainActivity);
        myPost.setLeftImage(R.drawable.mypost);
        myPost.setText("我的发布", 0f, 0);
        myPost.setOnClickListener(this);
        myActive = new QuickTextItem(mainActivity);
        myActive.setLeftImage(R.drawable.myactive);
        myActive.setText("我的活动", 0f, 0);
        myActive.setOnClickListener(this);
        myAsk = new QuickTextItem(mainActivity);
        myAsk.setLeftImage(R.drawable.myask);
        myAsk.setText("我的问房", 0f, 0);
        myAsk.setOnClickListener(this);
        QuickForm myPostForm = new QuickForm(mainActivity);
        List<View> myPostList = new ArrayList<View>();
        myPostList.add(myPost);
        myPostList.add(myActive);
        myPostList.add(myAsk);
        myPostForm.addItem(myPostList, 2);
        contentView.addForm(myPostForm);

        myFeedBack = new QuickTextItem(mainActivity);
        myFeedBack.setLeftImage(R.drawable.myfeedback);
        myFeedBack.setText("意见反馈", 0f, 0);
        myFeedBack.setOnClickListener(this);
        myShare = new QuickTextItem(mainActivity);
        myShare.setLeftImage(R.drawable.myshare);
        myShare.setText("推荐给朋友", 0f, 0);
        myShare.setOnClickListener(this);
        QuickForm serviceForm = new QuickForm(mainActivity);
        List<View> serviceList = new ArrayList<View>();
        serviceList.add(myFeedBack);
        serviceList.add(myShare);
        serviceForm.addItem(serviceList, 2);
        // The last form is added with an extra value of 20 dp, converted to pixels by
        // DisplayUtils.dip2px; the other forms use the default.
        contentView.addForm(serviceForm, DisplayUtils.dip2px(mainActivity, 20));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is checked on every resume. It is cleared right after the reload is started, so
        // later resumes do not fetch again until something sets it again.
        if (ApplicationManager.getInstance().isNeedRreshUserStatus()) {
            loadData();
            ApplicationManager.getInstance().setNeedRreshUserStatus(false);
        }

    }

    // 刷新登陆状态
    private void refreshUser(UserInfo info) {
        // A logged-in user gets non-empty right text on the account item. onClick treats that as
        // the signal to offer logout rather than login.
        if (info != null) {
            // 改注销重新登陆
            myAccount.setRightText("注销");
            // 隐藏用户显示区域
            username.setText(info.getUsername());
            // actionCon and actionConWithLogin are always shown one at a time.
            actionCon.setVisibility(View.GONE);
            actionConWithLogin.setVisibility(View.VISIBLE);
        } else {
            myAccount.setRightText("");
            // 显示用户显示区域
            actionCon.setVisibility(View.VISIBLE);
            actionConWithLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        // Views are matched by reference against the stored fields, so only the controls saved in
        // initControls and initForm are handled.
        if (v == loginBtn) {
            mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
        } else if (v == regBtn) {
            mainActivity.startActivity(new Intent(mainActivity, RegisterActivity.class));
        } else if (v == myAccount) {
            // Empty or null right text means refreshUser last saw no user, so a tap asks the user
            // to log in; otherwise it asks for confirmation before logging out.
            if (StringUtils.isEmptyOrNull(myAccount.getRightText())) {//登录
                Utils.showLoginDialog(getActivity());

            } else {
                QuickDialog loginOutDlg = new QuickDialog(mainActivity, "您确定要注销登录吗？");
                loginOutDlg.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
                    @Override
                    public void setOnDialogClickListener() {
                        // Only a confirmed dialog reaches logout, which checks the network before
                        // sending the request.
                        logout();
                    }
                });
                loginOutDlg.show();
            }
        } else if (v == setting) {
            ((BaseFragmentActivity) mainActivity).addFragment(new SettingFragment());
        } else if (v == myFavSell) {
            ((BaseFragmentActivity) mainActivity).addFragment(new MySellTabFragemt());
        } else if (v == myNews) {
            ((BaseFragmentActivity) mainActivity).addFragment(new MyNewsListFragment());
        } else if (v == fdjsq) {
            // Both calculators open as web pages, each with its own title.
            Utils.openUrl(mainActivity, XMResource.PAGE_FDJSQ, "房贷计算器");
        } else if (v == sfjsq) {
            Utils.openUrl(mainActivity, XMResource.PAGE_SFJSQ, "税费计算器");
        } else if (v == myFeedBack) {
            Utils.openUrl(mainActivity, XMResource.PAGE_FEEDBACK, "意见反馈");
        } else if (v == myShare) {
            // The share uses a fixed title, description, share page link and logo, all taken from
            // constants and literals.
            Utils.showShare(getActivity(), "马鞍山房房网", "房房网手机客户端是网站全新开发的一款APP软件，即为手机版房房网。下载安装手机客户端可实现查询马鞍山本地房产新闻、楼盘搜索及详情介绍、查找二手房、手机问房等功能。 客户端内有马鞍山在售所有楼盘信息，及最新最及时的二手房租售，提供价格、区域及各类型的检索", XMResource.PAGE_SHAREURL, XMResource.LOGOURL);
        } else if (v == myActive) {
            Utils.openUrl(mainActivity, XMResource.PAGE_MYACTION, "我的活动");
        } else if (v == myAsk) {
            // Like the other menu entries, this opens a new fragment instance on each tap.
            MyAskHouseListFragment myAskHouseListFragment = new MyAskHouseListFragment();
            ((BaseFragmentActivity) getActivity()).addFragment(myAskHouseListFragment);
        } else if (v == myPost) {
            ((BaseFragmentActivity) mainActivity).addFragment(new MyPostTabFragment());
        }
    }

}
