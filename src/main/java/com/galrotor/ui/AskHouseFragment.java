/*
 * Builds the 问房 screen, whose page is a grid of tappable topic items. onCreateView inflates the
 * layout and hands it to the base fragment. It then wires every item to this fragment's click
 * handler and registers the fragment as the push-message listener held by ApplicationManager. A
 * tap maps the item's view id to a page name, and openurl appends that name to the base url. The
 * page opens through Utils.openUrl after a 200 ms delay. The sh, al, at and aa groups map to pages
 * 11–19, 21–28, 31–33 and 41–44.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.widget.RippleView;
import com.galrotor.interfaces.PushMsgListener;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.util.Utils;

/**
 * Both interfaces are implemented alongside click handling, and every click from the layout goes
 * through one switch on the view id.
 */
public class AskHouseFragment extends BaseFragment implements
        ShowListenerFragment, View.OnClickListener ,PushMsgListener{
	private Button askhouse_btn;
	/**
	 * There are nine sh items, eight al, three at and four aa; each is kept as a field so that
	 * init can attach the click listener to it.
	 */
	private RippleView sh_text1;
	private RippleView sh_text2;
	private RippleView sh_text3;
	private RippleView sh_text4;
	private RippleView sh_text5;
	private RippleView sh_text6;
	private RippleView sh_text7;
	private RippleView sh_text8;
	private RippleView sh_text9;
	private RippleView al_text1;
	private RippleView al_text2;
	private RippleView al_text3;
	private RippleView al_text4;
	private RippleView al_text5;
	private RippleView al_text6;
	private RippleView al_text7;
	private RippleView al_text8;
	private RippleView at_text1;
	private RippleView at_text2;
	private RippleView at_text3;
	private RippleView aa_text1;
	private RippleView aa_text2;
	private RippleView aa_text3;
	private RippleView aa_text4;
	/**
	 * This is the base address for the topic pages. openurl appends a page name such as "11.html"
	 * directly, so the trailing slash must stay.
	 */
	private String url = "http://www.housing-portal.example/zhuanti/gfbk2015/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated with a null parent, so the container's layout params are not
		// applied to the root view at inflation.
		View view = inflater.inflate(R.layout.askhouse_fragment, null);
		// 设置主视图
		setContentView(view);
		// 设置标题
		setTitle("问房");
		init();
		// Each new view creation registers this fragment again with the application-wide manager.
		ApplicationManager.getInstance().setPushMsgListener(this);
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
		msgCountUndate();
	}
	private void init() {
		// Each findViewById result is cast and used at once. An id missing from askhouse_fragment
		// would throw a NullPointerException at the setOnClickListener call.
		askhouse_btn = (Button) mainView.findViewById(R.id.askhouse_btn);
		askhouse_btn.setOnClickListener(this);
		sh_text1 = (RippleView) mainView.findViewById(R.id.sh_text1);
		sh_text1.setOnClickListener(this);
		sh_text2 = (RippleView) mainView.findViewById(R.id.sh_text2);
		sh_text2.setOnClickListener(this);
		sh_text3 = (RippleView) mainView.findViewById(R.id.sh_text3);
		sh_text3.setOnClickListener(this);
		sh_text4 = (RippleView) mainView.findViewById(R.id.sh_text4);
		sh_text4.setOnClickListener(this);
		sh_text5 = (RippleView) mainView.findViewById(R.id.sh_text5);
		sh_text5.setOnClickListener(this);
		sh_text6 = (RippleView) mainView.findViewById(R.id.sh_text6);
		sh_text6.setOnClickListener(this);
		sh_text7 = (RippleView) mainView.findViewById(R.id.sh_text7);
		sh_text7.setOnClickListener(this);
		sh_text8 = (RippleView) mainView.findViewById(R.id.sh_text8);
		sh_text8.setOnClickListener(this);
		sh_text9 = (RippleView) mainView.findViewById(R.id.sh_text9);
		sh_text9.setOnClickListener(this);

		al_text1 = (RippleView) mainView.findViewById(R.id.al_text1);
		al_text1.setOnClickListener(this);
		al_text2 = (RippleView) mainView.findViewById(R.id.al_text2);
		al_text2.setOnClickListener(this);
		al_text3 = (RippleView) mainView.findViewById(R.id.al_text3);
		al_text3.setOnClickListener(this);
		al_text4 = (RippleView) mainView.findViewById(R.id.al_text4);
		al_text4.setOnClickListener(this);
		al_text5 = (RippleView) mainView.findViewById(R.id.al_text5);
		al_text5.setOnClickListener(this);
		al_text6 = (RippleView) mainView.findViewById(R.id.al_text6);
		al_text6.setOnClickListener(this);
		al_text7 = (RippleView) mainView.findViewById(R.id.al_text7);
		al_text7.setOnClickListener(this);
		al_text8 = (RippleView) mainView.findViewById(R.id.al_text8);
		al_text8.setOnClickListener(this);

		at_text1 = (RippleView) mainView.findViewById(R.id.at_text1);
		at_text1.setOnClickListener(this);
		at_text2 = (RippleView) mainView.findViewById(R.id.at_text2);
		at_text2.setOnClickListener(this);
		at_text3 = (RippleView) mainView.findViewById(R.id.at_text3);
		at_text3.setOnClickListener(this);

		aa_text1 = (RippleView) mainView.findViewById(R.id.aa_text1);
		aa_text1.setOnClickListener(this);
		aa_text2 = (RippleView) mainView.findViewById(R.id.aa_text2);
		aa_text2.setOnClickListener(this);
		aa_text3 = (RippleView) mainView.findViewById(R.id.aa_text3);
		aa_text3.setOnClickListener(this);
		aa_text4 = (RippleView) mainView.findViewById(R.id.aa_text4);
		aa_text4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The page name has two digits: the first is the group (sh 1, al 2, at 3, aa 4) and the
		// second is the item number. For example, al_text3 opens "23.html" and aa_text4 opens
		// "44.html".
		switch (v.getId()) {
		case R.id.askhouse_btn:
			break;
		case R.id.sh_text1:
			openurl("11.html");
			break;
		case R.id.sh_text2:
			openurl("12.html");
			break;
		case R.id.sh_text3:
			openurl("13.html");

			break;
		case R.id.sh_text4:
			openurl("14.html");
			break;
		case R.id.sh_text5:
			openurl("15.html");
			break;
		case R.id.sh_text6:
			openurl("16.html");
			break;
		case R.id.sh_text7:
			openurl("17.html");
			break;
		case R.id.sh_text8:
			openurl("18.html");
			break;
		case R.id.sh_text9:
			openurl("19.html");
			break;
		case R.id.al_text1:
			openurl("21.html");
			break;
		case R.id.al_text2:
			openurl("22.html");
			break;
		case R.id.al_text3:
			openurl("23.html");
			break;
		case R.id.al_text4:
			openurl("24.html");
			break;
		case R.id.al_text5:
			openurl("25.html");
			break;
		case R.id.al_text6:
			openurl("26.html");
			break;
		case R.id.al_text7:
			openurl("27.html");
			break;
		case R.id.al_text8:
			openurl("28.html");
			break;
		case R.id.at_text1:
			openurl("31.html");
			break;
		case R.id.at_text2:
			openurl("32.html");
			break;
		case R.id.at_text3:
			openurl("33.html");
			break;
		case R.id.aa_text1:
			openurl("41.html");
			break;
		case R.id.aa_text2:
			openurl("42.html");
			break;
		case R.id.aa_text3:
			openurl("43.html");
			break;
		case R.id.aa_text4:
			openurl("44.html");
			break;
		}
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHid() {

	}

	private void msgCountUndate() {

	}

	@Override
	public void pushMsg() {
	}

	private void openurl(final String url2) {
		// new Handler() binds to the calling thread's looper. onClick runs on the main thread, so
		// the Runnable runs there too.
		Handler handler = new Handler();
		// Opening is deferred 200 ms, and each tap posts its own Runnable, so two quick taps post
		// two openings.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The full address is the base url plus the page name, for example url +
				// "13.html". mainActivity is read when the Runnable runs, not at the moment of the
				// tap.
				Utils.openUrl(mainActivity, url + url2);
			}
		}, 200);
	}

}
