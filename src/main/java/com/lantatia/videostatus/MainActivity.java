/*
 * Runs the main screen: a two-column grid of statuses fetched as a JSON list and a horizontal row
 * of local video files from a status folder. onCreate wires views, a banner ad and listener
 * objects given this activity, then calls fetchStatuses and loadWhatsappStatuses, and requests
 * storage permission half a second later. fetchStatuses builds a Retrofit client per call; success
 * replaces images and attaches a new ImageAdapter, while failure or an exception keeps existing
 * items or fills the grid from the StatusResources tables. onResume rebuilds the local row after
 * each pause.
 */
package com.lantatia.videostatus;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Preconditions;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;


import app.ads.StatusAdapter;
import app.ads.StatusApi;
import app.ads.StatusResources;
import app.ui.listener.AdErrorListener;
import app.ui.listener.CancelClickListener;
import app.ui.listener.CloseAppClickListener;
import app.ui.listener.DelayedLoadTask;
import app.ui.listener.DownloadClickListener;
import app.ui.listener.FloatClickListener;
import app.ui.listener.ImageClickListener;
import app.ui.listener.ImageRefreshTask;
import app.ui.listener.OpenClickListener;
import app.ui.listener.PrivacyClickListener;
import app.ui.listener.RefreshListener;
import app.ui.listener.RetryClickListener;
import app.ui.listener.ScrollListener;
import app.media.model.MediaFile;
import app.media.model.MediaItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity
{
    public SwipeRefreshLayout refreshLayout;
    /**
     * Items of the main grid; each successful response swaps in a fresh list and a new
     * ImageAdapter over it, and a null entry renders as a loading row.
     */
    public ArrayList<MediaItem> images;
    /**
     * Rebuilt on every loadWhatsappStatuses call; index 0 is the entry that has only a fileName.
     */
    public ArrayList<MediaFile> whatsappVideos;
    public ImageAdapter imageAdapter;
    public StatusAdapter whatsappAdapter;
    /**
     * Raised by one when an online request starts and again when its response succeeds, so one
     * good fetch adds two.
     */
    public int attempts;
    public int totalItemCount,firstVisibleItem,visibleItemCount;
    public ImageView privacyButton;
    public ImageView downloadButton;
    public ImageView openButton;
    public RecyclerView recyclerView;
    public RecyclerView whatsappRecyclerView;
    public LinearLayout adLayout;
    public AdView adView;
    public TextView loadingText;
    public AlertDialog dialog;
    /**
     * Set to true after a successful response has been attached; nothing in this class clears it.
     */
    public boolean loaded=false;
    public ImageView floatButton;
    public GridLayoutManager gridLayoutManager;
    /**
     * Used as the final path segment of the request URL.
     */
    public int requestSerial=0;
    public List<Integer> selectedIds=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        images=new ArrayList<>();
        attempts=0;

        // The Handler is bound to the main thread's looper here, so the permission request runs on
        // it 500 ms after onCreate.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                requestStoragePermission(MainActivity.this);
            }
        },500);

        recyclerView= findViewById(R.id.recycler_view);
        refreshLayout= findViewById(R.id.swiperefresh);
        privacyButton=findViewById(R.id.img_privacy);
        downloadButton=findViewById(R.id.img_download);
        LinearLayout whatsappBlock=findViewById(R.id.whatsapp_block);
        openButton=findViewById(R.id.img_open);
        whatsappRecyclerView=findViewById(R.id.whatsapp_recyclerview);
        adLayout=findViewById(R.id.adlayout);
        loadingText=findViewById(R.id.txt_loading);

        // Banner added to adLayout before loadAd; errors go to AdErrorListener, and onDestroy
        // releases the view.
        adView = new AdView(this, getString(R.string.FB_BANNERID), AdSize.BANNER_HEIGHT_50);
        adLayout.addView(adView);
        adView.setAdListener(new AdErrorListener(this));
        adView.loadAd();

        gridLayoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Fixed size lets the grid skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        openButton.setOnClickListener(new OpenClickListener(this));

        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        refreshLayout.setRefreshing(true);

        floatButton=findViewById(R.id.btnfloat);
        floatButton.setOnClickListener(new FloatClickListener(this));

        recyclerView.addOnScrollListener(new ScrollListener(this));
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        privacyButton.setOnClickListener(new PrivacyClickListener(this));

        // The network grid and the local row load independently; the fetch returns at once because
        // the request is enqueued.
        fetchStatuses();
        loadWhatsappStatuses();


    }
    /**
     * Rebuilds the local row from the folder StatusResources.getWhatsappStatusFolder gives: a
     * leading entry with only a fileName, then one MediaFile per .mp4 or .mkv file. Because that
     * leading entry is always added, the size check passes on every call and a new StatusAdapter
     * with a horizontal layout manager is attached each time, even when the folder is missing.
     */
    public final void loadWhatsappStatuses()
    {

        String path = StatusResources.getWhatsappStatusFolder(this);
        whatsappVideos=new ArrayList<>();
        MediaFile mediaFile=new MediaFile();
        mediaFile.fileName="WhatsApp";
        whatsappVideos.add(mediaFile);
        File folder = new File(path);

        if(folder.exists())
        {
            // listFiles returns null if the path cannot be read as a directory; that and an empty
            // folder both leave only the leading entry.
            File [] files =folder.listFiles();
            if (files != null && files.length > 0)
            {
                for(int i=0;i<files.length;i++)
                {
                    File mFile=files[i];
                    if (!mFile.isDirectory()) {
                        String fileName = mFile.getName();
                        // Case-sensitive suffix match, so a.mp4 is listed and a.MP4 is not.
                        if (fileName.endsWith(".mp4") || fileName.endsWith(".mkv")) {
                            MediaFile media = new MediaFile();
                            media.fileName = mFile.getName();
                            media.filePath = mFile.getAbsolutePath();
                            whatsappVideos.add(media);
                        }
                    }
                }
            }
        }
        if(whatsappVideos.size()>0)
        {
            whatsappAdapter = new StatusAdapter(MainActivity.this,whatsappVideos);
            whatsappRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            whatsappRecyclerView.setAdapter(whatsappAdapter);
        }
    }
    /**
     * When the device is online, requests the status list asynchronously. Otherwise it shows a
     * non-cancelable dialog whose Retry calls this method again. Any exception falls back to
     * showing the current list, or the built-in statuses when it is empty.
     */
    public final void fetchStatuses()
    {
        try
        {
            if (Connectivity.isOnline(this))
            {
                // The floating button is hidden once an online request is started; this method
                // does not show it again.
                floatButton.setVisibility(View.GONE);
                // nextInt(44) yields 0 to 43, so serial falls in 6 to 49; a draw of 11 gives 17.
                int serial=6 + (new Random()).nextInt(50-6);
                attempts=attempts+1;
                // The path joins the status and checkfor strings, the serial, /created/ and
                // requestSerial; with serial 17 and requestSerial 0 it ends in 17/created/0.
                String basePath=getString(R.string.status)+getString(R.string.checkfor)+serial+"/created/"+requestSerial;
                Retrofit.Builder builder=new Retrofit.Builder();
                // Retrofit rejects a base URL that does not end in a slash, so the trailing / is
                // required.
                builder.baseUrl(StatusResources.savedPath+basePath+"/4F5A9C3D9A86FA54EACEDDD635185/");
                Gson gson = new Gson();
                GsonConverterFactory factory = GsonConverterFactory.create(gson);
                // The Gson converter turns the JSON body into the List<MediaItem> that StatusApi
                // declares.
                builder.addConverterFactory(factory);
                StatusApi api=builder.build().create(StatusApi.class);
                Call<List<MediaItem>> call = api.loadStatuses("U2xkWVRFWkxVVVkyOXRMbTEyMzQ1WjFiR3h6WTNKbFpXNHVkbWxrWlc4dWMzUmhkSFZ6TG5acFpHbHVaR2xoU2xkWVRFWkxVVWhO");
                // enqueue sends the request off the main thread; on Android Retrofit delivers
                // onResponse and onFailure back on the main thread, so the callbacks can touch
                // views.
                call.enqueue(new Callback<List<MediaItem>>() {
                    @Override
                    public void onResponse(Call<List<MediaItem>> call, Response<List<MediaItem>> response) {
                        // An unsuccessful status or empty body only logs, keeping the current list
                        // and adapter on screen.
                        if (response.isSuccessful() && response.body() != null) {
                            try {

                                attempts = attempts + 1;
                                images = null;
                                // A new list instead of clearing the old one leaves the previous
                                // adapter's data untouched until the new adapter replaces it.
                                images = new ArrayList<>();
                                images.addAll(response.body());
                                imageAdapter = new ImageAdapter(images);
                                recyclerView.setAdapter(imageAdapter);
                                // Runs the online refresh tasks against the adapter just attached,
                                // or shows the retry dialog when the connection has dropped.
                                refreshIfOnline(MainActivity.this);
                                loaded=true;

                            } catch (Exception e) {
                                Log.e("Try", "response cattch exception = " + e);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                        else {
                            Log.e("Try", "response response null");
                        }
                        // The spinner is switched off for every response outcome, success or not.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<MediaItem>> call, Throwable t) {
                        Log.e("Try", "Failed = " + t.getMessage());
                        // A failure keeps the earlier items when there are any, else shows the
                        // built-in statuses. Either way, a new adapter over images is attached.
                        if (images.size() <= 0) {
                            images = null;
                            images = new ArrayList<>();
                            // The loop is bounded by videoUrls but reads thumbnailUrls at the same
                            // index, so thumbnailUrls must be at least as long; url and thumb both
                            // take the thumbnail entry.
                            for (int i = 0; i < StatusResources.videoUrls.length; i++) {
                                String url = StatusResources.thumbnailUrls[i];
                                String thumb = StatusResources.thumbnailUrls[i];
                                String video = StatusResources.videoUrls[i];
                                images.add(builtInStatus(i, url, thumb, video));
                            }
                        }

                        imageAdapter = new ImageAdapter(images);
                        recyclerView.setAdapter(imageAdapter);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
            else
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle( "No Internet")
                        .setMessage("Please check your connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                retryFetch(MainActivity.this);
                            }
                        });
                dialog =builder.create();
                dialog.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Only exceptions thrown while building or sending the request reach here; the
            // callbacks run later and handle their own errors. The fallback mirrors onFailure.
            if (images.size() <= 0)
            {
                images = null;
                images = new ArrayList<>();
                for (int i=0;i<StatusResources.videoUrls.length;i++)
                {
                    String url = StatusResources.thumbnailUrls[i];
                    String thumb = StatusResources.thumbnailUrls[i];
                    String video = StatusResources.videoUrls[i];
                    images.add(builtInStatus(i, url, thumb, video));
                }
                }

            imageAdapter = new ImageAdapter(images);
            recyclerView.setAdapter(imageAdapter);
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * A built-in status from the StatusResources tables, for when the server can't be reached. The
     * numbers must be set, since the item is parcelled when tapped.
     */
    public static MediaItem builtInStatus(int id, String thumbnail, String thumbnailOriginal, String original)
    {
        MediaItem item = new MediaItem();
        // Both ids take the table index, so built-in item 3 gets id 3 and mediaId 3, with userId
        // 0.
        item.id = id;
        item.mediaId = id;
        item.userId = 0;
        item.thumbnail = thumbnail;
        item.thumbnailOriginal = thumbnailOriginal;
        item.original = original;
        return item;
    }

    /**
     * Runtime permission prompts exist from API 23; below that, storage permissions are granted at
     * install and nothing is requested. Code 999 ties the reply to onRequestPermissionsResult.
     */
    public static void requestStoragePermission(MainActivity mainActivity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ActivityCompat.requestPermissions(mainActivity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},999);
        }
    }
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions,int[] grantResults) {
        switch (permsRequestCode)
        {

            case 999:
                // grantResults follows the order of the requested permissions: index 0 is read
                // access, index 1 write access.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int writeResult = grantResults[1];
                }
                break;

        }
    }
    /**
     * Static entry point that restarts fetchStatuses on the given activity; the offline dialog's
     * Retry button calls it.
     */
    public static void retryFetch(MainActivity mainActivity)
    {
        mainActivity.fetchStatuses();
    }
    /**
     * When online, posts ImageRefreshTask for the current imageAdapter straight away and
     * DelayedLoadTask 50 ms later, both to the calling thread's looper, so they run in that order
     * after the current callback returns. Offline, it shows a non-cancelable dialog whose Retry
     * goes to RetryClickListener. Exceptions are printed, not rethrown.
     */
    public static void refreshIfOnline(MainActivity mainActivity)
    {
        try
        {

            if (Connectivity.isOnline(mainActivity))
            {
                new Handler().post(new ImageRefreshTask(mainActivity.imageAdapter));
                new Handler().postDelayed(new DelayedLoadTask(mainActivity),50);
            }
            else
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                builder.setTitle("No Internet")
                        .setMessage("Please check your connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new RetryClickListener(mainActivity));
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so back never closes the screen directly; the choice goes to
     * CloseAppClickListener or CancelClickListener.
     */
    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("Want to close App?")
                .setCancelable(false)
                .setPositiveButton("Close App",new CloseAppClickListener(this))
                .setNegativeButton("No",new CancelClickListener(this));
        builder.create().show();
    }
    /**
     * Grid adapter over the activity's MediaItem list; it holds the same list object, so
     * removeLoadingItem changes images too when built from it.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public ArrayList<MediaItem> items;
        public MainActivity activity = MainActivity.this;

        public class ImageHolder extends RecyclerView.ViewHolder
        {
            public ImageView thumbnail;
            public TextView title;
            public RelativeLayout card;

            public ImageHolder(View view)
            {
                super(view);
                thumbnail=view.findViewById(R.id.setimg);
                title=view.findViewById(R.id.settext);
                card=view.findViewById(R.id.clickcard);
            }
        }

        public class ImageLoadingHolder extends RecyclerView.ViewHolder
        {
            public ImageLoadingHolder(View v) {
                super(v);
                AVLoadingIndicatorView progressBar = v.findViewById(R.id.progressBar);
            }
        }

        // null entries are shown as loading rows
        @Override
        public int getItemViewType(int position) {
            return items.get(position) == null ? 1 : 0;
        }

        /**
         * Assumes the last entry is the loading row. With 11 items it removes index 10, size drops
         * to 10, and notifyItemRangeRemoved(10, 1) reports that same index; an empty list throws
         * IndexOutOfBoundsException.
         */
        public void removeLoadingItem() {
            items.remove(items.size() - 1);
            notifyItemRangeRemoved(items.size(), 1);
        }

        public ImageAdapter(ArrayList<MediaItem> imageItems)
        {
            items = imageItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            if (viewType == 0)
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_display_image, parent, false);
                return new ImageHolder(v);
            }
            else
            {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new ImageLoadingHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
        {
            if (holder instanceof ImageHolder)
            {
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.title.setText(items.get(position).description);

                MainActivity activity = MainActivity.this;

                Preconditions.checkNotNull(activity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() " +
                                "returns null (which usually occurs when getActivity() is called before the Fragment " +
                                "is attached or after the Fragment is destroyed).");
                // Glide is tied to the activity's lifecycle; thumbnail(0.5f) shows a
                // half-resolution copy of thumbnailOriginal first, DiskCacheStrategy.ALL caches
                // both the source and the decoded result, and into clears any earlier load on the
                // recycled view.
                RequestManager requestmanager = Glide.get(activity).getRequestManagerRetriever().get(activity);
                RequestBuilder<Drawable> requestbuilder = requestmanager.as(Drawable.class);
                RequestBuilder<Drawable> loadrequest = requestbuilder.load(items.get(position).thumbnailOriginal);
                RequestBuilder<Drawable> requestoptionrequest = loadrequest.thumbnail(0.5f);
                RequestBuilder<Drawable> transitionrequest = requestoptionrequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL));
                transitionrequest.into(imageHolder.thumbnail);

                // A new listener is set on each bind so it carries the position this holder
                // currently shows.
                imageHolder.card.setOnClickListener(new ImageClickListener(this,imageHolder,position));

            }
            else if (holder instanceof ImageLoadingHolder)
            {
                ImageLoadingHolder loadingHolder = (ImageLoadingHolder) holder;
            }
        }
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * NO_ID for all positions, so the grid has no stable ids.
         */
        @Override
        public long getItemId(int position) { return -1;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Marking the pause lets onResume tell a return from the first resume after onCreate,
        // which already loaded the row.
        paused=true;
    }

    @Override
    public void onDestroy()
    {
        // Releases the banner created in onCreate before the activity goes away.
        adView.destroy();
        super.onDestroy();
    }
    public boolean paused = false;
    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause reloads the local row, so files added or removed
        // while away show up.
        if (paused) {
            paused = false;
            loadWhatsappStatuses();
        }
    }
}
