/*
 * Completes a phone registration or binds a third-party openid by collecting phone, SMS code and
 * password, posting them, and on success storing the returned user id and logging into the IM.
 * onCreate reads the openid, tel and code extras, and findView then chooses between two layouts.
 * With an empty openid the phone and SMS code arrive prefilled. Otherwise the user requests a code
 * through getCode, which can switch to an image-code step that getImage supplies. The tel,
 * valicode, password and openid fields are shared between the click handlers, the network
 * callbacks and loginIM.
 */
package com.galrotor.ui;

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
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class BindLoginInfoActivity extends BaseFragmentActivity {
    private final String LOGTAG = this.getClass().getSimpleName();
    private NavigationBar navbar;
    /**
     * Defaults come from the intent extras in onCreate, and each click overwrites them from the
     * edit boxes; getCode and loginIM read tel as last captured.
     */
    private String openid="",tel="",valicode="",password="";
    private LinearLayout tel_layout,code_layout,psw_layout,valicode_layout;
    private EditText edit_tel, edit_code, edit_valicode, edit_psw;
    private FetchableImageView code_img;
    private TimeButton code_btn;
    private Button send_btn;
    /**
     * Created on the first submit, then cleared and refilled on each submit, so a repeated submit
     * carries no values from the previous one.
     */
    private MultiValueMap<String, String> map = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        // Missing extras become empty strings, and an empty openid selects the prefilled layout in
        // findView.
        openid = data.getString("openid","");
        tel = data.getString("tel", "");
        valicode = data.getString("code", "");
        setContentView(R.layout.activity_bind_login_info);
        // Must follow setContentView, since findView looks up views in that layout.
        findView(savedInstanceState);
    }

    private void findView(Bundle savedInstanceState) {
        navbar = (NavigationBar) findViewById(R.id.navBar);
        navbar.addBackButton();
        navbar.setBarTitle("完善信息");
        tel_layout = (LinearLayout)findViewById(R.id.tel_layout);
        code_layout = (LinearLayout)findViewById(R.id.code_layout);
        valicode_layout = (LinearLayout)findViewById(R.id.valicode_layout);
        psw_layout = (LinearLayout)findViewById(R.id.psw_layout);
        edit_tel = (EditText)findViewById(R.id.edit_tel);
        edit_code = (EditText)findViewById(R.id.edit_code);
        edit_valicode = (EditText)findViewById(R.id.edit_valicode);
        edit_psw = (EditText)findViewById(R.id.edit_psw);
        code_img = (FetchableImageView)findViewById(R.id.code_img);
        code_btn = (TimeButton)findViewById(R.id.code_btn);
        code_btn.onCreate(savedInstanceState);
        code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh so getCode builds its URL from the number now in the box; an empty
                // number shows a toast and sends nothing.
                tel = edit_tel.getText().toString();
                if (tel == null || "".equals(tel)){
                    QuickToast.getInstance(BindLoginInfoActivity.this).show("请填写手机号!", Toast.LENGTH_SHORT);
                    return;
                }
                getCode();
            }
        });
        // The countdown length is 90 * 1000 = 90000, matching the 90-second wait the less90 reply
        // reports.
        code_btn.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(90* 1000);
        // Empty openid: the phone is locked to the passed number, and the code row is hidden but
        // filled with the passed code so submit still sends it; otherwise all three rows are left
        // for the user.
        if (StringUtils.isEmptyOrNull(openid)) {
            tel_layout.setVisibility(View.VISIBLE);
            psw_layout.setVisibility(View.VISIBLE);
            valicode_layout.setVisibility(View.GONE);
            edit_tel.setText(tel);
            edit_tel.setEnabled(false);
            edit_valicode.setText(valicode);
        } else {
            tel_layout.setVisibility(View.VISIBLE);
            psw_layout.setVisibility(View.VISIBLE);
            valicode_layout.setVisibility(View.VISIBLE);
        }

        send_btn = (Button) findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null) {
                    map = new LinkedMultiValueMap<String, String>();
                }

                tel = edit_tel.getText().toString();
                valicode = edit_valicode.getText().toString();
                password = edit_psw.getText().toString();
                // With an empty openid only the password is checked, because phone and code were
                // prefilled; with an openid all three are required.
                if (StringUtils.isEmptyOrNull(openid)) {
                    if (password == null || "".equals(password)) {
                        QuickToast.getInstance(BindLoginInfoActivity.this).show("请将注册信息填写完整!", Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (tel == null || "".equals(tel) || valicode == null || "".equals(valicode) || password == null || "".equals(password)) {
                        QuickToast.getInstance(BindLoginInfoActivity.this).show("请将注册信息填写完整!", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                map.clear();
                map.add("tel", tel);
                map.add("password", password);
                // The code and openid are always sent; the hidden code row holds the SMS code that
                // quick login passed in, and openid is empty then.
                map.add("valicode", valicode);
                map.add("openid", openid);
                Utils.doNetwork(
                        BindLoginInfoActivity.this, GlobalData.class, true, true,
                        new NetworkInterface<GlobalData>() {
                            @Override
                            public void onNetworkComplete(GlobalData globalData) {
                                if (globalData == null)
                                    return;
                                // Success is recognised by messageval ending in "success";
                                // messagedata then carries the user key, which loginIM parses with
                                // Integer.parseInt and so must be a decimal integer string.
                                if (globalData.getMessage().getMessageval().endsWith("success")) {
                                    String key = globalData.getMessage().getMessagedata();
                                    // The MD5 hex string is 32 characters; substring(8, 24) keeps
                                    // the middle 16, indices 8 through 23.
                                    String md5String = Utils.stringToMD5(password).substring(8, 24);
                                    loginIM(key, md5String);

                                } else {
                                    // Any other reply shows the server's own message and keeps the
                                    // user on this screen.
                                    QuickToast.getInstance(BindLoginInfoActivity.this).show(globalData.getMessage().getMessagestr(), Toast.LENGTH_SHORT);
                                }
                            }
                        },
                        XMResource.REST_QUICK_REG,
                        HttpMethod.POST,
                        map
                );
            }
        });
    }

    private void loginIM(String key, String md5String) {
        // Records the parsed id with the phone, then flags that user status needs refreshing
        // before the screen closes.
        ApplicationManager.getInstance().setUserInfo(Integer.parseInt(key), tel);
        ApplicationManager.getInstance().setNeedRreshUserStatus(true);
        QuickToast.getInstance(this).show("登录成功");
        // finish only schedules the close, so the animation and the OpenIM login below still run
        // in this call.
        finish();
        AnimUtil.startActivityWithAnimation(this, AnimUtil.OUT);
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("nickname", tel);
        OpenIM.setLoginUser(key, ext);
    }

    private void initIM(String tel) {

    }

    private void getCode(){
        // Image code layout hidden: plain GET; visible: POST with the image code
        boolean useNormalCode = View.VISIBLE == code_layout.getVisibility() ? false : true;
        // Stays null for the plain GET; only the POST to TELCODE2 carries imgcode.
        MultiValueMap<String, String> map = null;
        if(!useNormalCode){
            map = new LinkedMultiValueMap<String, String>();
            map.add("imgcode", edit_code.getText().toString());
        }
        Utils.doNetwork(this, String.class, false, true,
                new NetworkInterface<String>() {
                    @Override
                    public void onNetworkComplete(String val) {
                        // "notincity" reveals the image-code row and loads an image, so the next
                        // tap posts via TELCODE2. "errcode" reloads the image. "0" starts the
                        // countdown and hides and clears that row, so the next request is a plain
                        // GET again. Other replies are ignored.
                        if ("notincity".equals(val)){
                            code_layout.setVisibility(View.VISIBLE);
                            getImage();
                        }else if("errcode".equals(val)){
                            QuickToast.getInstance(BindLoginInfoActivity.this).show("验证码错误");
                            getImage();
                        }else if("less90".equals(val)){
                            QuickToast.getInstance(BindLoginInfoActivity.this).show("90秒后重新获取", Toast.LENGTH_SHORT);
                        }else if("more20".equals(val)){
                            QuickToast.getInstance(BindLoginInfoActivity.this).show("已超出今日最多短信获取量", Toast.LENGTH_SHORT);
                        }else if("0".equals(val)){
                            code_btn.initTimer();
                            QuickToast.getInstance(BindLoginInfoActivity.this).show("正在获取短信，请稍等", Toast.LENGTH_SHORT);
                            code_layout.setVisibility(View.GONE);
                            edit_code.setText("");
                            Utils.hideKeyboard(BindLoginInfoActivity.this);
                        }
                    }
                }, useNormalCode ? XMResource.TELCODE+tel : XMResource.TELCODE2+tel,
                useNormalCode? HttpMethod.GET : HttpMethod.POST, map);
    }

    private void getImage(){
        // The millisecond timestamp makes every request URL different. A null resource or an
        // IOException leaves the current image as it is.
        Utils.doNetwork(this, RestUtils.ReturnType.RESOURCE, false, false,
                new NetworkInterface<Resource>() {
                    @Override
                    public void onNetworkComplete(Resource resoure) {
                        if(resoure != null){
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(resoure.getInputStream());
                                code_img.setImageBitmap(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, XMResource.VALICODEIMG+"?time="+System.currentTimeMillis());
    }

}
