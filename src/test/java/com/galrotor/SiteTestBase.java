package com.galrotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotor.config.XMResource;
import com.galrotor.model.GlobalData;
import com.galrotor.server.MockSite;
import com.galrotor.util.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens against the server replacement: one MockSite per test class, reached
 * through the proxy properties as the device's proxy setting would.
 */
public abstract class SiteTestBase {

    protected static MockSite site;

    @BeforeClass
    public static void startSite() {
        // One site serves the whole class, so data a test changes stays for the tests after it.
        // The app's client picks its route through the default ProxySelector, which follows the
        // proxy properties.
        site = MockSite.start().useAsProxy();
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    /** Lets the requests a test leaves in flight finish before the next test's looper starts. */
    @After
    public void finishRequests() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The result is ignored: after 10 s the next test starts even with tasks still running.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), 10 s at most. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms, polled every 20 ms, so there are at most about 500 checks.
        // Returns false instead of failing, so callers must assert the result.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Posted main-looper tasks are run before each check, because replies are only
            // delivered when the looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** Lets requests in flight finish and the main looper run for a while. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One last run picks up anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The latest toast's text: QuickToast's own view, or a plain toast's text. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with its own view is read through texts(), trimmed to drop the trailing newline.
        // Returns null when no toast has been shown.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView()).trim();
    }

    /** Logs zhangsan in through the site's login call, as the login screen does, and records him in the app. */
    protected static void signIn(Activity activity) {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        form.add("username", "zhangsan");
        form.add("password", "123456");
        GlobalData[] reply = new GlobalData[1];
        Utils.doNetwork(activity, GlobalData.class, false, false, g -> reply[0] = g, XMResource.REST_LOGIN, HttpMethod.POST, form);
        if (!waitFor(() -> reply[0] != null)) {
            throw new AssertionError("no reply to the login");
        }
        // The login reply is only awaited. The app's user record is set here directly, with id 1
        // for zhangsan as in the site's data.
        ApplicationManager.getInstance().setUserInfo(1, "zhangsan");
    }

    /** The texts of the visible views under root, one a line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts add no line. The rest are trimmed and listed in depth-first order.
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
