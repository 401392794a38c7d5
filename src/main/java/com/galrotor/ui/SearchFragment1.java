/*
 * Builds a house-search screen with three swipeable pages for new homes, resale homes and rentals,
 * each with a row of quick tags, a two-level filter list, a text box and a search button. The
 * outer fragment first fetches keyword data over REST and stores it in the static keywords array.
 * Only then does it build the tab buttons and the ViewPager. The pager's adapter creates one
 * MyFragment per page, and the new-home page reads that shared keyword array. Each page collects
 * the chosen filter values in params and sends them as Intent extras to the matching listing
 * activity.
 */
package com.galrotor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.galrotor.adpt.MultiListAdapter;
import com.galrotor.adpt.MultiSubListAdapter;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.widget.TagGroup;
import com.galrotor.config.ArrayConfig;
import com.galrotor.config.XMResource;
import com.galrotor.list.MultiListView;
import com.galrotor.model.GlobalData;
import com.galrotor.model.SearchKeyword;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

import java.util.Random;

@SuppressLint("ValidFragment")
public class SearchFragment1 extends BaseFragment {
	protected View view;
	/**
	 * Static so the nested static MyFragment can read it. It is filled before init() creates the
	 * pager, so page fragments built from that adapter see the fetched keywords.
	 */
	private static SearchKeyword[] keywords;
	private String tabName[] = { "xinfang", "ershoufang", "zufang" };
	private TabWidget mTab;
	private ViewPager mPager;// 页卡内容
	private MyPagerAdapter mPageAdpt;// 适配器
	/**
	 * Holds one button per entry in tabName, in the same order, so a button's tag, its pager
	 * position and its tabName index all agree.
	 */
	private Button mBtnTabs[] = new Button[tabName.length];
	/**
	 * Set once initTab has run, so the three buttons are added to mTab at most once per fragment
	 * instance.
	 */
	private boolean isadd = false;
	/**
	 * Any non-zero value makes init() add a back button to the navigation bar; the no-argument
	 * constructor leaves it at 0.
	 */
	private int flag = 0;

	public SearchFragment1() {
	}

	@SuppressLint("ValidFragment")
	public SearchFragment1(int i) {
		flag = i;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated layout is handed to the base class through setContentView; the method
		// returns the base class's mainView rather than this view.
		view = inflater.inflate(R.layout.search_fragment1, null);
		setContentView(view);
		setTitle("找房");
		// The tab bar and pager are built only from the REST callback, so until it completes with
		// keyword data the screen shows just the title.
		getKeywords();
		return mainView;
	}

