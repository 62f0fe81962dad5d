/*
 * Drives PlayerActivity under Robolectric against the local status server. setUp starts that
 * server, pauses frames and builds the player on the forest video; each test then plays, downloads
 * or answers a permission request and checks views, toasts and saved files. Downloads begin by
 * calling onRequestPermissionsResult directly, so no system prompt is involved. Saved bytes are
 * compared with the stubs/media copy the server sends, and tearDown stops the server so the next
 * run can bind the same port.
 */
package com.lantatia.videostatus;

import static com.lantatia.videostatus.VideoViewActivityTest.savedDir;
import static com.lantatia.videostatus.VideoViewActivityTest.served;
import static com.lantatia.videostatus.VideoViewActivityTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The single player started with "name" and "videourl". */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Started fresh for each test and stopped in tearDown; it holds the fixed port, so a server
     * left running would make the next startStatusServer wait on its bind.
     */
    HttpServer server;
    PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStatusServer();
        // Must come before the activity is built, because a paused frame goes to the first
        // Choreographer made in the run and the player's views would otherwise make theirs first.
        VideoViewActivityTest.pauseFrames();
        // MEDIA names port 8089, the port the status server binds, so the player streams
        // forest.mp4 from it.
        player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                        .putExtra("name", "forest")
                        .putExtra("videourl", VideoViewActivityTest.MEDIA + "forest.mp4")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void playsTheVideoOfItsExtrasAndBackCloses() {
        // until moves the clock 10 ms per round, which the player needs to reach its ready state.
        until(() -> player.isReady);
        assertEquals("forest", player.videoNameView.getText().toString());
        assertEquals(View.VISIBLE, player.simpleExoPlayerView.getVisibility());
        player.backButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void grantedAnswerDownloadsTheVideoWithProgress() throws Exception {
        // One grant per STORAGE entry starts the download; the progress layout must already be
        // visible when the call returns, before any looper work.
        player.onRequestPermissionsResult(999, TestSupport.STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, player.downloadProgressLayout.getVisibility());
        // The layout hides again when the download ends, so this wait marks the end of the task.
        until(() -> player.downloadProgressLayout.getVisibility() == View.GONE);
        assertEquals("Downloading 100 %", player.progressText.getText().toString());
        // downloadedPath must lie directly in Downloads/Video Status, the folder savedDir builds.
        assertEquals(savedDir(), new File(player.downloadedPath).getParentFile());
        assertArrayEquals(served("forest.mp4"), Files.readAllBytes(Paths.get(player.downloadedPath)));
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileAndSaysSo() throws Exception {
        // Replaces the player from setUp with one whose URL points at the cut server, which sends
        // 4096 bytes and then drops the connection.
        player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                        .putExtra("name", "cut")
                        .putExtra("videourl", TestSupport.startCutServer())).setup().get();
        player.onRequestPermissionsResult(999, TestSupport.STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        until(() -> player.downloadProgressLayout.getVisibility() == View.GONE);
        assertEquals("Failed ! Please try again.", ShadowToast.getTextOfLatestToast());
        // The folder must exist and be empty: list() returns null when it was never made, which
        // would also fail this check, and any leftover partial file would show up here.
        assertArrayEquals(new String[0], savedDir().list());
    }

    @Test
    public void deniedAnswerShowsItsToast() {
        player.onRequestPermissionsResult(999, TestSupport.STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denied answer's only effect is the toast; the progress layout stays hidden because no
        // download starts.
        assertEquals("Permission Required! Goto setting and allow it.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, player.downloadProgressLayout.getVisibility());
    }
}
