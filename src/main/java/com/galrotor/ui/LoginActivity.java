/*
 * A login screen with username/password plus an optional image captcha, WeChat authorization, and
 * links to registration, password recovery and quick login. onCreate asks the server whether a
 * captcha is needed and shows or hides the code row; onResume loads a fresh captcha image. A login
 * click validates the inputs, fills the shared map and posts it, and the reply's message value
 * picks the outcome: a toast, revealing the captcha, the mobile-binding screen, or loginIM.
 * loginIM stores the user, finishes the screen and registers the user with OpenIM. needCode is
 * shared between the network callbacks and the click validation.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.openim.OpenIM;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.NetworkInterface;
import com.galrotor.model.GlobalData;
import com.galrotor.util.AnimUtil;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	private final String LOGTAG = getClass().getSimpleName();
	private EditText login_usr;
	private EditText login_pwd;
	private EditText login_code;
	private LinearLayout code_layout;

	private Button login_in;
	private FetchableImageView login_code_show;
	private TextView forget_psd;
	private TextView login_register;
	private LinearLayout wechatLogo;
	private LinearLayout quickLogo;
	private NavigationBar navbar;
	/**
	 * The request body for password login; it is created lazily and cleared on every login click.
	 */
	private MultiValueMap<String, String> map = null;
	/**
	 * Set by the startup captcha check and by a "need_valicode" reply; it decides whether onClick
	 * requires a code.
	 */
	private boolean needCode = false;
	// 登录界面
	private String user = "";
	/**
	 * These fields and user above hold the last submitted values, which doLogin's callback and
	 * loginIM read later.
	 */
	private String pwd = "";
	private String code = "";
	public final static String AUTO_LOGIN_STATE_ACTION = "com.galrotor.autoLoginStateActionn";
	// 自动登录状态接收器
	private BroadcastReceiver mAutoLoginStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the fallback when the "state" extra is missing; such broadcasts are ignored.
			int autoLoginState = intent.getIntExtra("state", -1);
			if (autoLoginState == -1) {
				return;
			}
			handleAutoLoginState(autoLoginState);
		}
	};
	/**
	 * Points at the most recently created instance; it is set at the end of onCreate.
	 */
	public static Activity instance;

	private void myRegisterReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AUTO_LOGIN_STATE_ACTION);

	}

	/**
	 * 自动登录状态处理
	 * 
	 * @param state 自动登录状态
	 */
	private void handleAutoLoginState(int state) {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		myRegisterReceiver();
		init();
		Utils.doNetwork(this, GlobalData.class, false, false, new NetworkInterface<GlobalData>() {

			@Override
			public void onNetworkComplete(GlobalData result) {
				// Any reply value other than "no_valicode" shows the code row.
				if ("no_valicode".equals(result.getMessage().getMessageval())) {
					needCode = false;
					code_layout.setVisibility(View.GONE);
				} else {
					needCode = true;
					code_layout.setVisibility(View.VISIBLE);
				}
			}
		}, XMResource.REST_NEEDVALICODE);

		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The captcha is reloaded on every resume, so returning to this screen shows a new image.
		changeCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myUnregisterReceiver();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		navbar = (NavigationBar) findViewById(R.id.navBar);
		navbar.addBackButton();
		navbar.setBarTitle("用户登录");

		login_usr = (EditText) findViewById(R.id.login_usr);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_code = (EditText) findViewById(R.id.login_code);
		login_in = (Button) findViewById(R.id.login_in);
		login_in.setOnClickListener(this);
		code_layout = (LinearLayout) findViewById(R.id.code_layout);
		login_code_show = (FetchableImageView) findViewById(R.id.login_code_show);
		login_code_show.setOnClickListener(this);
		forget_psd = (TextView) findViewById(R.id.forget_psd);
		forget_psd.setOnClickListener(this);
		login_register = (TextView) findViewById(R.id.login_register);
		login_register.setOnClickListener(this);
		wechatLogo = (LinearLayout) findViewById(R.id.wechatLogo);
		wechatLogo.setOnClickListener(this);
		quickLogo = (LinearLayout) findViewById(R.id.quickLogo);
		quickLogo.setOnClickListener(this);

	}

	/**
	 * 更改验证码
	 */
	private void changeCode() {
		getImage();
	}

	@SuppressWarnings("unchecked")
	private void doLogin() {
		Utils.doNetwork(this, GlobalData.class, true, true, new NetworkInterface<GlobalData>() {

			@Override
			public void onNetworkComplete(GlobalData result) {
				if (result != null) {
					QuickToast.getInstance(LoginActivity.this).show(result.getMessage().getMessagestr());
					// A toast with the server text is shown first for every non-null result. Any
					// value ending in "error" counts as a failure, and only "valicode_error" also
					// fetches a new captcha.
					if (result.getMessage().getMessageval().endsWith("error")) {
						if ("valicode_error".equals(result.getMessage().getMessageval())) {
							changeCode();
						}
					} else {
						if ("need_valicode".equals(result.getMessage().getMessageval())) {
							needCode = true;
							code_layout.setVisibility(View.VISIBLE);
							changeCode();
						} else if ("login_without_mobile".equals(result.getMessage().getMessageval())) {
							// 跳转至绑定手机页
							Intent intent = new Intent(LoginActivity.this, BindActivity.class);
							intent.putExtra("username", user);
							intent.putExtra("userid", result.getMessage().getMessagedata());
							// The password passed on is the 16 characters at indices 8 to 23 of
							// Utils.stringToMD5(pwd), not the typed text.
							intent.putExtra("password", Utils.stringToMD5(pwd).substring(8, 24));
							startActivity(intent);
						} else if ("login_success".equals(result.getMessage().getMessageval())) {
							String userId = result.getMessage().getMessagedata();
							String password = Utils.stringToMD5(pwd).substring(8, 24);
							loginIM(userId, password, user);
						}
					}
				}
			}
		}, XMResource.REST_LOGIN, HttpMethod.POST, map);
	}

	private void doWXLogin() {
		// Requests the WeChat profile through UMShareAPI; the outcome arrives at authListener.
		UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
	}

	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			MultiValueMap<String, String> wxparams = new LinkedMultiValueMap<String, String>();
			// The profile's unionid is sent under the key "openid".
			wxparams.add("openid", data.get("unionid"));
			Utils.doNetwork(LoginActivity.this, GlobalData.class, true, true, new NetworkInterface<GlobalData>() {
				@Override
				public void onNetworkComplete(GlobalData result) {
					if (result == null)
						return;
					// The server returns an openid for an account that has no password yet; this
					// screen hands it to the binding screen and closes.
					if ("login_without_password".equals(result.getMessage().getMessageval())) {
						Intent intent = new Intent(LoginActivity.this, BindLoginInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("openid", result.getMessage().getMessagedata());
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else {
						// Otherwise messagedata must be "userId||password", e.g. "123||ab" gives
						// "123" and "ab". The pipes are escaped because split takes a regex. user
						// may still be "" here, since this path never reads the text fields.
						String userId = result.getMessage().getMessagedata().split("\\|\\|")[0];
						String password = result.getMessage().getMessagedata().split("\\|\\|")[1];
						loginIM(userId, password, user);
					}
				}
			}, XMResource.REST_WXLOGIN, HttpMethod.POST, wxparams);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			QuickToast.getInstance(LoginActivity.this).show("授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			QuickToast.getInstance(LoginActivity.this).show("取消授权");
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so UMShareAPI can deliver the WeChat authorization to authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void loginIM(String userId, String userPw, String nick) {
		// userId must parse as an int; a non-numeric value throws NumberFormatException.
		ApplicationManager.getInstance().setUserInfo(Integer.parseInt(userId), nick);
		ApplicationManager.getInstance().setNeedRreshUserStatus(true);
		QuickToast.getInstance(this).show("登录成功");
		finish();
		// The exit animation is applied right after finish so it replaces the default transition.
		AnimUtil.startActivityWithAnimation(this, AnimUtil.OUT);
		Map<String, String> ext = new HashMap<String, String>();
		ext.put("nickname", user);
		OpenIM.setLoginUser(userId, (HashMap<String, String>) ext);

	}

	private void getImage() {
		// The timestamp makes every captcha URL unique, so a cached image is not reused.
		Utils.doNetwork(LoginActivity.this, RestUtils.ReturnType.RESOURCE, false, false, new NetworkInterface<Resource>() {
			@Override
			public void onNetworkComplete(Resource result) {
				if (result != null) {
					try {
						// decodeStream returns null for undecodable data, which leaves the image
						// view empty.
						Bitmap b = BitmapFactory.decodeStream(result.getInputStream());
						login_code_show.setImageBitmap(b);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}, XMResource.VALICODEIMG + "?time=" + System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_in:
			user = login_usr.getText().toString();
			pwd = login_pwd.getText().toString();
			code = login_code.getText().toString();
			if (map == null) {
				map = new LinkedMultiValueMap<String, String>();
			}
			// Clearing drops the previous attempt's entries, such as a stale valicode.
			map.clear();
			// getText().toString() does not yield null here, so the empty checks do the real work.
			if (user == null || "".equals(user) || pwd == null || "".equals(pwd)) {
				QuickToast.getInstance(LoginActivity.this).show("请填写完整的登录信息!");
				break;
			} else {
				// A code is sent only while needCode is set; text in the code field is ignored
				// otherwise.
				if (needCode && code != null && !"".equals(code)) {
					map.add("valicode", code);
				} else if (needCode && (code == null || "".equals(code))) {
					QuickToast.getInstance(LoginActivity.this).show("请填写完整的登录信息!");
					break;
				}
			}
			// These are added only after validation passes, so the map holds two or three entries.
			map.add("username", user);
			map.add("password", pwd);
			doLogin();
			break;
		case R.id.forget_psd:
			// Password recovery opens as a fragment inside this activity.
			addFragment(new ForgetPasswordFragment());
			break;
		case R.id.login_code_show:
			changeCode();
			break;
		case R.id.login_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.wechatLogo:
			if (UMShareAPI.get(this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
				doWXLogin();
			} else {
				QuickToast.getInstance(LoginActivity.this).show("请先安装微信app!");
			}
			break;
		case R.id.quickLogo:
			Intent intent_q = new Intent(this, LoginQuickActivity.class);
			Utils.startActivity(this, intent_q);
			break;
		default:
			break;
		}
	}

	private void myUnregisterReceiver() {
	}
}
