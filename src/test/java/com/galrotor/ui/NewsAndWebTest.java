/*
 * Exercises the news list, a news detail fragment, the web page screen with its JavaScript bridge,
 * the calculator pages and the share callback activities. Screens are reached the way the app
 * reaches them: Utils.openUrl starts activities, next() takes started intents until the wanted
 * class appears, and Robolectric builds that activity from the intent. logIn posts the login form
 * through Utils.doNetwork and stores the returned user id. The favourite checks then scan the
 * site's favourites table for user 1. Page messages are passed to the WebView's registered bridge
 * object by reflection, and the main looper is idled so their handlers run before the assertions.
 */
package com.galrotor.ui;

import static com.galrotor.ui.LaunchAndHomeTest.click;
import static com.galrotor.ui.LaunchAndHomeTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotor.ApplicationManager;
import com.galrotor.SiteTestBase;
import com.galrotor.config.XMResource;
import com.galrotor.model.GlobalData;
import com.galrotor.model.NewsInfo;
import com.galrotor.ui.wxapi.WBShareActivity;
import com.galrotor.ui.wxapi.WXEntryActivity;
import com.galrotor.util.Utils;
import com.umeng.message.PushAgent;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The news list, news detail, the web page screen, the calculators, share callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsAndWebTest extends SiteTestBase {

    private static MainFragmentActivity main() {
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    /** Logs zhangsan in as the login screen does: the server session, then the app's state. */
    private static void logIn(Context context) {
        // The form carries the same field names the login screen posts.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        form.add("username", "zhangsan");
        form.add("password", "123456");
        // A one-element array lets the callback lambda hand back the reply, since a lambda may
        // only capture effectively final locals.
        final GlobalData[] reply = new GlobalData[1];
        Utils.doNetwork(context, GlobalData.class, false, false, result -> reply[0] = result,
                XMResource.REST_LOGIN, HttpMethod.POST, form);
        assertTrue(waitFor(() -> reply[0] != null));
        // The reply's messagedata holds the user id as text; parseInt throws NumberFormatException
        // if it is not numeric.
        ApplicationManager.getInstance().setUserInfo(Integer.parseInt(reply[0].getMessage().getMessagedata()), "zhangsan");
    }

    /**
     * Matches userid 1 together with the given appid and favid; these tests use appid 2 with news
     * ids.
     */
    private static boolean favourite(int appid, int id) {
        for (int i = 0; i < site.table("favourites").size(); i++) {
            JsonObject f = site.table("favourites").get(i).getAsJsonObject();
            if (f.get("userid").getAsInt() == 1 && f.get("appid").getAsInt() == appid && f.get("favid").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static NewsActivity openNews(MainFragmentActivity main, String url) {
        Utils.openUrl(main, url, "资讯");
        Intent intent = next(main);
        // openUrl may start more than one activity, so intents are taken until one targets
        // NewsActivity.
        while (!intent.getComponent().getClassName().equals(NewsActivity.class.getName())) {
            intent = next(main);
        }
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    @Test
    public void newsListByClassOpensTheNewsPage() {
        NewsActivity news = openNews(main(), "/3g/newsandactive/news.aspx?type=2&classid=1");
        assertTrue(waitFor(() -> texts(news).contains("二手房成交量回升")));
        String list = texts(news);
        // Only class 1 news show, under the 房产资讯 heading; 公积金贷款额度上调 is not in the list.
        assertTrue(list.contains("房产资讯\n") && list.contains("雨山区新盘集中入市") && list.contains("花山区学区房盘点"));
        assertFalse(list.contains("公积金贷款额度上调"));
        click(news, "花山区学区房盘点");
        Intent page = next(news);
        assertEquals(ExploreActivity.class.getName(), page.getComponent().getClassName());
        // The detail page's url is REST_NEWSSHARE followed by the news id, here 2.
        assertEquals(XMResource.REST_NEWSSHARE + 2, page.getStringExtra("url"));
        assertEquals("热门资讯", page.getStringExtra("title"));
    }

    /** The titles the news list holds. */
    private static String titles(NewsActivity news) {
        StringBuilder out = new StringBuilder();
        // Only NewsInfo items are read, and each title is followed by '|', so the result can be
        // compared with keywordNews.
        android.widget.ListAdapter rows = news.getCommonList().getRefreshableView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof NewsInfo) {
                out.append(((NewsInfo) rows.getItem(i)).getTitle()).append('|');
            }
        }
        return out.toString();
    }

    /**
     * Counts down inclusively. For example, (12, 3) gives 楼市周报第12期| through 楼市周报第3期|, ten titles,
     * and (12, 1) gives all twelve.
     */
    private static String keywordNews(int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i >= to; i--) {
            out.append("楼市周报第").append(i).append("期|");
        }
        return out.toString();
    }

    @Test
    public void keywordSearchPagesThroughItsOwnResults() throws Exception {
        // Twelve class 3 news with ids 101 to 112. The higher the number, the later the
        // createdate, so newest-first order runs from 12 down.
        for (int i = 1; i <= 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", 100 + i);
            n.addProperty("classid", 3);
            n.addProperty("title", "楼市周报第" + i + "期");
            n.addProperty("maincontent", "本周成交");
            n.addProperty("createdate", String.format("2024-07-%02d 08:00:00", i));
            site.table("news").add(n);
        }
        // A full http url to the site opens the same news screen as the relative path.
        NewsActivity news = openNews(main(), "http://mobile.estate.example/3g/newsandactive/news.aspx?type=2&classid=1");
        assertTrue(waitFor(() -> texts(news).contains("二手房成交量回升")));
        // Running the search twice checks that a new search starts again from the first page
        // instead of keeping the paged list.
        for (int round = 0; round < 2; round++) {
            news.findViewById(1001).performClick();
            EditText text = news.findViewById(R.id.searchText);
            text.setText("楼市");
            text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The first page holds ten keyword matches, 12 down to 3.
            assertTrue(waitFor(() -> titles(news).equals(keywordNews(12, 3))));
            if (round == 0) {
                // pull up for the second page: the rest of the keyword's news, nothing else
                Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
                f.setAccessible(true);
                ((PullToRefreshBase.OnRefreshListener2) f.get(news.getCommonList())).onPullUpToRefresh(news.getCommonList());
                // The second page adds only 2 and 1, with no news from the class list mixed in.
                assertTrue(waitFor(() -> titles(news).equals(keywordNews(12, 1))));
            }
        }
    }

    @Test
    public void newsDetailShowsContentPreviewsImagesFavouritesAndShares() {
        MainFragmentActivity main = main();
        NewsDetailFragment detail = new NewsDetailFragment();
        Bundle args = new Bundle();
        // The fragment reads newsid as a long.
        args.putLong("newsid", 1);
        detail.setArguments(args);
        main.addFragment(detail);
        // share before the news has loaded waits for it
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(1002).performClick();
        assertTrue(waitFor(() -> texts(main).contains("来源：安居资讯站")));
        String screen = texts(main.findViewById(R.id.fragmentContent));
        assertTrue(screen.contains("雨山区新盘集中入市\n") && screen.contains("2024-09-05\n") && screen.contains("详情请咨询各售楼处"));

        // a tap on the picture opens the preview at that picture
        TextView content = main.findViewById(R.id.newsContent);
        // Every ClickableSpan in the content is clicked; the next started intent must be the image
        // preview.
        for (ClickableSpan span : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            span.onClick(content);
        }
        Intent preview = next(main);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<?> images = (List<?>) preview.getSerializableExtra("imageArr");
        assertTrue(images.size() > 0 && preview.getIntExtra("currentIndex", -1) >= 0);

        // favourite: not logged in asks to log in; logged in it is stored; twice, the server says so
        main.findViewById(1001).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录，现在就去登录吗？"));
        // The refused favourite leaves the table untouched.
        assertFalse(favourite(2, 1));
        logIn(main);
        main.findViewById(1001).performClick();
        assertTrue(waitFor(() -> favourite(2, 1)));
        // The first favourite after logging in is stored, and the second only draws the server's
        // already-favourited toast.
        assertTrue(waitFor(() -> "收藏成功".equals(toast())));
        main.findViewById(1001).performClick();
        assertTrue(waitFor(() -> "您已经收藏过了".equals(toast())));

        // share: no share app here
        main.findViewById(1002).performClick();
        assertTrue(waitFor(() -> "分享失败".equals(toast())));
    }

    /** Sends a message to the page's bridge as the page's script would. */
    private static void fromPage(WebView web, String handler, String data) throws Exception {
        // The bridge object is registered as WVJBInterface. setAccessible lets the reflective call
        // through even when the bridge's class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        // A null data value becomes a JSON null in the message.
        message.addProperty("data", data);
        send.invoke(bridge, message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webPageScreenBridgeFavouriteShareAndLinks() throws Exception {
        MainFragmentActivity main = main();
        logIn(main);
        Utils.openUrl(main, XMResource.REST_NEWSSHARE + 2, "热门资讯");
        Intent intent = next(main);
        while (!intent.getComponent().getClassName().equals(ExploreActivity.class.getName())) {
            intent = next(main);
        }
        ExploreActivity page = Robolectric.buildActivity(ExploreActivity.class, intent).setup().get();
        WebView web = page.getWebView().getRefreshableView();
        // Opening the news url through openUrl loads it unchanged into the page's WebView.
        assertEquals(XMResource.REST_NEWSSHARE + 2, shadowOf(web).getLastLoadedUrl());
        // a secure link opens as it is
        Utils.openUrl(main, "https://mobile.estate.example/3g/active/app.aspx", "活动");
        // An https link is passed on as it is. After login, the cookie for the site domain carries
        // a sid.
        assertEquals("https://mobile.estate.example/3g/active/app.aspx", next(main).getStringExtra("url"));
        assertTrue(CookieManager.getInstance().getCookie("http://estate.example/").contains("sid="));

        fromPage(web, "setTitle", "学区房政策详细解读全文");
        // The title is cut to its first eight characters plus "...": 学区房政策详细解读全文 shows as
        // 学区房政策详细解....
        assertTrue(texts(page).contains("学区房政策详细解..."));
        fromPage(web, "appLogin", null);
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
        fromPage(web, "callTel", "801");
        assertEquals("tel:801", next(page).getDataString());
        // picurls lists entries separated by "|", each a url and a caption joined by "$$$".
        // currentIndex 1 is passed on unchanged to the preview.
        fromPage(web, "previewImage", "{\"picurls\":\"http://a/1.jpg$$$一|http://a/2.jpg$$$二\",\"currentIndex\":1}");
        Intent preview = next(page);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("currentIndex", 0));
        fromPage(web, "setBounce", "{\"enable\":false}");
        // enable false turns the page's pull mode off.
        assertEquals(PullToRefreshBase.Mode.DISABLED, page.getWebView().getMode());
        fromPage(web, "openHouseView", "{\"housename\":\"滨江一号\",\"rootid\":1}");
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof NewHouseDetailFragment1);
        assertTrue(waitFor(() -> texts(page).contains("均价7200")));
        // Closes the house detail fragment, and idling lets the removal finish before the share
        // steps.
        page.removeFragment(null);
        shadowOf(Looper.getMainLooper()).idle();

        // the page's share item, and the page told how it went
        fromPage(web, "shareInit", "{\"title\":\"学区\",\"desc\":\"盘点\",\"link\":\"http://m/x\",\"imgUrl\":\"http://m/x.png\"}");
        page.findViewById(1002).performClick();
        // With no share app present the share fails, and the page is called back with
        // shareComplete carrying false.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("shareComplete")));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("false"));

        // favourite this news page
        page.findViewById(1001).performClick();
        assertTrue(waitFor(() -> favourite(2, 2)));

        // a site link opens the native screen
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://www.estate.example/3g/newsandactive/news.aspx?type=2&classid=2"));
        assertEquals(2, next(page).getIntExtra("newsclasssid", 0));

        // back steps one page back
        shadowOf(web).pushEntryToHistory(XMResource.REST_NEWSSHARE + 2);
        shadowOf(web).pushEntryToHistory("http://mobile.estate.example/3g/a.aspx");
        shadowOf(web).pushEntryToHistory("http://mobile.estate.example/3g/b.aspx");
        page.findViewById(R.id.navBack).performClick();
        // With three history entries pushed, the back button calls goBack exactly once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /**
     * Returns the first WebView found depth-first, or null if the tree has none.
     */
    private static WebView webOf(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView web = webOf(((ViewGroup) root).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    @Test
    public void calculatorsSwitchAndTheirPageCanAskToLogIn() {
        MainFragmentActivity main = main();
        CalculatorFragment loan = new CalculatorFragment();
        Bundle args = new Bundle();
        // Type 0 opens the loan calculator, whose page is PAGE_FDJSQ.
        args.putInt("type", 0);
        loan.setArguments(args);
        main.addFragment(loan);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webOf(loan.getView());
        assertTrue(texts(loan.getView()).contains("房贷计算器"));
        assertEquals(XMResource.PAGE_FDJSQ, shadowOf(web).getLastLoadedUrl());

        // the page's script asks the app to log in
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("galrotor")).goLogin();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // and hands a push tag to the push service
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("galrotor")).setPushTag("房贷");
        assertTrue(PushAgent.getInstance(main).getTags().contains("房贷"));

        // Tapping 税费计算器 puts a new CalculatorFragment instance in fragmentContent, which loads
        // PAGE_SFJSQ.
        click(main, "税费计算器");
        Fragment tax = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        assertTrue(tax instanceof CalculatorFragment && tax != loan);
        assertTrue(texts(tax.getView()).contains("税费计算器"));
        assertEquals(XMResource.PAGE_SFJSQ, shadowOf(webOf(tax.getView())).getLastLoadedUrl());
    }

    @Test
    public void shareCallbackActivitiesHandOnToTheirBases() {
        // Each callback activity is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
