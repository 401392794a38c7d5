/*
 * Registers a new account from a phone number, an SMS code and a password entered twice. onCreate
 * inflates the layout, and init binds the views so that clicks on the countdown button, the image
 * code and the register button all go through onClick. getCode asks the server to send an SMS. It
 * uses a GET normally and switches to a POST carrying an image code whenever the image-code row is
 * visible; the server's reply decides whether that row appears and whether the countdown starts.
 * register copies the four fields into the shared map and doReg posts it. On a success reply,
 * initIM stores the new user, closes this screen and any open login screen, and passes the id and
 * a nickname to OpenIM.setLoginUser.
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
import android.widget.Toast;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ApplicationManager;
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

/**
 * 注册界面
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private final String LOGTAG = this.getClass().getSimpleName();

	NavigationBar navbar;

	EditText register_tel, register_code, register_pwd, register_pwd_again;

	TimeButton codeBtn;

	Button register_btn;

	LinearLayout code_layout;

	EditText edit_code;

	FetchableImageView code_img;

	String tel = "";

	String code = "";

	String pwd = "";

	String pwd_again = "";

	MultiValueMap<String, String> map = null;

	public static final String AUTO_LOGIN_STATE_ACTION = "com.galrotor.autoLoginStateActionn";

	// 只构建过滤器，接收器并未注册
	private void myRegisterReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(AUTO_LOGIN_STATE_ACTION);
	}

	private void myUnregisterReceiver() {
	}

	private BroadcastReceiver mAutoLoginStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int loginState = intent.getIntExtra("state", -1);
			if (loginState == -1) {
				return;
			}
			handleAutoLoginState(loginState);
		}
	};

	private void handleAutoLoginState(int loginState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register);
		myRegisterReceiver();
		init(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with codeBtn.onCreate in init, so the TimeButton receives both ends of this
		// activity's lifecycle; codeBtn is already set here because init runs inside onCreate.
		codeBtn.onDestroy();
		myUnregisterReceiver();
		super.onDestroy();
	}

	private void init(Bundle savedInstanceState) {
		navbar = (NavigationBar) findViewById(R.id.navBar);
		navbar.addBackButton();
		navbar.setBarTitle("用户注册");

		register_pwd = (EditText) findViewById(R.id.register_pwd);
		register_pwd_again = (EditText) findViewById(R.id.register_pwd_again);

		register_tel = (EditText) findViewById(R.id.register_tel);
		register_code = (EditText) findViewById(R.id.register_code);
		codeBtn = (TimeButton) findViewById(R.id.code_btn);
		codeBtn.onCreate(savedInstanceState);
		codeBtn.setOnClickListener(this);
		// Countdown length is 90 * 1000 = 90000 ms, that is 90 seconds, the same figure the toast
		// for the "less90" reply shows.
		codeBtn.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(90 * 1000);

		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);

		code_layout = (LinearLayout) findViewById(R.id.code_layout);
		edit_code = (EditText) findViewById(R.id.edit_code);
		code_img = (FetchableImageView) findViewById(R.id.code_img);
		code_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn:
			// tel is stored in the field because getCode builds its URL from it;
			// getText().toString() never yields null, so the check below only rejects an empty
			// entry, and spaces pass.
			tel = register_tel.getText().toString();

			if (null != tel && !"".equals(tel)) {
				getCode();
			} else {
				QuickToast.getInstance(this).show("请填写手机号!", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.code_img:
			getImage();
			break;
		case R.id.register_btn:
			register();
			break;

		default:
			break;
		}
	}

	private void register() {
		// The map is created once and reused across attempts; it is cleared before filling so that
		// a second tap does not append a second value under each key.
		if (map == null) {
			map = new LinkedMultiValueMap<String, String>();
		}

		pwd = register_pwd.getText().toString();
		pwd_again = register_pwd_again.getText().toString();
		tel = register_tel.getText().toString();
		code = register_code.getText().toString();

		// Only empty fields are rejected; the two passwords are not compared here but sent side by
		// side as password and password2.
		if ("".equals(pwd) || "".equals(pwd_again) || "".equals(tel) || "".equals(code)) {
			QuickToast.getInstance(this).show("请将注册信息填写完整!", Toast.LENGTH_SHORT);
		} else {
			map.clear();
			map.add("password", pwd);
			map.add("password2", pwd_again);
			map.add("tel", tel);
			map.add("valicode", code);
			doReg();
		}

	}

	private void doReg() {
		Utils.doNetwork(this, GlobalData.class, false, true, new NetworkInterface<GlobalData>() {
			@Override
			public void onNetworkComplete(GlobalData entry) {
				// The message text is toasted for every non-null reply, success or not; only
				// messageval "reg_success" continues, with messagedata holding the new user id as
				// a string.
				if (entry != null) {
					QuickToast.getInstance(RegisterActivity.this).show(entry.getMessage().getMessagestr());

					if ("reg_success".equals(entry.getMessage().getMessageval())) {
						String bosid = entry.getMessage().getMessagedata();
						String theMd5 = Utils.stringToMD5(pwd);
						String bospwd = theMd5.substring(8, 24);

						initIM(bosid);
					}
				}
			}
		}, XMResource.REST_REG, HttpMethod.POST, map);

	}

	// 获取手机验证码
	private void getCode() {

		// True while the image-code row is hidden. Hidden: a GET to TELCODE + tel with no body.
		// Shown: a POST to TELCODE2 + tel carrying imgcode from edit_code.
		boolean flaggettype = code_layout.getVisibility() != View.VISIBLE;

		MultiValueMap<String, String> map = null;
		if (flaggettype == false) {
			//验证码布局显示时，需要带上图片验证码，通过post方式请求
			map = new LinkedMultiValueMap<String, String>();
			map.add("imgcode", edit_code.getText().toString());
		}
		// Any reply other than the five strings handled below changes nothing.
		NetworkInterface codeListener = new NetworkInterface<String>() {

			@Override
			public void onNetworkComplete(String entry) {
				if ("notincity".equals(entry)) {
					code_layout.setVisibility(View.VISIBLE);//不在同一城市，需要图片验证
					getImage();
				} else if ("errcode".equals(entry)) {
					QuickToast.getInstance(RegisterActivity.this).show("验证码错误");
					getImage();
				} else if ("less90".equals(entry)) {
					QuickToast.getInstance(RegisterActivity.this).show("90秒后重新获取", Toast.LENGTH_SHORT);
				} else if ("more20".equals(entry)) {
					QuickToast.getInstance(RegisterActivity.this).show("已超出今日最多短信获取量", Toast.LENGTH_SHORT);
				} else if ("0".equals(entry)) {//发短信成功：启动计时，关闭验证码布局，清空验证栏中的内容
					// The countdown starts only after the server reports the SMS as sent, not when
					// the button is tapped.
					codeBtn.initTimer();
					QuickToast.getInstance(RegisterActivity.this).show("正在获取短信，请稍等", Toast.LENGTH_SHORT);
					code_layout.setVisibility(View.GONE);
					edit_code.setText("");
					//隐藏软键盘
					Utils.hideKeyboard(RegisterActivity.this);
				}
			}
		};

		String url = "";
		if (flaggettype == false) {
			//post
			url = XMResource.TELCODE2 + tel;
		} else {
			//get
			url = XMResource.TELCODE + tel;
		}
		HttpMethod httpmetod = flaggettype == false ? HttpMethod.POST : HttpMethod.GET;
		// map here is the local variable, not the field used by register, and it stays null for
		// the GET case.
		Utils.doNetwork(this, String.class, false, true, codeListener, url, httpmetod, map);
	}

	// 获取验证图片
	private void getImage() {

		NetworkInterface reslisten = new NetworkInterface<Resource>() {
			@Override
			public void onNetworkComplete(Resource rep) {
				if (rep != null) {
					try {
						// BitmapFactory.decodeStream returns null for bytes it cannot decode,
						// which leaves the view without an image; a read failure is only printed.
						Bitmap bp = BitmapFactory.decodeStream(rep.getInputStream());
						code_img.setImageBitmap(bp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The current time in milliseconds is appended so that each image request has a distinct
		// URL.
		Utils.doNetwork(this, RestUtils.ReturnType.RESOURCE, false, false, reslisten, XMResource.VALICODEIMG + "?time=" + System.currentTimeMillis());
	}

	public void initIM(String bosid) {
		// bosid must be a decimal integer string, because Integer.parseInt throws on anything
		// else; the phone number serves as both the stored name and the nickname below.
		ApplicationManager.getInstance().setUserInfo(Integer.parseInt(bosid), tel);
		ApplicationManager.getInstance().setNeedRreshUserStatus(true);
		QuickToast.getInstance(this).show("登录成功");
		// finish only schedules this activity to close, so the lines below still run.
		finish();
		// Registering from the My tab opens no login screen first.
		if (LoginActivity.instance != null)
			LoginActivity.instance.finish();
		AnimUtil.startActivityWithAnimation(this, 1);
		HashMap<String, String> ext = new HashMap<String, String>();
		ext.put("nickname", tel);
		OpenIM.setLoginUser(bosid, ext);
	}
}
