/*
 * Logs a user in with a phone number and an SMS code. The code button sends the typed number to a
 * code endpoint. When the server answers "notincity", the image-captcha row appears, and from then
 * on the request is a POST to the second endpoint that carries the typed image code. The send
 * button posts the number and SMS code to the quick-login endpoint and acts on the reply's message
 * value. An unregistered number goes on to binding with the number and code. A success reply
 * yields IM credentials that register the user, close this screen and LoginActivity, and sign in
 * to OpenIM. The tel field is refreshed on each click and read later by the callbacks.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.openim.OpenIM;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.TimeButton;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.NetworkInterface;
import com.galrotor.model.GlobalData;
import com.galrotor.util.AnimUtil;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class LoginQuickActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button send_btn;
	private TimeButton code_btn;
	private EditText edit_tel;
	private EditText edit_valicode;
	private NavigationBar navbar;
	/**
	 * Login request body, created on the first attempt and reused on later ones.
	 */
	private MultiValueMap<String, String> map = null;
	private FetchableImageView login_code_show;

	private LinearLayout code_layout;
	private EditText login_code;
	private String tel = "";
	private String valicode = "";
	private final String LOGTAG = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_login);
		findView(savedInstanceState);

	}

	private void findView(Bundle savedInstanceState) {
		navbar = (NavigationBar) findViewById(R.id.navBar);
		navbar.addBackButton();
		navbar.setBarTitle("用户登录");

		edit_tel = (EditText) findViewById(R.id.edit_tel);
		edit_valicode = (EditText) findViewById(R.id.valicode);
		code_btn = (TimeButton) findViewById(R.id.code_btn);
		code_btn.onCreate(savedInstanceState);
		code_btn.setOnClickListener(this);
		code_btn.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(90000);
		code_layout = (LinearLayout) findViewById(R.id.code_layout);
		login_code = (EditText) findViewById(R.id.login_code);
		login_code_show = (FetchableImageView) findViewById(R.id.login_code_show);
		login_code_show.setOnClickListener(this);

		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.code_btn:
				tel = edit_tel.getText().toString();
				if (tel != null && !"".equals(tel)) {
					getCode();
				} else {
					QuickToast.getInstance(LoginQuickActivity.this).show("请填写手机号!", Toast.LENGTH_SHORT);
				}

				break;
			case R.id.login_code_show:
				getImage();
				break;
			case R.id.send_btn:
				doQuickLogin();
				break;
			default:
				break;
		}
	}

	// 获取验证码
	private void getCode() {
		// A visible captcha row means the server asked for an image code, so this flag picks the
		// endpoint, the method and whether the typed image code is sent; the local map shadows the
		// field and stays null for the GET.
		boolean isnext = code_layout.getVisibility() == View.VISIBLE;
		MultiValueMap<String, String> map = null;
		if (isnext) {
			map = new LinkedMultiValueMap<String, String>();
			map.add("imgcode", login_code.getText().toString());

		}

		NetworkInterface<String> call = new NetworkInterface<String>() {

			@Override
			public void onNetworkComplete(String result) {
				//需要图片验证码
				if ("notincity".equals(result)) {
					// Show the captcha row and load an image, so the next press of the code button
					// takes the POST path.
					code_layout.setVisibility(View.VISIBLE);
					getImage();
				}
				//验证码有误
				else if ("errcode".equals(result)) {
					QuickToast.getInstance(LoginQuickActivity.this).show("验证码错误");
					// The captcha row is left as it is and a new image is loaded for the retry.
					getImage();
				}
				//90秒后重新获取
				else if ("less90".equals(result)) {
					QuickToast.getInstance(LoginQuickActivity.this).show("90秒后重新获取", Toast.LENGTH_SHORT);
				}
				//今日获取量大
				else if ("more20".equals(result)) {
					QuickToast.getInstance(LoginQuickActivity.this).show("已超出今日最多短信获取量", Toast.LENGTH_SHORT);
				}
				//正常进行
				else if ("0".equals(result)) {
					// Only this reply starts the countdown; the captcha row is then hidden and
					// cleared, so the next request is a GET again. Replies that match no branch
					// change nothing.
					code_btn.initTimer();
					QuickToast.getInstance(LoginQuickActivity.this).show("正在获取短信，请稍等", Toast.LENGTH_SHORT);
					code_layout.setVisibility(View.GONE);
					login_code.setText("");
					Utils.hideKeyboard(LoginQuickActivity.this);
				}

			}
		};
		String url = (isnext ? XMResource.TELCODE2 : XMResource.TELCODE) + tel;
		HttpMethod met = !isnext ? HttpMethod.GET : HttpMethod.POST;
		Utils.doNetwork(this, String.class, false, true, call, url, met, map);
	}

	/**
	 * 获取验证码
	 */
	private void getImage() {
		// A null result keeps the old image; a read failure is only printed.
		NetworkInterface<Resource> call = new NetworkInterface<Resource>() {

			@Override
			public void onNetworkComplete(Resource result) {
				if (result != null) {
					try {
						Bitmap bp = BitmapFactory.decodeStream(result.getInputStream());
						login_code_show.setImageBitmap(bp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// The time parameter makes each request URL distinct, so each click fetches a new image.
		Utils.doNetwork(this, RestUtils.ReturnType.RESOURCE, false, false, call, XMResource.VALICODEIMG + "?time=" + System.currentTimeMillis());

	}

	/**
	 * 登录
	 */
	private void doQuickLogin() {
		// add appends values, so the clear below keeps a retry from sending tel and valicode
		// twice.
		if (map == null) {
			map = new LinkedMultiValueMap<String, String>();
		}
		tel = edit_tel.getText().toString();
		valicode = edit_valicode.getText().toString();

		if (!"".equals(tel) && !"".equals(valicode) && !"".equals(valicode)) {
			map.clear();
			map.add("tel", tel);
			map.add("valicode", valicode);
			NetworkInterface<GlobalData> call = new NetworkInterface<GlobalData>() {

				@Override
				public void onNetworkComplete(GlobalData result) {
					if (result == null)
						return;
					// The message is shown for every non-null reply, errors included; values
					// ending in error stop here.
					QuickToast.getInstance(LoginQuickActivity.this).show(result.getMessage().getMessagestr());
					if (!result.getMessage().getMessageval().endsWith("error")) {
						// 无密码登录
						if ("login_without_password".equals(result.getMessage().getMessageval())) {
							Intent intent = new Intent(LoginQuickActivity.this, BindLoginInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("tel", tel);
							bundle.putString("code", valicode);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
							LoginActivity.instance.finish();
						}
						// 登录成功
						else if ("login_success".equals(result.getMessage().getMessageval())) {
							// Two literal pipes separate the IM user and password, escaped because
							// split takes a regex: "1024||abc" gives ["1024", "abc"].
							String[] data = result.getMessage().getMessagedata().split("\\|\\|");
							String imuser = data[0];
							String impassword = data[1];
							loginIM(imuser, impassword);

						}
					}
				}
			};
			Utils.doNetwork(this, GlobalData.class, true, true, call, XMResource.REST_QUICKLOGIN, HttpMethod.POST, map);

		} else {
			QuickToast.getInstance(LoginQuickActivity.this).show("请将注册信息填写完整!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 初始化IM
	 */
	private void loginIM(final String imuser, final String impassword) {
		initIM(imuser);

	}

	/**
	 * imuser is parsed as the numeric user id, so it must be decimal digits or parseInt throws;
	 * tel is used as both the stored account name and the IM nickname. Both login screens are
	 * finished before the IM login call.
	 */
	private void initIM(final String imuser) {
		ApplicationManager.getInstance().setUserInfo(Integer.parseInt(imuser), tel);
		ApplicationManager.getInstance().setNeedRreshUserStatus(true);
		QuickToast.getInstance(this).show("登录成功");
		finish();
		LoginActivity.instance.finish();
		AnimUtil.startActivityWithAnimation(this, AnimUtil.OUT);
		HashMap<String, String> ext = new HashMap<String, String>();
		ext.put("nickname", tel);
		OpenIM.setLoginUser(imuser, ext);
	}

}
