/*
 * Binds a phone number to an account whose username, userid and password arrive as Intent extras.
 * The user first requests an SMS code with getCode(0). If the server answers "notincity", an
 * image-code panel appears, getImage loads the picture, and determine_btn retries through
 * getCode(1), posting the typed image code. Pressing bind fills map with userid, tel and valicode,
 * and doBind posts it. On "bind_success", initIM stores the user in ApplicationManager, closes
 * this screen and LoginActivity, and logs the user into OpenIM. tel is a shared field rewritten on
 * each bind or code-button click, and getCode reads the latest value.
 */
package com.galrotor.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.openim.OpenIM;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.TimeButton;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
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

public class BindActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private final String LOGTAG = getClass().getSimpleName();
	public static final String AUTO_LOGIN_STATE_ACTION = "com.galrotor.autoLoginStateActionn";

	Button bindBtn, cancelBtn, determine_btn, cancel_btn;
	TimeButton codeBtn;
	EditText bind_usr, bind_tel, bind_code,imgcode;
	FetchableImageView code_show;
	NavigationBar navbar;
	FrameLayout imgcode_layout;

	/**
	 * The bind click fills this map and doBind posts it; it stays null until the first bind click
	 * with all fields filled.
	 */
	MultiValueMap<String, String> map = null;
	ProgressDialog prd;

	/**
	 * These empty defaults are replaced in onCreate by Intent extras, and Bundle.getString returns
	 * null for a missing key.
	 */
	String username = "";
	String uid = "";
	String password = "";
	String tel = "";
	String code = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_tel);

		// getExtras() is used without a null check, so the starting Intent must carry extras.
		Bundle b = getIntent().getExtras();
		username = b.getString("username");
		uid = b.getString("userid");
		password = b.getString("password");

		myRegisterReceiver();
		init();

		// The code button is set up after init. It receives the saved state here and is torn down
		// in onDestroy. 90000L ms is 90 seconds, the same span that the less90 reply and its toast
		// refer to.
		codeBtn = (TimeButton) findViewById(R.id.code_btn);
		codeBtn.onCreate(savedInstanceState);
		codeBtn.setOnClickListener(this);
		codeBtn.setTextAfter("秒后重新获取").setTextBefore("获取验证码")
				.setLenght(90000L);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Teardown runs in reverse of onCreate: first the timer button, then the receiver hooks,
		// then the base class.
		codeBtn.onDestroy();
		myUnregisterReceiver();
		super.onDestroy();
	}

	private void init() {

		navbar = (NavigationBar) findViewById(R.id.navBar);
		navbar.addBackButton();
		navbar.setBarTitle("账号绑定");
		bind_usr = (EditText) findViewById(R.id.bind_usr);
		bind_tel = (EditText) findViewById(R.id.bind_tel);
		bind_code = (EditText) findViewById(R.id.bind_code);
		// The field shows the account, for example "name(ID:42)  未绑定".
		bind_usr.setText(username + "(ID:" + uid + ")  " + "未绑定");

		bindBtn = (Button) findViewById(R.id.bind_btn);
		bindBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);

		// 图片验证码
		imgcode = (EditText) findViewById(R.id.imgcode);
		determine_btn = (Button) findViewById(R.id.determine_btn);
		determine_btn.setOnClickListener(this);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgcode_layout.setVisibility(View.GONE);
				imgcode.setText("");
				Utils.hideKeyboard(BindActivity.this);
			}
		});
		imgcode_layout = (FrameLayout) findViewById(R.id.imgcode_layout);
		imgcode_layout.setOnClickListener(this);
		code_show = (FetchableImageView) findViewById(R.id.code_show);
		code_show.setOnClickListener(this);
		// ProgressDialog
		prd = new ProgressDialog(this);
		prd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prd.setCanceledOnTouchOutside(false);
		prd.setCancelable(false);

		prd.setTitle("友情提示");
		prd.setMessage("正在操作，请稍等……");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_btn:// 绑定
			// The bind request is sent only when all three values are non-empty. uid comes from
			// the Intent; tel and code come from the input fields.
			tel = bind_tel.getText().toString();
			code = bind_code.getText().toString();
			if (uid != null && !"".equals(uid) && tel != null
					&& !"".equals(tel) && code != null && !"".equals(code)) {

				map = new LinkedMultiValueMap<String, String>();
				map.add("userid", uid);
				map.add("tel", tel);
				map.add("valicode", code);
				System.out.println("userid=" + uid);
				doBind();
			} else {
				QuickToast.getInstance(BindActivity.this).show("请填写完整相关信息!",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.cancel_btn:
			finish();
			break;

		case R.id.code_btn:// 验证码
			tel = bind_tel.getText().toString();
			// An SMS code is requested only with a non-empty phone number; otherwise a toast asks
			// for it.
			if (tel != null && !"".equals(tel)) {
				getCode(0);
			} else {
				QuickToast.getInstance(BindActivity.this).show("请填写手机号!",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.code_show:
			getImage();
			break;
		case R.id.determine_btn:
			// An empty image code does nothing and shows no toast.
			if(imgcode.getText().toString() != null && !"".equals(imgcode.getText().toString())){
				getCode(1);
			}
			break;
		case R.id.imgcode_layout:
			// Tapping the panel itself hides it, clears the image code and hides the keyboard.
			v.setVisibility(View.GONE);
			imgcode.setText("");
			Utils.hideKeyboard(BindActivity.this);
			break;

		}
	}
	
	private void getImage(){
		// The image is fetched as a raw Resource, with the progress display turned off.
		RestUtils<Resource> restUtils = new RestUtils<Resource>(BindActivity.this, RestUtils.ReturnType.RESOURCE);
		restUtils.setShowPregress(false);
		restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<Resource>() {

			@Override
			public void complete(Resource data) {
				if (data != null) {
					try {
						// decodeStream returns null for data it cannot decode, which leaves the
						// image view empty.
						Bitmap bitmap = BitmapFactory.decodeStream(data.getInputStream());
						code_show.setImageBitmap(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}				
			}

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
			public void backgroundRun(Resource data) {
			}
		});
		// The time parameter makes every request URL different, so each tap asks for a new image.
		restUtils.callUrl(XMResource.VALICODEIMG +"?time="+System.currentTimeMillis());
	}

	/**
	 * When sign is 0, an SMS code is requested with tel appended to TELCODE. Any other sign POSTs
	 * the typed image code to TELCODE2 + tel.
	 */
	private void getCode(final int sign) {
		RestUtils<String> restUtils = new RestUtils<String>(BindActivity.this, String.class);
		// Caching is turned off so that each request goes to the server.
		restUtils.setCacheable(false);
		restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<String>() {

			@Override
			public void complete(String data) {
				// The server replies with plain strings. notincity and errcode both load a fresh
				// image; less90 and more20 only show a toast. "0" means the SMS is on its way, so
				// the countdown starts and the image panel closes. Any other reply is ignored.
				if("notincity".equals(data)){
					imgcode_layout.setVisibility(View.VISIBLE);
					getImage();
				}else if("errcode".equals(data)){
					QuickToast.getInstance(BindActivity.this).show("验证码错误");
					getImage();
				}
				else if ("less90".equals(data)) {
					QuickToast.getInstance(BindActivity.this).show("90秒后重新获取",
							Toast.LENGTH_SHORT);
				}else if ("more20".equals(data)) {
					QuickToast.getInstance(BindActivity.this).show("已超出今日最多短信获取量",
							Toast.LENGTH_SHORT);
				} else if ("0".equals(data)) {
					codeBtn.initTimer();
					QuickToast.getInstance(BindActivity.this).show("正在获取短信，请稍等",
							Toast.LENGTH_SHORT);
					imgcode_layout.setVisibility(View.GONE);
					imgcode.setText("");
					Utils.hideKeyboard(BindActivity.this);
				}
			}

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
			public void backgroundRun(String data) {
			}
		});
		if(sign == 0){
			restUtils.callUrl(XMResource.TELCODE + tel);
		}else{
			MultiValueMap<String,String> m = new LinkedMultiValueMap<String,String>();
			m.add("imgcode", imgcode.getText().toString());
			restUtils.callUrl(XMResource.TELCODE2+tel,HttpMethod.POST,m);
		}
	}

	private void doBind() {
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(BindActivity.this, GlobalData.class);
		restUtils.setCacheable(false);
		restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

			@Override
			public void complete(GlobalData data) {
				if(data != null){
					// getMessage() and getMessageval() are dereferenced without checks, so a
					// non-null reply must carry a message object.
					if (data.getMessage().getMessageval().equals("bind_success")) {
						initIM(uid);
					} else {
						QuickToast.getInstance(BindActivity.this).show(data.getMessage().getMessagestr());
					}
				}
			}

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
			public void backgroundRun(GlobalData data) {
				
			}
		});
		restUtils.callUrl(XMResource.REST_BINDTEL, HttpMethod.POST, map);
	}

	/**
	 * broadcast listener
	 */
	private BroadcastReceiver mAutoLoginStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default when the intent has no state extra, and such broadcasts are
			// dropped.
			int value = intent.getIntExtra("state", -1);
			if (value == -1) {
				return;
			}
			handleAutoLoginState(value);
		}

	};

	private void myRegisterReceiver() {
	}

	private void myUnregisterReceiver() {
	}

	private void handleAutoLoginState(int state) {
	}

	/**
	 * value is the user id string; Integer.parseInt throws a NumberFormatException for a
	 * non-numeric id.
	 */
	public void initIM(String value) {
		ApplicationManager.getInstance().setUserInfo(Integer.parseInt(value), username);
		ApplicationManager.getInstance().setNeedRreshUserStatus(true);
		QuickToast.getInstance(this).show("登录成功");
		// finish() only marks this activity to close, so the lines after it still run.
		// LoginActivity.instance is used without a null check, so it must be set.
		finish();
		LoginActivity.instance.finish();
		AnimUtil.startActivityWithAnimation(this, AnimUtil.OUT);
		HashMap<String, String> ext = new HashMap<String, String>();
		ext.put("nickname", username);
		// The OpenIM login uses the same id and sends the username as the nickname.
		OpenIM.setLoginUser(value, ext);
	}

}
