/*
 * Plays one looping video on a pager page and saves it to the public Downloads folder, optionally
 * passing the saved file to a send intent. onCreateView reads the page arguments and binds views,
 * pre builds the ExoPlayer instance, and the lifecycle callbacks release it and rebuild it when
 * the page is resumed or made visible. Each of the three buttons stores a mode in downloadWhat and
 * goes through showInterstitial, which shows a loaded interstitial ad first and otherwise proceeds
 * at once. executeDownloadTask then obtains storage permission and startDownload runs
 * DownloadTask. When the task succeeds, openDownloaderPanel reads downloadWhat and path1 to decide
 * what to do with the file.
 */
package app.ads2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ads.StatusResources;

import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateCenteredRoundCornerProgressBar;
import com.lantatia.videostatus.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayerFragment extends Fragment {

    /**
     * url is the thumbnail address, vurl the video address and name the title shown; all come from
     * the fragment arguments in onCreateView.
     */
    public String url, name, vurl;
    public View view;
    public PlayerView surfaceView;
    public SimpleExoPlayer player;
    /**
     * Set by DownloadTask to the saved file's full path when the download succeeds or the file
     * already exists.
     */
    public String path;

    /**
     * Part of the saved file name, so two videos with the same title are stored as different
     * files.
     */
    public int id;
    /**
     * When true and no player was ever started, onCreateView starts playback at once; onResume
     * clears it.
     */
    public boolean firstTime;

    public RelativeLayout download_progress;
    public ProgressBar progressbar;
    public TextView textview;

    public ImageView img_back, download_button, share_button, whatsapp_button, img;
    public TextView videoName;
    public IndeterminateCenteredRoundCornerProgressBar loader;
    /**
     * fileName holds the video address and fileUrl the title; startDownload passes them as the
     * task's URL and name parameters, so the saved file is named after the title.
     */
    public String fileName, fileUrl, extName;
    /**
     * Set in doInBackground before the copy starts; it is the file later handed to the send
     * intents.
     */
    public String path1 = "";
    /**
     * Chooses the step after a successful save: 1 only reports it, 2 sends the file to one fixed
     * package, 3 sends it with no target package set.
     */
    public int downloadWhat = 1;
    /**
     * Set when the player reaches the ready state; onResume uses it to decide on a rebuild, and
     * hiding the page clears it.
     */
    public Boolean isPlaying = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_player, container, false);

        // getArguments is used without a null check, so the fragment must be created with a bundle
        // holding id, name, imgurl, videourl and first.
        Bundle bn = getArguments();
        id = (int) bn.getInt("id");
        name = bn.getString("name");
        url = bn.getString("imgurl");
        vurl = bn.getString("videourl");
        firstTime = bn.getBoolean("first");

        img = (ImageView) view.findViewById(R.id.image_view);
        img_back = (ImageView) view.findViewById(R.id.img_back);

        download_button = (ImageView) view.findViewById(R.id.download_image);
        share_button = (ImageView) view.findViewById(R.id.share_image);
        whatsapp_button = (ImageView) view.findViewById(R.id.whatsapp_image);
        videoName = (TextView) view.findViewById(R.id.video_name);
        loader = (IndeterminateCenteredRoundCornerProgressBar) view.findViewById(R.id.loader);
        // The field pause holds the view with id exo_play; pre and the ready state hide it.
        ImageView play = (ImageView) view.findViewById(R.id.exo_pause);
        pause = (ImageView) view.findViewById(R.id.exo_play);
        download_progress = (RelativeLayout) view.findViewById(R.id.download_progress);
        progressbar = (ProgressBar) view.findViewById(R.id.progress_bar_activity_video);
        textview = (TextView) view.findViewById(R.id.text_view_progress_activity_video);

        fileName = vurl;
        fileUrl = name;
        // The extension of the URL's last path segment without its dot, so "a/clip.mp4" gives
        // "mp4"; a segment with no dot gives "".
        extName = MimeTypeMap.getFileExtensionFromUrl(fileName);/*mp4*/

        videoName.setText(name);
        // load the thumbnail image
        RequestManager requestManager = Glide.with(getContext());
        RequestBuilder<Drawable> requestBuilder = requestManager.as(Drawable.class);
        requestBuilder = requestBuilder.load(url);
        requestBuilder.into(img);

        // The back arrow hands control to the activity's own back handling.
        img_back.setOnClickListener(view1 -> getActivity().onBackPressed());

        // The mode is stored before the ad step because the result is handled much later, in
        // openDownloaderPanel, which reads downloadWhat.
        download_button.setOnClickListener(view12 -> {
            downloadWhat = 1;
            showInterstitial();
        });
        whatsapp_button.setOnClickListener(view13 -> {
            downloadWhat = 2;
            showInterstitial();
        });
        share_button.setOnClickListener(view14 -> {
            downloadWhat = 3;
            showInterstitial();
        });

        // Pages created with first set start playback here; other pages wait for
        // setUserVisibleHint or onResume.
        if (firstTime && neverStarted) {
            pre();
        }

        return view;
    }

    public ImageView pause;

    /**
     * Copies the video to shared storage on a worker thread and reports progress and the outcome
     * on the UI thread. As a raw AsyncTask it gets its parameters as Object[] and casts them by
     * position: URL, file name, extension, an int and a string.
     */
    public class DownloadTask extends AsyncTask {
        /**
         * Last progress text drawn; it starts at a value no percentage equals, so the first update
         * always draws.
         */
        public String download = "-100";
        /**
         * Cleared when the task is cancelled.
         */
        public boolean isRun = true;

        public DownloadTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            openDownloaderPanel(Boolean.TRUE);
        }

        @Override
        public Object doInBackground(Object[] parameters) {
            // Make sure to do everything on a different thread , download and other event
            try {
                URL downloadFileURL;
                // A malformed address throws here and the task ends with null.
                downloadFileURL = new URL((String) parameters[0]);
                String fileName = (String) parameters[1];
                String extName = (String) parameters[2];
                // parameters[3] must be a boxed Integer, which startDownload supplies as 0; any
                // other type makes the cast throw.
                int fileLength = (int) parameters[3];
                String packgex = (String) parameters[4];
                Log.v("v", (String) parameters[0]);
                URLConnection con = downloadFileURL.openConnection();
                // Identity encoding keeps the server from compressing the body, so the reported
                // length refers to the bytes actually read.
                con.setRequestProperty("Accept-Encoding", "identity");

                con.connect();

                // -1 when the server sends no length; the copy loop then publishes no progress.
                int lenghtOfFile = con.getContentLength();
                Log.v("lenghtOfFile", lenghtOfFile + "");

                // The body comes from a second connection opened by openStream, not from con, so
                // the length above belongs to a separate request.
                InputStream input = new BufferedInputStream(downloadFileURL.openStream(),
                        8192);

                // Target folder is Downloads/<app name>/ on shared storage, ending with a
                // separator so a file name can be appended directly.
                String downloadPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator +
                        getString(R.string.app_name) +
                        File.separator;

                File folder = new File(downloadPath);

                File dir = new File(downloadPath);
                // Creates the folder and any missing parents when it is absent or not a directory.
                if (!(folder.exists() && folder.isDirectory())) {
                    dir = new File(downloadPath);
                    dir.mkdirs();
                    dir.mkdir();
                } else {
                    Log.v("dir", "is exist");
                }

                // Slashes in the title become underscores so it stays one path segment; title
                // "a/b", id 7 and extension mp4 give "a_b_7.mp4".
                File file = new File(dir.toString() + "/" + fileName.toString().replace("/", "_") +
                        "_" + id + "." + extName);

                // path1 gets the absolute path now, so the send step can read it after the task
                // finishes.
                path1 = file.getAbsolutePath();
                // An existing file with this name counts as already downloaded and is not fetched
                // again; its opened stream is only closed.
                if (!file.exists()) {
                    Log.v("dir", "file is exist");
                    // Output stream to write file
                    OutputStream output = new FileOutputStream(
                            downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName);
                    try {
                        byte data[] = new byte[1024];

                        long total = 0;

                        int count;
                        // Writes in 1 KB chunks. total is a long, so total * 100 cannot overflow.
                        // For example, 512000 of 2048000 bytes gives 25. With no length known
                        // there is no percentage.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            if (lenghtOfFile > 0) {
                                publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
                            }

                            // Only count bytes are written, since the last read may fill the
                            // buffer partly.
                            output.write(data, 0, count);
                            if (!isRun) {
                                Log.v("v", "not rurning");
                            }
                        }

                        // flushing output
                        output.flush();
                    } catch (Exception e) {
                        // A partial file would pass for a finished download on the next tap.
                        file.delete();
                        // Rethrown after cleanup so the outer catch returns null and the user sees
                        // the failure toast.
                        throw e;
                    } finally {
                        // closing streams
                        output.close();
                        input.close();
                    }
                } else {
                    input.close();
                }
                // Asks the media scanner to index the saved file so gallery apps list it;
                // MediaScanListener gets the completion callback.
                MediaScannerConnection.scanFile(getActivity().getApplicationContext(), new String[]{
                                downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName},
                        null,
                        new MediaScanListener(DownloadTask.this));

                // The same file is also announced through the scan-file broadcast, so the media
                // index picks it up either way.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file1 = new File(
                        downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName);
                Uri uri = Uri.fromFile(file1);
                mediaScanIntent.setData(uri);
                getActivity().sendBroadcast(mediaScanIntent);

                // A non-null result is what onPostExecute takes as success.
                path = downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName;
                return path;

            } catch (Exception e) {
                // Any failure is logged and gives null, which onPostExecute reports.
                e.printStackTrace();
            }
            return null;
        }

        // Runs on the UI thread after publishProgress is invoked
        @Override
        public void onProgressUpdate(Object[] values) {
            // Each call carries the String[] given to publishProgress, holding one percentage
            // string.
            String progress[] = (String[]) values;
            try {
                // Update UI with progress value
                if (!progress[0].equals(download)) {
                    download = progress[0];
                    Log.v("download", progress[0] + "%");
                    openDownloaderPanel(Boolean.TRUE);
                    setProgress(Integer.parseInt(progress[0]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // This is called when doInBackground() is finished
        @Override
        public void onPostExecute(Object result) {
            // A page left meanwhile has no context to report to.
            if (!isAdded()) {
                return;
            }
            if (result == null) {
                download_progress.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Failed ! Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Success hides the panel, reports the save and runs the step chosen by downloadWhat.
            openDownloaderPanel(Boolean.FALSE);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            isRun = false;
        }
    }

    /**
     * Builds the player for vurl, starts playback and attaches the state listener. Clearing
     * neverStarted means onCreateView cannot start a second player.
     */
    public final void pre() {
        neverStarted = false;
        // vurl must be present; it is parsed into the single media address the player streams.
        Uri uri = Uri.parse(vurl);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection lets the player pick among track variants of the stream.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(trackSelector).build();

        surfaceView = view.findViewById(R.id.video_view);
        surfaceView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                Util.getUserAgent(getActivity(), "CloudinaryExoplayer"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A progressive source reads one plain media file; wrapping it in LoopingMediaSource
        // restarts it at the end so it plays endlessly.
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
        LoopingMediaSource concatenatedSource =
                new LoopingMediaSource(videoSource);

        // prepare together with setPlayWhenReady starts playback as soon as enough is buffered,
        // without a tap.
        player.prepare(concatenatedSource);

        player.setPlayWhenReady(true);

        // The play icon is hidden because playback starts on its own.
        pause.setVisibility(View.GONE);

        // Player controls hide 1.5 seconds after the last interaction.
        surfaceView.setControllerShowTimeoutMs(1500);
        // Only onPlayerStateChanged changes anything; the other overrides leave events unhandled.
        Player.EventListener listener = new Player.EventListener() {

            @Override
            public void onPositionDiscontinuity(int playbackState) {

            }

            @Override
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                try {
                    // 3: ready
                    if (playbackState == Player.STATE_READY) {

                        img.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.VISIBLE);
                        pause.setVisibility(View.GONE);
                        isPlaying = Boolean.TRUE;
                    }
                    // 2: buffering
                    if (playbackState == Player.STATE_BUFFERING) {

                        loader.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        };
        // register the state listener on the player
        player.addListener(listener);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pause, stop and destroy all release the player; repeated calls are harmless because
        // releasePlayer checks for null.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onResume() {
        // Playback is rebuilt here only when it was running before release. isPlaying is cleared
        // when the page is hidden, so hidden pages stay stopped.
        firstTime = false;
        super.onResume();
        if (player == null && isPlaying) {
            pre();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 999 matches the request in executeDownloadTask; both storage permissions, in
            // the order requested, must be granted before the download starts.
            case 999:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    startDownload();
                } else {
                    Toast.makeText(getContext(), "Permission Required! Goto setting and allow it.",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Starts true and only pre clears it, so onCreateView starts playback at most once per
     * fragment.
     */
    public boolean neverStarted = true;

    /**
     * The pager calls this when the page becomes current or leaves. It acts only once the fragment
     * is resumed; becoming visible builds a player, and leaving releases it and clears isPlaying
     * so onResume will not rebuild it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                Log.e("Videoplayer", "visible");
                pre();
            } else {
                Log.e("Videoplayer", "gone");

                releasePlayer();
                isPlaying = Boolean.FALSE;
            }
        }
    }

    /**
     * A loaded ad is shown first and the download starts from its dismiss or error callback, so it
     * runs after the ad closes. Without a loaded ad the download starts at once and a new ad is
     * requested for the next tap.
     */
    public void showInterstitial() {
        if (StatusResources.interstitialAd != null && StatusResources.interstitialAd.isAdLoaded()) {
            StatusResources.interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // After dismissal the used ad is replaced in the shared StatusResources field
                    // by a fresh one loading in the background.
                    executeDownloadTask();
                    // Interstitial dismissed callback
                    StatusResources.interstitialAd =
                            new InterstitialAd(getContext(), getString(R.string.FB_INTERSTITIALID));

                    StatusResources.interstitialAd.loadAd();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // An ad error still lets the download go ahead.
                    executeDownloadTask();
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            StatusResources.interstitialAd.show();

        } else {
            executeDownloadTask();
            StatusResources.interstitialAd =
                    new InterstitialAd(getContext(), getString(R.string.FB_INTERSTITIALID));

            StatusResources.interstitialAd.loadAd();
        }
    }

    public final void executeDownloadTask() {
        // From API 23 on, storage permissions are asked at runtime. The result comes back under
        // code 999, which then starts the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Either permission missing triggers a request for both.
            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        999);
            } else {
                startDownload();
            }
        } else {
            startDownload();

        }
    }

    public void startDownload() {
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queueing
        // it on the serial default. The five arguments become parameters[0] to [4] in
        // doInBackground.
        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileName, fileUrl,
                extName, 0, "com.android.all");
    }

    /**
     * Nulling player lets onResume and setUserVisibleHint tell that a rebuild is needed.
     */
    public final void releasePlayer() {
        if (player != null) {
            // A released player cannot be reused, so the field is cleared and pre builds a new
            // one.
            player.release();

            player = null;
        }
    }

    public void openDownloaderPanel(Boolean open) {
        // true only shows the progress panel; false hides it, reports the save and then acts on
        // downloadWhat.
        if (open) {
            download_progress.setVisibility(View.VISIBLE);
        } else {
            download_progress.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Status saved to your device.", Toast.LENGTH_SHORT).show();
            if (downloadWhat == 1) {
                Log.e("Checking", "");
            } else if (downloadWhat == 2) {
                // FileProvider turns path1 into a content URI under this authority, which must
                // match a provider the app declares; the read grant lets the receiving app open
                // it.
                Uri videoUri = FileProvider
                        .getUriForFile(getContext(), "com.lantatia.videostatus", new File(path1));

                Intent videoShare = new Intent(Intent.ACTION_SEND);
                videoShare.setType("*/*");
                // Setting a package sends the intent straight to that one app instead of letting
                // the user choose.
                videoShare.setPackage("com.whatsapp");
                videoShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoShare.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(videoShare);
            } else if (downloadWhat == 3) {
                Uri videoUri = FileProvider
                        .getUriForFile(getContext(), "com.lantatia.videostatus", new File(path1));

                // With no package set, the system decides or asks which app receives the file.
                Intent videoShare = new Intent(Intent.ACTION_SEND);
                videoShare.setType("*/*");
                videoShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                videoShare.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(videoShare);

            }
        }
    }

    public void setProgress(int progress) {
        int progressA = progress;

        progressbar.setProgress(progressA);
        // The label reads the downloading string followed by the number and a percent sign, for
        // example "42 %".
        textview.setText(getResources().getString(R.string.downloading) + " " + progressA + " %");

    }
}
