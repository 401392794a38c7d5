/*
 * Checks the map tab, the house-surroundings screen and the posting form's map pin. Each marker
 * and info window appears as a child view of the MapView, tagged with its Marker or InfoWindow
 * object, and the helpers read those tags. That gives marker titles in child order, clicks a
 * marker by title, and tells whether an info window is shown. mapTab opens the main screen,
 * switches to the second tab and waits for the first three markers. Location fixes come through
 * LocationClient and can be steered with a system property, and places come from
 * PoiSearch.setPlaces. pendingFixes counts the location client's callbacks queued on the main
 * looper.
 */
package com.galrotor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.galrotor.SiteTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map tab, a house's surroundings (HouseMap), and the posting form's map pin. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest extends SiteTestBase {

    /** The marker titles on the map, in drawing order. */
    static List<String> titles(MapView map) {
        List<String> out = new ArrayList<String>();
        for (View v : markerViews(map)) {
            Marker m = (Marker) v.getTag();
            // A marker without extra info is listed as "?", so every marker still counts toward
            // the size checks.
            out.add(m.getExtraInfo() == null ? "?" : m.getExtraInfo().getString("dataTitle"));
        }
        return out;
    }

    static List<View> markerViews(MapView map) {
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Only children tagged with a Marker are kept; info windows and other children are
            // skipped.
            if (map.getChildAt(i).getTag() instanceof Marker) {
                out.add(map.getChildAt(i));
            }
        }
        return out;
    }

    static void clickMarker(MapView map, String title) {
        for (View v : markerViews(map)) {
            // Every marker with the title is clicked, not only the first one found.
            if (title.equals(((Marker) v.getTag()).getExtraInfo().getString("dataTitle"))) {
                v.performClick();
            }
        }
    }

    static MainFragmentActivity mapTab() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.buttonGroup)).getChildAt(1).performClick();
        // The map view exists only after the tab has been shown, so the null check must pass
        // before markers are counted.
        assertTrue(waitFor(() -> activity.findViewById(R.id.bmapView) != null
                && titles(activity.findViewById(R.id.bmapView)).size() == 3));
        return activity;
    }

    @Test
    public void mapTabShowsListingsByKindAndOpensTheirDetail() {
        MainFragmentActivity activity = mapTab();
        final MapView map = activity.findViewById(R.id.bmapView);
        // the first fix of the location stand-in centres the map and loads the new houses round it
        assertEquals(Arrays.asList("滨江一号", "学府花园", "湖畔名邸"), titles(map));

        activity.findViewById(R.id.changedata).performClick();
        // The changedata dialog chooses which kind of listing the map shows; zf switches it to
        // rentals.
        ShadowDialog.getLatestDialog().findViewById(R.id.zf).performClick();
        assertTrue(waitFor(() -> titles(map).contains("雨山区 滨江花苑 2室1厅1卫 1500元/月")));
        // The rentals replace the new-house markers instead of being added to them, so the count
        // stays at 3.
        assertEquals(3, titles(map).size());
        clickMarker(map, "雨山区 滨江花苑 2室1厅1卫 1500元/月");
        assertTrue(waitFor(() -> texts(activity).contains("滨江花苑 两室一厅 拎包入住")));

        activity.findViewById(R.id.changedata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xf).performClick();
        assertTrue(waitFor(() -> titles(map).contains("湖畔名邸")));
        clickMarker(map, "湖畔名邸");
        assertTrue(waitFor(() -> texts(activity).contains("秀山新区湖畔大道")));
    }

    @Test
    public void panningReloadsForTheNewCentreAndLocateComesBack() {
        MainFragmentActivity activity = mapTab();
        final MapView map = activity.findViewById(R.id.bmapView);
        activity.findViewById(R.id.changedata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.esf).performClick();
        assertTrue(waitFor(() -> titles(map).contains("雨山区 滨江花苑 3室2厅1卫 65万元")));
        // far from every listing: the server finds none, the map is left empty
        map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(32.5, 119.5)));
        settle(1500);
        assertEquals(0, titles(map).size());
        // meanwhile the user has walked to 秀山新区: locate goes to where he is now, nearest first
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.6655,118.4905,30");
        try {
            // Advancing the clock 1100 ms lets a fix with the new position arrive before the
            // locate tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // The view with id 1001 is the control tapped to locate.
            activity.findViewById(1001).performClick();
            assertTrue(waitFor(() -> titles(map).size() == 3));
            // The nearest listing comes first, and it lies in 秀山新区.
            assertTrue(titles(map).get(0).startsWith("秀山新区"));
        } finally {
            // Clearing the property in finally gives later tests the default fix again.
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
    }

    @Test
    public void houseMapShowsPlacesHousesAndNavigation() {
        PoiSearch.setPlaces(Arrays.asList(poi("滨江路公交车站", 31.6905, 118.5110), poi("江东公交车站", 31.6920, 118.5090),
                poi("滨江医院", 31.6800, 118.5000)));
        MainFragmentActivity main = mapTab();
        clickMarker(main.findViewById(R.id.bmapView), "滨江一号");
        // The map bar gets its click listener only once the house detail has loaded.
        assertTrue(waitFor(() -> main.findViewById(R.id.mapbar) != null && main.findViewById(R.id.mapbar).hasOnClickListeners()));
        main.findViewById(R.id.mapbar).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<HouseMap> controller = Robolectric.buildActivity(HouseMap.class, intent).setup();
        HouseMap activity = controller.get();
        final MapView map = activity.findViewById(R.id.bmapView);
        // tab 0: bus stops within 1200 m of the house, next to the house's own marker
        assertTrue(waitFor(() -> markerViews(map).size() == 3));
        // The third marker in child order is tapped, and tapping it must show an info window.
        markerViews(map).get(2).performClick();
        assertTrue(infoWindowShown(map));
        ViewGroup tabs = activity.findViewById(R.id.buttonGroup);
        tabs.getChildAt(1).performClick(); // schools: none here
        settle(300);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        tabs.getChildAt(2).performClick(); // houses round the point, from the server, and the house's own marker
        assertTrue(waitFor(() -> markerViews(map).size() == 4));
        tabs.getChildAt(3).performClick(); // the hospital is 1.4 km away
        settle(300);
        // With the hospital out of range, only the house's own marker is left.
        assertEquals(1, markerViews(map).size());

        // no map app here: each tap of navi ends in the code's own offer to install one, and its
        // location client stops at that first fix
        int polling = pendingFixes();
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.navi).performClick();
            settle(300);
            assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Dismissing and resetting makes the next round's getLatestAlertDialog return that
            // round's dialog and not this one.
            ShadowAlertDialog.reset();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(polling, pendingFixes());
        // leaving the screen releases the map view
        controller.pause().stop().destroy();
        // Destroying the screen removes all of the map view's children.
        assertEquals(0, map.getChildCount());
    }

    /** The location stand-in's reports waiting on the main looper: one for each client still polling. */
    static int pendingFixes() {
        int n = 0;
        // Walks the main MessageQueue's linked list through its private mMessages and next fields
        // by reflection.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // Matching by class-name prefix counts callbacks whose class is LocationClient or one
            // of its nested or anonymous classes.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(LocationClient.class.getName())) n++;
        }
        return n;
    }

    @Test
    public void markerMapPinReturnsTheChosenPoint() {
        SellPostActivity activity = Robolectric.buildActivity(SellPostActivity.class).setup().get();
        // Gives the posting form time to build before its map row is looked up.
        settle(500);
        View row = activity.findViewById(R.id.ershou_house_map_l);
        // The row is located first, and the form is then found as the fragment whose view holds
        // that same row.
        HirePostFragment form = formOf(activity.getSupportFragmentManager(), row);
        // saved as shown, the pin gives the point the map starts on
        row.performClick();
        settle(300);
        // Tapping the view with id 1000 saves the pin, so the row shows 已标注.
        activity.findViewById(1000).performClick();
        settle(300);
        assertTrue(texts(activity).contains("已标注"));
        // Saving without moving the pin stores the map's starting latitude.
        assertEquals("31.688525", form.multiValueMap.getFirst("Map_lat"));
        row.performClick();
        settle(300);
        MapView map = activity.findViewById(R.id.fragmentContent).findViewById(R.id.bmapView);
        // a long press on the map moves the pin there
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 120, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The finger stays down for one second of looper time before it lifts at the same point,
        // so the map sees a long press at (100, 120).
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 120, 0));
        assertEquals(1, markerViews(map).size());
        LatLng pin = ((Marker) markerViews(map).get(0).getTag()).getPosition();
        activity.findViewById(1000).performClick();
        settle(300);
        assertTrue(texts(activity).contains("已标注"));
        // Concatenating with "" gives Double.toString, so the stored values must use that same
        // text form of the pin's coordinates.
        assertEquals("" + pin.latitude, form.multiValueMap.getFirst("Map_lat"));
        assertEquals("" + pin.longitude, form.multiValueMap.getFirst("Map_lng"));
        // the closed pin screen has released its map view
        assertEquals(0, map.getChildCount());
    }

    static HirePostFragment formOf(android.support.v4.app.FragmentManager manager, View row) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            // Compares by identity, so only the fragment whose own view holds this exact row
            // instance matches.
            if (f instanceof HirePostFragment && f.getView().findViewById(R.id.ershou_house_map_l) == row) {
                return (HirePostFragment) f;
            }
            // Null fragment entries are skipped; otherwise the search recurses depth-first into
            // child fragment managers.
            HirePostFragment found = f == null ? null : formOf(f.getChildFragmentManager(), row);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean infoWindowShown(MapView map) {
        for (int i = 0; i < map.getChildCount(); i++) {
            // Info windows are child views tagged with their InfoWindow, so any such child means
            // one is on screen.
            if (map.getChildAt(i).getTag() instanceof InfoWindow) {
                return true;
            }
        }
        return false;
    }

    static PoiInfo poi(String name, double lat, double lng) {
        // Only the name and location are set; the places given to setPlaces need nothing more
        // here.
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.location = new LatLng(lat, lng);
        return p;
    }
}
