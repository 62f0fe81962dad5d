/*
 * Scans the status folder once in onCreate and sorts its files by extension into an image list and
 * a video list. Each list goes in a Bundle to its own list fragment, and the two fragments become
 * the pager's two titled pages. The back button listener is set last.
 */
package com.lantatia.videostatus.story;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.videostatus.R;

import app.ads.StatusResources;
import app.media.model.MediaFile;
import app.media.ui.BackClickListener;
import app.media.ui.ImageListFragment;
import app.media.ui.VideoListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The phone's WhatsApp statuses: the images of the status folder on one page and its videos on
 * the other.
 */
public class WhatsappStoryActivity extends AppCompatActivity {

    public ArrayList<MediaFile> images = new ArrayList<>();
    public ArrayList<MediaFile> videos = new ArrayList<>();
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_story);

        // listFiles returns null when the folder is missing or cannot be read. Both lists then
        // stay empty and both pages show nothing.
        File[] files = new File(StatusResources.getWhatsappStatusFolder(this)).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Subfolders are skipped; only plain files become entries.
                if (file.isDirectory()) {
                    continue;
                }
                MediaFile mediaFile = new MediaFile();
                mediaFile.fileName = name;
                mediaFile.filePath = file.getAbsolutePath();
                // The suffix checks are case-sensitive, so "a.JPG" is dropped, as is any file with
                // another extension such as ".txt".
                if (name.endsWith(".jpg") || name.endsWith(".png")) {
                    images.add(mediaFile);
                } else if (name.endsWith(".mp4") || name.endsWith(".mkv")) {
                    videos.add(mediaFile);
                }
            }
        }

        Bundle imageArgs = new Bundle();
        imageArgs.putParcelableArrayList("image", images);
        Fragment imageList = new ImageListFragment();
        imageList.setArguments(imageArgs);

        Bundle videoArgs = new Bundle();
        videoArgs.putParcelableArrayList("video", videos);
        Fragment videoList = new VideoListFragment();
        videoList.setArguments(videoArgs);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new StoryPagerAdapter(getSupportFragmentManager(),
                Arrays.asList(imageList, videoList), Arrays.asList("Images", "Videos")));
        findViewById(R.id.img_back).setOnClickListener(new BackClickListener(this));
    }
}
