/*
 * Shows one new-house project as a single scrolling page split into four sections, with a tab bar
 * kept in step with the scroll position. Tab taps scroll to a section, and onScrollChanged selects
 * the tab of the section in view; isScroll stops each direction from triggering the other.
 * bindData and bindCaseData fill the sections from the inherited newHouseInfo, image lists and
 * case array. One onClick switch keyed on view id sends taps to other fragments, activities,
 * dialogs or web pages. The push listener is registered in onCreateView and cleared in onHid.
 */
package com.galrotor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.openim.OpenIM;
import com.galrotor.common.widget.ImagePlayer;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.ObservableScrollView;
import com.galrotor.common.widget.PullToRefreshObservableScrollView;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.ObservableScrollViewCallbacks;
import com.galrotor.interfaces.PushMsgListener;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.model.CommentListData;
import com.galrotor.model.HouseCase;
import com.galrotor.model.HouseNews;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class NewHouseDetailFragment1 extends NewHouseDetailDataFragment implements TabLayout.OnTabSelectedListener, ImagePlayer.OnSelectListener, View.OnClickListener,
		ObservableScrollViewCallbacks, PushMsgListener, ShowListenerFragment, PullToRefreshBase.OnRefreshListener2<ObservableScrollView> {
	/**
	 * Tab titles, in tab-position order; position i must match the section order info, type,
	 * intro, fitment that onTabSelected and onScrollChanged use.
	 */
	private String[] list_Title = { "楼盘", "户型", "介绍", "装修案例" };

	private TabLayout tabLayout;
	private PullToRefreshObservableScrollView scrollView;

	private LinearLayout info_layout;
	private LinearLayout type_layout;
	private LinearLayout intro_layout;
	private LinearLayout fitment_layout;

	private ImagePlayer imagePlayer;
	private FetchableImageView mapImage;
	private LinearLayout commentLayout;
	private LinearLayout typeList;
	private LinearLayout newsList;
	private LinearLayout fitmentLayout;
	private LinearLayout adLayout;

	/**
	 * Position of the tab shown as selected, updated by both tab taps and scrolling;
	 * onScrollChanged checks it so it does not reselect the same tab on every scroll event.
	 */
	private int currentPage = 0;
	/**
	 * True only while changePage selects a tab from code, so onTabSelected skips its
	 * smoothScrollTo and does not fight the user's own scroll.
	 */
	private boolean isScroll = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// findView reads every view through mainView, so the layout is set as the content before
		// it runs.
		setContentView(inflater.inflate(R.layout.fragment_new_house_detail, null));
		findView();
		// Loading starts only for a nonzero id; with 0 the sections stay unbound.
		if (newhouseID != 0L) {
			loadData();
			loadHouseCase();
		}
		// Registers this fragment for push callbacks; onHid removes it by passing null.
		ApplicationManager.getInstance().setPushMsgListener(this);
		return mainView;
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Selection came from changePage during a scroll, so the page is already at this section.
		if (isScroll)
			return;

		currentPage = tab.getPosition();
		// Each case scrolls the inner scroll view to its section's top edge; for example tab 2
		// scrolls to intro_layout.getTop(). Positions outside 0 to 3 do nothing.
		switch (tab.getPosition()) {
		case 0:
			scrollView.getRefreshableView().smoothScrollTo(0, info_layout.getTop());
			break;
		case 1:
			scrollView.getRefreshableView().smoothScrollTo(0, type_layout.getTop());
			break;
		case 2:
			scrollView.getRefreshableView().smoothScrollTo(0, intro_layout.getTop());
			break;
		case 3:
			scrollView.getRefreshableView().smoothScrollTo(0, fitment_layout.getTop());
			break;
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	private void findView() {
		tabLayout = (TabLayout) mainView.findViewById(R.id.tabLayout);
		// Tabs are added before the listener is attached, so the automatic selection of the first
		// added tab does not reach onTabSelected.
		for (int i = 0; i < list_Title.length; i++) {
			tabLayout.addTab(tabLayout.newTab().setText(list_Title[i]));
		}
		tabLayout.addOnTabSelectedListener(this);

		scrollView = (PullToRefreshObservableScrollView) mainView.findViewById(R.id.scrollView);
		// The inner ObservableScrollView reports scroll offsets to onScrollChanged, while the
		// pull-to-refresh wrapper reports pulls to onPullDownToRefresh.
		scrollView.getRefreshableView().setScrollViewCallbacks(this);
		scrollView.setOnRefreshListener(this);

		info_layout = (LinearLayout) mainView.findViewById(R.id.info_layout);
		type_layout = (LinearLayout) mainView.findViewById(R.id.type_layout);
		intro_layout = (LinearLayout) mainView.findViewById(R.id.intro_layout);
		fitment_layout = (LinearLayout) mainView.findViewById(R.id.fitment_layout);

		imagePlayer = (ImagePlayer) mainView.findViewById(R.id.imagePlayer);
		ViewGroup.LayoutParams lp = imagePlayer.getLayoutParams();
		// The banner takes the full screen width and 4.7/7 of it as height; a 1080 px screen gives
		// (int)(1080 * 4.7 / 7) = 725 px.
		lp.width = DisplayUtils.getDisplayPixelsWidth(mainActivity);
		lp.height = (int) (DisplayUtils.getDisplayPixelsWidth(mainActivity) * 4.7 / 7);
		imagePlayer.setLayoutParams(lp);
		imagePlayer.setAutoplay(true);
		imagePlayer.setOnSelectListener(this);
		imagePlayer.setShowTitle(false);

		mapImage = (FetchableImageView) mainView.findViewById(R.id.mapImage);

		commentLayout = (LinearLayout) mainView.findViewById(R.id.commentLayout);
		typeList = (LinearLayout) mainView.findViewById(R.id.typeList);
		newsList = (LinearLayout) mainView.findViewById(R.id.newsList);

		fitmentLayout = (LinearLayout) mainView.findViewById(R.id.fitmentLayout);
		adLayout = (LinearLayout) mainView.findViewById(R.id.adLayout);

		// These three views sit in the static layout, so their listeners are set once here; views
		// created or filled later get theirs at bind time.
		mainView.findViewById(R.id.benefit).setOnClickListener(this);
		mainView.findViewById(R.id.advice).setOnClickListener(this);
		mainView.findViewById(R.id.call).setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		// Stops the pull-to-refresh indicator, then binds the sections; each bind step clears its
		// container first, so a repeat bind after a refresh does not duplicate rows.
		scrollView.onRefreshComplete();
		bindDataWithInfo();
		bindDataWithType();
		bindDataWithIntro();
	}

	@Override
	protected void bindCaseData(HouseCase[] houseCases) {
		// Case data comes separately from the main data and fills only the decoration section and
		// the ad tiles.
		bindDataWithBenefit(houseCases);
	}

	private void bindDataWithInfo() {
		// The banner shows imageList, while the photo count and onSelected use allImageList.
		imagePlayer.setDatasource(imageList);
		((TextView) mainView.findViewById(R.id.photoCount)).setText("共" + allImageList.size() + "张");
		((TextView) mainView.findViewById(R.id.title)).setText(newhouseName);
		((TextView) mainView.findViewById(R.id.price)).setText("均价" + newHouseInfo.getPrice() + ("1".equals(newHouseInfo.getPricetype()) ? "起" : ""));
		// Price text gets an extra suffix only when the price type is "1".
		mainView.findViewById(R.id.calculator).setOnClickListener(this);
		((TextView) mainView.findViewById(R.id.deliveryTime)).setText(newHouseInfo.getUseingdate());
		((TextView) mainView.findViewById(R.id.address)).setText(newHouseInfo.getFieldposition());
		((TextView) mainView.findViewById(R.id.dynamic)).setText(Html.fromHtml((newHouseInfo.getSaleinfo().getSellinfo().toString() + "<font color=\"#df3031\"> 【更多】 </font>")));
		// The sale-info line ends with a coloured marker rendered through Html.fromHtml; tapping
		// anywhere on it opens SaleInfoFragment.
		mainView.findViewById(R.id.dynamic).setOnClickListener(this);

		// Map width is the screen width minus 20 dp of side margins.
		int width = getActivity().getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(getActivity(), 20);
		try {
			// static map snapshot centred on the project, labelled with its name
			String name = newHouseInfo.getUnitname().replace("·", "-");
			// Static map image request; width and height are divided by 3 and scale=2 is
			// requested, so a 1020 px width asks for 340. The label is the project name with "·"
			// replaced by "-", URL-encoded as GBK; if GBK is unsupported the catch shows a toast
			// and no map is set.
			String shotMapUrl = "http://api.map.baidu.com/staticimage?width=" + width / 3 + "&height=" + DisplayUtils.dip2px(getActivity(), 180) / 3 + "&zoom=15&scale=2&labels="
					+ newHouseInfo.getMaplng() + "," + newHouseInfo.getMaplat() + "&labelStyles=" + URLEncoder.encode(name, "GBK") + ",1,24,0xffffff,0x777777,1&center="
					+ newHouseInfo.getMaplng() + "," + newHouseInfo.getMaplat();
			mapImage.setImage(shotMapUrl);
		} catch (UnsupportedEncodingException e) {
			QuickToast.getInstance(mainActivity).show("地图加载失败");
			e.printStackTrace();
		}
		mainView.findViewById(R.id.mapbar).setOnClickListener(this);

		mainView.findViewById(R.id.moreComment).setOnClickListener(this);
		// Comment rows are rebuilt; each row's like handler captures its own count view and item,
		// so sendGood updates only that row.
		commentLayout.removeAllViews();
		for (final CommentListData item : newHouseInfo.getCommentlist()) {
			View view = LayoutInflater.from(mainActivity).inflate(R.layout.cell_house_comment, null);
			((TextView) view.findViewById(R.id.nickname)).setText(item.getCommentuser());
			final TextView good = (TextView) view.findViewById(R.id.goodCount);
			good.setText(item.getGood() + "");
			view.findViewById(R.id.goodLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendGood(good, item);
				}
			});
			((TextView) view.findViewById(R.id.commentContent)).setText(item.getContent());
			commentLayout.addView(view);
		}
	}

	private void bindDataWithType() {
		((TextView) mainView.findViewById(R.id.typeListTitle)).setText("主力户型(" + newHouseInfo.getHousehsize().length + ")");
		typeList.removeAllViews();
		// One caption/photo list for all layouts; row clicks fire only after the loop, so each
		// sees the complete list and opens it at its own index.
		final List<ImagePlayerItem> imglist = new ArrayList<ImagePlayerItem>();
		int imgWidth = DisplayUtils.dip2px(mainActivity, 160);
		int imgHeight = DisplayUtils.dip2px(mainActivity, 120);
		for (int j = 0; j < newHouseInfo.getHousehsize().length; j++) {
			// Caption joins name, type and area, as in "A:3-room 89平米" for name A, type 3-room and
			// area 89.
			imglist.add(new ImagePlayerItem(newHouseInfo.getHousehsize()[j].getSizename() + ":" + newHouseInfo.getHousehsize()[j].getSizetype() + " "
					+ newHouseInfo.getHousehsize()[j].getSizearea() + "平米", newHouseInfo.getHousehsize()[j].getSizephoto()));
			View view = LayoutInflater.from(mainActivity).inflate(R.layout.cell_house_type, null);
			((FetchableImageView) view.findViewById(R.id.typePic)).setThumbUrl(newHouseInfo.getHousehsize()[j].getSizephoto(), imgWidth, imgHeight);
			((TextView) view.findViewById(R.id.typeName)).setText(newHouseInfo.getHousehsize()[j].getSizename());
			((TextView) view.findViewById(R.id.typeSize)).setText(newHouseInfo.getHousehsize()[j].getSizetype());
			((TextView) view.findViewById(R.id.typeArea)).setText(newHouseInfo.getHousehsize()[j].getSizearea() + "平米");
			typeList.addView(view);
			// Copy of j that the anonymous listener can capture.
			final int finalI = j;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendHDImage(imglist, finalI);
				}
			});
		}
	}

	private void bindDataWithIntro() {
		((TextView) mainView.findViewById(R.id.developer)).setText(newHouseInfo.getDeveloper());
		((TextView) mainView.findViewById(R.id.wycompany)).setText(newHouseInfo.getWycompany());
		((TextView) mainView.findViewById(R.id.unittypes)).setText(newHouseInfo.getUnittypes());
		((TextView) mainView.findViewById(R.id.realtytype)).setText(newHouseInfo.getRealtytype());
		((TextView) mainView.findViewById(R.id.fixturestatus)).setText(newHouseInfo.getFixturestatus());
		((TextView) mainView.findViewById(R.id.volumerate)).setText(newHouseInfo.getVolumerate());
		((TextView) mainView.findViewById(R.id.greenrate)).setText(newHouseInfo.getGreenrate());
		((TextView) mainView.findViewById(R.id.dparking)).setText(newHouseInfo.getDparking());
		((TextView) mainView.findViewById(R.id.uparking)).setText(newHouseInfo.getUparking());
		((TextView) mainView.findViewById(R.id.wyprice)).setText(newHouseInfo.getWyprice());
		((TextView) mainView.findViewById(R.id.unitsite)).setText(newHouseInfo.getUnitsite());
		newsList.removeAllViews();
		// Each news row opens a web page whose address is REST_NEWSSHARE with the item id
		// appended.
		for (final HouseNews item : newHouseInfo.getHousenews()) {
			View view = LayoutInflater.from(mainActivity).inflate(R.layout.cell_house_news, null);
			((TextView) view.findViewById(R.id.newsTitle)).setText(item.getTitle());
			((TextView) view.findViewById(R.id.newsContent)).setText(item.getMaincontent());
			((TextView) view.findViewById(R.id.newsData)).setText(item.getCreatedate());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.openUrl(mainActivity, XMResource.REST_NEWSSHARE + item.getId(), "热门资讯");
				}
			});
			newsList.addView(view);
		}
	}

	private void bindDataWithBenefit(HouseCase[] houseCases) {
		fitmentLayout.removeAllViews();
		int imgWidth = DisplayUtils.dip2px(mainActivity, 120);
		int imgHeight = DisplayUtils.dip2px(mainActivity, 80);
		// One list gathers the pictures of every case; a tap on a case opens the preview at that
		// case's first picture.
		final List<ImagePlayerItem> imglist = new ArrayList<ImagePlayerItem>();
		// One card per case; the combined picture list grows as the cases are walked.
		for (int i = 0; i < houseCases.length; i++) {
			View view = LayoutInflater.from(mainActivity).inflate(R.layout.cell_house_fitment, null);
			((FetchableImageView) view.findViewById(R.id.fitmentPic)).setThumbUrl(houseCases[i].getSmallpic(), imgWidth, imgHeight);
			((TextView) view.findViewById(R.id.fitmentHouse)).setText(houseCases[i].getPictitle());
			((TextView) view.findViewById(R.id.fitmentArea)).setText(houseCases[i].getArea() + "㎡");
			LinearLayout fitmentTags = (LinearLayout) view.findViewById(R.id.fitmentTags);
			// Tags are comma-separated; an empty tag string yields one empty tag view because
			// split returns a single empty element.
			String[] tags = houseCases[i].getTags().split(",");
			for (int j = 0; j < tags.length; j++) {
				TextView textView = new TextView(mainActivity);
				LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tp.setMargins(0, 0, DisplayUtils.dip2px(mainActivity, 4), 0);
				textView.setTextSize(10);
				// Tag styles alternate by index: even tags get one background and colour, odd tags
				// the other.
				if (j % 2 == 0) {
					textView.setBackgroundResource(R.drawable.round_rect_e65052);
					textView.setTextColor(0xfffa5741);
				} else {
					textView.setBackgroundResource(R.drawable.round_rect_0ba296);
					textView.setTextColor(0xff4cc846);
				}
				textView.setText(tags[j]);
				fitmentTags.addView(textView, tp);
			}
			// Offset of this case's first picture in the combined list; if case 0 has 3 pictures,
			// case 1 starts at 3.
			final int first = imglist.size();
			for (int j = 0; j < houseCases[i].getPicurls().length; j++) {
				imglist.add(new ImagePlayerItem(houseCases[i].getPicurls()[j].getPicinfo(), houseCases[i].getPicurls()[j].getPicurl()));
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendHDImage(imglist, first);
				}
			});
			fitmentLayout.addView(view);
		}

		// Ad tiles are rebuilt on each bind, so they do not pile up on refresh.
		adLayout.removeAllViews();
		addAdItem(R.id.freeInspection, R.drawable.free_inspection);
		addAdItem(R.id.freeDesign, R.drawable.free_design);
		addAdItem(R.id.freeStudy, R.drawable.free_study);
		addAdItem(R.id.freeTest, R.drawable.free_test);
	}

	/**
	 * Adds one full-width ad tile whose view id is matched in onClick to choose the page it opens.
	 */
	private void addAdItem(@IdRes int id, @DrawableRes int iconId) {
		// Tile height is two fifths of screen width; a 1080 px screen gives 432 px, plus a 4 dp
		// bottom gap.
		int imgHeight = DisplayUtils.getDisplayPixelsWidth(mainActivity) * 2 / 5;
		LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);
		bp.setMargins(0, 0, 0, DisplayUtils.dip2px(mainActivity, 4));

		ImageView free = new ImageView(mainActivity);
		free.setId(id);
		free.setOnClickListener(this);
		free.setImageResource(iconId);
		adLayout.addView(free, bp);
	}

	/**
	 * Opens the full-screen preview over the given list at the given index; the list goes into the
	 * bundle as Serializable, which the ArrayLists built here are.
	 */
	private void sendHDImage(List<ImagePlayerItem> list, int index) {
		Intent intent = new Intent(mainActivity, ImagePreviewActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("currentIndex", index);
		bundle.putSerializable("imageArr", (Serializable) list);
		intent.putExtras(bundle);
		mainActivity.startActivity(intent);
	}

	@Override
	public void onSelected(int index) {
		Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("currentIndex", index);
		bundle.putSerializable("imageArr", (Serializable) allImageList);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Every click listener set in this fragment lands here and is told apart by view id; cases
		// that need project data stop when newHouseInfo is null.
		switch (v.getId()) {
		case R.id.mapbar:
			if (newHouseInfo == null)
				break;
			Intent intent = new Intent(mainActivity, HouseMap.class);
			Bundle bundle = new Bundle();
			// Coordinates are held as strings and parsed to doubles for the map screen.
			bundle.putDouble("lng", Double.valueOf(newHouseInfo.getMaplng()));
			bundle.putDouble("lat", Double.valueOf(newHouseInfo.getMaplat()));
			bundle.putString("title", newHouseInfo.getUnitname());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.calculator:
			CalculatorFragment calculatorFragment = new CalculatorFragment();
			Bundle bundle1 = new Bundle();
			// Opens the calculator with type 0.
			bundle1.putInt("type", 0);
			calculatorFragment.setArguments(bundle1);
			((BaseFragmentActivity) getActivity()).addFragment(calculatorFragment);
			break;
		case R.id.advice:
			// The chat dialog opens only after the login check passes.
			if (Utils.checkUserLogin(getActivity())) {
				OpenIM.OpenIMDialog(getActivity());
			}
			break;
		case R.id.dynamic:
			if (newHouseInfo == null)
				break;
			SaleInfoFragment saleInfoFragment = new SaleInfoFragment();
			Bundle bundle2 = new Bundle();
			// Sale info is keyed by the project id under "houseid4saleinfo".
			bundle2.putLong("houseid4saleinfo", newHouseInfo.getId());
			saleInfoFragment.setArguments(bundle2);
			((BaseFragmentActivity) getActivity()).addFragment(saleInfoFragment);
			break;
		case R.id.moreComment: {
			if (newHouseInfo == null)
				break;
			if (Utils.checkUserLogin(mainActivity)) {
				NewHouseDetailCommentFragment newHouseDetailCommentFragment = new NewHouseDetailCommentFragment();
				Bundle bundle3 = new Bundle();
				// The comment screen receives the child id, not the project id.
				bundle3.putInt("id", newHouseInfo.getChildid());
				newHouseDetailCommentFragment.setArguments(bundle3);
				((BaseFragmentActivity) getActivity()).addFragment(newHouseDetailCommentFragment);
			}
			break;
		}
		case R.id.benefit: {
			if (newHouseInfo == null)
				break;
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(newhouseName);

			final View view_benefit = LayoutInflater.from(mainActivity).inflate(R.layout.view_benefit, null);

			alert.setView(view_benefit);

			alert.setNegativeButton("取消", null);
			// On confirm, the dialog's name and phone fields and the project name are sent as a
			// form; set replaces any earlier value for a key.
			alert.setPositiveButton("求优惠", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String name = ((MaterialEditText) view_benefit.findViewById(R.id.benefitName)).getText().toString();
					String tel = ((MaterialEditText) view_benefit.findViewById(R.id.benefitTel)).getText().toString();
					MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
					form.set("housename", newHouseInfo.getUnitname());
					form.set("truename", name);
					form.set("tel", tel);
					sendBenefitToServer(form);
				}
			});
			alert.show();
			break;
		}
		case R.id.call: {
			if (newHouseInfo == null)
				break;
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("是否联系" + newHouseInfo.getUnitname() + "？");

			alert.setNegativeButton("取消", null);
			alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Dials a tel: URI joining a fixed number and the project's sales phone with a
					// comma.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000" + "," + newHouseInfo.getSalesphone()));
					startActivity(intent);
				}
			});
			alert.show();
			break;
		}
		// Each ad tile opens a fixed web page.
		case R.id.freeInspection: {
			Utils.openUrl(mainActivity, "http://home.example/Jiaju/Misc/Index/activedetail?id=2");
			break;
		}
		case R.id.freeDesign: {
			Utils.openUrl(mainActivity, "http://home.example/Jiaju/Misc/Index/activedetail?id=1");
			break;
		}
		case R.id.freeStudy: {
			Utils.openUrl(mainActivity, "http://home.example/Jiaju/Misc/Zt/lc");
			break;
		}
		case R.id.freeTest: {
			Utils.openUrl(mainActivity, "http://home.example/Jiaju/Misc/Index/activedetail?id=13");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * select() calls onTabSelected during the call, so isScroll is set before it and cleared
	 * after, letting onTabSelected return early.
	 */
	private void changePage(int page) {
		isScroll = true;
		currentPage = page;
		tabLayout.getTabAt(currentPage).select();
		isScroll = false;
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Picks the section containing scrollY by comparing against section tops; a scrollY
		// between type_layout's and intro_layout's tops selects tab 1. The currentPage checks skip
		// the tab already selected, and a scrollY above info_layout's top changes nothing.
		if (currentPage != 0 && scrollY >= info_layout.getTop() && scrollY < type_layout.getTop()) {
			changePage(0);
		} else if (currentPage != 1 && scrollY >= type_layout.getTop() && scrollY < intro_layout.getTop()) {
			changePage(1);
		} else if (currentPage != 2 && scrollY >= intro_layout.getTop() && scrollY < fitment_layout.getTop()) {
			changePage(2);
		} else if (currentPage != 3 && scrollY >= fitment_layout.getTop()) {
			changePage(3);
		}
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancleMotionEvent(ObservableScrollViewCallbacks.ScrollState scrollState) {

	}

	// resolves an <img src> value as a drawable resource id
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The img source is read as a drawable resource id; bounds are set to the drawable's
			// own size so Html can lay it out.
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	@Override
	public void pushMsg() {
		((TextView) mainView.findViewById(R.id.advice)).setText(Html.fromHtml("<img src='" + R.drawable.ic_consult + "'> 咨询", imageGetter, null));
	}

	private void msgCountUndate() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
		// Pull-down reloads the project; bindData later stops the refresh indicator.
		reLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

	}

	@Override
	public void onResume() {
		super.onResume();
		msgCountUndate();
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHid() {
		// Clears the global push listener when this page is hidden.
		ApplicationManager.getInstance().setPushMsgListener(null);
	}

}
