/*
 * Entry screen for asking about houses, with a search box and four buttons. onClick dispatches on
 * the view id, and each branch pushes a newly built fragment through addFragment. A search from
 * the search button or from the keyboard's search or enter key hides the keyboard and opens
 * AskNewHouseListFragment with the typed text under "filter"; the new-house button opens the same
 * fragment with no arguments. init must run after setContentView because it looks up views in that
 * layout.
 */
package com.galrotor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.item.QuickToast;

public class AskHouseActivity extends BaseFragmentActivity implements View.OnClickListener {
	private NavigationBar navBar;
	private final String LOGTAG = getClass().getSimpleName();

	private View clickSearch;
	private View myaskBtn;
	private View newHouseBtn;
	private View iWantAskBtn;
	private View otherBtn;
	private EditText searchAskHouse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askhouse_index);

		init();
	}

	private void init() {
		navBar = (NavigationBar) findViewById(R.id.navbar);
		getNavBar().setBarTitle("问房");
		navBar.addBackButton();

		/* 隐藏键盘 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		clickSearch = findViewById(R.id.clicksearch);
		clickSearch.setOnClickListener(this);
		myaskBtn = findViewById(R.id.myask);
		myaskBtn.setOnClickListener(this);
		newHouseBtn = findViewById(R.id.xinfang);
		newHouseBtn.setOnClickListener(this);
		iWantAskBtn = findViewById(R.id.iwantask);
		iWantAskBtn.setOnClickListener(this);
		otherBtn = findViewById(R.id.other);
		otherBtn.setOnClickListener(this);

		searchAskHouse = (EditText) findViewById(R.id.searchAskHouse);
		searchAskHouse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

				// A hardware enter key sends both a down and an up event; answering only the down
				// event runs the search once per press. A null event means an IME action, which
				// goes straight to the check below.
				if (event != null) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return false;
					}
				}
				// Either the keyboard's search action or a physical enter key starts the search.
				// This path does not reject an empty filter the way the search button does.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					((InputMethodManager) AskHouseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						AskHouseActivity.this.searchAskHouse.getWindowToken(), 0);
					Bundle bundle = new Bundle();
					bundle.putString("filter", AskHouseActivity.this.searchAskHouse.getText().toString());
					AskNewHouseListFragment fragment = new AskNewHouseListFragment();
					fragment.setArguments(bundle);
					addFragment(fragment);
					return true;
				}
				// Returning false leaves other editor actions to the default handling.
				return false;
			}
		});
	}

	public NavigationBar getNavBar() {
		return navBar;
	}

	public void onShow() {
	}

	public void onHid() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.clicksearch:
				// Only an exactly empty string is rejected; text made only of spaces passes and is
				// searched as typed.
				if ("".equals(searchAskHouse.getText().toString())) {

					QuickToast.getInstance(this).show("请输入您要搜索的楼盘");
				} else {
					((InputMethodManager) AskHouseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							AskHouseActivity.this.searchAskHouse.getWindowToken(), 0);
					Bundle bundle = new Bundle();
					bundle.putString("filter", AskHouseActivity.this.searchAskHouse.getText().toString());
					AskNewHouseListFragment fragment = new AskNewHouseListFragment();
					fragment.setArguments(bundle);
					addFragment(fragment);
				}
				break;

			case R.id.myask:
				addFragment(new MyAskHouseListFragment());
				break;

			case R.id.xinfang:
				addFragment(new AskNewHouseListFragment());
				break;

			case R.id.iwantask:
				// Opens the ask form with issetbtn false, an empty askhousename and
				// newhousechildid 0, the same values every time this button is tapped.
				IWantAskHouseFragment iwantastFragment = new IWantAskHouseFragment();
				Bundle arguments = new Bundle();
				arguments.putBoolean("issetbtn", false);
				arguments.putString("askhousename", "");
				arguments.putInt("newhousechildid", 0);

				iwantastFragment.setArguments(arguments);
				addFragment(iwantastFragment);
				break;

			case R.id.other:
				addFragment(new AskHouseOtherFragment());
				break;

			default:
				break;
		}

	}

}
