/*
 * Helpers shared by the test classes. startStatusServer and startCutServer give a working and a
 * failing HTTP server, setOnline fakes the active network, and forgetFileProviderRoots clears
 * static state that would leak between tests. waitUntil and sleep poll the main looper against a
 * wall-clock limit. endTaskAfterPageIsGone checks that a background task finishing after its pager
 * page is removed reports nothing.
 */
package com.lantatia.videostatus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StatusServer;

/** What the tests share: the status server of stubs/ on the port the app's strings name, the
 * network state, and waiting for work that ends on the main looper. */
public final class TestSupport {

    /**
     * Same number as the base of VideoViewActivityTest.MEDIA, so URLs built there reach this
     * server.
     */
    public static final int PORT = 8089;
    /**
     * Callers pass two results in this order; onRequestPermissionsResult pairs permissions and
     * results by index.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Waits while another run holds the port, for at most two minutes. */
    public static HttpServer startStatusServer() throws IOException {
        // 120 000 ms deadline with 200 ms between tries, so about 600 binds are attempted before
        // the BindException is rethrown.
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                // Any IOException other than BindException passes straight out without retrying.
                return StatusServer.start("stubs/media", PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                sleep(200);
            }
        }
    }

    /** A server on a free port whose every answer breaks off after its first bytes, as a dropped
     * connection does; answers a video's URL on it. */
    public static String startCutServer() throws IOException {
        // Port 0 lets the system pick a free port, so this server never contends with the status
        // server.
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            // A length of 0 means chunked encoding, so the client has no declared size to compare
            // the short body against.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.getResponseBody().flush();
            // Throwing from the handler aborts the exchange after the 4096 zero bytes, so the
            // client sees a broken stream rather than a normal end.
            throw new IOException("cut off");
        });
        cut.start();
        // Every path hits the "/" context, so the name in the URL matters only to the app that
        // downloads it.
        return "http://localhost:" + cut.getAddress().getPort() + "/media/cut.mp4";
    }

    /** Taps a page's button, holds back the task it starts while the pager moves two pages on,
     * then ends the task: the page is gone by then, and nothing may be reported. */
    public static void endTaskAfterPageIsGone(ViewPager pager, Fragment page, View button) {
        List<Runnable> background = new ArrayList<>();
        // Tasks the click starts are collected instead of run, so the download or copy cannot end
        // before the page is removed.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        button.performClick();
        // Two pages on lies beyond the neighbours the pager keeps, which the isAdded check below
        // confirms.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
        // The held tasks now do their work and post their ends to the main looper.
        background.forEach(Runnable::run);
        // Paused frames hold the looper's other messages until the clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No toast at all shows the ended task did not report to the removed page.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** FileProvider keeps the roots it read in a static map, but each test has its own storage folder. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is read by reflection; getDeclaredField throws if the library has no field of
        // that name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case; online uses a connected Wi-Fi network info.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The limit is wall-clock time; idle() runs only what is due now and never advances a
        // paused clock, so callers needing time to pass wrap this, as VideoViewActivityTest.until
        // does.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each looper run and before the deadline test, so a
            // result landing in the last round still counts.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption becomes a test failure instead of a checked exception, so callers need
            // no throws clause.
            throw new AssertionError(e);
        }
    }
}
