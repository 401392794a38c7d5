/*
 * Exercises the main screen from launch: the first-launch intro and guide, the tab bar, the start
 * ad, the no-network dialog, the home tab's server content and links, the banner, the search
 * overlay with its saved history, and a push-notification tap. Helpers find a text view by its
 * trimmed text, tap it or the nearest ancestor that has a click listener, and send down/up touch
 * pairs. They also pop the intents that screens asked to start, and drain the main looper so
 * posted work runs before the asserts. Some tests edit the inherited site tables or ads before
 * launching and put them back afterwards. Shared preferences under SHAREDKEY and MEMBER carry
 * first-launch, guide and search-history state between the activities within a test.
 */
package com.galrotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.applidium.shutterbug.utils.ShutterbugManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.galrotor.SiteTestBase;
import com.galrotor.common.BaiduMapFragment;
import com.galrotor.common.widget.PageControl;
import com.galrotor.config.XMResource;
import com.galrotor.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Launch, the home tab, the home search overlay, a push tap.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest extends SiteTestBase {

    private static MainFragmentActivity launch() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The text 换一换 appears only once the home data has loaded. The waitFor result is not
        // asserted here, so a slow load is noticed only by later checks.
        waitFor(() -> texts(main).contains("换一换"));
        return main;
    }

    /** The text view showing text under root. */
    static TextView find(View root, String text) {
        // Trimming lets labels with surrounding spaces or line breaks still match. The search is
        // depth-first and returns the first hit.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text, or the nearest parent that listens for taps. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // A label often sits inside a clickable row, so the tap goes to the first ancestor that
        // has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as fragment transactions or
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up event comes 50 ms after the down event, which keeps the gesture a short tap
        // rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        // Each call removes one intent from the shadow's queue, so repeated calls walk the started
        // activities in order and return null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment tab(MainFragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Tabs share mainContent and the inactive ones are hidden rather than removed, so the
            // one that is not hidden is the current tab. Null entries in the fragment list are
            // skipped.
            if (f != null && f.getId() == R.id.mainContent && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchIntroGuideTabsAndBack() {
        MainFragmentActivity main = launch();
        // first launch: the intro pager, closed by a tap on its fourth page
        Intent intro = next(main);
        assertEquals(StartActivity.class.getName(), intro.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intro).setup().get();
        // The content root's first child is the intro layout, and that layout's first child is its
        // ViewPager.
        ViewGroup pager = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager viewPager = (ViewPager) pager.getChildAt(0);
        tap(viewPager);
        assertFalse(start.isFinishing());
        // Index 3 is the fourth page, the only page where a tap closes the intro.
        viewPager.setCurrentItem(3);
        tap(viewPager);
        assertTrue(start.isFinishing());
        assertEquals(1, main.getSharedPreferences("SHAREDKEY", Context.MODE_PRIVATE).getInt("FRISTLOAD", 0));
        // A second launch now starts nothing, because FRISTLOAD is 1.
        assertNull(next(Robolectric.buildActivity(MainFragmentActivity.class).setup().get()));

        // the guide overlay until tapped
        View guide = main.findViewById(R.id.guidelayout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(1, main.getSharedPreferences("SHAREDKEY", Context.MODE_PRIVATE).getInt("needguide", 0));

        // the four tabs, labelled
        assertTrue(texts(main).contains("首页\n地图\n问房\n我的"));
        assertTrue(tab(main) instanceof IndexFragment1);
        ViewGroup buttons = main.findViewById(R.id.buttonGroup);
        Class<?>[] tabs = {BaiduMapFragment.class, AskHouseExploreFragment.class, MyFragment1.class, IndexFragment1.class};
        for (int i = 0; i < tabs.length; i++) {
            // (i + 1) % 4 taps buttons 1, 2, 3 and then 0, so the map, ask, my and home tabs are
            // checked in the order of the tabs array. The loop ends back on home.
            buttons.getChildAt((i + 1) % 4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], tab(main).getClass());
        }

        // back on the main screen asks for a second press (which exits)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
    }

    private static MainFragmentActivity launchWithAd() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The ad layout becomes visible only when the start picture is already cached, so callers
        // must make sure an earlier launch has cached it.
        assertTrue(waitFor(() -> main.findViewById(R.id.appstartadlayout).getVisibility() == View.VISIBLE));
        return main;
    }

    @Test
    public void startAdShowsOnceCachedCountsDownSkipsAndOpens() {
        String picture = "http://www.house-portal.example/upload/ad/start.jpg";
        ShutterbugManager images = ShutterbugManager.getSharedImageManager(RuntimeEnvironment.getApplication());
        // The cache state is read before launching, because an earlier test in the same process
        // may already have stored the picture, and that changes the expected visibility.
        boolean cached = images.isCached(picture);
        MainFragmentActivity first = launch();
        // a picture not yet cached is only downloaded, for the next launch
        assertEquals(cached ? View.VISIBLE : View.GONE, first.findViewById(R.id.appstartadlayout).getVisibility());
        assertTrue(waitFor(() -> images.isCached(picture)));

        MainFragmentActivity main = launchWithAd();
        // The countdown shows a single digit from 0 to 2.
        assertTrue(((TextView) main.findViewById(R.id.countdown)).getText().toString().matches("[0-2]"));
        // Advancing the clock 3100 ms lets the countdown run out, and the ad hides itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, main.findViewById(R.id.appstartadlayout).getVisibility());

        // Each case uses a fresh launch, so skip and open are each tested on a newly shown ad.
        main = launchWithAd();
        main.findViewById(R.id.skipbtn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.appstartadlayout).getVisibility());

        main = launchWithAd();
        main.findViewById(R.id.appstartad).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.appstartadlayout).getVisibility());
        Intent web = next(main);
        // Other starts may be queued ahead of the ad's page, so intents are popped until the
        // ExploreActivity one appears.
        while (!web.getComponent().getClassName().equals(ExploreActivity.class.getName())) {
            web = next(main);
        }
        assertEquals("http://mobile.estate.example/3g/active/app.aspx", web.getStringExtra("url"));
    }

    @Test
    public void noNetworkOffersTheSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no connection, so the launch
        // shows the settings dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络连接不可用,是否进行设置?"));
    }

    @Test
    public void homeShowsTheServerDataAndOpensWhatItLinks() {
        // eleven menu entries fill a page of ten and start a second, and the page dots show it
        for (int i = 0; i < 3; i++) site.table("menunav").add(site.table("menunav").get(7));
        MainFragmentActivity main = launch();
        // The copies sit at indexes 8, 9 and 10, and removing index 8 three times removes exactly
        // them. The table is back to eight entries once the menu has already loaded.
        for (int i = 0; i < 3; i++) site.table("menunav").remove(8);
        // The page control is private, so it is reached by reflection: first the tab fragment's
        // menuPager, then that pager's pageControl.
        PageControl dots = ReflectionHelpers.getField(ReflectionHelpers.getField(tab(main), "menuPager"), "pageControl");
        assertTrue(dots.isShown() && dots.getNumOfPage() == 2);
        // Discards the first started intent so the following next calls see only the intents from
        // the taps below.
        next(main);
        String home = texts(main);
        for (String s : new String[]{"新房", "资讯", "房贷计算", "购房指南", "买房攻略", "首套房流程全解", "换一换", "新盘", "雨山区新盘集中入市", "2024-09-05"}) {
            assertTrue(s, home.contains(s));
        }
        // a menu button with a class name, one with a news link
        click(main, "新房");
        assertEquals(NewHouseActivity.class.getName(), next(main).getComponent().getClassName());
        click(main, "资讯");
        Intent news = next(main);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        // The extra's key is spelled newsclasssid. The default 0 makes a missing extra fail the
        // check.
        assertEquals(1, news.getIntExtra("newsclasssid", 0));
        // a guide ad and a bottom news row open web pages
        click(main, "贷款须知");
        assertEquals("http://mobile.estate.example/3g/guide/loan.aspx", next(main).getStringExtra("url"));
        click(main, "秋季家装节开幕");
        Intent row = next(main);
        assertEquals("热门资讯", row.getStringExtra("title"));
        assertEquals("http://mobile.estate.example/3g/active/jzj.aspx", row.getStringExtra("url"));
        // the hot-news marquee opens the news page
        ((android.widget.ViewFlipper) main.findViewById(R.id.marquessHotitems)).getCurrentView().performClick();
        Intent hot = next(main);
        assertEquals("房房头条", hot.getStringExtra("title"));
        assertTrue(hot.getStringExtra("url").contains("content2.aspx?id="));
        // 换一换 brings other bottom news
        click(main, "换一换");
        // The old row has to disappear before the new one is looked for, so the test knows the
        // reload has finished.
        assertTrue(waitFor(() -> !texts(main).contains("秋季家装节开幕")));
        assertTrue(texts(main).contains("二手房成交量回升"));
    }

    @Test
    public void homeShowsWithoutHotNewsOrImageAd() {
        // Reaches the site's private backing JSON by reflection; ads holds one array for each ad
        // slot.
        JsonObject ads = ((JsonObject) ReflectionHelpers.getField(site, "db")).getAsJsonObject("ads");
        JsonElement ad5 = ads.get("ad5");
        // The news table is copied before it is emptied, so the finally block can put the same
        // rows back.
        JsonArray news = site.table("news").deepCopy();
        ads.add("ad5", new JsonArray());
        while (site.table("news").size() > 0) site.table("news").remove(0);
        try {
            // the home data comes without hot news and with an empty image ad list
            MainFragmentActivity main = launch();
            assertTrue(waitFor(() -> texts(main).contains("房贷计算")));
        } finally {
            ads.add("ad5", ad5);
            site.table("news").addAll(news);
        }
    }

    @Test
    public void bannerTapCountsTheAdAndOpensTheHouse() {
        // a single banner ad is still the one tapped after an autoplay tick
        JsonArray ad1 = ((JsonObject) ReflectionHelpers.getField(site, "db")).getAsJsonObject("ads").getAsJsonArray("ad1");
        JsonArray all = ad1.deepCopy();
        while (ad1.size() > 1) ad1.remove(1);
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = screen.get();
        waitFor(() -> texts(main).contains("换一换"));
        // The full list is put back only after the screen has loaded its single ad, so the banner
        // keeps showing one ad.
        ad1.remove(0);
        ad1.addAll(all);
        View banner = ((ViewGroup) main.findViewById(R.id.mainBox)).getChildAt(0);
        ((Handler) ReflectionHelpers.getField(banner, "handler")).sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // a lone ad's first tap only turns the pager's touch back on
        tap(banner);
        tap(banner);
        // The site must record exactly one hit for "101", so a tap that only restores touch has to
        // record no hit.
        assertTrue(waitFor(() -> site.hits("101") == 1));
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof NewHouseDetaiFragment));
        // closing the screen, once the house has loaded, stops the banner's autoplay timer
        finishRequests();
        screen.pause().stop().destroy();
        // The banner clears its timer field on destroy.
        assertNull(ReflectionHelpers.getField(banner, "timer"));
    }

    @Test
    public void searchKeepsHistoryOpensNewHousesAndCleans() {
        MainFragmentActivity main = launch();
        EditText box = main.findViewById(R.id.searchText);
        // Tapping the home search box opens the search overlay in fragmentContent, which lists the
        // suggestions.
        tap(box);
        assertTrue(waitFor(() -> texts(main).contains("学府花园")));
        click(main, "学府花园");
        Intent list = next(main);
        // Other started intents may be queued ahead, so they are skipped until the
        // NewHouseActivity one appears.
        while (!list.getComponent().getClassName().equals(NewHouseActivity.class.getName())) {
            list = next(main);
        }
        assertEquals("学府花园", list.getStringExtra("unitname"));
        // Choosing a suggestion removes the overlay.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent));

        tap(box);
        // The overlay has its own searchText with the same id as the home box, so the lookup is
        // scoped to fragmentContent to get the overlay's field.
        EditText text = main.findViewById(R.id.fragmentContent).findViewById(R.id.searchText);
        text.setText("滨江");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("滨江", next(main).getStringExtra("unitname"));
        // History is stored newest first and joined with '|': 滨江 comes before the earlier 学府花园.
        assertEquals("滨江|学府花园", main.getSharedPreferences("MEMBER", Context.MODE_PRIVATE).getString("SEARCH_HISTORY", ""));

        tap(box);
        View overlay = main.findViewById(R.id.fragmentContent);
        // The overlay lists the history in the same newest-first order, one entry per line.
        assertTrue(waitFor(() -> texts(overlay).contains("滨江\n学府花园")));
        overlay.findViewById(R.id.clean).performClick();
        assertEquals(0, ((ViewGroup) overlay.findViewById(R.id.history)).getChildCount());
        // After clean, the stored value reads as an empty string, and the same default also covers
        // a removed key.
        assertEquals("", main.getSharedPreferences("MEMBER", Context.MODE_PRIVATE).getString("SEARCH_HISTORY", ""));
    }

    @Test
    public void pushTapOpensItsPage() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the first launch as done so the main screen does not start the intro ahead of the
        // pushed page.
        app.getSharedPreferences("SHAREDKEY", Context.MODE_PRIVATE).edit().putInt("FRISTLOAD", 1).commit();
        // The explicit package delivers the broadcast to the app's own receiver. The custom
        // content is a JSON object whose url names the page to open.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .setPackage(app.getPackageName())
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT,
                        "{\"url\":\"http://mobile.estate.example/3g/newsandactive/news.aspx?type=2&classid=2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts from the application context, so the intent is read from the
        // application shadow rather than from an activity.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), tap.getComponent().getClassName());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, tap).setup().get();
        // Handling of the pushed url is delayed, and 600 ms of clock covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent news = next(main);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        // The url's classid=2 becomes the newsclasssid extra 2.
        assertEquals(2, news.getIntExtra("newsclasssid", 0));
        // Once handled, the url extra is no longer present on the main activity's intent.
        assertFalse(main.getIntent().hasExtra("url"));
    }

    @Test
    public void cacheKeyTellsApartUrlsThatDifferAfterChineseText() {
        String url = XMResource.REST_NEWSLIST + "&keyword=楼市";
        // The two urls differ only after the Chinese keyword, in the page number, and must still
        // give different cache keys.
        assertNotEquals(Utils.getCacheKey(url + "&page=1"), Utils.getCacheKey(url + "&page=2"));
    }
}
