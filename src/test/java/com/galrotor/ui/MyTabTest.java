/*
 * Robolectric tests for the fourth tab of the launcher activity, run against the fixture site from
 * SiteTestBase, whose tables (site.table) the tests read to check what the screens stored or
 * removed. myTab() builds a fresh MainFragmentActivity, keeps it in main and returns the tab's
 * MyFragment1; top(), back() and nextStarted() all read main, so each test calls myTab() before
 * them. Tests that need a signed-in user call AccountTest.logIn before myTab(). The static helpers
 * walk the view tree by shown text, wait until a list has laid out data rows, and press the
 * confirm button of the latest QuickDialog.
 */
package com.galrotor.ui;

import static com.galrotor.ui.AccountTest.loginId;
import static com.galrotor.ui.AccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galrotor.ApplicationManager;
import com.galrotor.SiteTestBase;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickTextItem;
import com.galrotor.config.XMResource;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The My tab, favourites, my posts and questions, settings. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends SiteTestBase {

    /**
     * Written only by myTab(); top(), back() and nextStarted() dereference it, so they throw a
     * NullPointerException if called before myTab().
     */
    private MainFragmentActivity main;

    /** The launcher activity with the My tab (index 3) chosen. */
    private MyFragment1 myTab() {
        // setup() runs the activity through create, start and resume, and settle lets the first
        // screen's posted work run before the tab is chosen.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        settle(300);
        // Consumes whatever activity the launch itself started, if any, so later nextStarted()
        // calls return only activities started by the test's own clicks.
        nextStarted();
        ((ViewGroup) main.findViewById(R.id.buttonGroup)).getChildAt(3).performClick();
        settle(300);
        // Takes the first MyFragment1 in the manager's list; if none was added, the AssertionError
        // below fails the test with a readable message.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment1) {
                return (MyFragment1) f;
            }
        }
        throw new AssertionError("no My tab");
    }

    /**
     * Scans from the end of the manager's list, skipping null slots and fragments that are no
     * longer added, so the result is the most recently added fragment still on screen, or null
     * when there is none.
     */
    private Fragment top() {
        List<Fragment> l = main.getSupportFragmentManager().getFragments();
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i) != null && l.get(i).isAdded()) {
                return l.get(i);
            }
        }
        return null;
    }

    /**
     * Substring match over all texts under v, so "zhangsan" also matches a longer line that
     * contains it.
     */
    private static boolean has(View v, String text) {
        return texts(v).contains(text);
    }

    /**
     * find only returns a QuickTextItem or null, so the cast cannot fail; a missing title gives
     * null and the caller's performClick throws.
     */
    private static QuickTextItem row(MyFragment1 my, String title) {
        return (QuickTextItem) find(my.getView(), title);
    }

    /** The QuickTextItem whose texts include title. */
    private static View find(View v, String title) {
        // Depth-first, in child order: the node is tested before its children, and a QuickTextItem
        // without the title is still searched inside.
        if (v instanceof QuickTextItem && has(v, title)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), title);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The rows the list shows, once its data is in. */
    private static ListView rows(Fragment f) {
        ListView lv = findList(f.getView());
        // Passes only when the adapter is set, the wrapped adapter holds at least one item, and
        // more children are laid out than headers plus footers, which is what first() needs to
        // return a data row.
        assertTrue(waitFor(() -> lv.getAdapter() != null && data(lv) > 0
                && lv.getChildCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
        return lv;
    }

    private static int data(ListView lv) {
        // The cast assumes the ListView wrapped its adapter because it has a header or footer; the
        // count excludes those headers and footers.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The first data row (after the pull-to-refresh header). */
    private static View first(ListView lv) {
        // Child index equals the header count only while the list is scrolled to its top, as it is
        // right after loading.
        return lv.getChildAt(lv.getHeaderViewsCount());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The back button of the top fragment's navigation bar. */
    private void back() {
        // Presses the back button inside whichever fragment top() returns, so it closes the
        // fragment last pushed.
        top().getView().findViewById(R.id.navBack).performClick();
        settle(300);
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog is missing or of another type, so a test cannot press the
        // button of a stale dialog.
        assertTrue(d instanceof QuickDialog);
        d.findViewById(R.id.confirm_btn).performClick();
    }

    private Intent nextStarted() {
        // Each call removes one queued intent and returns null once none are left.
        return shadowOf(main).getNextStartedActivity();
    }

    private static boolean stored(String table, int id) {
        // Linear scan comparing each row's "id" as an int; a row without an "id" field would
        // throw.
        for (JsonElement e : site.table(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- the My tab

    @Test
    public void myTabHeaderPagesShareAndLogout() {
        logIn("zhangsan", "123456");
        MyFragment1 my = myTab();
        // The text "注销" appears only after the tab has loaded the signed-in header, so the later
        // checks wait for it.
        assertTrue(waitFor(() -> has(my.getView(), "注销")));
        assertTrue(has(my.getView(), "zhangsan"));
        row(my, "我的活动").performClick();
        Intent page = nextStarted();
        assertEquals(ExploreActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(XMResource.PAGE_MYACTION, page.getStringExtra("url"));
        row(my, "意见反馈").performClick();
        assertEquals(XMResource.PAGE_FEEDBACK, nextStarted().getStringExtra("url"));
        row(my, "推荐给朋友").performClick();
        // Sharing cannot complete under Robolectric, so the row ends in the failure toast.
        assertTrue(waitFor(() -> "分享失败".equals(toast())));
        row(my, "我的账号").performClick();
        // The account row asks before logging out; confirming clears the login, so the id becomes
        // 0 and the signed-out action bar replaces the signed-in one.
        confirm();
        assertTrue(waitFor(() -> main.findViewById(R.id.actionCon).getVisibility() == View.VISIBLE));
        assertEquals(0, loginId());
        assertEquals(View.GONE, main.findViewById(R.id.actionConWithLogin).getVisibility());
    }

    @Test
    public void gatedRowsAskToLogIn() {
        MyFragment1 my = myTab();
        // With nobody signed in, opening the tab shows a dialog, which must appear before the rows
        // are tried.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.actionCon).getVisibility());
        int fragments = main.getSupportFragmentManager().getFragments().size();
        for (String title : new String[]{"我的收藏", "我的资讯", "我的发布", "我的活动", "我的问房"}) {
            // Reset for each row so getLatestDialog() returns the dialog raised by this click, not
            // one from an earlier row.
            ShadowDialog.reset();
            row(my, title).performClick();
            settle(100);
            assertTrue(title, ShadowDialog.getLatestDialog().isShowing());
        }
        // An unchanged fragment count and no started activity prove that none of the five gated
        // rows navigated anywhere.
        assertEquals(fragments, main.getSupportFragmentManager().getFragments().size());
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- favourites and saved news

    @Test
    public void favouritesListOpenAndDelete() {
        logIn("zhangsan", "123456");
        MyFragment1 my = myTab();
        row(my, "我的收藏").performClick();
        settle(300);
        Fragment tabs = top();
        assertTrue(tabs instanceof MySellTabFragemt);
        ((ViewGroup) tabs.getView().findViewById(R.id.radioGroup)).getChildAt(2).performClick();
        settle(300);
        // Clicks the first row in each FavHireFragment found; if there is none, nothing is clicked
        // and the next assertion fails.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof FavHireFragment) {
                first(rows(f)).performClick();
            }
        }
        settle(300);
        assertTrue(top() instanceof HireHouseDetailFragment);
        // Favourite rows open the detail of the stored item, here the rental with id 3.
        assertEquals(3, top().getArguments().getInt("hireid"));
        back();
        ((ViewGroup) tabs.getView().findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        settle(300);
        // rows(tabs) takes the first ListView in the tabs' view, which after choosing child 0 is
        // the new-house favourites list.
        ListView houses = rows(tabs);
        assertTrue(has(houses, "滨江一号"));
        first(houses).performClick();
        settle(300);
        assertTrue(top() instanceof NewHouseDetaiFragment);
        assertEquals(1L, top().getArguments().getLong("newhouseID"));
        Fragment detail = top();
        // The address comes from the detail's own request, so it is awaited rather than read at
        // once.
        assertTrue(waitFor(() -> has(detail.getView(), "雨山区湖东路88号")));
        back();
        first(houses).performLongClick();
        confirm();
        assertTrue(waitFor(() -> "已取消收藏".equals(toast())));
        // After the long click and confirm, favourite 2 is gone from the site table and then from
        // the shown list.
        assertFalse(stored("favourites", 2));
        assertTrue(waitFor(() -> !has(houses, "滨江一号")));
        // opened again, the list comes from the site, not from the cache
        back();
        row(my, "我的收藏").performClick();
        assertTrue(waitFor(() -> "未检索到任何数据".equals(toast())));
    }

    @Test
    public void savedNews() {
        logIn("zhangsan", "123456");
        MyFragment1 my = myTab();
        row(my, "我的资讯").performClick();
        settle(300);
        assertTrue(top() instanceof MyNewsListFragment);
        assertTrue(has(rows(top()), "公积金贷款额度上调"));
    }

    // ---------------------------------------------------------------- my posts and questions

    @Test
    public void myPostsRefreshAndWithdraw() {
        logIn("zhangsan", "123456");
        MyFragment1 my = myTab();
        row(my, "我的发布").performClick();
        settle(300);
        ListView sells = rows(top());
        assertTrue(has(sells, "滨江花苑"));
        first(sells).findViewById(R.id.update).performClick();
        assertTrue(waitFor(() -> "刷新成功".equals(toast())));
        // A refreshed post shows an updated-time label in its own row.
        assertTrue(texts(first(sells)).contains("更新于: "));
        first(sells).findViewById(R.id.delete).performClick();
        confirm();
        assertTrue(waitFor(() -> "房源已撤销".equals(toast())));
        assertFalse(stored("hires", 4));
        // Withdrawing removes only the chosen post: hire 4 is gone while hire 1 is still stored.
        assertTrue(stored("hires", 1));
    }

    @Test
    public void myQuestions() {
        logIn("zhangsan", "123456");
        MyFragment1 my = myTab();
        row(my, "我的问房").performClick();
        settle(300);
        assertTrue(top() instanceof MyAskHouseListFragment);
        ListView l = rows(top());
        assertTrue(has(l, "想了解一下交房时间和物业费。"));
        // The list has exactly one data item, the one question of this user.
        assertEquals(1, data(l));
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsCacheAboutAndVersion() throws Exception {
        File temp = ApplicationManager.getInstance().getTempFolder();
        new File(temp, "web").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(temp, "web/a.jpg"))) {
            // 1536 × 1024 = 1,572,864 bytes, which is 1.50 MB at 1,048,576 bytes per MB, the size
            // the settings screen must show.
            out.write(new byte[1536 * 1024]);
        }
        myTab();
        // The view with literal id 1001 in the activity is the control that opens the settings
        // screen, as the next check confirms.
        main.findViewById(1001).performClick();
        settle(300);
        Fragment settings = top();
        assertTrue(settings instanceof SettingFragment);
        assertTrue(has(settings.getView(), "1.50 MB"));
        find(settings.getView(), "清除缓存").performClick();
        assertTrue(waitFor(() -> "清除成功".equals(toast())));
        assertTrue(has(settings.getView(), "0 MB"));
        // Clearing the cache deletes the files under the temp folder as well as resetting the
        // shown size to "0 MB".
        assertFalse(new File(temp, "web/a.jpg").exists());
        find(settings.getView(), "关于我们").performClick();
        assertEquals(XMResource.ABOUT_US, nextStarted().getStringExtra("url"));
        find(settings.getView(), "版本更新").performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof QuickDialog));
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本"));
        confirm();
        android.app.DownloadManager dm = (android.app.DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the update dialog queues exactly one download, for the APK address the
        // fixture site gives.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://mobile.estate.example/download/galrotor.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // installed 3.10.0 is newer than the site's 3.6.0: nothing to update
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "3.10.0";
        // Compared as plain strings, "3.10.0" would sort before "3.6.0"; the check must compare
        // the numbers part by part to see that the installed version is newer.
        find(settings.getView(), "版本更新").performClick();
        assertTrue(waitFor(() -> "未检测到新的版本".equals(toast())));
    }
}
