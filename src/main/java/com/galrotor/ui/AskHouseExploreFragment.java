/*
 * Ask-house list page that shows a fixed page address inside an ExploreView. The share button in
 * the navigation bar shares that same address, and a floating button opens the chat dialog once
 * the user passes the login check. On creation the fragment registers itself as the application's
 * push-message listener, and onShow reloads the page each time the fragment is shown again.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.openim.OpenIM;
import com.galrotor.common.widget.ExploreView;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.interfaces.PushMsgListener;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.util.Utils;

/**
 * 问房列表页
 */
public class AskHouseExploreFragment extends BaseFragment implements PushMsgListener, ShowListenerFragment {

	private Button askhouse_btn;
	private ExploreView askExplore;
	private String url = "http://www.homesite.example/3g/ask/index.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The navigation bar is set up before the content view is inflated and handed to
		// setContentView.
		buildNavbar();
		View view = inflater.inflate(R.layout.fragment_askhouse_explore, null);
		askExplore = (ExploreView) view.findViewById(R.id.askExplore);
		askExplore.setUrl(url);

		askhouse_btn = (Button) view.findViewById(R.id.askhouse_btn);
		askhouse_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat opens only when Utils.checkUserLogin returns true; the drawable and the
				// two strings are passed to that check.
				if (Utils.checkUserLogin(getActivity(), R.drawable.login_dialog_header2, "友情提醒", "咨询客服服务仅对安居网用户开放，请先注册登录安居网App！")) {
					// 聊天界面已在前台时不再打开
					String runningActivityName = Utils.getRunningActivityName(getActivity());
					if (!"com.alibaba.mobileim.ui.WxChattingActvity".equals(runningActivityName)) {
						OpenIM.OpenIMDialog(mainActivity);
					}
				}
			}
		});

		ApplicationManager.getInstance().setPushMsgListener(this);
		setContentView(view);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		msgCountUndate();
	}

	private void buildNavbar() {
		showNavbar("问房", false);
		// The right button gets an empty title and only the share icon.
		navBar.setRightBarButton("", R.drawable.vector_drawable_share);

		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int buttonIndex) {
				// Only the right button is handled; taps on any other navigation button are
				// ignored.
				if (buttonIndex == NavigationBar.NAVIGATION_BUTTON_RIGHT) {
					Utils.showShare(mainActivity, "马鞍山安居网", "问房", url, "http://mobile.homesite.example/mobile/images/v3.0/ic_launcher.png");
				}
			}
		});
	}

	@Override
	public void pushMsg() {
	}

	private void msgCountUndate() {
	}

	@Override
	public void onShow() {
		// onShow can arrive before onCreateView has run, when askExplore is still null, so the
		// reload is skipped in that case.
		if (askExplore != null) {
			askExplore.reload();
		}
	}

	@Override
	public void onHid() {
	}
}
