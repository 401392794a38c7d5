/*
 * Drives the rental and sale list screens through their own widgets against the inherited `site`
 * data and checks which listings each list holds after paging, tag taps, select-bar picks, pull
 * gestures and search. The helpers walk the view tree to find widgets and read the list adapter's
 * HireHouse items into a set of districts. Because loading is asynchronous, assertions poll with
 * waitFor until the expected set appears. fromMenu builds the home screen and taps a menu button
 * to get the intent each list is opened with. rentalList adds rows to the `hires` table before
 * building its activity, so the first page already contains them.
 */
package com.galrotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrotor.SiteTestBase;
import com.galrotor.common.BaseListFragmentActivity;
import com.galrotor.common.widget.MenuButton;
import com.galrotor.common.widget.SelectBar;
import com.galrotor.model.HireHouse;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The rental list and the sale list, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class HireSellListTest extends SiteTestBase {

    /** Taps the home menu's button with this title and returns the intent it starts. */
    static Intent fromMenu(String title) {
        // setup() runs the activity through create, start and resume, so the home menu is laid out
        // before the search.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View[] found = new View[1];
        // The one-element array lets the lambda keep the matching view, because a lambda cannot
        // assign to a local variable; the assignment inside the condition stores the button once
        // waitFor sees it.
        assertTrue(waitFor(() -> (found[0] = find(main.getWindow().getDecorView(), v -> v instanceof MenuButton && texts(v).equals(title + "\n"))) != null));
        found[0].performClick();
        // The shadow records activities started from main, and this returns the one the tap asked
        // for, or null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first, pre-order search that tests the root itself first and returns the first match,
     * or null when nothing in the subtree matches.
     */
    static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        // Compares the whole text exactly, with no trimming, so a label with padding or extra
        // lines does not match.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The listings the list holds, by district. */
    static HashSet<String> rows(BaseListFragmentActivity<?> a) {
        // The pull-to-refresh widget wraps the real ListView, and its adapter is read through it.
        ListView lv = a.getCommonList().getRefreshableView();
        // A set of districts, so order is ignored and two listings in one district count once. The
        // size checks below therefore count distinct districts.
        HashSet<String> out = new HashSet<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // Only HireHouse items are counted, so any other adapter entries are skipped.
            if (o instanceof HireHouse) out.add(((HireHouse) o).getDistrict());
        }
        return out;
    }

    static boolean shows(BaseListFragmentActivity<?> a, String... districts) {
        // Exact set equality: one extra or one missing district fails the check until waitFor
        // times out.
        return waitFor(() -> rows(a).equals(new HashSet<String>(Arrays.asList(districts))));
    }

    static void tapTag(BaseListFragmentActivity<?> a, String tag) {
        // The tag row appears only after the screen has loaded, so the test waits before searching
        // inside it.
        assertTrue(waitFor(() -> a.findViewById(R.id.tag_group) != null));
        withText(a.findViewById(R.id.tag_group), tag).performClick();
    }

    /** Opens a select-bar column and taps the item with this label; returns the column titles. */
    static List<String> pickColumn(BaseListFragmentActivity<?> a, int column, String label) {
        SelectBar bar = (SelectBar) find(a.findViewById(R.id.topArea), v -> v instanceof SelectBar);
        List<View> buttons = new ArrayList<View>();
        // Only ToggleButton children count as columns, so `column` indexes the toggles and skips
        // any other child of the bar.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ToggleButton) buttons.add(bar.getChildAt(i));
        buttons.get(column).performClick();
        // The toggle opens a popup, and the application shadow hands back the most recent popup
        // window, whose list holds the column's choices.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.itemView);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // With a null convertView the adapter builds a fresh row each time. Every row whose
            // text is exactly the label gets clicked.
            View row = items.getAdapter().getView(i, null, items);
            if (texts(row).equals(label + "\n")) row.performClick();
        }
        List<String> titles = new ArrayList<String>();
        // The titles are read after the pick, so they show the bar as the pick left it.
        for (View b : buttons) titles.add(((TextView) b).getText().toString());
        return titles;
    }

    /** A pull gesture on the list, handed to the list's own refresh listener. */
    @SuppressWarnings("unchecked")
    static void pull(BaseListFragmentActivity<?> a, boolean up) throws Exception {
        // Reads the private listener field by reflection so a pull can be simulated without touch
        // events. The lookup depends on that field name inside the library.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(a.getCommonList());
        // Pull-up asks for the next page; pull-down (below) refreshes from the start.
        if (up) l.onPullUpToRefresh(a.getCommonList());
        else l.onPullDownToRefresh(a.getCommonList());
    }

    @Test
    public void rentalList() throws Exception {
        // Adds nine copies of the first rental, with ids 100 to 108 and districts 新居0 to 新居8.
        // Together with the three rentals already in the table, this makes the twelve rentals the
        // later checks count.
        for (int i = 0; i < 9; i++) {
            JsonObject copy = site.table("hires").get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 100 + i);
            copy.addProperty("district", "新居" + i);
            // With i below ten the time ends in one digit, so the time strings sort in the same
            // order as i, and 新居8 is the newest.
            copy.addProperty("updatetime", "2020-01-01 00:00:0" + i);
            site.table("hires").add(copy);
        }
        HireHouseActivity a = Robolectric.buildActivity(HireHouseActivity.class, fromMenu("租房")).setup().get();
        // The first page holds ten of the twelve rentals, the oldest come with the next page.
        assertTrue(waitFor(() -> rows(a).size() == 10 && rows(a).contains("新居8") && !rows(a).contains("新居0")));
        // The second page is appended to the first ten, giving 12 distinct districts, including
        // the oldest copy, 新居0.
        pull(a, true);
        assertTrue(waitFor(() -> rows(a).size() == 12 && rows(a).contains("新居0")));

        tapTag(a, "合租");
        assertTrue(shows(a, "学府小区"));
        // Column 1 is the price column, as the title list checked below shows.
        List<String> titles = pickColumn(a, 1, "1000-1500元/月");
        assertEquals("1000-1500元/月", titles.get(1));
        // The tag filter and the price filter together leave no rentals.
        assertTrue(waitFor(() -> rows(a).isEmpty()));
        // The 全部价格 choice puts the column's own title back.
        assertEquals(Arrays.asList("区域", "价格", "面积", "类型"), pickColumn(a, 1, "全部价格"));
        assertTrue(shows(a, "学府小区"));

        // Tags sharing the key rooms switch from one to the other.
        tapTag(a, "一个人住");
        assertTrue(shows(a, "学府小区"));
        tapTag(a, "三口之家");
        assertTrue(shows(a, "湖畔名邸"));
        // Column 0 is the region; adding it to the family tag leaves nothing.
        pickColumn(a, 0, "雨山区");
        assertTrue(waitFor(() -> rows(a).isEmpty()));

        // Pull-down drops every filter: the same tag applies again, a column pick alone.
        pull(a, false);
        // Back to ten rows means the tag, the region and the second page were all dropped.
        assertTrue(waitFor(() -> rows(a).size() == 10));
        pickColumn(a, 1, "2000-3000元/月");
        assertTrue(shows(a, "湖畔名邸"));
        tapTag(a, "三口之家");
        assertTrue(shows(a, "湖畔名邸"));
        // Column 3 is the type column.
        pickColumn(a, 3, "别墅");
        assertTrue(shows(a, "湖畔名邸"));
        pull(a, false);
        assertTrue(waitFor(() -> rows(a).size() == 10));

        // The search box opens the keyword search; its keyword filters the list.
        EditText box = a.getNavBar().getSearch_et();
        long t = SystemClock.uptimeMillis();
        // Sends raw down and up touch events rather than performClick, so a touch listener on the
        // box sees a full press.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // Gives the keyword search screen time to appear before its field is looked up.
        settle(200);
        EditText search = a.findViewById(R.id.searchText);
        search.setText("湖畔");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action handling,
        // as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(a, "湖畔名邸"));
        // Besides the district, the matching row's price text is checked.
        assertTrue(texts(a).contains("2800 元/月"));

        // a column pick keeps the filters the list was opened with
        HireHouseActivity b = Robolectric.buildActivity(HireHouseActivity.class, new Intent().putExtra("areaid", "3")).setup().get();
        assertTrue(shows(b, "学府小区"));
        pickColumn(b, 1, "1000-1500元/月");
        // A price pick that matches no listing in that area shows that the opening filter was
        // still applied alongside it.
        assertTrue(waitFor(() -> rows(b).isEmpty()));
    }

    @Test
    public void saleList() throws Exception {
        // Opened from the 二手房 menu entry with the intent that entry starts.
        SellHouseActivity a = Robolectric.buildActivity(SellHouseActivity.class, fromMenu("二手房")).setup().get();
        assertTrue(shows(a, "滨江花苑", "学府小区", "湖畔名邸"));
        // Rows show the average price per square metre: 2600000 / 260.
        assertTrue(waitFor(() -> texts(a).contains("10000元/㎡")));
        tapTag(a, "满两年");
        assertTrue(shows(a, "滨江花苑", "湖畔名邸"));
        // Picking 别墅 puts that label into column 3's title.
        assertEquals("别墅", pickColumn(a, 3, "别墅").get(3));
        assertTrue(shows(a, "湖畔名邸"));
        // Clearing the price puts the column's own title back.
        assertEquals("价格", pickColumn(a, 1, "全部价格").get(1));

        // After pull-down all three districts show again, so the earlier tag and type filters are
        // gone.
        pull(a, false);
        assertTrue(shows(a, "滨江花苑", "学府小区", "湖畔名邸"));
        tapTag(a, "满两年");
        assertTrue(shows(a, "滨江花苑", "湖畔名邸"));
        // Each new room tag replaces the previous one, so the set changes rather than narrowing.
        tapTag(a, "小两口住");
        assertTrue(shows(a, "学府小区"));
        tapTag(a, "三口之家");
        assertTrue(shows(a, "滨江花苑"));
        // The region pick keeps the 三口之家 filter, and 滨江花苑 matches both.
        pickColumn(a, 0, "雨山区");
        assertTrue(shows(a, "滨江花苑"));

        // a column pick keeps the price tag's filter
        tapTag(a, "低总价");
        // The price tag on top of the region leaves nothing.
        assertTrue(waitFor(() -> rows(a).isEmpty()));
        // Widening the region back to all areas while the price tag stays leaves only 学府小区.
        pickColumn(a, 0, "全部地区");
        assertTrue(shows(a, "学府小区"));
    }
}
