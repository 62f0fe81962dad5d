/*
 * Tests VideoViewActivity, a vertical pager of VideoPlayerFragment pages with FacebookAdsFragment
 * pages mixed in, against TestSupport's status server. Its static helpers are also used by
 * PlayerActivityTest: items fetches the served list and reshapes it, open builds the pager from
 * items, page waits for a page's view, swipeUp drags and settles a page change, and until advances
 * the clock while waiting. setUp also moves external storage so saved files land under savedDir
 * and clears FileProvider's cached roots to match. Tests then tap page buttons and check progress
 * views, toasts, saved bytes and send intents.
 */
package com.lantatia.videostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.ads2.FacebookAdsFragment;
import app.ads2.VideoPlayerFragment;
import app.media.model.MediaItem;

/** The online pager, its downloads and its native ad page. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    /**
     * Port 8089, matching TestSupport.PORT, so URLs built from this reach the status server.
     */
    static final String MEDIA = "http://localhost:8089/media/";

    HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStatusServer();
        TestSupport.setOnline(true);
        pauseFrames();
        // As on a device, Downloads lies in external storage (FileProvider's root), and
        // FileProvider forgets the roots it read for the folders of an earlier test.
        ShadowEnvironment.setExternalStorageDirectory(savedDir().getParentFile().getParentFile().toPath());
        TestSupport.forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The pages' loader animates without end: frames come only as the clock moves. A paused
     * frame goes to the run's first Choreographer: make the main one before ExoPlayer's. */
    static void pauseFrames() {
        // getInstance creates the main thread's Choreographer now, so it is the first in the run
        // and receives the paused frames.
        Choreographer.getInstance();
        ShadowChoreographer.setPaused(true);
    }

    /** TestSupport.waitUntil, but moving the clock, as the players and frames need. */
    static void until(BooleanSupplier condition) {
        TestSupport.waitUntil(() -> {
            // Each round moves the paused clock 10 ms, which the plain idle() in waitUntil would
            // not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** The served list repeated to count items with ids 0, 1, ..., each video at videoUrl when
     * that isn't null. */
    static ArrayList<MediaItem> items(int count, String videoUrl) throws Exception {
        // Fetched from the running status server, so setUp must have started it before items is
        // called.
        JsonArray served = new Gson().fromJson(new InputStreamReader(new URL("http://localhost:8089/api/"
                + "statuses/1/created/0/4F5A9C3D9A86FA54EACEDDD635185/no?oklol=x").openStream()), JsonArray.class);
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // i % served.size() cycles through the served entries; if the server listed 4, a count
            // of 6 would take entries 0, 1, 2, 3, 0, 1.
            MediaItem item = new Gson().fromJson(served.get(i % served.size()), MediaItem.class);
            // Ids are rewritten to the index so pages can be told apart by id even when entries
            // repeat.
            item.id = i;
            item.original = videoUrl == null ? item.original : videoUrl;
            items.add(item);
        }
        return items;
    }

    /** Opens the pager on the items as ImageClickListener does. */
    static VideoViewActivity open(ArrayList<MediaItem> items, int position) {
        // videopath and position both receive the index; the list travels as a parcelable
        // ArrayList extra.
        return Robolectric.buildActivity(VideoViewActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videopath", position)
                .putParcelableArrayListExtra("videolist", items)
                .putExtra("position", position)).setup().get();
    }

    static VideoViewActivity open(int count, int position) throws Exception {
        return open(items(count, null), position);
    }

    static VideoPlayerFragment page(VideoViewActivity pager, int index) {
        // fragments holds pages in pager order with ad pages included, so index is a page index,
        // not an item id.
        VideoPlayerFragment page = (VideoPlayerFragment) pager.fragments.get(index);
        // A page's view is set only once its fragment is created, which can take several looper
        // rounds after the pager appears.
        until(() -> page.view != null);
        return page;
    }

    /** A finger drawn up over 60% of the pager; then the scroll steps as drawn frames would. */
    static void swipeUp(View pager) {
        // All events share one down time t; each step is 20 ms later than the last.
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f, h = pager.getHeight();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y starts at 0.8h and drops 0.06h per step, holding at 0.2h for the last two: for a
            // 1000 px pager, 800, 740, ..., 200, 200, a 600 px drag upward.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, h * (0.8f - 0.06f * Math.min(i, 10)), 0));
        }
        // 60 frames of 16 ms, close to one second, let the pager's settling scroll finish;
        // computeScroll is called by hand because no frames are drawn.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/media", name));
    }

    static File savedDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Video Status");
    }

    @Test
    public void tappedGridCardOpensPagerThatPlaysSwipesUpAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid fills from the status server, so position 1 has a holder only after its first
        // page has come in.
        until(() -> main.recyclerView.findViewHolderForAdapterPosition(1) != null);
        ((MainActivity.ImageAdapter.ImageHolder) main.recyclerView.findViewHolderForAdapterPosition(1))
                .card.performClick();
        // Moves the clock so work the card's click posted can start the pager before its intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        VideoViewActivity pager = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, pager.swipeUpLayout.getVisibility());
        pager.skipCard.performClick();
        assertEquals(View.GONE, pager.swipeUpLayout.getVisibility());

        VideoPlayerFragment first = page(pager, 0);
        until(() -> first.isPlaying);
        assertEquals(MEDIA + "ocean.mp4", first.vurl);

        swipeUp(pager.viewPager);
        assertEquals(1, pager.viewPager.getCurrentItem());
        // Paging away releases the first page's player, so both player and isPlaying are cleared.
        assertNull(first.player);
        assertFalse(first.isPlaying);
        VideoPlayerFragment next = page(pager, 1);
        until(() -> next.isPlaying);
        assertEquals(MEDIA + "sunrise.mp4", next.vurl);

        next.img_back.performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void adPageFollowsEachItemWhoseIndexIsAMultipleOfSix() throws Exception {
        // The grid's list ends with its loading row while its next page loads.
        ArrayList<MediaItem> items = items(14, null);
        items.add(null);
        String pages = "";
        for (Fragment f : open(items, 4).fragments) {
            // Ad pages are marked "ad"; other pages are named by their id argument.
            pages += (f instanceof FacebookAdsFragment ? "ad" : f.getArguments().getInt("id")) + " ";
        }
        // Pages begin at the opened position 4, so earlier items get none; an ad follows ids 6 and
        // 12, and the trailing null row adds no page.
        assertEquals("4 5 6 ad 7 8 9 10 11 12 ad 13 ", pages);
    }

    @Test
    public void swipeUpHintShowsOnTheFirstOpenOnly() throws Exception {
        // The first open, finished at once, is what makes the second open start with the hint
        // hidden.
        open(3, 0).finish();
        assertEquals(View.GONE, open(3, 0).swipeUpLayout.getVisibility());
    }

    @Test
    public void downloadSavesTheServedFileWithProgressThenSays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        // Page 0 of open(3, 0) holds item 0, whose served video is forest.mp4, as the saved bytes
        // below confirm.
        VideoPlayerFragment page = page(open(3, 0), 0);
        page.download_button.performClick();
        assertEquals(View.VISIBLE, page.download_progress.getVisibility());
        until(() -> page.download_progress.getVisibility() == View.GONE);
        // The last progress text stays at 100 % after the layout hides.
        assertEquals("Downloading 100 %", page.textview.getText().toString());
        assertEquals("Status saved to your device.", ShadowToast.getTextOfLatestToast());
        assertEquals(savedDir(), new File(page.path1).getParentFile());
        assertArrayEquals(served("forest.mp4"), Files.readAllBytes(Paths.get(page.path1)));
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        // items(3, url) gives every item the cut server's URL, so page 0's download is cut off.
        VideoPlayerFragment page = page(open(items(3, TestSupport.startCutServer()), 0), 0);
        page.download_button.performClick();
        until(() -> page.download_progress.getVisibility() == View.GONE);
        assertEquals("Failed ! Please try again.", ShadowToast.getTextOfLatestToast());
        // path1 is set even when the download fails, and no file may remain at it.
        assertFalse(new File(page.path1).exists());
    }

    /** The page is paged away from before its download ends: the end reports to no one. */
    @Test
    public void aDownloadEndingAfterItsPageIsGoneIsDropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        VideoViewActivity pager = open(3, 0);
        VideoPlayerFragment page = page(pager, 0);
        // The download button's task is held until page 0 has been paged away from.
        TestSupport.endTaskAfterPageIsGone(pager.viewPager, page, page.download_button);
    }

    static void assertSends(VideoViewActivity pager, Intent send, byte[] content) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is opened through the content resolver, so it must resolve through
        // FileProvider's roots cleared in setUp.
        assertArrayEquals(content, pager.getContentResolver().openInputStream(uri).readAllBytes());
    }

    @Test
    public void whatsappAsksStorageThroughThePageThenSendsTheSavedFile() throws Exception {
        VideoViewActivity pager = open(3, 0);
        VideoPlayerFragment page = page(pager, 0);
        page.whatsapp_button.performClick();
        // Without a grant the whatsapp button makes the request on the pager activity, so the
        // answer is delivered there.
        ShadowActivity.PermissionsRequest asked = shadowOf(pager).getLastRequestedPermission();
        // The grant is in place before the result arrives, so any check made while handling it
        // passes too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        pager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The page shows progress while it fetches the video before sending, and its hiding marks
        // the send.
        until(() -> page.download_progress.getVisibility() == View.GONE);
        Intent send = shadowOf(pager).getNextStartedActivity();
        // The whatsapp button targets that app's package; the share button below sets none.
        assertEquals("com.whatsapp", send.getPackage());
        assertSends(pager, send, served("forest.mp4"));
    }

    @Test
    public void shareSendsAnAlreadySavedFileWithoutFetchingItAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        // DownloadTask's name: <name>_<id>.<extension>
        File earlier = new File(savedDir(), "forest_0.mp4");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "saved before".getBytes());
        VideoViewActivity pager = open(3, 0);
        VideoPlayerFragment page = page(pager, 0);
        page.share_button.performClick();
        // Progress hides here too, though the existing file means nothing is downloaded.
        until(() -> page.download_progress.getVisibility() == View.GONE);
        Intent send = shadowOf(pager).getNextStartedActivity();
        // No package: the send is not tied to one app.
        assertNull(send.getPackage());
        assertSends(pager, send, "saved before".getBytes());
    }

    @Test
    public void adPageAsksTheSdkForANativeAdAndFlagsItsError() throws Exception {
        // Opening 8 items at 5 gives pages 5, 6, ad, 7; an ad follows id 6, so after one swipe
        // page 2 is the ad page.
        VideoViewActivity pager = open(8, 5);
        page(pager, 0);
        swipeUp(pager.viewPager);
        FacebookAdsFragment ad = (FacebookAdsFragment) pager.fragments.get(2);
        // Right after creation the flag is still false; it turns true only once the SDK reports
        // its error.
        assertFalse(ad.adLoadFailed);
        // Here the SDK answers a load with an error 500 ms later.
        until(() -> ad.nativeAd != null && ad.adLoadFailed);
    }
}
