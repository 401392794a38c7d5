/*
 * Handles a password reset in two steps. The code button sends the phone number to request an SMS
 * code; if the server answers "notincity", an image-code row appears and later requests POST the
 * typed image code instead of using GET. The send button gathers phone, new password and SMS code
 * into the shared map field, and doReset posts it. On a success reply the fragment removes itself
 * from its BaseFragmentActivity.
 */
package com.galrotor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.TimeButton;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.NetworkInterface;
import com.galrotor.model.GlobalData;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    EditText bind_tel, new_psw, valicode;
    TimeButton codeBtn;
    LinearLayout code_layout;
    EditText edit_code;
    FetchableImageView img_code;
    Button send_btn;
    String tel = "", psw = "", code = "";
    /**
     * Filled by reset just before doReset sends it; null until the first complete submit.
     */
    MultiValueMap<String, String> map = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        showNavbar("修改密码", true);
        setContentView(inflater.inflate(R.layout.fragment_forget_password, null));
        init(savedInstanceState);
        return mainView;
    }

    private void init(Bundle savedInstanceState) {
        bind_tel = (EditText) mainView.findViewById(R.id.bind_tel);
        new_psw = (EditText) mainView.findViewById(R.id.new_psw);
        valicode = (EditText) mainView.findViewById(R.id.valicode);
        codeBtn = (TimeButton) mainView.findViewById(R.id.code_btn);
        codeBtn.onCreate(savedInstanceState);
        codeBtn.setOnClickListener(this);
        // setLenght(90 * 1000) gives a 90 000 ms (90 s) countdown, the same wait the server's
        // "less90" reply reports.
        codeBtn.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(90 * 1000);

        code_layout = (LinearLayout) mainView.findViewById(R.id.code_layout);
        edit_code = (EditText) mainView.findViewById(R.id.edit_code);
        img_code = (FetchableImageView) mainView.findViewById(R.id.img_code);
        img_code.setOnClickListener(this);
        send_btn = (Button) mainView.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                tel = bind_tel.getText().toString();
                if (tel != null && !"".equals(tel)) {
                    getCode();
                } else {
                    QuickToast.getInstance(mainActivity).show("请填写手机号!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.img_code:
                getImage();
                break;
            case R.id.send_btn:
                reset();
                break;
            default:
                break;
        }
    }

    private void reset() {
        map = new LinkedMultiValueMap<String, String>();
        tel = bind_tel.getText().toString();
        psw = new_psw.getText().toString();
        code = valicode.getText().toString();
        // Any empty field shows a toast and returns before the map is filled, so doReset is not
        // called.
        if ("".equals(tel) || "".equals(psw) || "".equals(code)) {
            QuickToast.getInstance(mainActivity).show("请将注册信息填写完整!", Toast.LENGTH_SHORT);
            return;
        }
        map.add("password", psw);
        map.add("tel", tel);
        map.add("valicode", code);

        doReset();
    }

    private void getCode() {
        // The image-code row's visibility picks the request mode: hidden means a plain GET with
        // only the phone number in the URL; visible means a POST that also carries the typed image
        // code.
        boolean useNormalCode = code_layout.getVisibility() != View.VISIBLE;
        MultiValueMap<String, String> params = null;
        if (!useNormalCode) {
            params = new LinkedMultiValueMap<String, String>();
            String imgCode = edit_code.getText().toString();
            params.add("imgcode", imgCode);
        }
        NetworkInterface callback = new NetworkInterface<String>() {

            @Override
            public void onNetworkComplete(String result) {
                // Each server status string leads to one reaction, and replies not listed here
                // change nothing. "notincity" shows the image-code row and loads an image,
                // "errcode" loads a fresh image, and "0" means the SMS was sent. On "0" the
                // countdown starts, the row is hidden and its input cleared, so the next request
                // goes back to GET.
                if ("notincity".equals(result)) {
                    code_layout.setVisibility(View.VISIBLE);
                    getImage();
                } else if ("errcode".equals(result)) {
                    QuickToast.getInstance(mainActivity).show("验证码错误");
                    getImage();
                } else if ("less90".equals(result)) {
                    QuickToast.getInstance(mainActivity).show("90秒后重新获取", Toast.LENGTH_SHORT);
                } else if ("more20".equals(result)) {
                    QuickToast.getInstance(mainActivity).show("已超出今日最多短信获取量", Toast.LENGTH_SHORT);
                } else if ("0".equals(result)) {
                    codeBtn.initTimer();
                    QuickToast.getInstance(mainActivity).show("正在获取短信，请稍等", Toast.LENGTH_SHORT);
                    code_layout.setVisibility(View.GONE);
                    edit_code.setText("");
                    Utils.hideKeyboard(mainActivity);
                }
            }
        };
        String serviceUrl = useNormalCode ? XMResource.TELCODE + tel : XMResource.TELCODE2 + tel;
        HttpMethod method = useNormalCode ? HttpMethod.GET : HttpMethod.POST;
        Utils.doNetwork(mainActivity, String.class, false, true, callback, serviceUrl, method,
                params);
    }

    private void getImage() {
        // The current-time query value makes each request URL different, so a new image is fetched
        // each time.
        String url = XMResource.VALICODEIMG + "?time=" + System.currentTimeMillis();
        Utils.doNetwork(mainActivity, RestUtils.ReturnType.RESOURCE, false, false,
                new NetworkInterface<Resource>() {

                    @Override
                    public void onNetworkComplete(Resource resource) {
                        // A null resource, or a stream that fails with IOException, leaves the old
                        // image in place.
                        if (resource != null) {
                            try {
                                Bitmap bitmap = BitmapFactory
                                        .decodeStream(resource.getInputStream());
                                img_code.setImageBitmap(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, url);
    }

    private void doReset() {
        Utils.doNetwork(mainActivity, GlobalData.class, false, true,
                new NetworkInterface<GlobalData>() {

                    @Override
                    public void onNetworkComplete(GlobalData result) {
                        // With a null result nothing is shown and the fragment stays open.
                        if (result == null)
                            return;
                        QuickToast.getInstance(mainActivity).show(result.getMessage().getMessagestr());
                        // The server's message text is shown either way, and only a messageval
                        // ending in "success" closes the fragment.
                        if (result.getMessage().getMessageval().endsWith("success")) {
                            ((BaseFragmentActivity) mainActivity).removeFragment(ForgetPasswordFragment.this);
                        }
                    }
                }, XMResource.REST_FORGETPSW, HttpMethod.POST, map);
    }

}
