/*
 * Posts rentals and sales through SellPostActivity and its helper screens, then reads the posted
 * record back from the site's hires table. form() switches the tab and waits for the fragment
 * whose text holds that tab's price unit. fill() and pick() set text fields by resource name and
 * return choices from SellPostOptionListActivity as activity results. drop() answers the option
 * dialogs of the older forms, and release() taps the post button and confirms. Photos are real
 * JPEG files, written where MediaStore entries point or in the files directory. The network is cut
 * by pointing http.proxyPort at a closed port, and site.useAsProxy() restores it before each
 * successful post is checked.
 */
package com.galrotor.ui;

import static com.galrotor.ui.HireSellListTest.fromMenu;
import static com.galrotor.ui.HireSellListTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.galrotor.SiteTestBase;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ImageBox;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.LineBreakLayout;
import com.galrotor.model.HireHouse;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Posting a rental or a sale from the home menu, with photos from the device's picture folder. */
@RunWith(RobolectricTestRunner.class)
public class SellPostTest extends SiteTestBase {

    /** The form of the rent (0) or sale (1) tab. */
    static View form(SellPostActivity a, int tab) {
        // The tab host is the activity's first fragment; its tab labels choose rent or sale.
        Fragment tabs = a.getSupportFragmentManager().getFragments().get(0);
        withText(tabs.getView(), tab == 0 ? "我要出租" : "我要出售").performClick();
        View[] form = new View[1];
        // A one-element array lets the lambda report the form it found. The unit text tells the
        // rent form (元/月) from the sale form (万元).
        waitFor(() -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (texts(f.getView()).contains(tab == 0 ? "元/月" : "万元")) form[0] = f.getView();
            }
            return form[0] != null;
        });
        return form[0];
    }

    /** Types the fields and picks the options every post needs. */
    static void fill(SellPostActivity a, View form, String name, String price) {
        // Each pair is a view id resource name and the text to type. getIdentifier resolves the
        // name at run time.
        String[][] fields = {{"ershou_village_name", name}, {"ershou_room", "2"}, {"ershou_parlour", "1"}, {"ershou_rest_room", "1"},
                {"ershou_area", "80.5"}, {"ershou_index_floor", "3"}, {"ershou_all_floor", "6"}, {"ershou_house_price", price},
                {"ershou_linkman_tel", "13955550001"}, {"ershou_linkman", "张先生"}};
        for (String[] f : fields) ((EditText) form.findViewById(a.getResources().getIdentifier(f[0], "id", a.getPackageName()))).setText(f[1]);
        pick(a, form, R.id.ershou_place_l, "花山区");
        pick(a, form, R.id.ershou_house_state_l, "住宅");
        pick(a, form, R.id.ershou_house_decoration_l, "精装修");
        // The facilities row is multi-select, so both labels are picked in one visit.
        pick(a, form, R.id.ershou_house_configuration_l, "空调", "冰箱");
    }

    /** Taps the form row, picks the labelled options in the list screen and hands its result back. */
    static void pick(SellPostActivity a, View form, int row, String... labels) {
        form.findViewById(row).performClick();
        // The row starts the option list for a result, and the list screen is built from that same
        // intent.
        Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
        SellPostOptionListActivity list = Robolectric.buildActivity(SellPostOptionListActivity.class, it).setup().get();
        ListView lv = list.findViewById(R.id.option_listview);
        for (String label : labels) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View option = lv.getAdapter().getView(i, null, lv);
                // A row matches only when its whole text is the label followed by a newline; every
                // matching row is clicked.
                if (texts(option).equals(label + "\n")) option.performClick();
            }
        }
        // When the list screen has a view with id 1001 it is clicked before the result is read.
        if (list.findViewById(1001) != null) list.findViewById(1001).performClick();
        // Hands the list's result code and intent back to the post activity, as on return from the
        // list.
        shadowOf(a).receiveResult(it, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    static void release(SellPostActivity a, View form) {
        form.findViewById(R.id.ershou_release).performClick();
        // Posting first shows a dialog, and its confirm button sends the post.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    /** Points the proxy at a closed port, as when the network is gone, until site.useAsProxy(). */
    static void offline() throws Exception {
        // Port 0 binds any free port. Closing the socket when the try ends leaves that port
        // closed, so requests through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    static void writeJpeg(File f, int color) throws Exception {
        // An 800 by 600 bitmap of one colour is saved at quality 90, enough bytes for the upload
        // size check. mkdirs creates any missing folders.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Puts a photo into the device's picture folder, known to MediaStore. */
    static void addPhoto(Activity a, String name, int color) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // The insert returns the new entry's uri. Its DATA column gives the file path where the
        // JPEG is then written.
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (Cursor c = a.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            writeJpeg(new File(c.getString(0)), color);
        }
    }

    @Test
    public void postRentalWithPhotos() throws Exception {
        Intent menu = fromMenu("发布房源");
        // Signing in before the post screen is built makes the monthly count read 0 posted and 20
        // left.
        signIn(Robolectric.buildActivity(MainFragmentActivity.class).setup().get());
        SellPostActivity a = Robolectric.buildActivity(SellPostActivity.class, menu).setup().get();
        assertTrue(waitFor(() -> texts(a).contains("本月已发布0条，还可发布20条")));
        View form = form(a, 0);
        fill(a, form, "新家园", "1800");
        pick(a, form, R.id.ershou_rent_out_type_l, "整租");
        pick(a, form, R.id.ershou_payment_type_l, "押一付三");

        // Map pin: a long press on the map, then 保存.
        form.findViewById(R.id.ershou_house_map_l).performClick();
        settle(100);
        MapView map = a.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        // A down, a one-second idle, and an up stamped 1000 ms later make a long press that places
        // the pin; view 1000 then saves it.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        a.findViewById(1000).performClick();
        settle(100);
        assertTrue(texts(form).contains("已标注"));

        // Two photos from the picture folder.
        for (int i = 0; i < 10; i++) addPhoto(a, "p" + i + ".jpg", 0xff3366cc + i * 0x1f10);
        form.findViewById(R.id.houseimg).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        Intent pf = shadowOf(a).getNextStartedActivityForResult().intent;
        PhotoFolderActivity folders = Robolectric.buildActivity(PhotoFolderActivity.class, pf).setup().get();
        GridView gv = folders.findViewById(R.id.gridview);
        // Opens the first folder in the grid, then waits for its photo grid to show in
        // fragmentContent.
        gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
        settle(100);
        GridView grid = folders.findViewById(R.id.fragmentContent).findViewById(R.id.gridview);
        // Nine at most: the tenth pick is refused with the limit; six are then put back.
        for (int i = 0; i < 10; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
        settle(50);
        assertTrue(texts(folders).contains("完成(9)"));
        assertEquals("最多选择9张图片", toast());
        // Tapping photos 3 to 8 again deselects those six, leaving three.
        for (int i = 3; i < 9; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
        assertTrue(texts(folders).contains("完成(3)"));
        folders.findViewById(R.id.bt).performClick();
        // Returning the picks makes the form start the photo screen, whose intent is taken next.
        shadowOf(a).receiveResult(pf, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        Intent sp = shadowOf(a).getNextStartedActivityForResult().intent;
        SellPostShowPicsActivity pics = Robolectric.buildActivity(SellPostShowPicsActivity.class, sp).setup().get();
        LineBreakLayout box = pics.findViewById(R.id.photoBox);
        // The box holds one child more than there are photos: three photos give four children.
        assertEquals(4, box.getChildCount());

        // Preview the first and drop it there.
        box.getChildAt(0).performClick();
        Intent preview = shadowOf(pics).getNextStartedActivityForResult().intent;
        // The preview is started for a result in edit mode. Unselecting the first item and
        // returning the list removes that photo, leaving three children.
        assertTrue(preview.getBooleanExtra("isedited", false));
        @SuppressWarnings("unchecked")
        List<ImagePlayerItem> items = new ArrayList<ImagePlayerItem>((List<ImagePlayerItem>) preview.getSerializableExtra("imageArr"));
        items.get(0).setSelected(false);
        shadowOf(pics).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("imageArr", new ArrayList<ImagePlayerItem>(items)));
        assertEquals(3, box.getChildCount());

        pics.findViewById(R.id.uploadpics_btn).performClick();
        assertTrue(waitFor(pics::isFinishing));
        // The result joins the uploaded urls with "$", giving one url for each of the two photos
        // left.
        String[] uploaded = shadowOf(pics).getResultIntent().getStringExtra("result").split("\\$");
        assertEquals(2, uploaded.length);
        shadowOf(a).receiveResult(sp, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());
        // Once photos have come back, the form hides iconlayout.
        assertEquals(View.GONE, form.findViewById(R.id.iconlayout).getVisibility());

        release(a, form);
        assertTrue(waitFor(() -> "发布成功".equals(toast())));
        assertTrue(texts(form).contains("发布成功！"));
        // The new post is the last row of hires. Its title joins the name with rooms and parlours,
        // facilities are joined by a space, and pics by "$".
        JsonObject h = site.table("hires").get(site.table("hires").size() - 1).getAsJsonObject();
        assertEquals("新家园 2室1厅", h.get("title").getAsString());
        assertEquals("1800", h.get("price").getAsString());
        assertEquals("空调 冰箱", h.get("houseconfigname").getAsString());
        assertEquals(String.join("$", uploaded), h.get("pic").getAsString());
        assertTrue(h.get("maplat").getAsString().length() > 0);
        // The server keeps the uploaded photos and serves them back.
        HttpURLConnection c = (HttpURLConnection) new URL(uploaded[1]).openConnection();
        assertEquals("image/jpeg", c.getContentType());
        assertTrue(c.getInputStream().readAllBytes().length > 1000);

        // The posted 住宅 is found under the rental list's 类型 住宅, its row showing the first photo.
        HireHouseActivity list = Robolectric.buildActivity(HireHouseActivity.class, fromMenu("租房")).setup().get();
        // Picks 住宅 in the list's column 3; the new post shows after the two seeded rentals.
        HireSellListTest.pickColumn(list, 3, "住宅");
        assertTrue(HireSellListTest.shows(list, "滨江花苑", "学府小区", "新家园"));
        ListView rows = list.getCommonList().getRefreshableView();
        // The new post's row carries the first uploaded url as its picture.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof HireHouse && ((HireHouse) rows.getAdapter().getItem(i)).getId() == h.get("id").getAsInt())
                assertEquals(uploaded[0], ((HireHouse) rows.getAdapter().getItem(i)).getPic());
        }
    }

    @Test
    public void saleChecksAndServerErrors() throws Exception {
        // No sign-in here, so the login dialog shows and the count line holds the server's note.
        SellPostActivity a = Robolectric.buildActivity(SellPostActivity.class, fromMenu("发布房源")).setup().get();
        // Not logged in: the login dialog, and the server's note in place of the monthly count.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录"));
        assertTrue(waitFor(() -> texts(a).contains("登录后才能发布房源")));
        View form = form(a, 1);
        release(a, form);
        // Release with an empty form stops at the first check, the village name.
        assertEquals("请填写小区名称", toast());
        fill(a, form, "江景苑", "65.5"); // a price with decimals
        // A recycled row of the multi-select list shows its own row's choice, not the row it showed before.
        form.findViewById(R.id.ershou_house_configuration_l).performClick();
        SellPostOptionListActivity options = Robolectric.buildActivity(SellPostOptionListActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ListView lv = options.findViewById(R.id.option_listview);
        // Row 0 is selected, then passed as the recycled view for row 1. Row 1 must show a white
        // background, not row 0's selection.
        View row = lv.getAdapter().getView(0, null, lv);
        row.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) lv.getAdapter().getView(1, row, lv).getBackground()).getColor());
        release(a, form);
        // After the fields are filled, release stops at the property check until 70年产权 is picked.
        assertEquals("请填写产权", toast());
        pick(a, form, R.id.ershou_house_property_l, "70年产权");
        release(a, form);
        // The server refuses the post without a login, and the button returns to 立即发布.
        assertTrue(waitFor(() -> "发布失败(请先登录)".equals(toast())));
        assertTrue(texts(form).contains("立即发布"));
        // No network: the post fails and can be sent again.
        offline();
        release(a, form);
        assertTrue(waitFor(() -> "发布失败，请重新发布".equals(toast())));
        assertTrue(texts(form).contains("立即发布"));
        // The wait cancelled while the site keeps silent: the post can be sent again.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The bound socket never answers, so the request waits. Cancelling the wait dialog
            // must bring the button back.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            release(a, form);
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(waitFor(() -> texts(form).contains("立即发布")));
        // Restores the site proxy so that the signed-in post below can reach the server.
        site.useAsProxy();

        signIn(a);
        release(a, form);
        assertTrue(waitFor(() -> "发布成功".equals(toast())));
        JsonObject h = site.table("hires").get(site.table("hires").size() - 1).getAsJsonObject();
        // The sale is stored with sectype 2, its price text 65.5 unchanged, and unit 万元.
        assertEquals(2, h.get("sectype").getAsInt());
        assertEquals("65.5", h.get("price").getAsString());
        assertEquals("万元", h.get("unit").getAsString());
    }

    @Test
    public void formsWithoutCountAndAfterRecreation() throws Exception {
        // The monthly count gets no reply (no network at first): the form works all the same.
        Intent menu = fromMenu("发布房源");
        // The proxy is cut before setup, so the monthly count request fails. finishRequests runs
        // before the proxy is restored.
        offline();
        ActivityController<SellPostActivity> c = Robolectric.buildActivity(SellPostActivity.class, menu).setup();
        finishRequests();
        site.useAsProxy();
        View form = form(c.get(), 0);
        pick(c.get(), form, R.id.ershou_place_l, "花山区");
        assertTrue(texts(form).contains("花山区"));

        // Recreated (turned): one form, and a sale form the system restores stays a sale form.
        c.recreate();
        // After recreation exactly one SellPostTabFragment is present.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SellPostTabFragment).count());
        // HirePostFragment(1) is added as the sale form. After the next recreation the restored
        // fragment still shows 万元.
        c.get().addFragment(new HirePostFragment(1));
        c.get().getSupportFragmentManager().executePendingTransactions();
        c.recreate();
        View sale = c.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContent).getView();
        assertTrue(waitFor(() -> texts(sale).contains("万元")));

        // The photo screen, recreated while the camera runs, still takes the photo.
        Intent it = new Intent(c.get(), SellPostShowPicsActivity.class).putStringArrayListExtra("housepics", new ArrayList<String>());
        ActivityController<SellPostShowPicsActivity> pc = Robolectric.buildActivity(SellPostShowPicsActivity.class, it).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's media store can't scan the camera's output file, so the intent keeps its file URI as on a newer target.
        pc.get().getApplicationInfo().targetSdkVersion = 30;
        ((LineBreakLayout) pc.get().findViewById(R.id.photoBox)).getChildAt(0).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(pc.get()).getNextStartedActivityForResult().intent;
        // Writes a JPEG at the EXTRA_OUTPUT path, as the camera would, before the activity is
        // recreated.
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff33aa66);
        pc.recreate();
        shadowOf(pc.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // The result reaches the recreated activity and adds the photo, giving two children.
        assertEquals(2, ((LineBreakLayout) pc.get().findViewById(R.id.photoBox)).getChildCount());
    }

    /** Picks the labels in the option dialog the row opens; several are confirmed with 确定. */
    static void drop(View form, int row, String... labels) {
        form.findViewById(row).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (String label : labels) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // Items are matched by their toString, and each match is item-clicked with a
                // freshly built row view.
                if (label.equals(lv.getAdapter().getItem(i).toString())) lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        // The positive button is clicked only when it is visible.
        if (d.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's handlers run before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Fills an older post form (sale or rental) all but the rent-out type and the property type, with an area with decimals and four photos. */
    static void fillOlder(SellPostActivity a, Fragment f, String name) throws Exception {
        View form = f.getView();
        String[][] fields = {{"ershou_village_name", name}, {"ershou_room", "3"}, {"ershou_parlour", "2"}, {"ershou_rest_room", "1"},
                {"ershou_area", "96.5"}, {"ershou_index_floor", "5"}, {"ershou_all_floor", "11"}, {"ershou_house_price", "88"},
                {"ershou_address", "湖东路8号"}, {"ershou_linkman_tel", "13955550002"}, {"ershou_linkman", "李女士"}};
        for (String[] x : fields) ((EditText) form.findViewById(a.getResources().getIdentifier(x[0], "id", a.getPackageName()))).setText(x[1]);
        drop(form, R.id.ershou_place_l, "花山区");
        drop(form, R.id.ershou_house_decoration_l, "精装修");
        drop(form, R.id.ershou_house_orientations_l, "南");
        // The facilities chosen twice: the second choice replaces the first.
        drop(form, R.id.ershou_house_configuration_l, "空调");
        drop(form, R.id.ershou_house_configuration_l, "冰箱");
        ArrayList<String> photos = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            // Four photos in the app's files directory, named by the name's hash and the index,
            // each in its own colour.
            File p = new File(a.getFilesDir(), name.hashCode() + "_" + i + ".jpg");
            writeJpeg(p, 0xff2255aa + i * 0x302010);
            photos.add(p.getPath());
        }
        ((BaseFragmentActivity.OnActivityResultFragment) f).onResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedpics", photos));
    }

    /** The last post holds both facilities once, and its photos in the order the form shows them. */
    static void assertLastPost(List<ImageBox> boxes) throws Exception {
        // Compares each local file, in box order, byte for byte with what its url in the post's
        // pic field serves.
        JsonObject h = site.table("hires").get(site.table("hires").size() - 1).getAsJsonObject();
        assertEquals("空调 冰箱", h.get("houseconfigname").getAsString());
        String[] pics = h.get("pic").getAsString().split("\\$");
        assertEquals(boxes.size(), pics.length);
        for (int i = 0; i < pics.length; i++) {
            assertArrayEquals(Files.readAllBytes(new File(boxes.get(i).getFilePath()).toPath()), new URL(pics[i]).openStream().readAllBytes());
        }
    }

    @Test
    public void olderPostForms() throws Exception {
        // Built with no intent; the older forms are added as fragments below.
        SellPostActivity a = Robolectric.buildActivity(SellPostActivity.class).setup().get();
        // The older sale form: a post refused (not logged in) is released again after logging in.
        SellFragment sell = new SellFragment();
        a.addFragment(sell);
        a.getSupportFragmentManager().executePendingTransactions();
        fillOlder(a, sell, "东湖苑");
        drop(sell.getView(), R.id.ershou_house_state_l, "普通住宅");
        // Without a login this older form reports the refusal as 发布失败，请重新发布.
        release(a, sell.getView());
        assertTrue(waitFor(() -> "发布失败，请重新发布".equals(toast())));
        signIn(a);
        release(a, sell.getView());
        assertTrue(waitFor(() -> "发布成功，我们会尽快审核您的信息!".equals(toast())));
        assertLastPost(sell.listBox);

        // The older rental form asks for the rent-out type and the property type.
        HireFragment hire = new HireFragment();
        a.addFragment(hire);
        a.getSupportFragmentManager().executePendingTransactions();
        fillOlder(a, hire, "西湖苑");
        drop(hire.getView(), R.id.ershou_payment_type_l, "押一付三");
        release(a, hire.getView());
        // Release checks the rent-out type first, and then the property type.
        assertEquals("请选择出租方式", toast());
        drop(hire.getView(), R.id.ershou_rent_out_type_l, "整租");
        release(a, hire.getView());
        assertEquals("请选择楼盘类型", toast());
        drop(hire.getView(), R.id.ershou_house_state_l, "住宅");
        // No network, a post without photos: it fails and can be sent again.
        List<ImageBox> photos = new ArrayList<ImageBox>(hire.listBox);
        hire.listBox.clear();
        offline();
        release(a, hire.getView());
        assertTrue(waitFor(() -> "发布失败，请重新发布".equals(toast())));
        assertTrue(texts(hire.getView()).contains("立即发布"));
        site.useAsProxy();
        hire.listBox.addAll(photos);
        release(a, hire.getView());
        assertTrue(waitFor(() -> "发布成功，我们会尽快审核您的信息!".equals(toast())));
        assertLastPost(hire.listBox);
    }
}
