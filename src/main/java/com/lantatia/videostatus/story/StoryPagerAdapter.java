package com.lantatia.videostatus.story;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Serves the story screens' pages from a fixed list, with an optional title for each.
 */
public class StoryPagerAdapter extends FragmentStatePagerAdapter {

    public final List<Fragment> pages;
    public final List<String> titles;

    public StoryPagerAdapter(FragmentManager manager, List<Fragment> pages, List<String> titles) {
        super(manager);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
