package com.lantatia.videostatus.story;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.videostatus.R;

import app.media.model.MediaFile;
import app.media.ui.ImagePlayerFragment;

import java.util.ArrayList;
import java.util.List;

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

        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            Bundle args = new Bundle();
            args.putString("name", images.get(i).fileName);
            args.putString("videourl", images.get(i).filePath);
            args.putBoolean("first", i == position);
            Fragment page = new ImagePlayerFragment();
            page.setArguments(args);
            pages.add(page);
        }
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new StoryPagerAdapter(getSupportFragmentManager(), pages, null));
        viewPager.setCurrentItem(position);
    }
}
