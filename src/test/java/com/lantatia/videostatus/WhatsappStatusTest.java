/*
 * Tests the saved-status features: a row in MainActivity listing files from the status folder,
 * WhatsappStoryActivity with image and video grids, and the ImagePlayerActivity and
 * VideoPlayerActivity pagers opened from them. Each test copies stub media into StatusResources'
 * status folder under chosen names, builds screens with Robolectric and taps cards and buttons by
 * view id. saveThenSend and failThenSave drive a page's Save, send and share buttons, answerSave
 * routes a permission answer through the activity, and FileProvider's roots are cleared before
 * each test so content URIs resolve in that test's storage.
 */
package com.lantatia.videostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.videostatus.story.ImagePlayerActivity;
import com.lantatia.videostatus.story.StoryPagerAdapter;
import com.lantatia.videostatus.story.VideoPlayerActivity;
import com.lantatia.videostatus.story.WhatsappStoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.ads.StatusResources;
import app.media.model.MediaFile;
import app.media.ui.VideoPlayerFragment;

/** The WhatsApp row, the story screen, its image page and its video page. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappStatusTest {

    /**
     * Runs before each test; each test has its own storage folders, which FileProvider's static
     * cache would otherwise hide.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        TestSupport.forgetFileProviderRoots();
    }

    /** Copies a stubs/media file into a folder as name. */
    static void copy(String media, String folder, String name) throws IOException {
        // mkdirs makes the folder on first use; Files.copy without options throws if the name
        // already exists there.
        new File(folder).mkdirs();
        Files.copy(new File("stubs/media", media).toPath(), new File(folder, name).toPath());
    }

    static void status(String media, String name) throws IOException {
        // The destination name may differ from the source, so an .mkv or .png name can carry .mp4
        // or .jpg bytes.
        copy(media, StatusResources.getWhatsappStatusFolder(RuntimeEnvironment.getApplication()), name);
    }

    static View card(RecyclerView list, int position) {
        // A holder exists only for positions laid out; clickcard is the tappable view inside each
        // card.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clickcard);
    }

    static Fragment page(ViewPager pager, int position) {
        // Callers use getView on the result, so they rely on getItem returning the page instance
        // the pager attached.
        return ((StoryPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Taps a card of the story screen's image (0) or video (1) grid and starts the player it asks for. */
    static <T extends Activity> T tapStory(Class<T> player, int grid, int position) {
        WhatsappStoryActivity story = Robolectric.buildActivity(WhatsappStoryActivity.class).setup().get();
        // The grids fill through the looper, so it runs before a card is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        card(page(story.viewPager, grid).getView().findViewById(R.id.recycler_view), position).performClick();
        // The intent the story screen started carries the list and position the player is built
        // from.
        return Robolectric.buildActivity(player, shadowOf(story).getNextStartedActivity()).setup().get();
    }

    @Test
    public void rowListsVideosTogglesReloadsAfterPauseAndOpensPlayers() throws IOException {
        TestSupport.setOnline(false);
        status("forest.mp4", "forest.mp4");
        status("ocean.jpg", "ocean.jpg");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The row holds a first card plus one per video: forest.mp4 gives 2, the jpg adds none,
        // and the .mkv added below makes 3.
        assertEquals(2, main.whatsappAdapter.getItemCount());
        main.openButton.performClick();
        assertEquals(View.GONE, main.whatsappRecyclerView.getVisibility());
        main.openButton.performClick();
        assertEquals(View.VISIBLE, main.whatsappRecyclerView.getVisibility());

        status("sunrise.mp4", "sunrise.mkv");
        // Pausing and resuming makes the row read the folder again, and the looper run applies the
        // new list.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.whatsappAdapter.getItemCount());
        card(main.whatsappRecyclerView, 2).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the whole list and an index; the indexed file must be the one behind
        // card 2.
        MediaFile tapped = (MediaFile) play.getParcelableArrayListExtra("videolist").get(play.getIntExtra("position", -1));
        assertEquals(main.whatsappVideos.get(2).filePath, tapped.filePath);
        // Card 0 is the first card, which opens the story screen instead of a player.
        card(main.whatsappRecyclerView, 0).performClick();
        assertEquals(WhatsappStoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storyScreenShowsImagesNotFoundVideosAndBackCloses() throws IOException {
        status("forest.jpg", "forest.jpg");
        // ocean.jpg saved under a .png name still counts as an image, giving 2 images and no
        // video.
        status("ocean.jpg", "ocean.png");
        WhatsappStoryActivity story = Robolectric.buildActivity(WhatsappStoryActivity.class).setup().get();
        assertEquals("Videos", story.viewPager.getAdapter().getPageTitle(1));
        View images = page(story.viewPager, 0).getView();
        assertEquals(2, ((RecyclerView) images.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, images.findViewById(R.id.not_found).getVisibility());
        View videos = page(story.viewPager, 1).getView();
        // With no video, the video grid hides and not_found shows in its place.
        assertEquals(View.GONE, videos.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.not_found).getVisibility());
        story.findViewById(R.id.img_back).performClick();
        assertTrue(story.isFinishing());
    }

    /** Save, WhatsApp and Share on a page whose file is saved as target; an existing target is not copied again. */
    static void saveThenSend(Activity activity, View page, File target, String shareType) throws IOException {
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_image).getVisibility());
        page.findViewById(R.id.download_image).performClick();
        // The save finishes off the main thread, so the test polls for its toast.
        TestSupport.waitUntil(() -> "Story Saved".equals(ShadowToast.getTextOfLatestToast()));
        // Save hides once the story is saved.
        assertEquals(View.GONE, page.findViewById(R.id.download_image).getVisibility());
        // Overwriting the saved copy with one byte lets the final check prove the send buttons
        // reuse it rather than copy again.
        Files.write(target.toPath(), new byte[]{1});
        // The expected URI is built from the target's own folder and file name under the external
        // Video Status root.
        Uri uri = Uri.parse("content://com.lantatia.videostatus/external/Video%20Status/"
                + target.getParentFile().getName() + "/" + target.getName());
        for (int button : new int[]{R.id.whatsapp_image, R.id.share_image}) {
            page.findViewById(button).performClick();
            // Sending may also finish off the main thread, so the test waits for a started
            // activity; peekNextStartedActivity does not consume it.
            TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(button == R.id.share_image ? null : "com.whatsapp", sent.getPackage());
            assertEquals(button == R.id.share_image ? shareType : "*/*", sent.getType());
            // The stream extra must be the content URI of the saved copy.
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void imagePageShowsSavesAndSends() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        status("forest.jpg", "forest.jpg");
        ImagePlayerActivity player = tapStory(ImagePlayerActivity.class, 0, 0);
        View page = page(player.viewPager, 0).getView();
        assertNotNull(((ImageView) page.findViewById(R.id.image_view)).getDrawable());
        saveThenSend(player, page, new File(StatusResources.getImageFolder(player), "forest.jpg"), "image/*");
    }

    @Test
    public void videoPagePlaysPagesOnSavesAndSends() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        status("forest.mp4", "forest.mp4");
        status("ocean.mp4", "ocean.mkv");
        VideoPlayerActivity player = tapStory(VideoPlayerActivity.class, 1, 0);
        VideoPlayerFragment first = (VideoPlayerFragment) page(player.viewPager, 0);
        // isReady is polled because the page prepares its video over several looper rounds.
        TestSupport.waitUntil(() -> first.isReady);
        player.viewPager.setCurrentItem(1);
        VideoPlayerFragment second = (VideoPlayerFragment) page(player.viewPager, 1);
        TestSupport.waitUntil(() -> second.isReady);
        // Moving to page 1 releases page 0's player.
        assertNull(first.player);
        // The saved copy keeps the page's own fileName.
        saveThenSend(player, second.getView(), new File(StatusResources.getVideoFolder(player), second.fileName), "video/*");
    }

    /** Save with the status gone: it says so and leaves no file, and once the status is back Save copies it. */
    static void failThenSave(View page, File source, File target) throws IOException {
        byte[] content = Files.readAllBytes(source.toPath());
        // Deleting the source makes the copy fail; its bytes are kept to restore it afterwards.
        source.delete();
        page.findViewById(R.id.download_image).performClick();
        // Any toast ends the wait; the next line checks that it was the failure message.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed ! Please try again.", ShadowToast.getTextOfLatestToast());
        // After a failure Save stays visible, so it can be tapped again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_image).getVisibility());
        assertFalse(target.exists());
        Files.write(source.toPath(), content);
        page.findViewById(R.id.download_image).performClick();
        TestSupport.waitUntil(() -> "Story Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aSaveWhoseCopyFailsSaysSoAndLeavesNoFile() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        status("forest.jpg", "forest.jpg");
        status("forest.mp4", "forest.mp4");
        String folder = StatusResources.getWhatsappStatusFolder(RuntimeEnvironment.getApplication());
        ImagePlayerActivity image = tapStory(ImagePlayerActivity.class, 0, 0);
        failThenSave(page(image.viewPager, 0).getView(), new File(folder, "forest.jpg"),
                new File(StatusResources.getImageFolder(image), "forest.jpg"));
        // Clears the latest toast so the video part's waits cannot match the image part's toast.
        ShadowToast.reset();
        VideoPlayerActivity video = tapStory(VideoPlayerActivity.class, 1, 0);
        failThenSave(page(video.viewPager, 0).getView(), new File(folder, "forest.mp4"),
                new File(StatusResources.getVideoFolder(video), "forest.mp4"));
    }

    /** The page is paged away from before its copy ends: the end reports to no one. */
    @Test
    public void aSaveEndingAfterItsPageIsGoneIsDropped() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        // Three videos give the pager a page 2 to move to.
        for (String name : new String[]{"forest", "ocean", "sunrise"}) {
            status(name + ".mp4", name + ".mp4");
        }
        VideoPlayerActivity video = tapStory(VideoPlayerActivity.class, 1, 0);
        Fragment first = page(video.viewPager, 0);
        // download_image is the page's Save button; its copy task is held until page 0 is gone.
        TestSupport.endTaskAfterPageIsGone(video.viewPager, first, first.getView().findViewById(R.id.download_image));
    }

    /** Taps Save, which asks for storage, and answers through the activity as Android would. */
    static void answerSave(Activity activity, int result) {
        // R.id.viewpager is looked up on the activity, so the same helper serves both player
        // activities.
        page(activity.findViewById(R.id.viewpager), 0).getView().findViewById(R.id.download_image).performClick();
        // Save asked for storage, and its request code must be echoed for the answer to reach the
        // page.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, TestSupport.STORAGE, new int[]{result, result});
    }

    @Test
    public void storageAnswerReachesThePageDeniedToastsGrantedSaves() throws IOException {
        // With storage denied, Save requests permission instead of copying.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(TestSupport.STORAGE);
        status("forest.jpg", "forest.jpg");
        status("forest.mp4", "forest.mp4");
        // -1 is PackageManager.PERMISSION_DENIED and 0, below, is PERMISSION_GRANTED.
        answerSave(tapStory(ImagePlayerActivity.class, 0, 0), -1);
        assertEquals("Permission Required! Goto setting and allow it.", ShadowToast.getTextOfLatestToast());
        VideoPlayerActivity video = tapStory(VideoPlayerActivity.class, 1, 0);
        answerSave(video, 0);
        TestSupport.waitUntil(() -> "Story Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The denied image answer does not block the later granted video save, which copies the
        // file.
        assertTrue(new File(StatusResources.getVideoFolder(video), "forest.mp4").exists());
    }
}
