/*
 * Opens a rental listing's detail page in two ways. One is tapping a row in HireHouseActivity's
 * list, which shows the newer fragment page. The other is passing a listing link to Utils.openUrl
 * from the main activity, which shows the older page. Both tests read the page's visible texts,
 * then tap its controls and check the intents, toasts, dialogs and fragments that result. A third
 * test checks that a listing the site lacks starts nothing. The helpers find and fromMenu come
 * from HireSellListTest.
 */
package com.galrotor.ui;

import static com.galrotor.ui.HireSellListTest.find;
import static com.galrotor.ui.HireSellListTest.fromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;

import com.galrotor.SiteTestBase;
import com.galrotor.common.widget.ImagePlayer;
import com.galrotor.model.HireHouse;
import com.galrotor.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Listing detail: the new page from list rows, the older page from a listing link. */
@RunWith(RobolectricTestRunner.class)
public class HireHouseDetailTest extends SiteTestBase {

    @Test
    public void detailFromRow() {
        // The controller is kept so the screen can be paused, stopped and destroyed at the end of
        // the test.
        ActivityController<HireHouseActivity> screen = Robolectric.buildActivity(HireHouseActivity.class, fromMenu("租房")).setup();
        HireHouseActivity a = screen.get();
        ListView lv = a.getCommonList().getRefreshableView();
        assertTrue(waitFor(() -> lv.getAdapter().getCount() > 3));
        // Asks the adapter to build each row and clicks the row whose item is the HireHouse with
        // id 1. Items of other types are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof HireHouse && ((HireHouse) o).getId() == 1) lv.getAdapter().getView(i, null, lv).performClick();
        }
        assertTrue(waitFor(() -> texts(a).contains("1500 元/月")));
        String page = texts(a);
        assertTrue(page, page.contains("雨山区 滨江花苑 2室1厅1卫 75㎡ 精装修") && page.contains("个人房源") && page.contains("中层")
                && page.contains("配置：空调 冰箱 洗衣机 热水器") && page.contains("家电齐全，随时入住。") && page.contains("张先生\n13955550001"));

        // Tapping the photo player opens the preview of both photos.
        ImagePlayer player = (ImagePlayer) find(a.findViewById(R.id.imageBox), v -> v instanceof ImagePlayer);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are passed to the player as a tap.
        player.onTouch(player, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.onTouch(player, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((List<?>) preview.getSerializableExtra("imageArr")).size());
        // Clearing the queue means the next read gets the dial intent, not the preview intent
        // again.
        shadowOf(a).clearNextStartedActivities();

        a.findViewById(R.id.callPhone).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's positive button starts the call. The settle lets the resulting post
        // run before the intent is read.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13955550001", dial.getDataString());

        a.findViewById(R.id.district).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseMap.class.getName(), map.getComponent().getClassName());
        // The map receives the listing's latitude, 31.6895, compared within 1e-6.
        assertEquals(31.6895, map.getDoubleExtra("lat", 0), 1e-6);

        // Favourite without login: the server's message is shown.
        a.findViewById(R.id.fav).performClick();
        // Favouriting sends a request; because nobody is logged in, the server refuses it and its
        // message is shown.
        assertTrue(waitFor(() -> "请先登录".equals(toast())));
        a.findViewById(R.id.share).performClick();
        assertTrue(waitFor(() -> "分享失败".equals(toast())));

        a.findViewById(R.id.calculator).performClick();
        settle(200);
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CalculatorFragment));

        // A single photo stays put under autoplay, and a tap previews it at its own index.
        HireHouseDetailFragment1 single = new HireHouseDetailFragment1();
        Bundle args = new Bundle();
        args.putInt("hireid", 3);
        single.setArguments(args);
        a.addFragment(single);
        assertTrue(waitFor(() -> single.getView() != null && find(single.getView(), v -> v instanceof ImagePlayer) != null));
        ImagePlayer one = (ImagePlayer) find(single.getView(), v -> v instanceof ImagePlayer);
        ((Handler) ReflectionHelpers.getField(one, "handler")).sendEmptyMessage(0);
        settle(50);
        one.onTouch(one, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        one.onTouch(one, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // -2 as the default tells a missing extra apart from index 0.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("currentIndex", -2));
        // Closing the screen stops the player's autoplay timer.
        screen.pause().stop().destroy();
        // After destroy the player no longer holds a timer.
        assertNull(ReflectionHelpers.getField(one, "timer"));
    }

    @Test
    public void detailFromLink() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Listing 2 is opened through its link, and the wait polls until the older page shows its
        // phone text.
        Utils.openUrl(main, "http://mobile.estate.example/3g/house/hirehouseinfo.aspx?id=2", "");
        assertTrue(waitFor(() -> texts(main).contains("拨打:13800000002")));
        String page = texts(main);
        assertTrue(page, page.contains("学府小区 单间合租") && page.contains("450 元/月") && page.contains("3/6") && page.contains("1室0厅1卫1卫"));

        // Favourite asks for a login first, then is stored for the user.
        main.findViewById(1001).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录"));
        // signIn logs in through the site and records user 1, so the second tap stores the
        // favourite instead of asking for a login.
        signIn(main);
        main.findViewById(1001).performClick();
        assertTrue(waitFor(() -> "收藏成功".equals(toast())));
        // The favourites table holds a row linking user 1 to listing 2.
        assertTrue(site.table("favourites").toString().contains("\"userid\":1,\"appid\":1,\"favid\":2"));

        main.findViewById(R.id.mapImage).performClick();
        assertEquals(HouseMap.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aListingTheSiteNoLongerHasOffersNothingToShareCallOrMap() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The site has no listing 99, so both the older page and the fragment below get nothing
        // back.
        Utils.openUrl(main, "http://mobile.estate.example/3g/house/hirehouseinfo.aspx?id=99", "");
        settle(500);
        main.findViewById(1002).performClick();

        HireHouseDetailFragment1 gone = new HireHouseDetailFragment1();
        Bundle args = new Bundle();
        args.putInt("hireid", 99);
        gone.setArguments(args);
        main.addFragment(gone);
        settle(500);
        // Clears earlier intents, so that if any of the three taps started an activity, the next
        // read would not be null.
        shadowOf(main).clearNextStartedActivities();
        for (int id : new int[]{R.id.share, R.id.callPhone, R.id.district}) {
            gone.getView().findViewById(id).performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
