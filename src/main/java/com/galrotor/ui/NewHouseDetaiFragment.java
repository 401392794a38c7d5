/*
 * Shows the detail page for one new housing project, chosen by the "newhouseID" argument.
 * onCreateView binds the views and posts loadData 100 ms later. Its reply goes to setData, which
 * fills the header and creates four tab fragments, and then to initPage, which collects those
 * fragments through getTabList. newHouseInfo is the shared state: the album, share, ask and apply
 * handlers return early until it is set. An upward fling on the header lifts the header block by
 * 260dp through moveLayout, and a downward fling or the to-top button puts it back, with isOnTop
 * and erll's flag tracking which position is current.
 */
package com.galrotor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.NewHouseDetailTabFragment;
import com.galrotor.common.widget.EventRangerLinearLayout;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.TabFragmentPage;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The fragment is its own OnTouchListener, so touches on toAlbums, houseinfo_bar and erll all go
 * into one GestureDetector.
 */
public class NewHouseDetaiFragment extends NewHouseDetailTabFragment implements
		View.OnTouchListener {

	private final String LOGTAG = getClass().getSimpleName();
	private BaseFragmentActivity mainActivity;

	/**
	 * Only setData assigns this, and loadData calls setData only when the reply carries house
	 * info.
	 */
	private HouseInfo newHouseInfo = null;
	/**
	 * Read from the arguments; getLong gives 0 when the key is absent, and 0 skips loading, so the
	 * page then gets no data or tabs.
	 */
	private long newhouseID;
	/**
	 * Used as the page name for the analytics start and end calls in onResume and onPause, so both
	 * calls of a pair use the same name.
	 */
	private String newhouseName;
	private NavigationBar navBar = null;
	private FetchableImageView AlbumsCover = null;
	private TextView updata = null;
	private TextView housename = null;
	private ImageView housestatus = null;
	private RelativeLayout toAlbums = null; // 图册
	private RelativeLayout houseinfo_bar = null;// 房屋信息
	private LinearLayout redioGroup_ll = null;
	private EventRangerLinearLayout erll = null;
	private ImageButton toTopbtn = null;// 回到顶部
	private TextView tel_tv = null;
	private Button please_btn = null;// 申请优惠
	private Button ask_btn = null;// 我要咨询

	/* 申请优惠框 */
	private PopupWindow popupWindow = null;
	private LayoutInflater layoutInflater = null;
	private View view = null;
	/**
	 * Parent passed to onCreateView, kept so the apply popup layout can be inflated against it
	 * later without being attached.
	 */
	private ViewGroup contain = null;

	/**
	 * True while the header block is at translation 0; onFling lifts only when this is true and
	 * restores only when it is false.
	 */
	private boolean isOnTop = true;// layout是否在顶部
	// 增加手势识别
	private GestureDetector gestureDetector;

	// 楼盘详情 售楼部
	private SalesDeptFragment salesdeptFragment;
	// 楼盘详情 楼盘介绍
	private IntroduceFragment introduceFragment;
	// 楼盘详情 楼盘户型
	private ApartmentFragment apartmentFragment;
	// 楼盘评论 点评
	private ReviewFragment reviewFragment;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup contain, final Bundle savedInstanceState) {

		// The cast requires the host to be a BaseFragmentActivity, because navigation goes through
		// its addFragment.
		mainActivity = (BaseFragmentActivity) getActivity();
		this.contain = contain;
		Bundle bundle = getArguments();
		newhouseID = bundle.getLong("newhouseID");
		newhouseName = bundle.getString("newhouseName");
		// Inflated without a parent and stored in the inherited mainView, which init and setData
		// search for child views.
		this.mainView = inflater.inflate(R.layout.newhouse_detail, null);
		// MyGesture's onFling does all the header movement, and onTouch feeds this detector its
		// events.
		this.gestureDetector = new GestureDetector(this.mainActivity,
				new MyGesture());
		// init must run before initListener, because the listeners attach to the views that init
		// looks up.
		init();

		if (newhouseID != 0) {
			Log.i(LOGTAG, "newhouseid:" + newhouseID);
			// A Handler built with no looper uses the current thread's looper, so loadData runs on
			// this thread after onCreateView has returned.
			Handler updateHandler = new Handler();
			updateHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 100);
		}

		initListener();
		// The view returned to the framework comes from the base class's onCreateView, not
		// straight from mainView.
		return super.onCreateView(inflater, contain, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(newhouseName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(newhouseName);
	}

	// 初始化楼的基本信息
	@SuppressWarnings("deprecation")
	private void init() {
		navBar = (NavigationBar) this.mainView
				.findViewById(R.id.newhouse_detail_fragment_navBar);
		// navBar has to be found before initRightBtn adds buttons to it.
		initRightBtn();

		toAlbums = (RelativeLayout) this.mainView
				.findViewById(R.id.toAlbums);
		houseinfo_bar = (RelativeLayout) this.mainView
				.findViewById(R.id.houseinfo_bar);
		redioGroup_ll = (LinearLayout) this.mainView
				.findViewById(R.id.redioGroup_ll);
		// setData later sets erll's height, and the gesture code and setTouchType toggle its flag.
		erll = (EventRangerLinearLayout) this.mainView.findViewById(R.id.erll);
		toTopbtn = (ImageButton) this.mainView.findViewById(R.id.toTopbtn);
		AlbumsCover = (FetchableImageView) this.mainView
				.findViewById(R.id.AlbumsCover);

		// 电话框
		tel_tv = (TextView) this.mainView.findViewById(R.id.tel_tv);
		please_btn = (Button) this.mainView.findViewById(R.id.please_btn);
		ask_btn = (Button) this.mainView.findViewById(R.id.ask_btn);

	}

	// 监听
	private void initListener() {

		// These three views share this fragment's onTouch, which passes every event to the gesture
		// detector.
		toAlbums.setOnTouchListener(this);
		// newHouseInfo is null until loadData completes. A tap before that, or after a failed
		// load, does nothing. The same applies to share, ask and the apply popup.
		AlbumsCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newHouseInfo == null) {
					return;
				}
				HouseAlbumListFragment houseAlbumListFragment = new HouseAlbumListFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("houseAlbumlists",
						newHouseInfo.getAlbumlist());
				bundle.putString("houseAlbumlistshousename",
						newHouseInfo.getUnitname());
				houseAlbumListFragment.setArguments(bundle);

				mainActivity.addFragment(houseAlbumListFragment);
			}
		});
		houseinfo_bar.setOnTouchListener(this);
		erll.setOnTouchListener(this);

		// navBar 监听
		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {

				switch (which) {
				// 1001 is the id given to the collect button in initRightBtn; the favorite is
				// posted only when checkUserLogin returns true.
				case 1001:
					if (Utils.checkUserLogin(mainActivity)) {
						loadFavoriteData();
					}
					break;

				// 调用默认分享
				case 1002:
					if (newHouseInfo == null) {
						break;
					}
					Utils.showShare(mainActivity,
							newHouseInfo.getUnitname() + " 房产资讯网",
							StringUtils.subStr(
									StringUtils.removeHtml(newHouseInfo
											.getDescription()), 0, 200),
							"http://www.house-portal.example/3g/house/newhouseinfo.aspx?rootId="
									+ newhouseID, "http://www.house-portal.example"
									+ newHouseInfo.getPhoto());

					break;
				default:
					break;
				}

			}
		});

		// 我要咨询btn
		ask_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newHouseInfo == null) {
					return;
				}
				IWantAskHouseFragment iWantAskHouseFragment = new IWantAskHouseFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("issetbtn", true);
				bundle.putString("askhousename", newHouseInfo.getUnitname());
				bundle.putInt("newhousechildid", newHouseInfo.getChildid());
				iWantAskHouseFragment.setArguments(bundle);
				((BaseFragmentActivity) NewHouseDetaiFragment.this
						.getActivity()).addFragment(iWantAskHouseFragment);

			}
		});

		// 申请优惠btn
		please_btn.setOnClickListener(new View.OnClickListener() {
			/* 申请人填写的内容 */
			private EditText applyname;
			private EditText applytel;
			private String applyNameText = "";
			private String applyTelText = "";

			@Override
			public void onClick(View v) {
				if (newHouseInfo == null) {
					return;
				}

				// The popup is built on the first click only and reused after, so its house name
				// is set once. Each click then shows it anchored to the button with a y offset of
				// minus the screen height plus dip2px(10), which pulls the full-screen popup up
				// over the page.
				if (popupWindow == null) {

					layoutInflater = (LayoutInflater) mainActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// attachToRoot is false, so contain only supplies layout params and the view
					// is not added to it.
					view = layoutInflater.inflate(R.layout.pleaselayout,
							contain, false);

					final LinearLayout pleaselayoutbg = (LinearLayout) view
							.findViewById(R.id.pleaselayoutbg);
					final TextView pleasehousename = (TextView) view
							.findViewById(R.id.pleasehousename);
					applyname = (EditText) view.findViewById(R.id.applyname);
					applytel = (EditText) view.findViewById(R.id.applytel);
					Button cancelbtn = (Button) view
							.findViewById(R.id.cancelapply);
					Button submitbtn = (Button) view.findViewById(R.id.applyok);

					// 设置popupWindow
					popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					popupWindow
							.setAnimationStyle(R.style.PopupWindowAnimation);
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					pleasehousename.setText(newHouseInfo.getUnitname());

					// Tapping the background area clears both fields and dismisses the popup, the
					// same as the cancel button.
					pleaselayoutbg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									applyname.setText("");
									applytel.setText("");
									popupWindow.dismiss();
								}
							});

					// 取消apply
					cancelbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							applyname.setText("");
							applytel.setText("");
							popupWindow.dismiss();
						}
					});

					// 发送优惠请求到服务器并清空输入
					submitbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Read as they are at tap time, so an empty field posts an empty
							// value.
							applyNameText = applyname.getText().toString();
							applyTelText = applytel.getText().toString();

							MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
							form.set("housename", newHouseInfo.getUnitname());
							form.set("truename", applyNameText);
							form.set("tel", applyTelText);

							// The request runs asynchronously. The fields are cleared at once,
							// while the popup stays open until a post_success reply dismisses it.
							sendPleaseToServer(form);

							applyname.setText("");
							applytel.setText("");

						}
					});

				}

				// 显示并获得焦点
				popupWindow
						.showAsDropDown(
								v,
								0,
								-DisplayUtils
										.getDisplayPixelsHeight(mainActivity)
										+ DisplayUtils.dip2px(mainActivity, 10));

			}
		});

	}

	// 初始化右的btn
	private void initRightBtn() {
		// Right button
		Buttons likeBtn = new Buttons(R.drawable.collect,
				1001, "", 0);
		// 1001 and 1002 are the values the navBar listener switches on, so changing them here
		// means changing that switch too.
		Buttons shareBtn = new Buttons(R.drawable.share,
				1002, "", 0);

		List<Buttons> rightBtn = new ArrayList<Buttons>();
		rightBtn.add(likeBtn);
		rightBtn.add(shareBtn);
		navBar.setRightButtons(rightBtn);
		navBar.addBackButton();
	}

	/*
	 * 设置楼盘数据
	 */
	private void setData(final HouseInfo httpData) {
		/* fragment init */
		salesdeptFragment = new SalesDeptFragment();
		// New tab fragments are made on every setData call, and erll is then made dip2px(270)
		// taller than the screen, which leaves room for the lift in onFling.
		introduceFragment = new IntroduceFragment();
		apartmentFragment = new ApartmentFragment();
		reviewFragment = new ReviewFragment();

		// 获得erll的layout设置高度 可以移动楼的基本信息这条
		erll.getLayoutParams().height = DisplayUtils
				.getDisplayPixelsHeight(mainActivity)
				+ DisplayUtils.dip2px(mainActivity, 270);

		// These three views are looked up only once data has arrived, not in init.
		updata = (TextView) this.mainView.findViewById(R.id.updata_tv);
		housename = (TextView) this.mainView
				.findViewById(R.id.newhouse_detail_housesname);
		housestatus = (ImageView) this.mainView
				.findViewById(R.id.newhouse_detail_housestatus);

		// loadData never passes null here. A null would still create the fragments and set erll's
		// height but would leave the header and phone handler untouched.
		if (httpData != null) {
			newHouseInfo = httpData;
			navBar.setBarTitle(newHouseInfo.getUnitname());

			// The status picks the badge: the on-sale image for "在售", the coming-soon image for
			// "即将上市", and a plain status_iv_bg colour for any other value or null.
			String salestatus = newHouseInfo.getSalestates();
			updata.setText(newHouseInfo.getUpdatetime() + "更新");
			AlbumsCover.setThumbUrl(newHouseInfo.getPhoto(),
					DisplayUtils.dip2px(mainActivity, 300),
					DisplayUtils.dip2px(mainActivity, 210), R.drawable.imgloading);
			housename.setText(newHouseInfo.getUnitname());

			if (salestatus != null) {
				if (salestatus.equals("在售")) {
					housestatus.setBackgroundResource(R.drawable.onsale);
				} else if (salestatus.equals("即将上市")) {
					housestatus.setBackgroundResource(R.drawable.onnew);
				} else {
					housestatus.setBackgroundColor(this.mainView
							.getResources().getColor(R.color.status_iv_bg));
				}
			} else {
				housestatus.setBackgroundColor(this.mainView.getResources()
						.getColor(R.color.status_iv_bg));
			}

			// 设置电话 可以点击拨打
			tel_tv.setText("400-000-0000" + "\n转" + newHouseInfo.getSalesphone());
			// The dial URI puts the sales extension after a comma, which dialers treat as a pause
			// before sending those digits; ACTION_CALL needs the CALL_PHONE permission.
			tel_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + "4000000000" + ","
									+ newHouseInfo.getSalesphone()));
					startActivity(intent);
				}
			});
		}

	}

	// 发送优惠请求
	private void sendPleaseToServer(final MultiValueMap<String, String> form) {

		// Each submit creates its own RestUtils with caching turned off for this POST.
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(
				mainActivity, GlobalData.class);
		restUtils.setCacheable(false);
		restUtils
				.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
					@Override
					public void progress(final Object... values) {

					}

					@Override
					public void cancelled() {
					}

					@Override
					public void beforeLoad() {

					}

					@Override
					public void backgroundRun(final GlobalData globalData) {

					}

					@Override
					public void complete(final GlobalData globalData) {

						// A null reply shows no toast and leaves the popup open.
						if (globalData == null) {
							return;
						}

						// Only post_error and post_success are acted on; both show the server's
						// message, and only success dismisses the popup.
						if (globalData.getMessage().getMessageval()
								.equals("post_error")) {
							QuickToast.getInstance(mainActivity).show(
									globalData.getMessage().getMessagestr(), Toast.LENGTH_SHORT);

						} else if (globalData.getMessage().getMessageval()
								.equals("post_success")) {
							QuickToast.getInstance(mainActivity).show(
									globalData.getMessage().getMessagestr(), Toast.LENGTH_SHORT);

							popupWindow.dismiss();

						}
						// The message is logged whatever its value.
						Log.d(LOGTAG, globalData.getMessage().toString());
					}
				});
		restUtils.callUrl(XMResource.REST_HOUSEPREFERENTIAL, HttpMethod.POST,
				form);

	}

	// 加载楼盘数据
	private void loadData() {

		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(
				mainActivity, GlobalData.class);
		// This GET sets setIscancel(false) and keeps the default caching, unlike the two POST
		// helpers, which turn caching off.
		restUtils.setIscancel(false);
		restUtils
				.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
					@Override
					public void progress(final Object... values) {
					}

					@Override
					public void cancelled() {
					}

					@Override
					public void beforeLoad() {

					}

					@Override
					public void backgroundRun(final GlobalData globalData) {

					}

					@Override
					public void complete(final GlobalData globalData) {

						// A null reply, or one without house info, leaves the page as it was, with
						// no tab pages created.
						if (globalData == null || globalData.getVariables().getHouseinfo() == null) {
							return;
						}

						// setData must run before initPage, because getTabList reads the fragments
						// and newHouseInfo that setData sets.
						setData(globalData.getVariables().getHouseinfo());

						// init tab fragment
						initPage();

						// mainView is shown only after setData and initPage have both run.
						mainView.setVisibility(View.VISIBLE);
					}
				});

		// The id is joined with "&", so REST_HOUSEINFO must already contain a query string; for id
		// 1234 the suffix is "&rootid=1234".
		restUtils.callUrl(XMResource.REST_HOUSEINFO + "&rootid=" + newhouseID);

	}

	// 添加收藏
	private void loadFavoriteData() {
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(
				mainActivity, GlobalData.class);
		restUtils.setCacheable(false);
		restUtils
				.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
					@Override
					public void progress(final Object... values) {

					}

					@Override
					public void cancelled() {
					}

					@Override
					public void beforeLoad() {

					}

					@Override
					public void backgroundRun(final GlobalData globalData) {

					}

					@Override
					public void complete(final GlobalData globalData) {

						// A null reply shows a fixed load-error toast. Otherwise the server's
						// message text is shown, whatever the outcome.
						if (null == globalData) {
							QuickToast.getInstance(mainActivity).show(
									"数据加载出错，请刷新重试！");
							return;
						}

						QuickToast.getInstance(mainActivity).show(
								globalData.getMessage().getMessagestr());
					}
				});
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// appid is fixed at 5, and id is the house id as decimal text; for example, 1234 posts
		// id=1234.
		form.set("appid", "5");
		form.set("id", newhouseID + "");
		restUtils.callUrl(XMResource.REST_FAVOURITE, HttpMethod.POST, form);

	}

	/**
	 * Every tab gets the same Bundle holding newHouseInfo. This is called only after setData has
	 * created the four fragments, and before that they are null.
	 */
	@Override
	public List<TabFragmentPage> getTabList() {

		Bundle bundle = new Bundle();
		bundle.putSerializable("newhouseinfo", newHouseInfo);
		salesdeptFragment.setArguments(bundle);
		introduceFragment.setArguments(bundle);
		apartmentFragment.setArguments(bundle);
		reviewFragment.setArguments(bundle);

		// An anonymous ArrayList subclass filled in an instance initializer, hence the
		// serialVersionUID. The list order is sales office, introduction, floor plans, reviews.
		return new ArrayList<TabFragmentPage>() {
			private static final long serialVersionUID = 1L;

			{
				// All four pages share one tag string; only the fragment and its label differ.
				add(new TabFragmentPage("NewHouseDetialFragment",
						salesdeptFragment, "售楼部", null, null));
				add(new TabFragmentPage("NewHouseDetialFragment",
						introduceFragment, "介绍", null, null));
				add(new TabFragmentPage("NewHouseDetialFragment",
						apartmentFragment, "户型", null, null));
				add(new TabFragmentPage("NewHouseDetialFragment",
						reviewFragment, "点评", null, null));
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every event, so the touched views' own onTouchEvent never runs;
		// the detector's result is ignored.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void setTouchType(final boolean flag) {
		// Lets the base class set erll's flag, the same flag the fling code turns off when lifting
		// and back on when restoring.
		erll.setFlag(flag);
	}

	// 手势识别 上下滑动移动layout
	public class MyGesture implements GestureDetector.OnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// Returns false; only onFling acts on gestures.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// Scrolls are ignored; only a completed fling moves the layout.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d(LOGTAG, "onFling");
			// x is the horizontal distance and y the signed vertical travel, negative for upward.
			// For example, a fling from (100, 900) to (120, 600) gives x=20 and y=-300, which
			// lifts when 20 is below dip2px(150), -300 is below dip2px(-100) and the block is at
			// rest.
			float x = Math.abs(e1.getX() - e2.getX());
			float y = e2.getY() - e1.getY();

			// y < 0 向上滑动, y > 0 向下滑动
			if (x < DisplayUtils.dip2px(mainActivity, 150)
					&& y < DisplayUtils.dip2px(mainActivity, -100) && isOnTop) {
				// The 260dp lift must stay within the 270dp extra height that setData gives erll.
				// Otherwise a gap opens at the bottom of the screen once it is translated.
				moveLayout(0,
						DisplayUtils.dip2px(mainActivity, -260));

				QuickToast.getInstance(mainActivity).show(
						"向下拖动标题栏或\n点击右侧红色箭头回到顶部", Toast.LENGTH_SHORT);

				// The to-top button fades in over 1000 ms, and each lift sets a new click listener
				// on it.
				toTopbtn.setVisibility(View.VISIBLE);

				// 出现浮动向上图标
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(1000);
				animationSet.addAnimation(alphaAnimation);
				toTopbtn.startAnimation(animationSet);

				// 向上移动到顶部
				toTopbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Does the same restore as a downward fling: animates from -260dp back to
						// 0, marks the block at rest, turns erll's flag back on and hides the
						// button.
						moveLayout(
								DisplayUtils
										.dip2px(mainActivity, -260),
								0);

						isOnTop = true;
						erll.setFlag(true);
						toTopbtn.setVisibility(View.GONE);

						// 消失浮动向上图标
						AnimationSet animationSet = new AnimationSet(true);
						AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
						alphaAnimation.setDuration(1000);
						animationSet.addAnimation(alphaAnimation);
						toTopbtn.startAnimation(animationSet);

					}
				});

				// The state changes right after the animation starts, so a second upward fling
				// does nothing until the block is restored.
				isOnTop = false;
				erll.setFlag(false);
				return true;

			} else if (y > DisplayUtils
					.dip2px(mainActivity, 100)
					&& x < DisplayUtils.dip2px(mainActivity, 150)
					&& !isOnTop) { // 向下滑动 回到顶部

				// Restores only when lifted; a downward fling while at rest falls through to
				// false.
				moveLayout(
						DisplayUtils
								.dip2px(mainActivity, -260),
						0);

				isOnTop = true;
				erll.setFlag(true);
				toTopbtn.setVisibility(View.GONE);

				// 消失浮动向上图标
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(1000);
				animationSet.addAnimation(alphaAnimation);
				toTopbtn.startAnimation(animationSet);
				
				return true;

			}

			// Flings that are too diagonal, too short or the wrong way for the current state
			// return false.
			return false;

		}

		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

	}

	/**
	 * Slides navBar, toAlbums, redioGroup_ll and erll together by the same Y offset, from fromY to
	 * toY over 400 ms. Only erll stays as the animator target, since the second setTarget replaces the
	 * first, but the update listener drives all four views. For example, moveLayout(0, -260dp)
	 * lifts the block up by 260dp, and moveLayout(-260dp, 0) brings it back.
	 */
	private void moveLayout(float fromY, float toY) {
		ValueAnimator animator = ValueAnimator.ofFloat(fromY, toY);
		animator.setTarget(navBar);
		animator.setTarget(erll);
		animator.setDuration(400).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The value is in pixels, as passed in. Each frame sets the same absolute
				// translation on all four views, so they move as one block.
				float currentValue = (Float) animation.getAnimatedValue();
				navBar.setTranslationY(currentValue);
				toAlbums.setTranslationY(currentValue);
				redioGroup_ll.setTranslationY(currentValue);
				erll.setTranslationY(currentValue);
			}
		});
	}

}
