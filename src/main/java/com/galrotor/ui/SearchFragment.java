/*
 * Search screen with tags for past searches and hot searches. onCreateView hides the base navBar
 * and installs the layout; findView then binds the controls and loads saved history, while loadHot
 * fetches hot tags from the server. Every trigger ends in doSearch(String): the search icon, the
 * keyboard's search or Enter key, and a tap on any tag. doSearch records the term, opens
 * NewHouseActivity, hides the keyboard and removes this fragment. History lives in the "MEMBER"
 * preferences under SEARCH_HISTORY as one "|"-joined string, newest term first.
 */
package com.galrotor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.galrotor.common.BaseFragment;
import com.galrotor.config.XMResource;
import com.galrotor.model.GlobalData;
import com.galrotor.util.AnimUtil;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

/**
 * 房源搜索界面
 * 
 */
public class SearchFragment extends BaseFragment  implements View.OnClickListener{

	private ImageView backBtn;
	private EditText searchText;
	private FlexboxLayout history;
	private FlexboxLayout hot;
	private ImageView searchBtn;
	private TextView clean;
	
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		/**
		 * 隐藏BaseFragment中定义的navBar
		 */
		navBar.setVisibility(View.GONE);
		view = inflater.inflate(R.layout.search_fragment, null);
		
		setContentView(view);
		
		findView();
		loadHot();
		// Returns the base fragment's mainView rather than view.
		return mainView;
	}
	
	private void findView() {
		backBtn = (ImageView) view.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		searchText = (EditText) view.findViewById(R.id.searchText);
		
		clean = (TextView) view.findViewById(R.id.clean);
		clean.setOnClickListener(this);
		
		history = (FlexboxLayout) view.findViewById(R.id.history);
		hot = (FlexboxLayout) view.findViewById(R.id.hot);
		loadHistory();
		//点击键盘软键盘的“搜索”
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An Enter press delivers both a down and an up event; ignoring all but
				// ACTION_DOWN keeps one key press to one search. IME actions come with a null
				// event and skip this check.
				if ((event != null && event.getAction() != KeyEvent.ACTION_DOWN)) {
					return false;
				}

				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backBtn:
				goBack();
				break;
			case R.id.clean:
				cleanHistory();
				break;
			case R.id.searchBtn:
				doSearch();
				break;
		}
	}
	
	/**
	 * 移除搜索界面
	 */
	private void goBack(){
		// Removes this fragment through the host's support fragment manager; commit applies the
		// change asynchronously.
		FragmentManager fm = ((FragmentActivity)mainActivity).getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.commit();
	}
	
	/**
	 * 搜索
	 */
	private void doSearch(){
		String value = searchText.getText().toString();
		doSearch(value);
	}
	
	private class OnItemClick implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			String value = ((TextView)view).getText().toString();
			doSearch(value);
		}
	}
	
	private void doSearch(String value){
		SharedPreferences sp =mainActivity.getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
		String history = sp.getString("SEARCH_HISTORY", "");
		// indexOf is a substring test: with history "abc|x", searching "ab" adds nothing. An empty
		// term matches at index 0 and is never stored.
		if(history.indexOf(value)==-1){//不存在搜索记录中，就添加进去
			if(StringUtils.isEmptyOrNull(history)){
				// Empty history takes the term alone so that no leading separator appears: "" then
				// "A" gives "A", and then "B" gives "B|A".
				history = value+history;
			}else{
				history = value+"|"+history;
			}
			SharedPreferences.Editor editor = sp.edit();//打开SharedPreferences.Editor
			editor.putString("SEARCH_HISTORY", history);//存值
			editor.commit();//提交
		}
		//跳转
		Intent intent = new Intent(mainActivity, NewHouseActivity.class);
		// The term reaches NewHouseActivity as the "unitname" extra.
		intent.putExtra("unitname", value);
		mainActivity.startActivity(intent);
		AnimUtil.startActivityWithAnimation(mainActivity, 0);
		
		Utils.hideKeyboard(this.getActivity());
		
		goBack();
	}
	
	/**
	 * 加载搜索历史
	 */
	private void loadHistory(){
		SharedPreferences sp =mainActivity.getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
		String history = sp.getString("SEARCH_HISTORY", "");
		if(!StringUtils.isEmptyOrNull(history)){
			// A bare | in a regex means alternation; the character class makes it a literal
			// separator.
			String[] h = history.split("[|]");
			buildItem(h,this.history);
		}
	}
	
	
	/**
	 * 加载搜索热点
	 */
	private void loadHot(){
		RestUtils<GlobalData> rest = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
		rest.setShowPregress(false);
		rest.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			@Override
			public void progress(Object... values) {

			}
			@Override
			public void complete(GlobalData g) {
				// Hot tags replace whatever the hot container held before.
				buildItem(g.getVariables().getHottags(),hot);
			}

			@Override
			public void beforeLoad() {

			}

			@Override
			public void backgroundRun(GlobalData g) {

			}

			@Override
			public void cancelled() {

			}
		});
		rest.callUrl(XMResource.REST_HOTSEARCH);
	}
	
	/**
	 * 生成搜索项
	 * @param data
	 * @param container
	 */
	private void buildItem(String[] data,FlexboxLayout container){
		// Clearing first makes each call replace the tags rather than append to them; one
		// OnItemClick serves every tag and reads the term from the tapped TextView.
		container.removeAllViews();
		OnItemClick click = new OnItemClick();
		LayoutInflater inflater = LayoutInflater.from(mainActivity);
		for(String s : data){
			TextView tv = (TextView) inflater.inflate(R.layout.item_search, null);
			tv.setText(s);
			tv.setOnClickListener(click);
			FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Right and bottom margins of 8 dp space the tags apart as they wrap.
			params.setMargins(0,0, DisplayUtils.dip2px(mainActivity,8), DisplayUtils.dip2px(mainActivity,8));
			container.addView(tv,params);
		}
	}
	
	/**
	 * 清空搜索记录
	 */
	private void cleanHistory(){
		SharedPreferences sp =mainActivity.getSharedPreferences("MEMBER", Context.MODE_PRIVATE);
		//删掉搜索历史这个值
		SharedPreferences.Editor editor = sp.edit();//打开SharedPreferences.Editor
		editor.remove("SEARCH_HISTORY");
		editor.commit();
		// After the key is removed, loadHistory finds an empty string and adds nothing, so the
		// history area stays empty.
		history.removeAllViews();
		loadHistory();
	}

}
