/*
 * An Android screen that shows a web page in a pull-to-refresh WebView and links that page to
 * native features. onCreate runs init, which sets up the WebView, its bridge client, download
 * listener and progress client, reads title and url from the Intent, and builds the navigation
 * buttons. It then copies stored REST cookies into the WebView cookie store before loading url.
 * Page JavaScript calls native code through handlers registered in MyWebViewClient, and share
 * results go back to the page through ShareCallback. The fields title, url and shareitem are
 * shared by the navigation bar, the bridge handlers and the share button.
 */
package com.galrotor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.NetworkInterface;
import com.galrotor.interfaces.ShareCallbackInterface;
import com.galrotor.model.Buttons;
import com.galrotor.model.GlobalData;
import com.galrotor.model.JavaScriptItem;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;
import com.galrotor.util.WVJBWebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ExploreActivity extends BaseFragmentActivity{

	PullToRefreshWebView webView;
	
	ProgressBar progressBar;
	WebSettings ws;
	NavigationBar navBar;
	
	String title = "";
	
	/**
	 * url comes from the Intent in init; one Gson instance parses the JSON payload of every bridge
	 * handler.
	 */
	String url;Gson gson = new Gson();
	
	/**
	 * Stays null until the page calls the shareInit handler; the share button then uses the page's
	 * data instead of title and url.
	 */
	private JavaScriptItem shareitem;
	private ShareCallback shareCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore);
		shareCallback = new ShareCallback();
		// init must run first because it sets url from the Intent, and the null check before
		// loading depends on it.
		init();
		
		CookieSyncManager.createInstance(this);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears session cookies so the only cookies for the domain are the ones copied below.
		cookieManager.removeSessionCookie();

		// Copy the stored REST cookies (except the "_mobile" ones) into the WebView
		SharedPreferences cookie_p = getSharedPreferences("RESTCOOKIE", Context.MODE_PRIVATE);
		// A key is skipped if "_mobile" appears anywhere in it; for example, key sid with value
		// abc becomes sid=abc;Max-Age=3600;domain=.estate.example;path=/ and expires after an
		// hour.
		for (Map.Entry<String, ?> entry : cookie_p.getAll().entrySet()) {
			if (entry.getKey().indexOf("_mobile") == -1) {
				cookieManager.setCookie(
						"estate.example",
						String.format("%s=%s;%s", entry.getKey(), entry
								.getValue().toString(),
								"Max-Age=" + 3600 + ";domain=" + ".estate.example" + ";path=/"));
			}

		}
		// Flushes the copied cookies before the first loadUrl, so the first request carries them.
		CookieSyncManager.getInstance().sync();
		
		if (url!= null){
			webView.getRefreshableView().loadUrl(url);
		}
	}
	
	@Override
	protected void onResume() {
		
		// Reports the label "title:url" to the analytics agent; title may be the Intent value or
		// one set later by the page.
		MobclickAgent.onPageEnd(title+":"+url); 
		super.onResume();
	}
	
	public PullToRefreshWebView getWebView() {
		return webView;
	}

	private WVJBWebViewClient webViewClient;
	private void init() {
		webView = (PullToRefreshWebView) findViewById(R.id.webView);
		ws = webView.getRefreshableView().getSettings();

		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		
		// On Wi-Fi the normal cache rules apply; otherwise any cached copy is used, even an
		// expired one, and the network is used only when nothing is cached.
		if (Utils.isWifi(ExploreActivity.this))
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setAppCachePath(XMResource.TEMP_FOLDER);
		ws.setUserAgentString(ApplicationManager.getInstance().getUseragent());
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.getRefreshableView().setWebChromeClient(new MyWebChromeClient());
		// Kept in a field so ShareCallback can call handlers in the page later.
		webViewClient = new MyWebViewClient(webView);
		webViewClient.enableLogging();
		webView.getRefreshableView().setWebViewClient(webViewClient);
		webView.getRefreshableView().setDownloadListener(new MyWebViewDownLoadListener());
		
		webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				doRefresh();
				
			}
		});
		
		// A transparent background lets the layout behind the WebView show through while the page
		// loads.
		webView.getRefreshableView().setBackgroundColor(Color.TRANSPARENT);
		
		navBar = (NavigationBar) findViewById(R.id.navBar);
		navBar.addBackButton();
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		List<Buttons> rightButtons = new ArrayList<Buttons>();
		
		// IDs 1001 (favorite) and 1002 (share) must match the cases in the listener below; the
		// share button is added only when url contains "newsandactive".
		rightButtons.add(new Buttons(R.drawable.vector_drawable_fav, 1001, "",0)); // 收藏按钮
		if (url.indexOf("newsandactive")>-1)
			rightButtons.add(new Buttons(R.drawable.vector_drawable_share, 1002, "",0)); // 分享按钮
		
		navBar.setRightButtons(rightButtons);
		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			
			@Override
			public void OnNavigationButtonClick(int buttonid) {
				switch(buttonid) {
				case 1002:
					// Uses the page's share data if it sent any; otherwise it falls back to the
					// screen title, url and a fixed icon.
					if (shareitem!=null) {
						Utils.showShare(ExploreActivity.this, shareitem.getTitle(), shareitem.getDesc(), shareitem.getLink(), shareitem.getImgUrl(),shareCallback);
					} else {
						Utils.showShare(ExploreActivity.this, title, title, url, "http://mobile.homeportal.example/mobile/images/v3.0/ic_launcher.png",shareCallback);
					}
					
					break;
				case 1001:
					// The favorite request is sent only when checkUserLogin returns true.
					if (Utils.checkUserLogin(ExploreActivity.this)){
						loadFavoriteData();
					}
					break;
				
				}
				
			}
		});


		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	/**
	 * Posts appid 2 and the id query parameter of url to the favourite endpoint; for example,
	 * .../page?id=42 sends id=42. A null result is ignored, and any other result shows its server
	 * message as a toast.
	 */
	private void loadFavoriteData() {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.set("appid", "2");
		params.set("id", Uri.parse(url).getQueryParameter("id"));
		
		Utils.doNetwork(ExploreActivity.this, GlobalData.class, false, true, new NetworkInterface<GlobalData>() {

			@Override
			public void onNetworkComplete(GlobalData obj) {
				if (obj == null)
					return;
				QuickToast.getInstance(ExploreActivity.this).show(obj.getMessage().getMessagestr());
			}
		}, XMResource.REST_FAVOURITE, HttpMethod.POST, params);
	}
	



	/**
	 * Reloads the current page; the pull-to-refresh spinner is stopped by onPageFinished, not
	 * here.
	 */
	private void doRefresh() {
		webView.getRefreshableView().reload();
	}

	/**
	 * Tracks the load state so that onPageFinished ends the refresh spinner only when the last
	 * event was a page start.
	 */
	private class ExtendWebViewClient extends WebViewClient {
		private int webViewPreviousState;
		private final int PAGE_STARTED = 0x1;
		private final int PAGE_REDIRECTED = 0x2;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("mailto:")) {
				String to = url.replaceFirst("mailto:", "").trim();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				startActivity(intent);
			} else if (url.startsWith("geo:")) {
				Uri geoUri = Uri.parse(url);
				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				startActivity(mapCall);
			} else if (url.indexOf("http://www.homeportal.example")!=-1) {
				return Utils.openUrlInWebview(ExploreActivity.this, url);
			}
			else {
				// Every other URL is loaded in the same WebView and marked as a redirect until
				// onPageStarted resets the state.
				webViewPreviousState = PAGE_REDIRECTED;
				webView.getRefreshableView().loadUrl(url);
			}
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			webViewPreviousState = PAGE_STARTED;

		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webViewPreviousState == PAGE_STARTED) {
				webView.onRefreshComplete();
			}
		}

	}
	
	


	/**
	 * Bridge client: the constructor passes a default handler that replies with a fixed string,
	 * then registers one named handler for each native action the page can call.
	 */
	class MyWebViewClient extends WVJBWebViewClient {
		
		public MyWebViewClient(
				final PullToRefreshWebView webView) {

			super(webView.getRefreshableView(), new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data,
						WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
					
				}
				
			});
			 
			enableLogging();
			registerHandler("setTitle", new WVJBWebViewClient.WVJBHandler() {
				
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					 // Stores the full title, using "Home Portal" when it is empty, but shows at
					 // most 8 characters; for example, "Sunrise Garden" is shown as "Sunrise ...".
					 // Because title is then non-empty, onReceivedTitle keeps it.
					 title = data.toString();

					 if (StringUtils.isEmptyOrNull(title)){
						 title = "Home Portal";
					 }
					 
					 int cLen = 8;
 
					 int len = title.length();

					 String showTitle = title;
    					
					 if(len > cLen)
					 {
					   showTitle = title.substring(0, cLen) + "...";
					 }
					 navBar.setBarTitle(showTitle);
				}
			});
	
			registerHandler("appLogin", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					Intent intent =new Intent(ExploreActivity.this, LoginActivity.class);
					Utils.startActivity(ExploreActivity.this, intent);
				}
				
			});
			
			registerHandler("shareInit", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					
					// Only stores the share data for a later tap on the share button; nothing is
					// shared yet.
					shareitem = gson.fromJson(data.toString(), JavaScriptItem.class);
				}
			});
			
			registerHandler("share", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					
					// Shares at once with the page's data and does not change shareitem.
					JavaScriptItem _shareitem = gson.fromJson(data.toString(), JavaScriptItem.class);
					Utils.showShare(ExploreActivity.this, _shareitem.getTitle(), _shareitem.getDesc(),  _shareitem.getLink(), _shareitem.getImgUrl(),shareCallback);
				}
			});

			
			registerHandler("setBounce", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					JavaScriptItem enable = gson.fromJson(data.toString(), JavaScriptItem.class);
					// Can only turn pull-to-refresh off; a payload with enable true leaves the
					// current mode as it is.
					if (!enable.isEnable()) {
						webView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
			});
			
			registerHandler("previewImage", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					JavaScriptItem previewItem = gson.fromJson(data.toString(), JavaScriptItem.class);
					
					Intent intent = new Intent(ExploreActivity.this, ImagePreviewActivity.class);
					// Passes the image URL list and the index of the image to show first.
					intent.putExtra("images", previewItem.getPicurls());
					intent.putExtra("currentIndex", previewItem.getCurrentIndex());
					Utils.startActivity(ExploreActivity.this, intent);
					
				}
				
			});
			
			registerHandler("callTel", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					String tel = data.toString();
					// The page sends only the number; ACTION_DIAL opens the dialer with it and
					// does not place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));  
					 startActivity(intent); 
				}
				
			});
			
			registerHandler("openHouseView", new WVJBWebViewClient.WVJBHandler() {

				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					JavaScriptItem previewItem = gson.fromJson(data.toString(), JavaScriptItem.class);
					// Opens the house detail fragment on top of this activity, passing the house
					// name and rootid from the page.
					NewHouseDetailFragment1 newhouseFragment = new NewHouseDetailFragment1();
					Bundle bundle = new Bundle();
					bundle.putString("newhouseName", previewItem.getHousename());
					bundle.putLong("newhouseID", previewItem.getRootid());
					newhouseFragment.setArguments(bundle);
					addFragment(newhouseFragment);
				}
			});
			
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				startActivity(intent);
				return true;
			} else if (url.startsWith("mailto:")) {
				String to = url.replaceFirst("mailto:", "").trim();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				startActivity(intent);
				return true;
			} else if (url.startsWith("geo:")) {
				Uri geoUri = Uri.parse(url);
				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				startActivity(mapCall);
				return true;
			} else if (url.indexOf("http://www.estate.example")!=-1) {
				return Utils.openUrlInWebview(ExploreActivity.this, url);
			}
			
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		private final int PAGE_STARTED = 0x1;
		private final int PAGE_REDIRECTED = 0x2;
	
		
		private int webViewPreviousState;
		public File file;

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			webViewPreviousState = PAGE_STARTED;

		}

		/**
		 * Ends the pull-to-refresh spinner once a load that began in onPageStarted finishes.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webViewPreviousState == PAGE_STARTED) {
				ExploreActivity.this.getWebView().onRefreshComplete();
			}

		}
		
		JavaScriptItem.ShowCommandItem item;

		
	} 

	/**
	 * Downloads are not saved here; the URL is handed to whatever external app handles ACTION_VIEW
	 * for it.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 下载
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 the bar is hidden after a 1000 ms delay; any lower value shows the bar again
			// if it was hidden, so a new load brings it back.
			if (newProgress == 100) {
				// 网页加载完成
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 关闭进度条
						progressBar.setVisibility(View.GONE);
					}
				}, 1000);

			} else {
				// 加载中
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String webtitle) {
			super.onReceivedTitle(view, webtitle);
			if (!StringUtils.isEmptyOrNull(title)){
				navBar.setBarTitle(title);
				return;
			}
			
			if (StringUtils.isEmptyOrNull(webtitle)){
				webtitle = "Home Portal";
			}
			 
			 int cLen = 10;

			 int len = webtitle.length();
  				title = webtitle;
			 
			 if(len > cLen){
				 webtitle = webtitle.substring(0, cLen) + "...";
			 }
			 navBar.setBarTitle(webtitle);
		}
	}
	
	/**
	 * Reports the share result to the page's shareComplete handler as "true" or "false" and
	 * ignores its reply; a cancelled share sends nothing.
	 */
	public class ShareCallback implements ShareCallbackInterface {

		@Override
		public void onSuccess() {
			ExploreActivity.this.webViewClient.callHandler("shareComplete", "true", new WVJBWebViewClient.WVJBResponseCallback() {
				
				@Override
				public void callback(Object data) {
					
				}
			});
		}

		@Override
		public void onError() {
			ExploreActivity.this.webViewClient.callHandler("shareComplete", "false", new WVJBWebViewClient.WVJBResponseCallback() {
				
				@Override
				public void callback(Object data) {
					
				}
			});
		}

		@Override
		public void onCancel() {
			
		}
		
	}
}
