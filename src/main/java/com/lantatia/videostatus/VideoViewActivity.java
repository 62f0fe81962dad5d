/*
 * Shows videos from the "videolist" extra as full-screen pages in a vertical pager, starting at
 * the "position" extra; videos before that position get no page. The pages are fragments built in
 * order and stored in a list that VideoPagerAdapter returns by index, with an ad page appended
 * after each video whose index is a multiple of six. A first-launch swipe hint is shown once,
 * tracked by a "first" flag in private preferences. An interstitial stored in StatusResources is
 * loaded at creation and shown by onBackPressed before the screen closes.
 */
package com.lantatia.videostatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.ads.StatusResources;
import app.ads2.FacebookAdsFragment;
import app.ads2.VideoPlayerFragment;
import app.media.model.MediaItem;
import com.lantatia.videostatus.fragment.VerticalViewPager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoViewActivity extends AppCompatActivity {
    public VerticalViewPager viewPager;
    public VideoPagerAdapter pagerAdapter;
    public ArrayList<MediaItem> videos = new ArrayList<>();
    public RelativeLayout swipeUpLayout;
    public CardView skipCard;
    public SharedPreferences prefs;

    /**
     * fragments is the adapter's page list in display order; it is filled before the adapter is
     * told the data changed.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        viewPager = findViewById(R.id.pagerview);
        swipeUpLayout = findViewById(R.id.swipe_up);
        skipCard = findViewById(R.id.skip);

        prefs = getSharedPreferences("Data", Context.MODE_PRIVATE);
        // The flag defaults to true, so the hint appears only until the first time it is written
        // as false.
        boolean isfirst = prefs.getBoolean("first", true);
        if (isfirst) {
            swipeUpLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = prefs.edit();
            // apply writes the preference asynchronously without blocking onCreate.
            editor.putBoolean("first", false);
            editor.apply();
        } else {
            swipeUpLayout.setVisibility(View.GONE);
        }

        skipCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeUpLayout.setVisibility(View.GONE);
            }
        });

        ArrayList<MediaItem> list;
        list = getIntent().getParcelableArrayListExtra("videolist");
        int videoPath = getIntent().getIntExtra("videopath", 0);
        // Used as an index into videos, the list after null entries are dropped, so it must be
        // below videos.size().
        int position = getIntent().getIntExtra("position", 0);

        // The adapter is set before pages exist; the notifyDataSetChanged calls tell the pager
        // about pages as they are added.
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < list.size(); i++) {
            // The grid's list can end with its loading row, a null entry that has no page.
            if (list.get(i) != null) {
                videos.add(list.get(i));
            }
        }

        // The pager becomes visible 500 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setVisibility(View.VISIBLE);
            }
        }, 500);

        // Page 0 is the chosen video, the only one built with "first" set to true.
        addFirstFragment(videos.get(position));
        // Later videos follow in list order; for example position 2 with 10 videos gives pages for
        // videos 3, 4, 5, 6, an ad page, then 7, 8, 9.
        for (int i = position + 1; i < videos.size(); i++) {
            addFragment(videos.get(i));
            if (i % 6 == 0)
                addAdFragment();
            if (i == videos.size()) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
        // One notification after the loop makes every appended page known to the pager.
        pagerAdapter.notifyDataSetChanged();

        // A static field shared through StatusResources; it is replaced each time this activity is
        // created.
        StatusResources.interstitialAd = new InterstitialAd(this, getString(R.string.FB_INTERSTITIALID));
        StatusResources.interstitialAd.loadAd();
    }

    /**
     * Returns the prebuilt fragments by index; FragmentStatePagerAdapter saves the state of pages
     * that leave the screen and destroys them rather than keeping them all in memory.
     */
    public class VideoPagerAdapter extends FragmentStatePagerAdapter {

        public VideoPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles is read by index here, so a title is needed for each page that the pager asks
            // to name.
            return titles.get(position);
        }
    }

    /**
     * Bundle keys: id, name from description, imgurl from thumbnailOriginal and videourl from
     * original, plus "first" set to true.
     */
    public void addFirstFragment(MediaItem videoModel) {
        Bundle b = new Bundle();
        b.putInt("id", videoModel.id);
        b.putString("name", videoModel.description);
        b.putString("imgurl", videoModel.thumbnailOriginal);
        b.putString("videourl", videoModel.original);
        b.putBoolean("first", true);

        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(b);

        fragments.add(fragment);
        // Notifies at once so the starting page exists as soon as it is added.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the same bundle as addFirstFragment but with "first" false, and leaves notification
     * to the caller.
     */
    public void addFragment(MediaItem videoModel) {
        Bundle b = new Bundle();
        b.putInt("id", videoModel.id);
        b.putString("name", videoModel.description);
        b.putString("imgurl", videoModel.thumbnailOriginal);
        b.putString("videourl", videoModel.original);
        b.putBoolean("first", false);

        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(b);

        fragments.add(fragment);
    }

    public void addAdFragment() {
        // The ad page is created without arguments.
        Fragment f = new FacebookAdsFragment();
        fragments.add(f);
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, the screen closes on dismissal; otherwise it closes at once.
        if (StatusResources.interstitialAd != null && StatusResources.interstitialAd.isAdLoaded()) {
            StatusResources.interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Showing the ad leaves the activity open until the dismissal callback finishes it.
            StatusResources.interstitialAd.show();

        } else {
            finish();
        }
    }

}
