/*
 * Plays one video, named and located by the "name" and "videourl" intent extras, on a looping
 * ExoPlayer, and can save the same URL to a folder under the public Downloads directory. onCreate
 * reads the extras, starts loading an interstitial ad and shows a thumbnail frame, then builds the
 * player through initPlayer; the player's state listener swaps the thumbnail and loader for the
 * player view. The player is released in onPause, onStop and onDestroy and rebuilt in onResume
 * only once it has reached the ready state, so player and isReady together decide recreation. A
 * permission result with request code 999 starts DownloadTask, whose progress drives the progress
 * layout through setProgressVisible and updateProgress. Back navigation shows the loaded
 * interstitial first and finishes when it is dismissed.
 */
package com.lantatia.videostatus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.exoplayer2.ui.PlayerView;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listener.MediaScanListener;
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

public class PlayerActivity extends AppCompatActivity {


    public TextView videoNameView;
    public ImageView backButton;
    public ImageView imageView;
    public ImageView playButton;
    public AVLoadingIndicatorView loader;
    /**
     * Both come from the intent extras; videoUrl feeds the thumbnail, the player source and the
     * download source.
     */
    public String videoUrl, videoName;
    public PlayerView simpleExoPlayerView;

    public RelativeLayout downloadProgressLayout;
    public ProgressBar progressBar;
    public TextView progressText;


    /**
     * sourceUrl, fileName and fileExtension are the first three arguments handed to DownloadTask;
     * downloadedPath receives the saved file's path once a download finishes or finds the file
     * already there.
     */
    public String sourceUrl, fileName, fileExtension, downloadedPath;
    /**
     * Placed in the saved file name between the video name and the extension.
     */
    public String downloadTag;
    /**
     * Null whenever no player exists; releasePlayer sets it back to null and onResume tests for
     * null before rebuilding.
     */
    public SimpleExoPlayer player;
    public InterstitialAd interstitialAd;
    /**
     * Becomes true the first time playback reaches STATE_READY and is not cleared here; onResume
     * rebuilds the player only when it is true.
     */
    public Boolean isReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        videoName = getIntent().getStringExtra("name");
        videoUrl = getIntent().getStringExtra("videourl");

