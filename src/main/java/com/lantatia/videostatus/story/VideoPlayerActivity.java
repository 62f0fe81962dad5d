/*
 * Reads the video list, the start position and the caller tag from the intent. It then pages
 * through video pages built by StoryPagerAdapter.pages, one per file, and each page reads "from"
 * from its arguments.
 */
package com.lantatia.videostatus.story;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.videostatus.R;

import app.media.model.MediaFile;
import app.media.ui.VideoPlayerFragment;

import java.util.ArrayList;

/**
 * Plays the local videos of the "videolist" extra page by page, starting at "position". "from"
 * says which screen opened it and goes on to each page.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_player);
        ArrayList<MediaFile> videos = getIntent().getParcelableArrayListExtra("videolist");
        int position = getIntent().getIntExtra("position", 0);
        // Null when the caller set no "from" extra; the pages then receive null as well.
        String from = getIntent().getStringExtra("from");

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new StoryPagerAdapter(getSupportFragmentManager(),
                StoryPagerAdapter.pages(this, VideoPlayerFragment.class, videos, position, from), null));
        // Moves to the tapped video, the same index the pages' "first" flag marks.
        viewPager.setCurrentItem(position);
    }
}
