/*
 * Lists the .mp4 and .mkv files found directly in an app-named folder under the public Downloads
 * directory and shows them in a two-column grid, or an empty view when none match. onCreate does
 * all the work in one pass: it loads a banner ad, makes sure the folder exists, collects matching
 * files into MediaFile entries, reverses their order and hands that same list to DownloadAdapter.
 * The adapter binds each entry to a card with a title, a thumbnail taken from the video and a
 * VideoClickListener, and the ad view is released in onDestroy.
 */
package com.lantatia.videostatus;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import app.ui.listener.DownloadAdListener;
import app.ui.listener.VideoClickListener;
import app.media.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadActivity extends AppCompatActivity
{
    /**
     * One MediaFile per matching file, with name and absolute path set; the adapter keeps a
     * reference to this same list rather than a copy.
     */
    public ArrayList<MediaFile> videos;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public LinearLayout emptyView;
    public LinearLayout adLayout;
    public AdView adView;
    public TextView loadingText;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        videos=new ArrayList<>();
        recyclerView= findViewById(R.id.recyclerview);
        backButton=findViewById(R.id.img_back);
        emptyView=findViewById(R.id.empty_vieew);
        adLayout=findViewById(R.id.adlayout);
        loadingText=findViewById(R.id.txt_loading);

        // The banner is attached to adLayout before loading so it has a parent to draw in; the
        // same AdView is destroyed in onDestroy.
        adView = new AdView(this,getString(R.string.FB_BANNERID), AdSize.BANNER_HEIGHT_50);
        adLayout.addView(adView);
        adView.setAdListener(new DownloadAdListener(this));
        adView.loadAd();

        // Builds Downloads/<app_name>/ from the public Downloads path and the app_name string
        // resource.
        StringBuilder path=new StringBuilder();
        path.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        path.append(File.separator);
        path.append(getString(R.string.app_name));
        path.append(File.separator);

        File folder = new File(path.toString());
        // Creating the folder up front means a first visit lists an empty folder instead of a
        // missing one.
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        ArrayList<File> files=new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, so the null check
        // covers a folder that could not be created.
        File [] list =folder.listFiles();
        if (list != null && list.length > 0)
        {
            for(int i=0;i<list.length;i++)
            {
                File mFile=list[i];
                if (!mFile.isDirectory())
                {
                    String fileName = mFile.getName();
                    // The suffix test is case-sensitive and skips subfolders: clip.mp4 is kept,
                    // while clip.MP4 and notes.txt are skipped.
                    if (fileName.endsWith(".mp4") || fileName.endsWith(".mkv"))
                    {
                        files.add(mFile);
                        MediaFile mediaFile=new MediaFile();
                        mediaFile.fileName=mFile.getName();
                        mediaFile.filePath=mFile.getAbsolutePath();
                        videos.add(mediaFile);
                    }
                }
            }
        }
        // files gains an entry exactly when videos does, so an empty files means there is nothing
        // to show; the grid is then hidden and never given an adapter.
        if(files.size()==0)
        {
            //empty view
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }

        // Reversal flips the order listFiles returned, so the last listed file becomes the first
        // grid cell.
        Collections.reverse(videos);
        if (videos != null && videos.size() > 0)
        {
            DownloadAdapter adapter = new DownloadAdapter(videos);
            // Two columns per row; each cell uses the raw_display_download layout.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(DownloadActivity.this, 2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(adapter);

        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy()
    {
        // Destroying the ad view before super releases the banner while the activity still exists.
        adView.destroy();
        super.onDestroy();
    }
    /**
     * Adapter over the activity's MediaFile list, with view type 0 for a video card and 1 for a
     * null entry, which gets the item_loading layout instead.
     */
    public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public ArrayList<MediaFile> items;
        public DownloadActivity activity = DownloadActivity.this;

        public class VideoHolder extends RecyclerView.ViewHolder
        {
            public ImageView thumbnail;
            public TextView title;
            public RelativeLayout card;

            public VideoHolder(View view)
            {
                super(view);
                thumbnail = view.findViewById(R.id.setimg);
                title=view.findViewById(R.id.settext);
                card=view.findViewById(R.id.clickcard);
            }
        }

        public class LoadingHolder extends RecyclerView.ViewHolder
        {
            public LoadingHolder(View v) {
                super(v);
                ProgressBar progressBar = v.findViewById(R.id.progressBar);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) == null ? 1 : 0;
        }

        public DownloadAdapter(ArrayList<MediaFile> videoItems)
        {
            items = videoItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            if (viewType == 0)
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_display_download, parent, false);
                return new VideoHolder(v);
            }
            else
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
        {
            if (holder instanceof VideoHolder)
            {
                VideoHolder videoHolder = (VideoHolder) holder;
                // Only the .mp4 text is removed: movie.mp4 shows as movie, while movie.mkv keeps
                // its full name.
                String title = items.get(position).fileName.replace(".mp4", "");
                videoHolder.title.setText(title);
                // The thumbnail is decoded from the file path with MINI_KIND each time a cell is
                // bound, on the thread running the bind.
                Bitmap videoBitmap= ThumbnailUtils.createVideoThumbnail(items.get(position).filePath,MediaStore.Video.Thumbnails.MINI_KIND);
                videoHolder.thumbnail.setImageBitmap(videoBitmap);
                videoHolder.card.setOnClickListener(new VideoClickListener(this,position));

            }
            else if (holder instanceof LoadingHolder)
            {
                LoadingHolder loadingHolder = (LoadingHolder) holder;
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the grid shows nothing.
            return items == null ? 0 : items.size();
        }
        /**
         * -1 is RecyclerView.NO_ID, so items have no stable ids.
         */
        @Override
        public long getItemId(int position) { return -1;
        }
    }
}
