/*
 * Builds every story page up front and then serves them by index. pages() creates one fragment per
 * file with its arguments, and the adapter hands out that fixed list. Titles are used only by
 * screens that pass them.
 */
package com.lantatia.videostatus.story;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.media.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the story screens' pages from a fixed list, with an optional title for each.
 */
public class StoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * All fragments exist before the adapter does, so getItem hands back existing instances rather
     * than building new ones.
     */
    public final List<Fragment> pages;
    public final List<String> titles;

    public StoryPagerAdapter(FragmentManager manager, List<Fragment> pages, List<String> titles) {
        super(manager);
        this.pages = pages;
        this.titles = titles;
    }

    /**
     * One page of the given fragment class a file, with the arguments the story pages read:
     * "name", "videourl" (the file's path), "first" for the tapped one, and "from".
     */
    public static List<Fragment> pages(Context context, Class<? extends Fragment> page,
                                       List<MediaFile> files, int position, String from) {
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            Bundle args = new Bundle();
            args.putString("name", files.get(i).fileName);
            args.putString("videourl", files.get(i).filePath);
            // With position 2 and four files, only the third page gets first set to true. A
            // position outside the list leaves every page false.
            args.putBoolean("first", i == position);
            args.putString("from", from);
            // Fragment.instantiate creates the class by name through its no-argument constructor
            // and sets args as the fragment's arguments.
            pages.add(Fragment.instantiate(context, page.getName(), args));
        }
        return pages;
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
        // When titles are given they are indexed like pages, so the titles list must be at least
        // as long as the pages list.
        return titles == null ? null : titles.get(position);
    }
}