        // The ad is loaded at creation so it can be ready by the time back is pressed;
        // onBackPressed shows it only if isAdLoaded reports true.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.FB_INTERSTITIALID));
        interstitialAd.loadAd();



        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {



            }
        }, 1200);

        imageView = findViewById(R.id.image_view);
        backButton = findViewById(R.id.img_back);
        videoNameView = findViewById(R.id.video_name);
        loader = findViewById(R.id.loader);
        ImageView playButton = findViewById(R.id.exo_pause);
        // The field holds the exo_play view and must be assigned before initPlayer runs, because
        // initPlayer hides it through this field.
        this.playButton = findViewById(R.id.exo_play);
        downloadProgressLayout = findViewById(R.id.download_progress);
        progressBar = findViewById(R.id.progress_bar_activity_video);
        progressText = findViewById(R.id.text_view_progress_activity_video);


        // The download uses the same URL and name as playback.
        sourceUrl = videoUrl;
        fileName = videoName;
        // The extension of the URL's last path segment without its dot, e.g. ".../clip.mp4" gives
        // "mp4"; a segment with no dot gives "".
        fileExtension = MimeTypeMap.getFileExtensionFromUrl(videoUrl); //mp4

        videoNameView.setText(videoName);

        // Takes a single frame of the video for imageView; it stays on screen until the player
        // listener hides it on STATE_READY.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,
                MediaStore.Images.Thumbnails.MINI_KIND);

        imageView.setImageBitmap(bitmap);
        // Must come after the findViewById calls above, since initPlayer and its listener use
        // imageView, loader and playButton.
        initPlayer();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Only request code 999 is handled; results for any other code do nothing.
        switch (permsRequestCode) {

            case 999:
                Log.e("Playerfragment", "permi resulttt ");
                // The first two results, which follow the order the permissions were requested in,
                // must both be granted to start the download; otherwise the toast asks the user to
                // allow them in settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Argument order matches the casts in doInBackground: URL, name, extension, an
                    // Integer size and a package string. The thread-pool executor lets the task
                    // run alongside other AsyncTasks instead of queueing on the default serial
                    // executor.
                    new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceUrl, fileName, fileExtension, 0, "com.android.all");
                    Log.e("Playerfragment", "permi resulttt 111111111");

                } else {
                    Toast.makeText(PlayerActivity.this,
                            "Permission Required! Goto setting and allow it.",
                            Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }

    }

    /**
     * A raw AsyncTask, so doInBackground casts each Object parameter itself; progress values are
     * one-element String arrays and the result is the saved path or null.
     */
    public class DownloadTask extends AsyncTask {

        /**
         * No real percentage equals "-100", so the first progress value always reaches the screen.
         */
        public String lastProgress = "-100";
        /**
         * Cleared by onCancelled; the copy loop reads it on each chunk and logs when it is false.
         */
        public boolean isRunning = true;

        @Override
        public Object doInBackground(Object[] params) {
            try {
                URL url = new URL((String) params[0]);
                String fileNameOrg, fileExtension;
                int sizeMedia;
                String packageName;
                fileNameOrg = (String) params[1];
                fileExtension = (String) params[2];
                // params[3] must be an Integer; a value of another type throws ClassCastException,
                // which the outer catch turns into a null result.
                sizeMedia = (Integer) params[3];
                packageName = (String) params[4];
                Log.v("v", (String) params[0]);

                URLConnection connection = url.openConnection();
                // Asking for the uncompressed body means the reported content length matches the
                // bytes the loop will count, which the percentage depends on.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                Log.v("lenghtOfFile", "" + fileLength);

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                String outputdir;
                // The path ends with a separator, e.g. ".../Download/<app name>/", so the file
                // name can be appended directly.
                outputdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                        File.separator + getString(R.string.app_name) + File.separator;

                File dir = new File(outputdir);
                String create;
                // Runs when the path is missing or is a plain file; mkdirs then mkdir are tried
                // and their outcomes only go into the log string.
                if (!dir.exists() || !dir.isDirectory()) {
                    File dir1 = new File(outputdir);
                    String create1 = dir1.mkdirs() ? "is created 1" : "not created 1";
                    Log.v("dir", create1);
                    File dir2 = new File(outputdir);
                    create = dir2.mkdir() ? "is created 2" : "not created 2";

                } else {
                    create = "is exist";
                }
                Log.v("dir", create);

                // The name has every "/" replaced by "_" so it cannot form subfolders; for example
                // name "a/b" with extension "mp4" gives "a_b_" + downloadTag + ".mp4".
                File file = new File(outputdir + fileNameOrg.toString().replace("/", "_") + "_" + downloadTag + "." + fileExtension);
                // Only a missing file is downloaded; an existing one is kept as it is, and the
                // media scan and returned path below still apply to it.
                if (!file.exists()) {
                    Log.v("dir", "file is exist");

                    OutputStream output = new FileOutputStream(outputdir + fileNameOrg.replace("/", "_") + "_" + downloadTag + "." + fileExtension);
                    try {
                        // Data is copied in 1 KB chunks from the 8 KB buffered stream, with one
                        // progress value published per chunk.
                        byte data[] = new byte[1024];


                        long total = 0;

                        int count;
                        while ((count = input.read(data)) != -1) {
                            // total is a long, so total * 100 can't overflow int past about 21 MB.
                            // For example, 512000 of 1024000 bytes gives 50. With no length known
                            // there is no percentage.
                            total += count;
                            // publishing the progress....
                            if (fileLength > 0) {
                                // Sent as a string; onProgressUpdate ignores a value equal to the
                                // last one, so many chunks within the same percent cause one
                                // update.
                                publishProgress(new String[]{"" + (int) ((total * 100) / fileLength)});
                            }
                            output.write(data, 0, count);
                            if (isRunning == false) {
                                Log.v("v", "not rurning");
                            }


                        }


                        // flushing output
                        output.flush();
                    } catch (Exception e) {
                        // A partial file would pass for a finished download on the next try.
                        file.delete();
                        // The rethrown exception reaches the outer catch, so a failed copy still
                        // ends with a null result.
                        throw e;
                    } finally {
                        // closing streams
                        output.close();
                        // The finally block closes both streams whether the copy succeeded or
                        // failed.
                        input.close();
                    }
                } else {
                    input.close();
                }

                // Both the scanner connection and the scan broadcast ask the media store to index
                // the file so galleries can list it.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputdir + fileNameOrg.replace("/", "_") + "_" + downloadTag + "." + fileExtension}, null, new MediaScanListener(this));
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(outputdir + fileNameOrg.replace("/", "_") + "_" + downloadTag + "." + fileExtension)));
                sendBroadcast(intent);

                // Set on the worker thread; the same path string is the task's result.
                downloadedPath = outputdir + fileNameOrg.replace("/", "_") + "_" + downloadTag + "." + fileExtension;
                return downloadedPath;

            } catch (Exception e) {
            }
            // null tells onPostExecute that the download failed; it hides the progress layout
            // either way.
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            isRunning = false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(true);
            Log.v("prepost", "ok");
        }

        @Override
        public void onPostExecute(Object o) {
            String b = (String) o;
            setProgressVisible(false);
            if (b == null) {
                Toast.makeText(PlayerActivity.this, "Failed ! Please try again.", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onProgressUpdate(Object[] values) {
            String[] progress = (String[]) values;
            try {
                // For example, a run of chunks all at 37 gives one update; a new value such as 38
                // updates the bar and text again.
                if (!progress[0].equals(lastProgress)) {
                    lastProgress = progress[0];
                    Log.v("download", progress[0] + "%");
                    setProgressVisible(true);
                    // A value that fails to parse is swallowed by the catch and leaves the bar
                    // unchanged.
                    updateProgress(Integer.parseInt(progress[0]));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a new player on each call, attaches it to the video_view, prepares a looping
     * progressive source for videoUrl, starts playback and registers the state listener.
     */
    public final void initPlayer() {


        Uri videoUri = Uri.parse(videoUrl);


        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(trackSelectionFactory)).build();
        simpleExoPlayerView = findViewById(R.id.video_view);
        simpleExoPlayerView.setPlayer(player);
        // DefaultDataSourceFactory serves http(s) as well as local file and content URIs, sending
        // the given user-agent string on network requests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "CloudinaryExoplayer"));

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // A progressive source plays one whole file such as an mp4, with extractors chosen from
        // the file's contents.
        ProgressiveMediaSource mediaSource1 = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
        // The wrapper repeats the clip without end, so playback never reaches the ended state.
        LoopingMediaSource mediaSource = new LoopingMediaSource(mediaSource1);



        // With playWhenReady true, playback starts by itself as soon as enough data is buffered.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);


        playButton.setVisibility(View.GONE);
        // The controller hides itself 1.5 s after the last interaction.
        simpleExoPlayerView.setControllerShowTimeoutMs(1500);

        Player.EventListener playerListener = new Player.EventListener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean playWhenReady) {

            }


            @Override
            public void onRepeatModeChanged(int playbackState) {
            }

            // Only the ready and buffering states change the views; other states leave them as
            // they are.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    // 3: ready to play
                    if (playbackState == Player.STATE_READY) {
                        // Once ready, the thumbnail and loader are hidden for good, and isReady
                        // lets onResume rebuild the player after a pause.
                        imageView.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);
                        simpleExoPlayerView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        isReady = true;
                    }
                    // 2: buffering
                    if (playbackState == Player.STATE_BUFFERING) {
                        // While buffering, for example after a seek, the player view gives way to
                        // the loader; the next ready state shows the player view again.
                        loader.setVisibility(View.VISIBLE);
                        simpleExoPlayerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPositionDiscontinuity(int repeatMode) {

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


        };
        // register the playback state listener with the player
        // Each new player gets its own new listener.
        player.addListener(playerListener);
    }


    @Override
    public void onBackPressed() {
        // With a loaded ad, the activity finishes only from the dismissal callback; the other
        // callbacks do nothing.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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
            interstitialAd.show();

        } else {
            // No ad is loaded yet, so the screen closes at once.
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releasePlayer checks for null, so calling it from onPause, onStop and onDestroy in turn
        // releases the player only once.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when player is not null and nothing is rebuilt;
        // after onPause has released it, the player is rebuilt only if the video had become ready
        // before.
        if (player == null && isReady) {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }


    /**
     * Releases the player's resources and nulls the field so the other lifecycle methods know it
     * is gone.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * GONE removes the layout from layout passes instead of only hiding it.
     */
    public void setProgressVisible(Boolean b) {
        if (b) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
        } else {
            downloadProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The bar uses its default 0 to 100 range; for example 42 shows the downloading string
     * followed by "42 %".
     */
    public void updateProgress(int p) {
        progressBar.setProgress(p);
        progressText.setText(getResources().getString(R.string.downloading) + " " + p + " %");
    }
}
