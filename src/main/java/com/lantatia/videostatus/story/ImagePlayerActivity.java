/*
 * Opens a pager of image pages built from the file list in the intent and shows the tapped image
 * first. No "from" value is passed, so every page receives null for it.
 */
package com.lantatia.videostatus.story;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.videostatus.R;

import app.media.model.MediaFile;
import app.media.ui.ImagePlayerFragment;

import java.util.ArrayList;

/**
 * Pages through the "imagelist" extra, starting at "position".
 */
public class ImagePlayerActivity extends AppCompatActivity {

    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_player);
        ArrayList<MediaFile> images = getIntent().getParcelableArrayListExtra("imagelist");
        int position = getIntent().getIntExtra("position", 0);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new StoryPagerAdapter(getSupportFragmentManager(),
                StoryPagerAdapter.pages(this, ImagePlayerFragment.class, images, position, null), null));
        // Runs after the adapter is set, because a current item can only be chosen once the pages
        // exist.
        viewPager.setCurrentItem(position);
    }
}
