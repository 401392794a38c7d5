/*
 * Exercises the ask tab on the main screen and the ask-house hub activity, whose pages are
 * fragments kept in its own list. The helpers find visible views by exact text, reach the newest
 * dialog's root view, and pass the login gate dialog through the real login screen. top and back
 * treat the hub's fragment list as a stack. The tests add rows to the site's tables and wait until
 * the expected question texts appear in the hub's visible views.
 */
package com.galrotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotor.ApplicationManager;
import com.galrotor.SiteTestBase;
import com.galrotor.common.widget.MenuButton;
import com.galrotor.common.widget.dialog.SideBar;
import com.galrotor.list.PageCommonList;
import com.galrotor.model.HouseInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** The ask tab, the ask-house hub with its building picker, posting a question. */
@RunWith(RobolectricTestRunner.class)
public class AskHouseTest extends SiteTestBase {

    /**
     * Searches depth first and skips hidden views together with all their children. It returns the
     * first TextView whose whole text equals text, or null. The match is exact, so a view holding
     * only part of the text is not found.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the root view of the newest dialog the app has shown, so find and texts can search
     * its contents.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The 500 ms settle lets the home screen's replies, such as the menu entries, arrive before a
     * test looks for them.
     */
    static MainFragmentActivity main() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        settle(500);
        return main;
    }

    /** The home menu's 问房 entry: its class name goes through Utils.openUrl. */
    static AskHouseActivity hub(MainFragmentActivity main) {
        // A lambda cannot assign a local variable, so a one-slot array carries the found button
        // out of the wait.
        View[] item = new View[1];
        // the bottom tab reads 问房 as well; the menu's entry comes with the home reply
        assertTrue(waitFor(() -> (item[0] = HireSellListTest.find(main.getWindow().getDecorView(),
                v -> v instanceof MenuButton && texts(v).equals("问房\n"))) != null));
        item[0].performClick();
        // Builds the hub from the intent that the menu entry started, so it gets the same extras
        // the app passes.
        return Robolectric.buildActivity(AskHouseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The login gate's 马上登录, then the real login screen with zhangsan's password. */
    static void login(Activity from) {
        // The gate dialog's button starts the login screen. The helper builds that screen from the
        // started intent, logs in, and waits until the app records login id 1.
        find(dialog(), "马上登录").performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_usr)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.login_in).performClick();
        assertTrue(waitFor(() -> ApplicationManager.getInstance().getLoginID() == 1));
    }

    /**
     * The hub's current page is the last fragment in its list.
     */
    static Fragment top(AskHouseActivity hub) {
        return hub.getFragmentList().get(hub.getFragmentList().size() - 1);
    }

    /**
     * Passes null to removeFragment and gives the looper 100 ms. The tests call it to leave a list
     * page before opening the next one.
     */
    static void back(AskHouseActivity hub) {
        hub.removeFragment(null);
        settle(100);
    }

    @Test
    public void askTabPageShareAndChatBehindLogin() {
        MainFragmentActivity main = main();
        ((ViewGroup) main.findViewById(R.id.buttonGroup)).getChildAt(2).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.askExplore) != null));
        com.galrotor.common.widget.ExploreView page = main.findViewById(R.id.askExplore);
        assertEquals("http://www.homesite.example/3g/ask/index.html",
                shadowOf(page.getWebView().getRefreshableView()).getLastLoadedUrl());

        // Climbs three levels up from the ask button to the tab's container, which holds the
        // navMenu share button.
        View tab = (View) main.findViewById(R.id.askhouse_btn).getParent().getParent().getParent();
        tab.findViewById(R.id.navMenu).performClick();
        settle(200);
        assertEquals("分享失败", toast()); // no WeChat/QQ/Weibo app here

        main.findViewById(R.id.askhouse_btn).performClick();
        assertTrue(find(dialog(), "咨询客服服务仅对安居网用户开放，请先注册登录安居网App！") != null);
        login(main);
        // Before the second tap, a task list with MainFragmentActivity on top is set through the
        // ActivityManager shadow. The chat intent is read after that tap.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainFragmentActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        main.findViewById(R.id.askhouse_btn).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity", chat.getComponent().getClassName());
        // The chat screen receives the login id, 1 here, as a string extra.
        assertEquals("1", chat.getStringExtra("customizedId"));
    }

    @Test
    public void hubListsQuestionsByKeywordBuildingAndCategory() {
        AskHouseActivity hub = hub(main());
        hub.findViewById(R.id.clicksearch).performClick();
        // An empty keyword is refused with a toast before any search is made.
        assertEquals("请输入您要搜索的楼盘", toast());
        ((EditText) hub.findViewById(R.id.searchAskHouse)).setText("学府");
        hub.findViewById(R.id.clicksearch).performClick();
        assertTrue(waitFor(() -> texts(hub).contains("孩子明年上小学。")));
        assertFalse(texts(hub).contains("想了解一下交房时间和物业费。"));
        back(hub);

        // twelve more buildings under Z, so that the picker's list scrolls
        for (int i = 0; i < 12; i++) {
            // Each copy of the first house gets new ids from 100 to 111 and the letter Z, so the
            // picker has more rows than fit on screen.
            JsonObject house = site.table("houses").get(0).getAsJsonObject().deepCopy();
            house.addProperty("id", 100 + i);
            house.addProperty("childid", 100 + i);
            house.addProperty("unitname", "紫园" + i);
            house.addProperty("spellchar", "Z");
            site.table("houses").add(house);
        }
        hub.findViewById(R.id.xinfang).performClick();
        assertTrue(waitFor(() -> texts(hub).contains("想了解一下交房时间和物业费。") && texts(hub).contains("想买现房。")));
        top(hub).getView().findViewById(R.id.navMenu).performClick();
        assertTrue(waitFor(() -> find(dialog(), "学府花园") != null));
        // The picker lists a heading letter before the buildings filed under it, in letter order.
        assertTrue(texts(dialog()).startsWith("楼盘列表\nB\n滨江一号\nH\n湖畔名邸\nX\n学府花园"));
        // the A-Z bar jumps to the first building of the letter
        SideBar bar = dialog().findViewById(R.id.sideBar);
        // row is the height in pixels of one letter on the side bar, as this test computes it from
        // the screen width. For a width of 320 px it is 320 / 20 + 3 = 19. 'H' - 'A' is 7, so the
        // touch lands at y = 7 * 19 + 2 = 135, just inside H's band.
        int row = ApplicationManager.getInstance().getResources().getDisplayMetrics().widthPixels / 20 + 3;
        ListView list = ((PageCommonList<?>) dialog().findViewById(R.id.lvContact)).getRefreshableView();
        // a finger on the screen: the window is in touch mode
        ReflectionHelpers.setField(ReflectionHelpers.getField(list, "mAttachInfo"), "mInTouchMode", true);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, row * ('H' - 'A') + 2, 0));
        // Advancing the looper's clock by one second lets the list finish moving to its new first
        // row before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("湖畔名邸", ((HouseInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).getUnitname());
        // The three original houses sit at indices 0 to 2 and the copies start at index 3.
        // Removing index 3 twelve times drops every copy and leaves the table as it was for the
        // other tests.
        for (int i = 0; i < 12; i++) {
            site.table("houses").remove(3);
        }
        ((View) find(dialog(), "学府花园").getParent()).performClick();
        assertTrue(waitFor(() -> texts(hub).contains("孩子明年上小学。") && !texts(hub).contains("想买现房。")));
        back(hub);

        hub.findViewById(R.id.other).performClick();
        assertTrue(waitFor(() -> texts(hub).contains("二手房过户要多久？")));
        top(hub).getView().findViewById(R.id.navMenu).performClick();
        // Item 1 of the category dialog shows only that category's questions, so the earlier list
        // text must go away.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 政策
        assertTrue(waitFor(() -> texts(hub).contains("首套房契税多少？") && !texts(hub).contains("二手房过户要多久？")));
    }

    @Test
    public void postedQuestionAppearsInTheListsAndMyQuestions() {
        MainFragmentActivity main = main();
        AskHouseActivity hub = hub(main);
        // My questions needs a login: the server's message and the login gate
        hub.findViewById(R.id.myask).performClick();
        // The server answers a request from a user who is not logged in with this message. The
        // login gate dialog then stays open for login to use.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && "请先登录".equals(toast())));
        login(hub);
        back(hub);

        hub.findViewById(R.id.iwantask).performClick();
        settle(100);
        View form = top(hub).getView();
        // The form's type needs a building, so posting before one is picked is refused on the
        // screen.
        form.findViewById(R.id.postask).performClick();
        assertEquals("请选择楼盘", toast()); // type 楼盘 needs a building
        form.findViewById(R.id.choose_houses).performClick();
        assertTrue(waitFor(() -> find(dialog(), "学府花园") != null));
        ((View) find(dialog(), "学府花园").getParent()).performClick();
        assertEquals("学府花园", ((TextView) form.findViewById(R.id.set_house)).getText().toString());
        form.findViewById(R.id.postask).performClick();
        assertEquals("请填写您的姓名", toast());
        ((EditText) form.findViewById(R.id.ask_name)).setText("张三");
        ((EditText) form.findViewById(R.id.ask_title)).setText("学府花园有车位吗？");
        ((EditText) form.findViewById(R.id.ask_content)).setText("想买一个地下车位。");
        form.findViewById(R.id.postask).performClick();
        // Posting asks for confirmation first. The site then holds nine questions, and the new one
        // is the last, at index 8.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(waitFor(() -> site.table("questions").size() == 9));
        JsonObject q = site.table("questions").get(8).getAsJsonObject();
        // The stored question carries the picked building's childid, 12, and the poster's userid,
        // 1.
        assertEquals(12, q.get("childid").getAsInt());
        assertEquals(1, q.get("userid").getAsInt());
        // A successful post empties the hub's fragment list as well as showing the toast.
        assertTrue(waitFor(() -> "提问成功，请耐心等待回复".equals(toast()) && hub.getFragmentList().isEmpty()));

        hub.findViewById(R.id.xinfang).performClick();
        assertTrue(waitFor(() -> texts(hub).contains("想买一个地下车位。")));
        back(hub);
        hub.findViewById(R.id.myask).performClick();
        // My questions lists the new question together with one that was already stored for user
        // 1.
        assertTrue(waitFor(() -> texts(hub).contains("想买一个地下车位。") && texts(hub).contains("想了解一下交房时间和物业费。")));
    }
}
