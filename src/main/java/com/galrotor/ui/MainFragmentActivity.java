/*
 * Hosts four bottom tabs plus the overlays shown at launch. On create it may offer to open
 * notification settings, wire the tab bar to changeMainFragment, send first-run users to
 * StartActivity, show a one-time guide overlay, and request a start ad. That ad is shown with a
 * countdown only if its image is already cached. Tab fragments are created once per class and
 * afterwards hidden and shown, never removed, so each keeps its state. A "url" extra in the
 * launching or a new intent is opened half a second after resume and then removed from the intent.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.applidium.shutterbug.utils.ShutterbugManager;
import com.galrotor.common.BaiduMapFragment;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ButtonGroup;
import com.galrotor.common.widget.dialog.SweetAlert.SweetAlertDialog;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.model.Ad;
import com.galrotor.model.GlobalData;
import com.galrotor.util.NotificationsUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentActivity extends BaseFragmentActivity {

	private final String LOGTAG = getClass().getSimpleName();
	private boolean isChat = false;

	/**
	 * One fragment per tab class, filled lazily by changeMainFragment.
	 */
	private Map<Class<? extends Fragment>, Fragment> tabFragments;
	private ButtonGroup buttonGroup;
	private Fragment currentMainFragment = null;
	private String notiUrl;
	private FrameLayout appstartadlayout;
	private FrameLayout guidelayout;
	private TextView skipbtn;
	private TextView countdown;
	private FetchableImageView appstartad;
	private TimeCount time;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame);
		// Automatic activity duration tracking is off; page time is reported by hand through
		// onPageStart and onPageEnd in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.update(this);
		//如果通知设置被关了
		if (!NotificationsUtils.isNotificationEnabled()) {
			// The click listener opens this app's system details page, adding NEW_TASK before
			// starting it.
			Utils.showDialog(this, R.drawable.login_dialog_header1, "友情提醒",
					"关闭房房网通知服务将无法收到客服信息，建议打开。", "一会再说", "马上打开", new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismissWithAnimation();
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// API 9 and up use the application-details settings action with a
							// package URI; API 8 and below use the older InstalledAppDetails
							// component with the package name as an extra, so the two checks cover
							// every level.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								intent.setData(Uri.fromParts("package", getPackageName(), null));
							} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
								intent.setAction(Intent.ACTION_VIEW);
								intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
								intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
							}
							startActivity(intent);
						}
					});

		}

		tabFragments = new HashMap<Class<? extends Fragment>, Fragment>();


		appstartadlayout = (FrameLayout) findViewById(R.id.appstartadlayout);
		guidelayout = (FrameLayout) findViewById(R.id.guidelayout);
		skipbtn = (TextView) findViewById(R.id.skipbtn);
		skipbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appstartadlayout.setVisibility(View.GONE);
			}
		});
		countdown = (TextView) findViewById(R.id.countdown);
		appstartad = (FetchableImageView) findViewById(R.id.appstartad);

		buttonGroup = (ButtonGroup) findViewById(R.id.buttonGroup);
		buttonGroup.setOnSelectedListener(new ButtonGroup.OnSelectedListener() {
			@Override
			public void onSelected(int index) {
				Log.d(LOGTAG, "tabselectindex:" + index);
				// Indices 0 to 3 map to their tab fragments; any other index falls back to
				// IndexFragment.
				switch (index) {
					case 0:
						changeMainFragment(IndexFragment1.class);
						break;
					case 1:
						changeMainFragment(BaiduMapFragment.class);
						break;
					case 2:
						changeMainFragment(AskHouseExploreFragment.class);
						break;
					case 3:
						changeMainFragment(MyFragment1.class);
						break;
					default:
						changeMainFragment(IndexFragment.class);
						break;
				}
			}
		});
		buttonGroup.setSelectedIndex(0);

		final SharedPreferences spf = getSharedPreferences("SHAREDKEY", MODE_PRIVATE);

		// FRISTLOAD reads 0 when never written, and this activity never sets it, so StartActivity
		// is started on each create while it stays 0. In that case a version name equal to 3.5.0
		// also logs the user out first.
		if (spf.getInt("FRISTLOAD", 0) == 0) {
			//升级有关
			String version = Utils.getAppVersionName(this);
			if ("3.5.0".equals(version)) {
				//需要退出登录
				Utils.logout(this);
			}

			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
		}

		// The guide overlay stays up until tapped; the tap stores needguide as 1, so later creates
		// skip it. commit writes synchronously.
		if (spf.getInt("needguide", 0) == 0) {
			guidelayout.setVisibility(View.VISIBLE);
			guidelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					guidelayout.setVisibility(View.GONE);
					SharedPreferences.Editor shareEditor = spf.edit();
					shareEditor.putInt("needguide", 1);
					shareEditor.commit();
				}
			});
		}

		readAd();
	}

	/**
	 * Requests the start-ad config; complete acts only when both variables and an ad resource are
	 * present.
	 */
	public void readAd() {
		RestUtils restUtils = new RestUtils<GlobalData>(this, GlobalData.class);
		restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			@Override
			public void beforeLoad() {
			}

			@Override
			public void backgroundRun(GlobalData result) {
			}

			@Override
			public void complete(final GlobalData result) {
				if (result.getVariables() != null && result.getVariables().getAdresource() != null) {
					final Ad ad = result.getVariables().getAdresource();

					ShutterbugManager shutterbugManager = ShutterbugManager.getSharedImageManager(MainFragmentActivity.this);
					// Only an image already in the shared cache is shown now; otherwise it is
					// downloaded with listeners that do nothing, so no ad appears on this call.
					if (shutterbugManager.isCached(ad.getAdpic())) {
						// show a cached image
						Log.d(LOGTAG, "isCached:true");
						showAd(ad);
					} else {
						Log.d(LOGTAG, "isCached:false");
						// download and cache a remote image
						shutterbugManager.download(ad.getAdpic(), new ShutterbugManager.ShutterbugManagerListener() {
							@Override
							public void onImageSuccess(ShutterbugManager shutterbugManager, Drawable drawable, String url) {
							}

							@Override
							public void onImageFailure(ShutterbugManager shutterbugManager, String url) {
							}

							@Override
							public void onImageProgress(int bytesProgress, int bytesTotal) {
							}
						}, true, true);
					}
				}
			}

			@Override
			public void cancelled() {
			}

			@Override
			public void progress(Object... values) {
			}
		});
		restUtils.callUrl(XMResource.REST_ADSTART);
	}

	/**
	 * 显示广告
	 */
	public void showAd(final Ad ad) {
		// The skip button, a tap on the ad, or the timer finishing each hide this overlay again.
		appstartadlayout.setVisibility(View.VISIBLE);
		// CountDownTimer takes milliseconds, so the total is showtime plus 2 ms, ticking once a
		// second.
		time = new TimeCount(ad.getShowtime() + 2, 1000);// 构造CountDownTimer对象
		time.start();
		appstartad.setImage(ad.getAdpic());
		appstartad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.openUrl(MainFragmentActivity.this, ad.getAdurl());
				appstartadlayout.setVisibility(View.GONE);
			}
		});
	}

	// 定义内部类继承CountDownTimer
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			appstartadlayout.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left minus one: with a 3002 ms total, the first tick shows 3002
			// / 1000 - 1 = 2.
			countdown.setText(millisUntilFinished / 1000 - 1 + "");
		}
	}


	/**
	 * Hides the current tab fragment and calls its onHid. It then either creates, caches and adds
	 * the requested fragment, or shows the cached instance. The new fragment gets onShow. All of
	 * this goes into one transaction.
	 */
	public void changeMainFragment(Class<? extends Fragment> clazz) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		if (currentMainFragment != null) {
			trans.hide(currentMainFragment);
			if (currentMainFragment instanceof ShowListenerFragment) {
				((ShowListenerFragment) currentMainFragment).onHid();
			}
		}
		Fragment fragment = null;
		if (tabFragments.get(clazz) == null) {
			try {
				fragment = clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			tabFragments.put(clazz, fragment);
			trans.add(R.id.mainContent, fragment);
		} else {
			fragment = tabFragments.get(clazz);
			trans.show(fragment);
		}
		currentMainFragment = fragment;
		if (currentMainFragment instanceof ShowListenerFragment) {
			((ShowListenerFragment) currentMainFragment).onShow();
		}
		//避免 java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
		trans.commitAllowingStateLoss();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the new extras visible to getIntent in onResume, which runs after this.
		setIntent(intent);
		notiUrl = getIntent().getStringExtra("url");
		isChat = getIntent().getBooleanExtra("isChat", false);
		Log.d(LOGTAG, "onNewIntent url:" + notiUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//检查网络
		Utils.checkNetwork(this);

		notiUrl = getIntent().getStringExtra("url");
		Log.d(LOGTAG, "notiUrl:" + notiUrl);
		if (!StringUtils.isEmptyOrNull(notiUrl)) {
			Log.d(LOGTAG, "notiUrl:" + notiUrl);
			getIntent().removeExtra("url");
			// The extra was removed first, so a later resume does not open the same URL again; the
			// open runs 500 ms later on the main thread's handler.
			new Handler().postDelayed(new UrlRunnable(notiUrl), 500);
			notiUrl = null;
		}

		MobclickAgent.onPageStart("mainpage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("mainpage");
		MobclickAgent.onPause(this);
	}

	class UrlRunnable implements Runnable {
		String url;

		public UrlRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			Utils.openUrl(MainFragmentActivity.this, url);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
