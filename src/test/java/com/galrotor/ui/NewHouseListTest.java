/*
 * Drives the new-house list screen and the 找房 advanced search page, checking the house names the
 * list holds after each tag tap, type pick, keyword search and pull, and the extras the search
 * page puts on the intents it starts. The static helpers read the names from the list's adapter,
 * find a visible TextView by its exact text depth-first, and climb from it to a parent that takes
 * clicks. The list's private refresh listener is read so that a test can fire a pull-down or
 * pull-up without a drag. The tests share the site tables held by the base class, so the paging
 * test trims the houses table back to three rows in its finally block.
 */
package com.galrotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotor.SiteTestBase;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.list.PageCommonList;
import com.galrotor.model.HouseInfo;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The new-house list and its advanced search, run against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class NewHouseListTest extends SiteTestBase {

    /** The house names the list holds, in order. */
    static List<String> rows(Activity a) {
        // The adapter belongs to the ListView inside PageCommonList, and only HouseInfo items are
        // collected, so any other entries the adapter holds are skipped.
        ListAdapter ad = ((PageCommonList<?>) a.findViewById(R.id.pagelist)).getRefreshableView().getAdapter();
        List<String> out = new ArrayList<String>();
        // The null check sits in the loop condition, so a list with no adapter yet gives an empty
        // result instead of failing.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof HouseInfo) out.add(((HouseInfo) ad.getItem(i)).getUnitname());
        }
        return out;
    }

    /**
     * Searches depth-first in child order and returns the first match, so where a text appears
     * twice, the view earlier in the tree wins; it returns null if nothing matches.
     */
    static View byText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, even children that are VISIBLE
        // themselves.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the view showing text, or the nearest parent that takes clicks. */
    static void click(View root, String text) {
        // Climbs parents until one has a click listener or is a CompoundButton, which handles its
        // own clicks, and then clicks that view.
        View v = byText(root, text);
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * getField reads the private field by name through the class hierarchy and yields the raw
     * listener type, hence the suppression.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static PullToRefreshBase.OnRefreshListener2 pull(Activity a) {
        return ReflectionHelpers.getField(a.findViewById(R.id.pagelist), "mOnRefreshListener2");
    }

    static boolean showsRows(Activity a, String... names) {
        // The comparison is on the whole ordered list, so an extra row or a different order makes
        // the check fail.
        return waitFor(() -> rows(a).equals(Arrays.asList(names)));
    }

    /** True when the sub-list's latest slide goes left, the way it opens. */
    static boolean slidesOpen(View sub) {
        // Reads the private mToXValue of the first animation in the set; a negative target means
        // the sub-list moves left.
        Animation slide = ((AnimationSet) sub.getAnimation()).getAnimations().get(0);
        return (Float) ReflectionHelpers.getField(slide, "mToXValue") < 0;
    }

    @Test
    public void listFiltersByTagTypeAndKeywordResetsAndOpensDetail() {
        // the home menu's 新房 entry starts the list with no extras
        NewHouseActivity a = Robolectric.buildActivity(NewHouseActivity.class, new Intent()).setup().get();
        // With no extras, all three seeded houses show in this order.
        assertTrue(showsRows(a, "滨江一号", "学府花园", "湖畔名邸"));
        // the tags come in their own reply; a row's own label reads 学区房 too
        assertTrue(waitFor(() -> a.findViewById(R.id.tag_group) != null));
        View decor = a.getWindow().getDecorView();
        click(decor, "学区房");
        assertTrue(showsRows(a, "学府花园"));
        // a tag sharing the key housekeyword switches to its own houses
        click(decor, "精装房");
        assertTrue(showsRows(a, "滨江一号"));

        // pull-down clears every filter; the tag then applies again on the next tap
        pull(a).onPullDownToRefresh(a.findViewById(R.id.pagelist));
        assertTrue(showsRows(a, "滨江一号", "学府花园", "湖畔名邸"));
        click(decor, "学区房");
        assertTrue(showsRows(a, "学府花园"));
        // A second tap on the selected tag clears it, and all three houses come back.
        click(decor, "学区房");
        assertTrue(showsRows(a, "滨江一号", "学府花园", "湖畔名邸"));

        // type column 别墅 (unittype=four)
        View selectbar = a.findViewById(R.id.selectbar);
        click(selectbar, "类型");
        // The type dropdown's list view is reached through the activity's vts field. getView
        // builds row 4 afresh, and clicking it runs the row's own listener to pick 别墅.
        ListView types = (ListView) ((View) ReflectionHelpers.getField(a, "vts")).findViewById(R.id.itemView);
        types.getAdapter().getView(4, null, types).performClick();
        assertTrue(showsRows(a, "湖畔名邸"));
        assertEquals("别墅", toast());
        // The selectbar column label changes to the picked type and reverts to 类型 after the
        // pull-down.
        assertTrue(texts(selectbar).contains("别墅"));
        pull(a).onPullDownToRefresh(a.findViewById(R.id.pagelist));
        assertTrue(showsRows(a, "滨江一号", "学府花园", "湖畔名邸"));
        assertTrue(texts(selectbar).contains("类型"));

        // keyword sub-search from the navbar field
        EditText field = ((NavigationBar) a.findViewById(R.id.navbar)).getSearch_et();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at (5,5), with equal down and event times, reaches the navbar field's
        // touch handling. settle(200) then gives the search screen time to appear before
        // searchText is looked up.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(200);
        EditText search = a.findViewById(R.id.searchText);
        search.setText("滨江");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(showsRows(a, "滨江一号"));

        // The row's name view, or its nearest clickable parent, is clicked; the detail then shows
        // in fragmentContent.
        click(a.findViewById(R.id.pagelist), "滨江一号");
        assertTrue(waitFor(() -> texts(a.findViewById(R.id.fragmentContent)).contains("均价7200")));
    }

    @Test
    public void listPagesAndToastsWhenNothingMatches() {
        // Nine deep copies of the third house, with ids 100 to 108 and names 新城0 to 新城8, raise the
        // table to twelve houses.
        for (int i = 0; i < 9; i++) {
            JsonObject h = site.table("houses").get(2).getAsJsonObject().deepCopy();
            h.addProperty("id", 100 + i);
            h.addProperty("unitname", "新城" + i);
            site.table("houses").add(h);
        }
        try {
            NewHouseActivity a = Robolectric.buildActivity(NewHouseActivity.class, new Intent()).setup().get();
            // The first page holds ten of the twelve, and the pull-up adds the remaining two.
            assertTrue(waitFor(() -> rows(a).size() == 10));
            pull(a).onPullUpToRefresh(a.findViewById(R.id.pagelist));
            assertTrue(waitFor(() -> rows(a).size() == 12));

            // Hands the screen a keyword that matches no house; the list empties and the toast
            // reports it.
            a.onFragmentRetuenValue(java.util.Collections.singletonMap("value", "没有这个楼盘"));
            assertTrue(waitFor(() -> rows(a).isEmpty()));
            assertEquals("未检索到任何数据", toast());
        } finally {
            while (site.table("houses").size() > 3) site.table("houses").remove(3);
        }
    }

    @Test
    public void advancedSearchOpensTheListWithTheChosenFilters() {
        // The main activity's 找房 tab is tapped only once it has appeared, and the page is used
        // once 低总价 shows.
        MainFragmentActivity m = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View decor = m.getWindow().getDecorView();
        assertTrue(waitFor(() -> byText(decor, "找房") != null));
        click(decor, "找房");
        assertTrue(waitFor(() -> texts(decor).contains("低总价")));
        settle(300);

        // 区域 → 秀山新区, keyword 湖畔, 搜索
        ListView main = m.findViewById(R.id.listView);
        // Row 4 is 区域. Together with the calls below, taps one and three open its sub-list and tap
        // two closes it.
        main.performItemClick(main.getChildAt(4), 4, 4);
        ListView sub = m.findViewById(R.id.subListView);
        // a second tap on the row closes its sub-list, a third opens it again
        main.performItemClick(main.getChildAt(4), 4, 4);
        assertFalse(slidesOpen(sub));
        main.performItemClick(main.getChildAt(4), 4, 4);
        assertTrue(slidesOpen(sub));
        // Sub-list item 3 is 秀山新区, which the started intent carries as areaid 19.
        sub.performItemClick(sub.getChildAt(3), 3, 3);
        ((EditText) m.findViewById(R.id.textview1)).setText("湖畔");
        m.findViewById(R.id.doSearch).performClick();
        // Each getNextStartedActivity call takes the next started intent, so every check reads the
        // intent of its own search.
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(NewHouseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("19", intent.getStringExtra("areaid"));
        // the pick closed the sub-list: the row opens it again
        main.performItemClick(main.getChildAt(4), 4, 4);
        assertTrue(slidesOpen(sub));
        // The 和县 pick yields areaid 20, while the list below is built from the earlier 秀山新区 intent
        // with keyword 湖畔.
        sub.performItemClick(sub.getChildAt(4), 4, 4); // 和县
        m.findViewById(R.id.doSearch).performClick();
        assertEquals("20", shadowOf(m).getNextStartedActivity().getStringExtra("areaid"));
        NewHouseActivity a = Robolectric.buildActivity(NewHouseActivity.class, intent).setup().get();
        assertTrue(showsRows(a, "湖畔名邸"));

        // a quick tag sends its option key and id
        click(decor, "学区房");
        intent = shadowOf(m).getNextStartedActivity();
        assertEquals("49", intent.getStringExtra("housekeyword"));
        NewHouseActivity b = Robolectric.buildActivity(NewHouseActivity.class, intent).setup().get();
        assertTrue(showsRows(b, "学府花园"));

        // the 二手房 page's tags open the sale list
        click(m.findViewById(R.id.tab), "二手房");
        click(decor, "个人房源");
        intent = shadowOf(m).getNextStartedActivity();
        assertEquals(SellHouseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("persion", intent.getStringExtra("source"));

        // the 租房 page: 租金 2700-3000 lists the rentals in that bracket
        click(m.findViewById(R.id.tab), "租房");
        assertTrue(waitFor(() -> byText(decor, "租金") != null));
        // Climbs from the 租金 label to the row that sits directly in a ListView, then item-clicks
        // that row at position 2.
        View row = byText(decor, "租金");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ((ListView) row.getParent()).performItemClick(row, 2, 2);
        // Climbs from the list to the page view that holds doSearch. Sub-list position 10 is then
        // item-clicked with no view.
        View page = (View) row.getParent();
        while (page.findViewById(R.id.doSearch) == null) page = (View) page.getParent();
        ((ListView) page.findViewById(R.id.subListView)).performItemClick(null, 10, 10);
        page.findViewById(R.id.doSearch).performClick();
        HireHouseActivity h = Robolectric.buildActivity(HireHouseActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertTrue(HireSellListTest.shows(h, "湖畔名邸"));

        // closing the search leaves none of its pages in the activity's fragments
        m.removeFragment(null);
        settle(300);
        for (Object f : m.getSupportFragmentManager().getFragments()) assertFalse(f instanceof SearchFragment1.MyFragment);
    }
}
