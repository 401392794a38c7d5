/*
 * Drives the account screens against the shared MockSite. Each test builds the login screen, or
 * the main activity, fills fields by id and clicks. It then runs the main looper through waitFor
 * until the reply has come back, and checks the toast, the site's users table and the login id the
 * app recorded. Activities that a screen starts are taken from the Robolectric shadow's queue and
 * built by open, so each hop between screens is checked. The site is started once per class in the
 * base, so rows one test adds can still be there for later tests; the phone numbers differ from
 * test to test.
 */
package com.galrotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotor.ApplicationManager;
import com.galrotor.SiteTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Password login and binding, WeChat login, SMS quick login, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SiteTestBase {

    /**
     * JUnit does not fix the order of tests, so the WeChat app is switched off again after each
     * one. Otherwise a test that turns it on could change the not-installed path that weChatLogin
     * checks first.
     */
    @After
    public void noWeChat() {
        UMShareAPI.setPlatformAppForTest(false, null);
    }

    // ---------------------------------------------------------------- helpers (MyTabTest uses them too)

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener at once, so checks made on the screen alone can read the
     * toast right away. Anything that waits on a network reply still needs waitFor.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Building from the started intent passes its extras to the new activity. A missing intent or
     * a wrong target fails here with an assertion, before any view lookup.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The 300 ms settle lets the requests and posts made while the screen starts finish before a
     * test types into it.
     */
    static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle(300);
        return login;
    }

    /** Logs in through the login screen, as the My tab's login button leads there. */
    static void logIn(String user, String pwd) {
        // Success is judged by the login screen finishing. On a failed login the screen stays
        // open, so waitFor gives up after its 10 s and the assertion fails.
        LoginActivity login = loginScreen();
        type(login, R.id.login_usr, user);
        type(login, R.id.login_pwd, pwd);
        click(login, R.id.login_in);
        assertTrue(waitFor(login::isFinishing));
    }

    /** Taps the code button and returns the SMS code the site sent to tel. */
    static String smsCode(Activity a, String tel) {
        // The code is read from the site's own record for tel, not from the screen. waitFor runs
        // until the site has stored one, and then its value is read again to return it.
        click(a, R.id.code_btn);
        assertTrue(waitFor(() -> site.smsCode(tel) != null));
        return site.smsCode(tel);
    }

    /**
     * Scans the users table in order and returns the first row whose key, read as a string, equals
     * value. It returns null when no row matches.
     */
    static JsonObject user(String key, String value) {
        for (JsonElement e : site.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get(key).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    /**
     * This is the id the app records after any successful login. Tests compare it with the site
     * row's userid.
     */
    static int loginId() {
        return ApplicationManager.getInstance().getLoginID();
    }

    // ---------------------------------------------------------------- password login and binding

    @Test
    public void passwordLoginFromMyTabRecordsUser() {
        // Index 3 of the bottom bar is the fourth tab, the one holding the login button clicked
        // next. The 500 ms settle lets that tab's page load first.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.buttonGroup)).getChildAt(3).performClick();
        settle(500);
        main.findViewById(R.id.loginbtn).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        settle(300);
        type(login, R.id.login_usr, "zhangsan");
        type(login, R.id.login_pwd, "123456");
        click(login, R.id.login_in);
        assertTrue(waitFor(login::isFinishing));
        // After a password login the app holds user 1 with its nickname and has set the flag
        // asking for the user status to be refreshed.
        assertEquals(1, loginId());
        assertEquals("zhangsan", ApplicationManager.getInstance().getNickname());
        assertTrue(ApplicationManager.getInstance().isNeedRreshUserStatus());
    }

    @Test
    public void accountWithoutPhoneBindsOneAndLogsIn() {
        LoginActivity login = loginScreen();
        type(login, R.id.login_usr, "lisi");
        type(login, R.id.login_pwd, "654321");
        click(login, R.id.login_in);
        // peek leaves the intent in the queue, so waiting here does not use it up;
        // getNextStartedActivity takes it on the next line.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        BindActivity bind = open(BindActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("lisi(ID:2)  未绑定", ((TextView) bind.findViewById(R.id.bind_usr)).getText().toString());
        click(bind, R.id.bind_btn);
        // Empty fields are refused on the screen before any request is made, so the toast can be
        // read without waiting.
        assertEquals("请填写完整相关信息!", toast());
        type(bind, R.id.bind_tel, "13955550002");
        type(bind, R.id.bind_code, smsCode(bind, "13955550002"));
        click(bind, R.id.bind_btn);
        assertTrue(waitFor(bind::isFinishing));
        // The bind step also closes the login screen that led to it, so both are finishing.
        assertTrue(login.isFinishing());
        assertEquals("13955550002", user("username", "lisi").get("tel").getAsString());
        assertEquals(2, loginId());
        assertEquals("lisi", ApplicationManager.getInstance().getNickname());
    }

    /**
     * This test follows one login screen through the checks made on the screen, the server's
     * errors, and the image-code step that comes after repeated failures.
     */
    @Test
    public void loginRulesAndServerErrors() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_in);
        assertEquals("请填写完整的登录信息!", toast());
        type(login, R.id.login_usr, "zhangsan");
        type(login, R.id.login_pwd, "wrong");
        click(login, R.id.login_in);
        assertTrue(waitFor(() -> "用户名或密码错误".equals(toast())));
        // These are the second and third wrong-password attempts. The settle between them lets the
        // second reply arrive before the third click.
        click(login, R.id.login_in);
        settle(300);
        click(login, R.id.login_in);
        // the third failure asks for the image code
        assertTrue(waitFor(() -> login.findViewById(R.id.code_layout).getVisibility() == View.VISIBLE));
        // While the code layout is visible, an empty image code counts as incomplete input, even
        // with the right password.
        type(login, R.id.login_pwd, "123456");
        click(login, R.id.login_in);
        assertEquals("请填写完整的登录信息!", toast());
        settle(300);
        // The settle lets the image fetched when the layout appeared finish loading, so that
        // lastImageCode returns that image's code.
        type(login, R.id.login_code, site.lastImageCode());
        click(login, R.id.login_in);
        assertTrue(waitFor(login::isFinishing));
        assertEquals(1, loginId());
    }

    // ---------------------------------------------------------------- WeChat login

    @Test
    public void weChatLogin() {
        LoginActivity login = loginScreen();
        click(login, R.id.wechatLogo);
        assertEquals("请先安装微信app!", toast());
        // The unionid handed back matches an existing account, so the login goes straight through
        // as user 1.
        UMShareAPI.setPlatformAppForTest(true, Collections.singletonMap("unionid", "wx-zhangsan"));
        click(login, R.id.wechatLogo);
        assertTrue(waitFor(login::isFinishing));
        assertEquals(1, loginId());
    }

    @Test
    public void newWeChatUserCompletesDetails() {
        // An unknown unionid still closes the login screen, but it opens the detail form. There
        // the user's phone and password complete the account.
        UMShareAPI.setPlatformAppForTest(true, Collections.singletonMap("unionid", "wx-new"));
        LoginActivity login = loginScreen();
        click(login, R.id.wechatLogo);
        assertTrue(waitFor(login::isFinishing));
        BindLoginInfoActivity info = open(BindLoginInfoActivity.class, shadowOf(login).getNextStartedActivity());
        type(info, R.id.edit_tel, "13855550003");
        click(info, R.id.send_btn);
        assertEquals("请将注册信息填写完整!", toast());
        type(info, R.id.edit_valicode, smsCode(info, "13855550003"));
        type(info, R.id.edit_psw, "weixin1");
        click(info, R.id.send_btn);
        assertTrue(waitFor(info::isFinishing));
        JsonObject u = user("tel", "13855550003");
        // The row the site creates stores the WeChat unionid as its openid, and the app logs in
        // with that row's userid.
        assertEquals("wx-new", u.get("openid").getAsString());
        assertEquals(u.get("userid").getAsInt(), loginId());
    }

    // ---------------------------------------------------------------- SMS quick login

    @Test
    public void quickLoginBySmsCode() {
        LoginActivity login = loginScreen();
        click(login, R.id.quickLogo);
        // Starting the quick login from the login screen means its success can be checked as
        // closing both screens.
        LoginQuickActivity quick = open(LoginQuickActivity.class, shadowOf(login).getNextStartedActivity());
        type(quick, R.id.edit_tel, "13955550001");
        click(quick, R.id.send_btn);
        assertEquals("请将注册信息填写完整!", toast());
        type(quick, R.id.valicode, smsCode(quick, "13955550001"));
        click(quick, R.id.send_btn);
        assertTrue(waitFor(quick::isFinishing));
        assertTrue(login.isFinishing());
        assertEquals(1, loginId());
    }

    /**
     * This phone has no account, so a verified code leads to the detail form rather than to a
     * login.
     */
    @Test
    public void quickLoginOfNewPhoneSetsPassword() {
        LoginActivity login = loginScreen();
        click(login, R.id.quickLogo);
        LoginQuickActivity quick = open(LoginQuickActivity.class, shadowOf(login).getNextStartedActivity());
        type(quick, R.id.edit_tel, "13955550009");
        type(quick, R.id.valicode, smsCode(quick, "13955550009"));
        click(quick, R.id.send_btn);
        assertTrue(waitFor(quick::isFinishing));
        BindLoginInfoActivity info = open(BindLoginInfoActivity.class, shadowOf(quick).getNextStartedActivity());
        // The SMS code was already verified on the quick login screen, so the form hides its code
        // row and asks only for a password.
        assertEquals(View.GONE, info.findViewById(R.id.valicode_layout).getVisibility());
        type(info, R.id.edit_psw, "quick12");
        click(info, R.id.send_btn);
        assertTrue(waitFor(info::isFinishing));
        JsonObject u = user("tel", "13955550009");
        assertEquals("quick12", u.get("password").getAsString());
        assertEquals(u.get("userid").getAsInt(), loginId());
    }

    /** A phone outside the city first needs the image code; a wrong one is refused. */
    @Test
    public void smsCodeOutsideCityNeedsImageCode() {
        // The order of steps here is: empty phone refused, image code requested, wrong image code
        // refused, right image code accepted, SMS sent.
        LoginActivity login = loginScreen();
        click(login, R.id.quickLogo);
        LoginQuickActivity quick = open(LoginQuickActivity.class, shadowOf(login).getNextStartedActivity());
        click(quick, R.id.code_btn);
        assertEquals("请填写手机号!", toast());
        type(quick, R.id.edit_tel, "13000000001");
        click(quick, R.id.code_btn);
        assertTrue(waitFor(() -> quick.findViewById(R.id.code_layout).getVisibility() == View.VISIBLE));
        // Lets the image load so that lastImageCode names the picture now shown. The wrong code
        // "x" then fails on the server side.
        settle(300);
        type(quick, R.id.login_code, "x");
        click(quick, R.id.code_btn);
        assertTrue(waitFor(() -> "验证码错误".equals(toast())));
        settle(300);
        type(quick, R.id.login_code, site.lastImageCode());
        click(quick, R.id.code_btn);
        assertTrue(waitFor(() -> site.smsCode("13000000001") != null));
        assertTrue(waitFor(() -> quick.findViewById(R.id.code_layout).getVisibility() == View.GONE));
        // waitFor and settle only idle the looper and run tasks already due, so the countdown
        // label should still show its first value of 90 seconds.
        assertEquals("90秒后重新获取", ((TextView) quick.findViewById(R.id.code_btn)).getText().toString());
    }

    // ---------------------------------------------------------------- register

    @Test
    public void registerCreatesAccountAndLogsIn() {
        // The mismatch toast is waited for, not read at once, and the form stays open until the
        // second password is corrected.
        LoginActivity login = loginScreen();
        click(login, R.id.login_register);
        RegisterActivity reg = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(reg, R.id.register_tel, "13955550005");
        type(reg, R.id.register_code, smsCode(reg, "13955550005"));
        type(reg, R.id.register_pwd, "secret5");
        type(reg, R.id.register_pwd_again, "secret6");
        click(reg, R.id.register_btn);
        assertTrue(waitFor(() -> "两次输入的密码不一致".equals(toast())));
        type(reg, R.id.register_pwd_again, "secret5");
        click(reg, R.id.register_btn);
        // A finished registration closes the form and the login screen, logs in as the new row,
        // and the site stores the password as typed.
        assertTrue(waitFor(reg::isFinishing));
        assertTrue(login.isFinishing());
        JsonObject u = user("tel", "13955550005");
        assertEquals("secret5", u.get("password").getAsString());
        assertEquals(u.get("userid").getAsInt(), loginId());
    }

    // ---------------------------------------------------------------- forgot password

    @Test
    public void forgotPasswordResetsIt() {
        // Adds a user with userid 50 straight into the site's table, so the reset has an account
        // with a phone to work on.
        JsonObject u = new JsonObject();
        u.addProperty("userid", 50);
        u.addProperty("username", "wangwu");
        u.addProperty("password", "111111");
        u.addProperty("tel", "13955550006");
        site.table("users").add(u);
        LoginActivity login = loginScreen();
        click(login, R.id.forget_psd);
        settle(300);
        // The forgot-password form is the newest fragment in the support manager. Its fields are
        // looked up through the activity because the fragment's views sit in the activity's view
        // tree.
        ForgetPasswordFragment f = (ForgetPasswordFragment) login.getSupportFragmentManager().getFragments()
                .get(login.getSupportFragmentManager().getFragments().size() - 1);
        click(login, R.id.send_btn);
        assertEquals("请将注册信息填写完整!", toast());
        type(login, R.id.bind_tel, "13955550006");
        type(login, R.id.valicode, smsCode(login, "13955550006"));
        type(login, R.id.new_psw, "222222");
        click(login, R.id.send_btn);
        // The form is removed from the activity once the reset succeeds, so isAdded turning false
        // is the signal of success.
        assertTrue(waitFor(() -> !f.isAdded()));
        assertEquals("密码修改成功，请重新登录", toast());
        assertEquals("222222", user("username", "wangwu").get("password").getAsString());
    }
}
