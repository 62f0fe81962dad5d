/*
 * Drives the downloads screen the way a user reaches it. MainActivity starts offline, its download
 * button is tapped, and the intent it starts opens DownloadActivity. One test fills the downloads
 * folder and follows a card into the video player; the other leaves the folder empty and checks
 * the placeholder and the back button.
 */
package com.lantatia.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lantatia.videostatus.story.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** The downloads screen, opened from the main screen's download button. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    static DownloadActivity openFromMain() {
        // Offline, MainActivity shows its no-connection dialog and builds no grid, so nothing
        // waits on the network.
        TestSupport.setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.downloadButton.performClick();
        // getNextStartedActivity returns the intent MainActivity started, so the screen opens
        // exactly as the button would open it.
        return Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsDownloadedVideosAndACardPlaysItWithoutDownload() throws IOException {
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Video Status";
        WhatsappStatusTest.copy("forest.mp4", folder, "forest.mp4");
        // The copy gets a .mkv name so the listing is seen to accept that extension as video. The
        // .jpg beside it must not be listed.
        WhatsappStatusTest.copy("ocean.mp4", folder, "ocean.mkv");
        WhatsappStatusTest.copy("ocean.jpg", folder, "ocean.jpg");
        DownloadActivity downloads = openFromMain();
        assertEquals(View.GONE, downloads.emptyView.getVisibility());
        // Two entries: both videos and not the image.
        assertEquals(2, downloads.recyclerView.getAdapter().getItemCount());
        // The listing order is not fixed, so the test first finds the index of the forest card.
        int forest = downloads.videos.get(0).fileName.equals("forest.mp4") ? 0 : 1;
        View card = downloads.recyclerView.findViewHolderForAdapterPosition(forest).itemView;
        // The card title is the file name without its extension.
        assertEquals("forest", ((TextView) card.findViewById(R.id.settext)).getText().toString());

        card.findViewById(R.id.clickcard).performClick();
        Intent open = shadowOf(downloads).getNextStartedActivity();
        // The player is told it was opened from downloads, and the page for that file then hides
        // its download button.
        assertEquals("download", open.getStringExtra("from"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        assertEquals(View.GONE, WhatsappStatusTest.page(player.viewPager, forest).getView()
                .findViewById(R.id.download_image).getVisibility());
    }

    @Test
    public void showsEmptyViewWithoutVideosAndBackCloses() {
        DownloadActivity downloads = openFromMain();
        assertEquals(View.VISIBLE, downloads.emptyView.getVisibility());
        // With no videos the list is hidden and the empty view shows.
        assertEquals(View.GONE, downloads.recyclerView.getVisibility());
        downloads.backButton.performClick();
        assertTrue(downloads.isFinishing());
    }
}
