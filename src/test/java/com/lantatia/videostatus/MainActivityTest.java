/*
 * Exercises the main grid against an HTTP status server that is started before each test and
 * stopped after it. The tests cover the first list with its appended page, scrolling to fetch
 * more, pull-to-refresh, server failure and the built-in fallback, the offline dialog, the ad
 * area, the menu's links and the exit dialog. Helpers wait on asynchronous loads with
 * TestSupport.waitUntil and advance the main looper's clock with idleFor, because Robolectric runs
 * posted tasks only when told to. Titles are read from the adapter's items, where null marks the
 * loading row.
 */
package com.lantatia.videostatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.StatusResources;
import app.media.model.MediaItem;
import stubs.StatusServer;

/** The main screen with the status server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The server lists three clips. The first list and the page appended after it each carry all
     * three, so a fresh grid holds them twice.
     */
    private static final List<String> SIX = List.of("forest", "ocean", "sunrise", "forest", "ocean", "sunrise");
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Grants TestSupport.STORAGE before any activity starts, so each test begins with those
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        server = TestSupport.startStatusServer();
    }

    @After
    public void tearDown() {
        // Stopping with a delay of 0 closes the port at once, so the next server can bind the same
        // fixed port.
        server.stop(0);
    }

    /** Starts MainActivity and waits until its first list and the page appended after it show. */
    private static MainActivity launch(int items) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the adapter exists, holds the expected count, has no null loading row left
        // and the spinner has stopped. The count alone could match while the loading row is still
        // in place.
        TestSupport.waitUntil(() -> main.imageAdapter != null && main.imageAdapter.items.size() == items
                && !main.imageAdapter.items.contains(null) && !main.refreshLayout.isRefreshing());
        return main;
    }

    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        main.imageAdapter.items.forEach(item -> titles.add(item == null ? null : item.description));
        return titles;
    }

    /** The titles of the cards on screen; null for the loading row. */
    private static List<String> cards(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.recyclerView.getChildCount(); i++) {
            // The loading row has no title view, so its entry is null.
            TextView title = main.recyclerView.getChildAt(i).findViewById(R.id.settext);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock, running the tasks posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Drags down the grid far enough to refresh. The spinner calls the refresh listener when its
     * circle's animation ends; Robolectric draws nothing, so the test ends that animation. */
    private static void pull(MainActivity main) throws Exception {
        View layout = main.refreshLayout;
        long t = SystemClock.uptimeMillis();
        // Starts at y 10 and moves down in 20-pixel steps to 600, well past the distance needed to
        // trigger a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Releasing past that distance starts refreshing, but the refresh listener runs only once
        // the circle's animation ends.
        assertTrue(main.refreshLayout.isRefreshing());
        // onAnimationEnd is protected on View, so reflection with setAccessible is needed to call
        // it.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(main.refreshLayout.getChildAt(1));
    }

    @Test
    public void gridShowsTheServersStatusesWithTitlesAndThumbnails() {
        MainActivity main = launch(6);
        assertEquals(SIX, titles(main));
        // Two columns, so the first two cards hold the first two titles.
        assertEquals(2, main.gridLayoutManager.getSpanCount());
        assertEquals(List.of("forest", "ocean"), cards(main).subList(0, 2));
        ImageView thumbnail = main.recyclerView.getChildAt(0).findViewById(R.id.setimg);
        // Thumbnails load asynchronously, so the test waits for a drawable instead of checking at
        // once.
        TestSupport.waitUntil(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void scrollingDownAppendsTheNextListAndTheFloatButtonScrollsBack() {
        MainActivity main = launch(6);
        // The float button starts hidden and shows once the grid has scrolled away from the top.
        assertEquals(View.GONE, main.floatButton.getVisibility());
        main.recyclerView.scrollBy(0, 5000);
        idleFor(20);
        assertEquals(View.VISIBLE, main.floatButton.getVisibility());
        main.recyclerView.scrollBy(0, 5000);
        // Reaching the end adds a loading row, which is the last child on screen until the next
        // page arrives.
        assertNull(cards(main).get(cards(main).size() - 1));
        idleFor(50);
        // Nine means the six items already shown plus the three of the next list, with the loading
        // row gone.
        TestSupport.waitUntil(() -> titles(main).size() == 9 && !titles(main).contains(null));
        assertTrue(main.recyclerView.computeVerticalScrollOffset() > 0);
        main.floatButton.performClick();
        // The scroll back takes time, so the clock is advanced long enough for it to finish before
        // the offset is checked.
        idleFor(3000);
        assertEquals(0, main.recyclerView.computeVerticalScrollOffset());
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        // Restarts the server on a temporary folder holding one clip, so the list can change
        // between requests.
        server.stop(0);
        File media = temp.newFolder("media");
        Files.copy(Paths.get("stubs/media/forest.mp4"), media.toPath().resolve("forest.mp4"));
        server = StatusServer.start(media.getPath(), TestSupport.PORT);
        // One clip gives two items: the first list plus the appended page.
        MainActivity main = launch(2);
        Files.copy(Paths.get("stubs/media/ocean.mp4"), media.toPath().resolve("ocean.mp4"));
        pull(main);
        // After the second clip is added, the refresh replaces the grid with two lists of both
        // clips instead of adding to it.
        TestSupport.waitUntil(() -> titles(main).equals(List.of("forest", "ocean", "forest", "ocean")));
    }

    @Test
    public void aFailingServerStopsTheSpinnerAndKeepsTheGrid() throws Exception {
        MainActivity main = launch(6);
        // A refresh against a stopped server must end the spinner and leave the six items and
        // their cards unchanged.
        server.stop(0);
        pull(main);
        TestSupport.waitUntil(() -> !main.refreshLayout.isRefreshing());
        assertEquals(SIX, titles(main));
        assertEquals(List.of("forest", "ocean"), cards(main).subList(0, 2));
    }

    /** Without the server the grid shows the built-in statuses, each thumbnail beside its video. */
    @Test
    public void anUnreachableServerShowsTheBuiltInStatuses() {
        server.stop(0);
        VideoViewActivityTest.pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> main.imageAdapter != null && !main.refreshLayout.isRefreshing());
        // With no server, the grid holds one item for each entry of StatusResources.videoUrls.
        assertEquals(StatusResources.videoUrls.length, main.imageAdapter.getItemCount());
        MediaItem heart = main.imageAdapter.items.get(26);
        // Item 26's thumbnail and video share the same words in different capitals, which shows
        // that the two built-in lists line up by index.
        assertTrue(heart.thumbnailOriginal.contains("heart-touching"));
        assertTrue(heart.original.contains("Heart-Touching"));
        VideoViewActivityTest.until(() -> main.recyclerView.findViewHolderForAdapterPosition(1) != null);
        main.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickcard).performClick();
        idleFor(200);
        // The tapped card opens VideoViewActivity, whose first fragment gets the built-in URL at
        // index 1 as "videourl", matching the tap at position 1.
        VideoViewActivity pager = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(StatusResources.videoUrls[1], pager.fragments.get(0).getArguments().getString("videourl"));
    }

    /** A next page that fails drops its loading row, and scrolling asks again. */
    @Test
    public void aFailedNextPageDropsItsLoadingRowAndScrollingAsksAgain() throws Exception {
        MainActivity main = launch(6);
        server.stop(0);
        main.recyclerView.scrollBy(0, 5000);
        // loaded is true while the next page is being requested and turns false once the request
        // fails.
        assertTrue(main.loaded);
        idleFor(50);
        TestSupport.waitUntil(() -> !main.loaded);
        // The failed page leaves the six items in place and removes the loading row.
        assertEquals(SIX, titles(main));
        server = TestSupport.startStatusServer();
        // Scrolling up and back down reaches the end again, and with the server back the next page
        // arrives.
        main.recyclerView.scrollBy(0, -5000);
        main.recyclerView.scrollBy(0, 5000);
        idleFor(50);
        TestSupport.waitUntil(() -> titles(main).size() == 9 && !titles(main).contains(null));
    }

    @Test
    public void offlineShowsNoInternetAndRetryFetchesAgain() {
        TestSupport.setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, the dialog shows at once and no adapter is built.
        assertTrue(main.dialog.isShowing());
        assertEquals("Please check your connection and try again.",
                ((TextView) main.dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(main.imageAdapter);
        TestSupport.setOnline(true);
        // The positive button retries. Once the device is online, the fetch fills the grid with
        // the usual six and closes the dialog.
        main.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> main.imageAdapter != null && titles(main).equals(SIX));
        assertFalse(main.dialog.isShowing());
    }

    /** The ad SDK, its code missing here, answers a load with an error to the listener set by then. */
    @Test
    public void aBannerErrorHidesTheAdAreaOnBothScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After 600 ms the main screen has hidden its ad area because its banner reported an
        // error.
        idleFor(600);
        assertEquals(View.GONE, main.adLayout.getVisibility());
        main.downloadButton.performClick();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The downloads screen starts with its ad area showing and hides it after its own banner
        // reports an error.
        assertEquals(View.VISIBLE, download.adLayout.getVisibility());
        idleFor(600);
        assertEquals(View.GONE, download.adLayout.getVisibility());
    }

    /** Opens the menu from the privacy button, taps the view and checks that the menu closed. */
    private static void tapInMenu(MainActivity main, int id) {
        // The privacy button opens a dialog fragment tagged "Video Status". The looper idles let
        // it show and then let a tap close it.
        main.privacyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Video Status");
        assertTrue(menu.getDialog().isShowing());
        menu.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once dismissed the fragment may hold no dialog at all, so null counts as closed.
        assertTrue(menu.getDialog() == null || !menu.getDialog().isShowing());
    }

    @Test
    public void menuSharesRatesOpensPrivacyAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapInMenu(main, R.id.textshare);
        // Share goes through a chooser that wraps an ACTION_SEND intent, whose text ends with the
        // app's store address.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "Now :-\nhttps://play.google.com/store/apps/details?id=com.lantatia.videostatus"));
        tapInMenu(main, R.id.textrateus);
        // Rate opens a market URI for the app's package, and privacy opens the policy page's web
        // address.
        assertEquals("market://details?id=com.lantatia.videostatus",
                shadowOf(main).getNextStartedActivity().getDataString());
        tapInMenu(main, R.id.textprivacy);
        assertEquals("https://privacy.example/privacy-policy.html",
                shadowOf(main).getNextStartedActivity().getDataString());
        tapInMenu(main, R.id.close);
        // Close starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rateAndPrivacyWithoutAnAppForThemShowToasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // checkActivities(true) makes starting an activity that has no handler throw, and the app
        // then shows a toast whose text begins with a space.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapInMenu(main, R.id.textrateus);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        // The menu is opened by hand here instead of through tapInMenu, so nothing is asserted
        // about it closing after the failed start.
        main.privacyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Video Status");
        menu.getDialog().findViewById(R.id.textprivacy).performClick();
        assertEquals(" unable to find browser app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Back shows a confirmation dialog instead of finishing.
        AlertDialog exit = latestDialog();
        assertEquals("Want to close App?",
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog and the activity stays open; the positive
        // button finishes it.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void serverServesTheFilesItsListNames() throws Exception {
        MainActivity main = launch(6);
        // For the first three items, both the video and thumbnail URLs must be served with a
        // Content-Length equal to the file's size under stubs/media and a body of that length.
        for (MediaItem item : main.imageAdapter.items.subList(0, 3)) {
            for (String url : List.of(item.original, item.thumbnailOriginal)) {
                HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
                // The file name is the last path segment of the URL.
                String name = url.substring(url.lastIndexOf('/') + 1);
                assertEquals(Files.size(Paths.get("stubs/media", name)), get.getContentLengthLong());
                assertEquals(get.getContentLengthLong(), get.getInputStream().readAllBytes().length);
            }
        }
    }
}