	private void getKeywords() {
		RestUtils rest = new RestUtils<GlobalData>(mainActivity,
				GlobalData.class);
		rest.setShowPregress(false);
		rest.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			@Override
			public void progress(Object... values) {

			}

			@Override
			public void complete(GlobalData result) {
				// If the result or its keyword array is null, init() is skipped and no tabs or
				// pages are ever created for this view.
				if (result != null
						&& result.getVariables().getKeyword() != null) {
					if (result.getVariables().getKeyword() != null) {
						keywords = result.getVariables().getKeyword();
					}
					init();
				}
			}

			@Override
			public void cancelled() {
			}

			@Override
			public void beforeLoad() {
			}

			@Override
			public void backgroundRun(GlobalData result) {

			}
		});
		// The request runs without a progress dialog; complete() is the only callback here that
		// does any work.
		rest.callUrl(XMResource.REST_SEARCHLABEL);
	}

	private void init() {
		if (flag != 0)
			navBar.addBackButton();

		// Guards initTab so a second successful keyword load does not add the buttons and adapter
		// again.
		if (!isadd) {
			initTab();
			isadd = true;
		}

	}

	/**
	 * 导航按钮栏
	 */
	private void initTab() {
		// Tab 0 starts highlighted (red with white text, size 18) and the other two start white
		// with black text. tabChange(0) at the end then applies the final sizes to all three.
		mTab = (TabWidget) view.findViewById(R.id.tab);

		// Hides the TabWidget's strip, so the button colours alone show which tab is current.
		mTab.setStripEnabled(false);
		mBtnTabs[0] = new Button(mainActivity);
		mBtnTabs[0].setText("新房");
		mBtnTabs[0].setTag(0);
		mBtnTabs[0].setBackgroundColor(0xffdf3031);
		mBtnTabs[0].setTextColor(0xffffffff);
		mBtnTabs[0].setTextSize(18);

		mBtnTabs[1] = new Button(mainActivity);
		mBtnTabs[1].setText("二手房");
		mBtnTabs[1].setTag(1);
		mBtnTabs[1].setBackgroundColor(0xffffffff);
		mBtnTabs[1].setTextColor(0xff000000);

		mBtnTabs[2] = new Button(mainActivity);
		mBtnTabs[2].setText("租房");
		mBtnTabs[2].setTag(2);
		mBtnTabs[2].setBackgroundColor(0xffffffff);
		mBtnTabs[2].setTextColor(0xff000000);

		mTab.addView(mBtnTabs[0]);
		mTab.addView(mBtnTabs[1]);
		mTab.addView(mBtnTabs[2]);

		mBtnTabs[0].setOnClickListener(mTabClickListener);
		mBtnTabs[1].setOnClickListener(mTabClickListener);
		mBtnTabs[2].setOnClickListener(mTabClickListener);

		// 内容部分
		mPager = (ViewPager) view.findViewById(R.id.viewpage);
		// The child manager owns the page fragments, so they are saved, restored and removed
		// with this fragment.
		mPageAdpt = new MyPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mPageAdpt);
		mPager.setOnPageChangeListener(pageChangeListener);

		// Syncs the TabWidget and button styles with pager page 0, which the adapter shows first.
		tabChange(0);
	}

	private View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in initTab is the button's index, so it doubles as the pager position.
			int index = (Integer) v.getTag();
			// If the page really changes, onPageSelected also calls tabChange. The direct call
			// below covers taps on the tab already shown, and repeating it is harmless because
			// tabChange resets every button.
			mPager.setCurrentItem(index);
			tabChange(index);
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the tab highlight in step when the user swipes instead of tapping a button.
			tabChange(index);
		}
	};

	/**
	 * Resets all buttons to white background, black text and size 14, then marks index red with
	 * white text at size 18. It expects index in 0..2 and is idempotent.
	 */
	private void tabChange(int index) {
		mTab.setCurrentTab(index);
		for (int i = 0; i < mBtnTabs.length; i++) {
			mBtnTabs[i].setBackgroundColor(0xffffffff);
			mBtnTabs[i].setTextColor(0xff000000);
			mBtnTabs[i].setTextSize(14);
		}
		mBtnTabs[index].setBackgroundColor(0xffdf3031);
		mBtnTabs[index].setTextColor(0xffffffff);
		mBtnTabs[index].setTextSize(18);
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position maps straight to tabName: 0 gives "xinfang", 1 "ershoufang", 2 "zufang".
			// Each page gets that string as its doc argument.
			return MyFragment.create(SearchFragment1.this.tabName[position]);
		}

		@Override
		public int getCount() {
			return tabName.length;
		}
	}

	/**
	 * One search page. Its content is chosen by the doc argument; an unknown doc leaves every list
	 * array empty.
	 */
	public static class MyFragment extends Fragment {
		EditText textview1;
		/**
		 * 标签
		 */
		private TagGroup tag_group;
		private MultiListView listView;
		private MultiListView subListView;
		private MultiListAdapter myAdapter;
		private MultiSubListAdapter subAdapter;
		private BootstrapButton doSearch;

		/**
		 * sublist[i][j] is the text of option j under main row i, and sublistval[i][j] is the
		 * value sent for it. params[i][0] is a request key and params[i][1] the chosen value.
		 */
		String[][] sublist = new String[][] {};
		String[][] mainlist = new String[][] {};
		String[][] sublistval = new String[][] {};
		String[] icons = new String[] {};
		String doc = "";
		private Activity myActivity;
		private View v;
		/**
		 * Starts at a position no main row is expected to use, so the first tap is treated as a
		 * new row.
		 */
		private int clickposition = 100;
		private boolean isopen = false;
		String[][] params = new String[][] {};

		/**
		 * Stores doc in the fragment arguments, so the page type survives when the pager's state
		 * adapter recreates the fragment.
		 */
		public static MyFragment create(String doc) {
			MyFragment f = new MyFragment();
			Bundle args = new Bundle();
			args.putString("doc", doc);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			new Random(System.currentTimeMillis());
			Bundle args = getArguments();
			myActivity = getActivity();
			v = inflater.inflate(R.layout.search_xinfang_tab, null);
			textview1 = (EditText) v.findViewById(R.id.textview1);
			tag_group = (TagGroup) v.findViewById(R.id.tag_group);
			doc = args.getString("doc");
			tag_group.setVisibility(View.VISIBLE);
			// At most one of the three branches runs, since doc equals only one string; each one
			// sets the tags, their click handler and all five list arrays.
			if ("xinfang".equals(doc)) {
				// 给新房list赋值
				if (keywords != null && keywords.length != 0) {
					// One tag per keyword, labelled with its option value, so tag index i matches
					// keywords[i].
					final String[] labelsStr = new String[keywords.length];
					for (int i = 0; i < labelsStr.length; i++) {
						labelsStr[i] = keywords[i].getOptionvalue();
					}
					tag_group.setTags(labelsStr);
					tag_group
							.setOnTagClickListener(new TagGroup.OnTagClickListener() {
								@Override
								public void onTagClick(String tag) {
									// Finds the first keyword whose label equals the tapped tag;
									// with duplicate labels the earlier one wins because of the
									// break.
									for (int i = 0; i < labelsStr.length; i++) {
										if (tag.equals(labelsStr[i])) {
											Bundle bundle = new Bundle();
											// The key comes from the keyword itself. For example,
											// a keyword with option key "k" and id 5 sends the
											// extra k = "5" to NewHouseActivity.
											bundle.putString(keywords[i]
													.getOptionkey(), ""
													+ keywords[i].getId());
											Intent intent = new Intent(
													myActivity,
													NewHouseActivity.class);
											intent.putExtras(bundle);
											Utils.startActivity(getActivity(),
													intent);
											break;
										}
									}
								}
							});
				}
				mainlist = new ArrayConfig().search_xinfang_mainitems;
				sublist = ArrayConfig.search_xinfang_subitems;
				icons = ArrayConfig.search_xinfang_icons;
				params = new ArrayConfig().search_xinfang_mainitems;
				sublistval = ArrayConfig.search_xinfang_sublist_value;
			}

			// 给二手房list赋值
			if ("ershoufang".equals(doc)) {
				// Each label maps to one fixed extra for SellHouseActivity. A tag matching none of
				// them still opens the activity, with an empty bundle.
				final String[] labelsStr = new String[] {
						"个人房源",
						"总低价",
						"精装修",
						"实景房源" };
				tag_group.setTags(labelsStr);
				tag_group
						.setOnTagClickListener(new TagGroup.OnTagClickListener() {
							@Override
							public void onTagClick(String tag) {
								Bundle bundle = new Bundle();
								Intent intent = new Intent(myActivity,
										SellHouseActivity.class);
								if (tag.equals(labelsStr[0])) {
									bundle.putString("source", "persion");
								} else if (tag.equals(labelsStr[1])) {
									bundle.putString("price", "0|350000");
								} else if (tag.equals(labelsStr[2])) {
									bundle.putString("fixture", "8");
								} else if (tag.equals(labelsStr[3])) {
									bundle.putString("isphoto", "1");
								}
								intent.putExtras(bundle);
								Utils.startActivity(getActivity(), intent);

							}
						});
				mainlist = new ArrayConfig().search_ershoufang_mainitems;
				sublist = ArrayConfig.search_ershoufang_sublist;
				icons = ArrayConfig.search_ershoufang_icons;
				sublistval = ArrayConfig.search_ershoufang_sublist_value;
				params = new ArrayConfig().search_ershoufang_mainitems;
			}
			// Works like the resale branch, but with six labels and extras for HireHouseActivity.
			if ("zufang".equals(doc)) {
				final String[] labelsStr = new String[] {
						"个人房源",
						"低租金",
						"拎包即住",
						"合租",
						"实景房源",
						"商铺" };
				tag_group.setTags(labelsStr);
				tag_group
						.setOnTagClickListener(new TagGroup.OnTagClickListener() {
							@Override
							public void onTagClick(String tag) {
								Bundle bundle = new Bundle();
								Intent intent = new Intent(myActivity,
										HireHouseActivity.class);
								if (tag.equals(labelsStr[0])) {
									bundle.putString("source", "persion");
								} else if (tag.equals(labelsStr[1])) {
									bundle.putString("price", "0|500");
								} else if (tag.equals(labelsStr[2])) {
									bundle.putString("fixture", "8");
								} else if (tag.equals(labelsStr[3])) {
									bundle.putString("hiretype", "1");
								} else if (tag.equals(labelsStr[4])) {
									bundle.putString("isphoto", "1");
								} else if (tag.equals(labelsStr[5])) {
									bundle.putString("housetype", "2");
								}
								intent.putExtras(bundle);
								Utils.startActivity(getActivity(), intent);

							}
						});
				mainlist = new ArrayConfig().search_zufang_mainitems;
				sublist = ArrayConfig.search_zufang_sublist;
				icons = ArrayConfig.search_zufang_icons;
				params = new ArrayConfig().search_zufang_mainitems;
				sublistval = ArrayConfig.search_zufang_sublist_value;
			}
			// Must run after v is inflated and before listView and doSearch are used below.
			init();
			myAdapter = new MultiListAdapter(myActivity, mainlist, icons);
			listView.setAdapter(myAdapter);
			// Blanks every chosen value, so a new page starts with no filters and search sends
			// each key with an empty string.
			for (int i = 0; i < params.length; i++) {
				params[i][1] = "";
			}

			doSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Sends every filter key, even unchosen ones with "". A row set to value "x"
					// adds key = "x", plus the search text under unitname.
					for (int i = 0; i < params.length; i++) {
						bundle.putString(params[i][0], params[i][1]);
					}
					// The activity started depends on doc. An unknown doc builds the bundle but
					// starts nothing.
					bundle.putString("unitname", textview1.getText().toString());
					if (doc.equals("ershoufang")) {
						Intent intent = new Intent(myActivity,
								SellHouseActivity.class);
						intent.putExtras(bundle);
						Utils.startActivity(getActivity(), intent);
					}
					if (doc.equals("zufang")) {
						Intent intent = new Intent(myActivity,
								HireHouseActivity.class);
						intent.putExtras(bundle);
						Utils.startActivity(getActivity(), intent);
					}
					if (doc.equals("xinfang")) {
						Intent intent = new Intent(myActivity,
								NewHouseActivity.class);
						intent.putExtras(bundle);
						Utils.startActivity(getActivity(), intent);
					}
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View itemView,
						final int position, long id) {
					// Converts the list height from pixels to dp and back, so the sub-list matches
					// the main list's height: 800px at density 2 gives 400dp, then 800px.
					int hights = listView.getHeight();
					final int dph = DisplayUtils.px2dip(myActivity, hights);

					// This local params hides the field, which is why the nested listener below
					// writes through MyFragment.this.params.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DisplayUtils.dip2px(myActivity, 300), DisplayUtils
									.dip2px(myActivity, dph));
					params.setMargins(0, 0, 0, 0);
					subListView.setLayoutParams(params);

					// A second tap on the same main row toggles the sub-list; a tap on a different
					// row always opens it. clickposition starts at 100 so the first tap is never
					// taken as a repeat.
					if (clickposition == position) {
						if (isopen) {
							closeSubList();
							isopen = false;
						} else {
							openSubList();
							isopen = true;
						}
					} else {
						openSubList();
						isopen = true;
					}
					// Remembered after the toggle check, so the next tap can be compared with this
					// row.
					clickposition = position;

					// Highlights the tapped main row and rebuilds the sub-list adapter with that
					// row's options.
					myAdapter.setSelectedPosition(position);
					myAdapter.notifyDataSetInvalidated();
					subAdapter = new MultiSubListAdapter(myActivity, sublist,
							position);
					subListView.setAdapter(subAdapter);
					subListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int positions, long id) {
									// Records the chosen value for main row position, and the next
									// search sends it. For example, row 1 option 2 stores
									// sublistval[1][2] into params[1][1].
									MyFragment.this.params[position][1] = sublistval[position][positions];
									// Shows the option's display text in the tapped main row,
									// while the stored value comes from the parallel sublistval
									// array.
									TextView selectTxt = ((TextView) itemView
											.findViewById(R.id.selectTxt));
									selectTxt
											.setText(sublist[position][positions]);
									closeSubList();
									isopen = false;
								}
							});
				}
			});
			return v;
		}

		/**
		 * Looks up the views in v, so it only works after onCreateView has inflated v.
		 */
		private void init() {
			listView = (MultiListView) v.findViewById(R.id.listView);
			subListView = (MultiListView) v.findViewById(R.id.subListView);
			doSearch = (BootstrapButton) v.findViewById(R.id.doSearch);
		}

		/**
		 * 添加底部查询按钮
		 */
		private void addFoot() {
			// Builds a full-width, 50dp-high danger-style search button with a search icon and
			// attaches it as the list's footer.
			BootstrapButton button = new BootstrapButton(myActivity);
			button.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(
							myActivity, 50)));
			button.setText("搜 索");
			button.setBootstrapType("danger");
			button.setLeftIcon("fa-search");
			listView.addFooterView(button);
		}

		/**
		 * selected first item
		 */
		private void selectDefult() {
			// Selects main row 0 and shows its options; tapping an option only shows its text in a
			// toast and does not change params.
			myAdapter.setSelectedPosition(0);
			myAdapter.notifyDataSetInvalidated();
			subAdapter = new MultiSubListAdapter(myActivity, sublist, 0);
			subListView.setAdapter(subAdapter);
			subListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Toast.makeText(myActivity, sublist[0][position], Toast.LENGTH_SHORT)
									.show();
						}
					});
		}

		/**
		 * Slides the 300dp-wide sub-list left by half its width, 150dp, over 500ms. When the
		 * animation ends, that shift becomes a real layout margin.
		 */
		private void openSubList() {
			int hights = listView.getHeight();
			final int dph = DisplayUtils.px2dip(myActivity, hights);
			AnimationSet animationSetLeft = new AnimationSet(true);
			TranslateAnimation translateAnimationLeft = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, // X轴开始坐标
					Animation.RELATIVE_TO_SELF, -0.5f, // X轴结束坐标
					Animation.RELATIVE_TO_SELF, 0, // Y轴开始坐标
					Animation.RELATIVE_TO_SELF, 0); // Y轴结束坐标

			translateAnimationLeft.setDuration(500);
			// Keeps the moved position on screen until onAnimationEnd swaps in the real margin, so
			// the list does not jump back first.
			translateAnimationLeft.setFillAfter(true);
			animationSetLeft.addAnimation(translateAnimationLeft);
			translateAnimationLeft
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The -150dp left margin equals the -0.5 relative shift of a
							// 300dp-wide view, so the real layout matches where the animation left
							// it.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									DisplayUtils.dip2px(myActivity, 300),
									DisplayUtils.dip2px(myActivity, dph));
							params.setMargins(
									-DisplayUtils.dip2px(myActivity, 150), 0,
									0, 0);
							subListView.setLayoutParams(params);
							// Clears the finished animation so its offset is not added again on
							// top of the new margin.
							subListView.clearAnimation();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
			subListView.startAnimation(animationSetLeft);
		}

		/**
		 * Mirrors openSubList: slides the sub-list right by half its width over 500ms, then puts
		 * its left margin back to 0.
		 */
		private void closeSubList() {
			int hights = listView.getHeight();
			final int dph = DisplayUtils.px2dip(myActivity, hights);
			AnimationSet animationSetLeft = new AnimationSet(true);
			// Moving by +0.5 of its own width, 150dp, cancels the -150dp margin set by
			// openSubList.
			TranslateAnimation translateAnimationLeft = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, // X轴开始坐标
					Animation.RELATIVE_TO_SELF, 0.5f, // X轴结束坐标
					Animation.RELATIVE_TO_SELF, 0, // Y轴开始坐标
					Animation.RELATIVE_TO_SELF, 0); // Y轴结束坐标

			translateAnimationLeft.setDuration(500);
			translateAnimationLeft.setFillAfter(true);
			animationSetLeft.addAnimation(translateAnimationLeft);
			translateAnimationLeft
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									DisplayUtils.dip2px(myActivity, 300),
									DisplayUtils.dip2px(myActivity, dph));
							// A zero margin is the same layout the item-click handler sets before
							// opening, so the list ends where it started.
							params.setMargins(0, 0, 0, 0);
							subListView.setLayoutParams(params);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
			subListView.startAnimation(animationSetLeft);
		}
	}

}
