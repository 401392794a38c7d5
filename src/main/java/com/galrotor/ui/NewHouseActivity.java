/*
 * Shows a paged list of new-house listings whose request URL, held in dataUrl, is built up from
 * query parameters. onCreate finds the views and sets the base list URL, then applies filters from
 * the intent extras, fetches hot-search tags and installs listeners. Later filter changes edit
 * dataUrl through StringUtils.addParam or removeParam and then call getdata to point the list at
 * it and reload. These changes come from the four drop-downs, a tag click or a search fragment's
 * result. The tag header and the pull-down reset listener are installed together, once, when the
 * tag request completes.
 */
package com.galrotor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galrotor.adpt.NewHouseInfo_Adapter;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.SelectBar;
import com.galrotor.common.widget.SelectBarBaseView;
import com.galrotor.common.widget.TagGroup;
import com.galrotor.config.ArrayConfig;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.FragmentReturnValueInterface;
import com.galrotor.list.PageCommonList;
import com.galrotor.model.DropDownItem;
import com.galrotor.model.GlobalData;
import com.galrotor.model.SearchKeyword;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class NewHouseActivity extends BaseFragmentActivity implements
		FragmentReturnValueInterface<String> {

	private NavigationBar navbar;
	private PageCommonList pagelist;
	/**
	 * Kept as a field so anonymous listeners and the drop-down views can use the activity as their
	 * Context.
	 */
	private final Context mContext = this;
	/**
	 * Set once the tag header is added, so a later tag response cannot add a second header or
	 * listener.
	 */
	private boolean isaddhead = false;

	private SelectBar mSelectBar = null;

	/**
	 * The four drop-down panels; their order in mViewArray (area, price, floor area, type) matches
	 * the title positions 0 to 3 used by getPositon and mSelectBar.setTitle.
	 */
	private SelectBarBaseView vas = null;
	private SelectBarBaseView vps = null;
	private SelectBarBaseView vms = null;
	private SelectBarBaseView vts = null;
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * One entry per drop-down, joined by onRefresh into orderfilter.
	 */
	private String[] orderfilters = null;
	private String orderfilter = null;
	/**
	 * Working request URL: it starts as the base list URL and collects filter and tag parameters.
	 */
	private String dataUrl = XMResource.REST_HOUSELIST;

	/**
	 * Filled from intent extras; Bundle.getString returns null for a missing key, which is why
	 * getFilter replaces null with "".
	 */
	private String charsortfilter = "";
	private String cityareafilter = "";
	private String pricerangefilter = "";
	private String realtytypefilter = "";
	private String areaidfilter = "";
	private String housekeywordfilter = "";
	private String unittypefilter = "";
	private String keywordfilter = "";
	private FrameLayout tag_group_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhouse);
		// With orderfilter empty, showList's first URL is exactly the base list URL.
		orderfilter = "";
		// Order matters: init finds pagelist, showList sets the adapter and base URL, then
		// getFilter may replace that URL with a filtered one.
		init();
		showList();
		getFilter();
		// 获取热搜标签
		getKeywords();
		// 初始化监听器
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新房");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新房");
	}

	private void init() {
		navbar = (NavigationBar) findViewById(R.id.navbar);
		pagelist = (PageCommonList) findViewById(R.id.pagelist);
		mSelectBar = (SelectBar) findViewById(R.id.selectbar);
		navbar.setBarSearchViewWithIsNeedBack("请输入楼盘、开发商",
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only ACTION_UP opens the search, so a tap opens it once; returning true
						// consumes every touch, so the field's own touch handling never runs.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							goSearch();
						}
						return true;
					}
				}, null);
		navbar.addBackButton();

		vas = new SelectBarBaseView(mContext, ArrayConfig.AREALIST,
				R.drawable.choosearea_bg_areaselelect);
		vps = new SelectBarBaseView(mContext, ArrayConfig.PRICELIST,
				R.drawable.choosearea_bg_priceselect);
		vms = new SelectBarBaseView(mContext, ArrayConfig.HOUSEAREALIST,
				R.drawable.choosearea_bg_orderselect);
		vts = new SelectBarBaseView(mContext, ArrayConfig.TYPELIST,
				R.drawable.choosearea_bg_orderselect);

		mViewArray.add(vas);
		mViewArray.add(vps);
		mViewArray.add(vms);
		mViewArray.add(vts);

		// One "0" per drop-down.
		orderfilters = new String[] { "0", "0", "0", "0" };
		mSelectBar.initData(this,
				ArrayConfig.search_xinfangseletbar_mainitems, mViewArray);
	}

	/**
	 * Adds a SearchSubFragment over R.id.fragmentContent with this activity as its callback; the
	 * chosen value comes back through onFragmentRetuenValue. Each call adds a new fragment rather
	 * than replacing one.
	 */
	private void goSearch() {
		SearchSubFragment sub = new SearchSubFragment();
		Bundle b = new Bundle();
		b.putInt("index", 0);
		sub.setArguments(b);
		sub.setFragmentReturnValueInterface(this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.fragmentContent, sub);
		fragmentTransaction.commit();
	}

	/**
	 * Sets the URL, list property and adapter but does not call refreshData itself.
	 */
	private void showList() {
		pagelist.setDataUrl(XMResource.REST_HOUSELIST + orderfilter);
		pagelist.setListProperty("houselist");
		NewHouseInfo_Adapter adpt = new NewHouseInfo_Adapter(this);
		pagelist.setAdapter(adpt);
	}

	/**
	 * 获取过滤参数
	 */
	private void getFilter() {
		// Without extras, dataUrl stays the base URL and no refresh happens here.
		if (getIntent().getExtras() == null) {
			return;
		}
		charsortfilter = getIntent().getExtras().getString("charsort");
		cityareafilter = getIntent().getExtras().getString("cityarea");
		pricerangefilter = getIntent().getExtras().getString("pricerange");
		realtytypefilter = getIntent().getExtras().getString("realtytype");
		areaidfilter = getIntent().getExtras().getString("areaid");
		housekeywordfilter = getIntent().getExtras().getString("housekeyword");
		unittypefilter = getIntent().getExtras().getString("unittype");
		// The "unitname" extra is sent as the "keyword" parameter below.
		keywordfilter = getIntent().getExtras().getString("unitname");
		// Every one of the eight keys is passed to addParam, with a missing extra passed as "".
		// For example, extras holding only areaid=5 give seven empty values and areaid=5.
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"charsort",
						charsortfilter == null ? ""
								: charsortfilter);
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"cityarea",
						cityareafilter == null ? ""
								: cityareafilter);
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"pricerange",
						pricerangefilter == null ? ""
								: pricerangefilter);
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"realtytype",
						realtytypefilter == null ? ""
								: realtytypefilter);
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"areaid",
						areaidfilter == null ? ""
								: areaidfilter);
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"housekeyword",
						housekeywordfilter == null ? ""
								: housekeywordfilter);
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"unittype",
						unittypefilter == null ? ""
								: unittypefilter);
		dataUrl = StringUtils
				.addParam(
						dataUrl,
						"keyword",
						keywordfilter == null ? ""
								: keywordfilter);

		getdata();
	}

	/**
	 * 根据查询条件去请求数据
	 */
	private void getdata() {
		// Every filter path ends here: point the list at the current dataUrl, then reload it.
		pagelist.setDataUrl(dataUrl);
		pagelist.refreshData();
	}

	/**
	 * 获取热搜标签
	 */
	private void getKeywords() {
		RestUtils<GlobalData> rest = new RestUtils<GlobalData>(this,
				GlobalData.class);
		// The tag fetch runs without a progress dialog.
		rest.setShowPregress(false);
		rest.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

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
			public void backgroundRun(GlobalData result) {
			}

			@Override
			public void complete(GlobalData result) {
				// Only the first response that carries keywords installs the header and the
				// pull-down listener; with no keywords, neither exists.
				if (result != null && result.getVariables().getKeyword() != null && !isaddhead) {
					keywords = result.getVariables().getKeyword();
					// Must run before addHeaderView, because it creates tag_group_layout.
					getHeaderView();
					((ListView) pagelist.getRefreshableView()).addHeaderView(tag_group_layout);
					isaddhead = true;
					/**
					 * 下拉刷新时重置筛选条件
					 */
					pagelist.setOnPullActionListiener(new com.galrotor.list.PageCommonList.OnPullActionListiener() {

						@Override
						public boolean onPullUpToRefresh() {
							return true;
						}

						@Override
						public boolean onPullDownToRefresh() {
							// Pull-down drops every filter, including the intent extras, by going
							// back to the base URL.
							dataUrl = XMResource.REST_HOUSELIST;
							pagelist.setDataUrl(dataUrl);
							navbar.getSearch_et().setText("");
							tag_group.removeClickedTag();
							tagkey = "";
							// Restores the default titles at positions 0 to 3.
							mSelectBar.setTitle("区域", 0);
							mSelectBar.setTitle("价格", 1);
							mSelectBar.setTitle("面积", 2);
							mSelectBar.setTitle("类型", 3);
							return true;
						}
					});
				}
			}
		});
		rest.callUrl(XMResource.REST_SEARCHLABEL2);
	}

	/**
	 * tagkey and tagvalue record the selected tag's parameter key and keyword id; an empty tagkey
	 * means no tag is selected.
	 */
	private TagGroup tag_group;
	private SearchKeyword[] keywords;
	private String tagkey = "";
	private String tagvalue = "";

	/**
	 * 添加热搜标签到Header
	 */
	private void getHeaderView() {
		tag_group_layout = (FrameLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.view_house_list_header, null);

		tag_group = (TagGroup) tag_group_layout.findViewById(R.id.tag_group);
		// With an empty keyword array the tag group keeps its layout visibility and gets no click
		// listener.
		if (keywords != null && keywords.length != 0) {
			tag_group.setVisibility(View.VISIBLE);
			// labelsStr[i] matches keywords[i], so a clicked label maps back to its keyword by
			// index; with duplicate labels the first match wins.
			final String[] labelsStr = new String[keywords.length];
			for (int i = 0; i < labelsStr.length; i++) {
				labelsStr[i] = keywords[i].getOptionvalue();
			}
			tag_group.setTags(labelsStr);

			tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {
				@Override
				public void onTagClick(String tag) {
					for (int i = 0; i < labelsStr.length; i++) {
						if (tag.equals(labelsStr[i])) {
							// Compares by option key and keyword id, so two tags sharing a key
							// switch from one to the other.
							if (tagkey.equals(keywords[i].getOptionkey())
									&& tagvalue.equals("" + keywords[i].getId())) {// 取消
								// Example: with key "k" and id 7 selected, clicking that tag again
								// removes k and clears tagkey.
								dataUrl = StringUtils.removeParam(dataUrl,
										tagkey);
								tagkey = "";
							} else {// 选中或切换
								// Removing the previous tag's parameter first keeps at most one
								// tag parameter in the URL.
								if (!StringUtils.isEmptyOrNull(tagkey))// 取消
									dataUrl = StringUtils.removeParam(dataUrl,
											tagkey);

								tagkey = keywords[i].getOptionkey();
								tagvalue = "" + keywords[i].getId();
								// 标签参数
								dataUrl = StringUtils.addParam(dataUrl,
										keywords[i].getOptionkey(), ""
												+ keywords[i].getId());
							}
							// Both branches reload the list.
							getdata();
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		navbar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int whichButton) {
				// Navigation button 1001 opens the same search as touching the search field.
				if (whichButton == 1001)
					goSearch();
			}
		});

		vas.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
			@Override
			public void getValue(DropDownItem value) {
				Toast.makeText(mContext, value.toString(), Toast.LENGTH_SHORT)
						.show();
				// The area panel writes "areaid", the same key getFilter uses for the intent
				// extra.
				dataUrl = StringUtils.addParam(dataUrl, "areaid",
						value.getValue());
				onRefresh(vas, value.getLabel());
			}
		});
		vps.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
			@Override
			public void getValue(DropDownItem value) {
				Toast.makeText(mContext, value.toString(), Toast.LENGTH_SHORT)
						.show();
				dataUrl = StringUtils.addParam(dataUrl, "pricerange",
						value.getValue());
				onRefresh(vps, value.getLabel());
			}
		});
		vms.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
			@Override
			public void getValue(DropDownItem value) {
				Toast.makeText(mContext, value.toString(), Toast.LENGTH_SHORT)
						.show();
				// The floor-area panel writes "housearea" and the type panel writes "unittype".
				dataUrl = StringUtils.addParam(dataUrl, "housearea",
						value.getValue());
				onRefresh(vms, value.getLabel());
			}
		});
		vts.setOnSelectListener(new SelectBarBaseView.OnSelectListener() {
			@Override
			public void getValue(DropDownItem value) {
				Toast.makeText(mContext, value.toString(), Toast.LENGTH_SHORT)
						.show();
				dataUrl = StringUtils.addParam(dataUrl, "unittype",
						value.getValue());
				onRefresh(vts, value.getLabel());
			}
		});
	}

	/**
	 * 更新刷新
	 */
	private void onRefresh(View v, String label) {
		// Closes the open drop-down before updating its title and reloading.
		mSelectBar.onPressBack();
		int positon = getPositon(v);
		if (positon >= 0) {
			// A title changes only when it differs. The four "all" labels restore the default
			// heading, so choosing 全部价格 at position 1 sets the title to
			// search_xinfangseletbar_mainitems[1].
			if (!mSelectBar.getTitle(positon).equals(label)) {
				if (label.equals("全部地区") || label.equals("全部价格")
						|| label.equals("全部面积") || label.equals("全部类型"))
					mSelectBar.setTitle(
							ArrayConfig.search_xinfangseletbar_mainitems[positon],
							positon);
				else
					mSelectBar.setTitle(label, positon);
			}
		}
		// With the entries still "0", this gives "&0&0&0&0".
		orderfilter = "&" + orderfilters[0] + "&" + orderfilters[1] + "&"
				+ orderfilters[2] + "&" + orderfilters[3];
		getdata();
	}

	/**
	 * Compares by reference; returns -1 for a view not in mViewArray, and onRefresh then skips the
	 * title update.
	 */
	private int getPositon(View v) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == v) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 接收返回值
	 */
	@Override
	public void onFragmentRetuenValue(Map<String, String> value) {
		// A null or empty "value" sets an empty keyword parameter.
		dataUrl = StringUtils.addParam(
				dataUrl,
				"keyword",
				(StringUtils.isEmptyOrNull(value.get("value")) ? ""
						: (value.get("value"))));
		getdata();
	}

}
