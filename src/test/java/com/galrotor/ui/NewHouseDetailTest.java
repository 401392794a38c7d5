/*
 * Robolectric tests, on a fixed 360×800 dp screen, for the new-house detail screens, the older
 * detail page, their comments, image preview and sales updates, all run against the fixture site
 * whose tables show what was stored. Most tests reach the detail through detail(), which opens the
 * NewHouseActivity list and taps a house as a user would; others add a fragment to
 * MainFragmentActivity directly or open a site link with Utils.openUrl. Shared helpers come from
 * NewHouseListTest and HireSellListTest, and positive() presses an AlertDialog's OK button and
 * drains the main looper. Several tests sign in, so logout() clears the user after each test; a
 * test that edits a fixture row puts its value back in a finally block.
 */
package com.galrotor.ui;

import static com.galrotor.ui.NewHouseListTest.byText;
import static com.galrotor.ui.NewHouseListTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotor.ApplicationManager;
import com.galrotor.SiteTestBase;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** New-house detail, its actions, comments, image preview, the older detail, sales updates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class NewHouseDetailTest extends SiteTestBase {

    /**
     * signIn sets the user on the shared ApplicationManager instance, which outlives one test;
     * resetting it to id 0 and an empty name keeps the next test signed out.
     */
    @After
    public void logout() {
        ApplicationManager.getInstance().setUserInfo(0, "");
    }

    /** The list screen with the detail of house 1 opened by its row, as a user taps it. */
    private NewHouseActivity detail() {
        // An empty Intent opens the list with no filter, which the fixture fills with three rows.
        NewHouseActivity a = Robolectric.buildActivity(NewHouseActivity.class, new Intent()).setup().get();
        assertTrue(waitFor(() -> NewHouseListTest.rows(a).size() == 3));
        click(a.findViewById(R.id.pagelist), "滨江一号");
        // "北欧风四居" belongs to the detail's case section, loaded after the detail itself, so waiting
        // for it means the whole page is in.
        assertTrue(waitFor(() -> texts(content(a)).contains("北欧风四居")));
        return a;
    }

    /** The old detail's comment row of this user. */
    private static View reviewRow(View root, String user) {
        // Matches the TextView whose text is the user name followed by " 20", then climbs until
        // the parent is the ListView, giving the whole row; no match leaves v null and throws.
        View v = HireSellListTest.find(root, t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith(user + " 20"));
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    private static int icon(View row, int id) {
        // Reads the resource id the ImageView's drawable was created from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View content(android.app.Activity a) {
        return a.findViewById(R.id.fragmentContent);
    }

    private static Dialog positive() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the handlers the click posted, so callers see its effect,
        // such as a started activity, at once.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void detailShowsEverySectionAndOpensItsLinks() {
        NewHouseActivity a = detail();
        String shown = texts(content(a));
        for (String s : new String[]{"共3张", "均价7200", "2025年6月", "8号楼加推", "阿明", "主力户型(2)", "B户型",
                "滨江置业有限公司", "1.8元/平米·月", "雨山区新盘集中入市", "现代简约三居", "北欧"}) {
            assertTrue(s, shown.contains(s));
        }
        // the second case opens at its own first picture in the list of all cases' pictures
        click(content(a), "北欧风四居");
        Intent preview = shadowOf(a).getNextStartedActivity();
        // Index 2 means the first case contributes two pictures, at 0 and 1, so the second case's
        // first picture is the third entry.
        assertEquals(2, preview.getIntExtra(ImagePreviewActivity.PARAM_CURRENTINDEX, -1));

        click(content(a), "雨山区新盘集中入市");
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("content2.aspx?id=1"));
        a.findViewById(R.id.freeDesign).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("activedetail?id=1"));
        a.findViewById(R.id.mapbar).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseMap.class.getName(), map.getComponent().getClassName());
        // The map screen receives the house's latitude, compared within 1e-6.
        assertEquals(31.6901, map.getDoubleExtra("lat", 0), 1e-6);
    }

    @Test
    public void favouriteAndConsultNeedLoginShareCallAndDiscount() {
        NewHouseActivity a = detail();
        // Counted before any click so the check after signIn can show the signed-out favourite
        // click stored nothing.
        int favs = site.table("favourites").size();
        a.findViewById(1001).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录"));
        a.findViewById(R.id.advice).performClick();
        // Consulting while signed out starts no activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        a.findViewById(1002).performClick();
        assertTrue(waitFor(() -> "分享失败".equals(toast())));

        a.findViewById(R.id.call).performClick();
        positive();
        // The call goes to the sales number with the extension after a comma, which a dialer sends
        // after connecting.
        assertEquals("tel:4000000000,801", shadowOf(a).getNextStartedActivity().getData().toString());

        // discount request: the server's message for a missing name, then a stored sign-up
        a.findViewById(R.id.benefit).performClick();
        positive();
        assertTrue(waitFor(() -> "请填写姓名和正确的手机号".equals(toast())));
        a.findViewById(R.id.benefit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.benefitName)).setText("王五");
        ((EditText) d.findViewById(R.id.benefitTel)).setText("13900000000");
        positive();
        assertTrue(waitFor(() -> site.table("signups").toString().contains("\"housename\":\"滨江一号\",\"truename\":\"王五\"")));

        signIn(a);
        // The unchanged count shows the signed-out favourite click added no row.
        assertEquals(favs, site.table("favourites").size());
        a.findViewById(1001).performClick();
        // The fixture already holds this house among zhangsan's favourites, so the signed-in click
        // gets the duplicate message.
        assertTrue(waitFor(() -> "您已经收藏过了".equals(toast())));
        a.findViewById(R.id.advice).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().contains("MQConversationActivity"));
    }

    @Test
    public void commentsNeedLoginListLikeAndPost() {
        NewHouseActivity a = detail();
        a.findViewById(R.id.moreComment).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录"));
        signIn(a);
        a.findViewById(R.id.moreComment).performClick();
        assertTrue(waitFor(() -> a.findViewById(R.id.sendContent) != null && byText(content(a), "小王") != null));
        // Lets the comment page finish its layout before its cells are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Searches from the window root, since the cell may sit outside the fragment content, then
        // climbs to the nearest ancestor holding the like button, which is that comment's cell.
        View cell = (View) byText(a.findViewById(R.id.editContent).getRootView(), "小王").getParent();
        while (cell.findViewById(R.id.goodLayout) == null) cell = (View) cell.getParent();
        View good = cell.findViewById(R.id.goodLayout);
        good.performClick();
        assertTrue(waitFor(() -> "点赞成功".equals(toast())));
        // After a successful like the cell shows the raised count 6.
        assertTrue(texts(cell).contains("6"));
        good.performClick();
        assertTrue(waitFor(() -> "您已经评价过了".equals(toast())));

        a.findViewById(R.id.sendContent).performClick();
        assertTrue(waitFor(() -> "点评内容不能为空".equals(toast())));
        ((EditText) a.findViewById(R.id.editContent)).setText("交通方便");
        a.findViewById(R.id.sendContent).performClick();
        assertTrue(waitFor(() -> site.table("comments").toString().contains("\"commentuser\":\"zhangsan\",\"content\":\"交通方便\"")));
        // After a post is stored the send button is disabled, so the same text cannot be sent
        // twice.
        assertTrue(waitFor(() -> !a.findViewById(R.id.sendContent).isEnabled()));
    }

    @Test
    public void aHouseTheSiteNoLongerHasOffersNothingToShareCallOrMap() {
        MainFragmentActivity m = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        NewHouseDetailFragment1 gone = new NewHouseDetailFragment1();
        Bundle args = new Bundle();
        // No house with id 99 exists on the fixture site, so the detail loads no data.
        args.putLong("newhouseID", 99);
        args.putString("newhouseName", "旧楼盘");
        gone.setArguments(args);
        m.addFragment(gone);
        settle(500);
        // Drops anything queued by setup so the assertion below covers only the five clicks.
        shadowOf(m).clearNextStartedActivities();
        // Share, call, discount, map and sales updates each do nothing while the house is missing.
        for (int id : new int[]{1002, R.id.call, R.id.benefit, R.id.mapbar, R.id.dynamic}) {
            gone.getView().findViewById(id).performClick();
        }
        assertEquals(null, shadowOf(m).getNextStartedActivity());

        // the older page from a link to it
        Utils.openUrl(m, "http://mobile.estate.example/3g/house/newhouseinfo.aspx?rootid=99", "");
        settle(500);
        // A link in the older page's form opens NewHouseDetaiFragment in the content area even for
        // an unknown id.
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof NewHouseDetaiFragment);
    }

    @Test
    public void previewOpensAtTheTappedImageAndReturnsTheKeptOnes() {
        NewHouseActivity a = detail();
        click(content(a), "B户型");
        ImagePreviewActivity p = Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // texts joins the shown texts with line breaks: the tapped layout's caption, then its
        // position 2 of 2.
        assertTrue(texts(p).contains("B户型:四室两厅两卫 128平米\n2\n/\n2"));

        // an images string
        Intent s = new Intent(a, ImagePreviewActivity.class).putExtra("images", "/a.jpg$$$客厅|/b.jpg$$$卧室").putExtra("currentIndex", 1);
        assertTrue(texts(Robolectric.buildActivity(ImagePreviewActivity.class, s).setup().get()).contains("卧室\n2\n/\n2"));

        // edit mode, as the photo screen of a post sends it
        List<ImagePlayerItem> imgs = new ArrayList<ImagePlayerItem>();
        for (String u : new String[]{"/a.jpg", "/b.jpg", "/c.jpg"}) {
            ImagePlayerItem item = new ImagePlayerItem("", u);
            item.setSelected(true);
            imgs.add(item);
        }
        Intent e = new Intent(a, ImagePreviewActivity.class).putExtra(ImagePreviewActivity.PARAM_CURRENTINDEX, 1).putExtra("isedited", true)
                .putExtra("imageArr", (Serializable) imgs);
        ActivityController<ImagePreviewActivity> c = Robolectric.buildActivity(ImagePreviewActivity.class, e).setup();
        // Clicking the checkbox unselects the picture shown, the second, at index 1.
        checkBox(c.get().getWindow().getDecorView()).performClick();
        c.get().finish();
        @SuppressWarnings("unchecked")
        List<ImagePlayerItem> back = (List<ImagePlayerItem>) shadowOf(c.get()).getResultIntent().getSerializableExtra("imageArr");
        assertTrue(back.get(0).getSelected());
        assertFalse(back.get(1).getSelected());
        assertTrue(back.get(2).getSelected());
    }

    private static CheckBox checkBox(View v) {
        if (v instanceof CheckBox) return (CheckBox) v;
        // Depth-first; the instanceof test in the loop condition keeps the cast from running on a
        // leaf view.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void salesUpdatesListTheHousesNews() {
        NewHouseActivity a = detail();
        a.findViewById(R.id.dynamic).performClick();
        // The sales-update list shows each entry's date line above its text, in the order given.
        assertTrue(waitFor(() -> texts(content(a)).contains("销售动态\n2024-09-05\n8号楼加推，89平米三居少量房源。\n2024-08-20\n样板间开放")));
    }

    @Test
    public void olderDetailFromAHouseLinkAndFromFavourites() {
        MainFragmentActivity m = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        settle(500);
        // a house with no developer still shows its other facts
        site.table("houses").get(0).getAsJsonObject().addProperty("developer", "");
        // The finally block restores the fixture developer even if an assertion fails, so later
        // tests see the original row.
        try {
            Utils.openUrl(m, "http://mobile.estate.example/3g/house/newhouseinfo.aspx?rootid=1&docid=101", "金秋购房节");
            // before the house has loaded, its buttons wait for it
            shadowOf(Looper.getMainLooper()).idle();
            // The first idle shows the fragment before the house data arrives; pressing share,
            // album, consult and apply then must neither fail nor act.
            View early = m.getSupportFragmentManager().findFragmentById(R.id.fragmentContent).getView();
            for (int id : new int[]{1002, R.id.AlbumsCover, R.id.ask_btn, R.id.please_btn}) {
                early.findViewById(id).performClick();
            }
            assertTrue(waitFor(() -> texts(content(m)).contains("销售动态：8号楼加推")));
        } finally {
            site.table("houses").get(0).getAsJsonObject().addProperty("developer", "滨江置业有限公司");
        }
        View content = content(m);
        assertTrue(texts(content).contains("2024-09-05更新\n滨江一号\n400-000-0000\n转801"));
        // The developer label stays, with an empty value, while the other facts still show.
        assertTrue(texts(content).contains("开发公司：\n物业公司：滨江物业\n项目类型：住宅"));
        click(content, "户型");
        // Switching to the layout tab posts its work, so the looper runs for 500 ms before its
        // content is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(content).contains("主力户型\n三室两厅一卫\n89平米"));

        // 点评: the empty form's message, then a post
        click(content, "点评");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        m.findViewById(R.id.submitreview).performClick();
        // Read without waiting: the empty-form message is shown in the click itself, before any
        // request.
        assertEquals("您忘记输入昵称或留言内容啦！", toast());
        ((EditText) m.findViewById(R.id.nickname_et)).setText("老李");
        ((EditText) m.findViewById(R.id.reviewcontent_et)).setText("学校近");
        m.findViewById(R.id.submitreview).performClick();
        assertTrue(waitFor(() -> site.table("comments").toString().contains("\"commentuser\":\"老李\",\"content\":\"学校近\"")));
        // like that comment, then oppose 阿明's: once the rows bind again, 阿明's shows only its oppose mark
        assertTrue(waitFor(() -> texts(content).contains("老李 20")));
        reviewRow(content, "老李").findViewById(R.id.likeNO_iv).performClick();
        assertTrue(waitFor(() -> "点赞成功".equals(toast())));
        reviewRow(content, "阿明").findViewById(R.id.opposeNO_iv).performClick();
        assertTrue(waitFor(() -> "已反对".equals(toast())));
        ListView reviews = (ListView) reviewRow(content, "阿明").getParent();
        ((BaseAdapter) ((HeaderViewListAdapter) reviews.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View ming = reviewRow(content, "阿明");
        assertEquals(android.R.drawable.arrow_up_float, icon(ming, R.id.likeNO_iv));
        // 阿明's row keeps the plain like icon and shows the opposed image.
        assertEquals(R.drawable.opposedlogo, icon(ming, R.id.opposeNO_iv));

        // the apply popup
        m.findViewById(R.id.please_btn).performClick();
        // The apply button opens a PopupWindow, reached through the application's latest popup.
        View popup = shadowOf(m.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.applyname)).setText("赵六");
        ((EditText) popup.findViewById(R.id.applytel)).setText("13900000001");
        popup.findViewById(R.id.applyok).performClick();
        assertTrue(waitFor(() -> site.table("signups").toString().contains("\"truename\":\"赵六\"")));

        // consult: the question form for this house; call: the sales line
        m.findViewById(R.id.ask_btn).performClick();
        assertTrue(waitFor(() -> m.findViewById(R.id.set_house) != null));
        // The question form's house button is filled with this house's name.
        assertEquals("滨江一号", ((android.widget.Button) m.findViewById(R.id.set_house)).getText().toString());
        m.findViewById(R.id.tel_tv).performClick();
        assertEquals("tel:4000000000,801", shadowOf(m).getNextStartedActivity().getData().toString());

        // the album list and its preview
        m.findViewById(R.id.AlbumsCover).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(content, "效果图");
        // Tapping an album in the list opens the image preview.
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // favourites: zhangsan's saved house opens this screen too
        signIn(m);
        // Added directly to the main activity after signIn so the list loads zhangsan's saved
        // houses.
        FavHouseFragment fav = new FavHouseFragment();
        m.addFragment(fav);
        assertTrue(waitFor(() -> fav.getView() != null && byText(fav.getView(), "滨江一号") != null));
        click(fav.getView(), "滨江一号");
        // The last fragment in the manager's list is the one just added by tapping the saved
        // house.
        assertTrue(waitFor(() -> m.getSupportFragmentManager().getFragments().get(m.getSupportFragmentManager().getFragments().size() - 1) instanceof NewHouseDetaiFragment));
    }
}
