/*
 * Shows one video as a looping ExoPlayer page, with a thumbnail until playback is ready, and lets
 * the user save, send or share the file. Playback starts at creation only for the page flagged
 * first, and otherwise when the page becomes visible. Pause, stop, destroy and hiding release the
 * player, and onResume builds a new one after a release if it had reached ready. The download,
 * send and share buttons each set pendingAction and go through checkPermissions, which may wait on
 * the permission result, before saveVideo copies the file off the main thread. SaveVideoTask then
 * runs the recorded action from onPostExecute using savedPath.
 */
package app.media.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lantatia.videostatus.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.wang.avi.AVLoadingIndicatorView;

import app.ads.StatusResources;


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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class VideoPlayerFragment extends Fragment {

    /**
     * Both come from the arguments; videoUrl is used as a playback URI and also as a local file
     * path for the thumbnail and the copy.
     */
    public String videoName, videoUrl;

    public String sourcePath;
    public ImageView imgBack, imgDownload, imgWapp, imgShare;
    public boolean isFirst;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public View rootView;
    public ImageView imageView;
    /**
     * Set by the button just tapped and read only in onPostExecute, so the action run is whichever
     * value is set when the save finishes.
     */
    public int pendingAction = 1;// //1 = Download  //2 = whatsapp  //3 = share

    public TextView videoName_txt;
    public AVLoadingIndicatorView loaderVideo;
    public ImageView exoPlay;
    /**
     * True once the listener has seen STATE_READY; cleared only when the page is hidden through
     * setUserVisibleHint.
     */
    public Boolean isReady = false;
    /**
     * Cleared by the first initPlayer, so a later onCreateView on this instance does not start
     * playback through the first-page path again.
     */
    public boolean isOnRestore = true;
    /**
     * fileName is the name argument used unchanged as the saved file's name; savedPath is written
     * by SaveVideoTask and read by the send and share actions.
     */
    public String fileName, savedPath, from;


    @Override
    public void onDestroy() {
        super.onDestroy();

        releasePlayer();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.video_player_fragment, container, false);
        // The arguments bundle must be present and must carry a non-null "from", since equals is
        // called on it below.
        Bundle bundle = getArguments();
        bundle.getString("id");
        videoName = bundle.getString("name");
        bundle.getString("imgurl");
        videoUrl = bundle.getString("videourl");
        isFirst = bundle.getBoolean("first");
        from = bundle.getString("from");
        imageView = (ImageView) rootView.findViewById(R.id.image_view);
        imgBack = (ImageView) rootView.findViewById(R.id.img_back);
        imgDownload = (ImageView) rootView.findViewById(R.id.download_image);
        imgShare = (ImageView) rootView.findViewById(R.id.share_image);
        imgWapp = (ImageView) rootView.findViewById(R.id.whatsapp_image);
        videoName_txt = (TextView) rootView.findViewById(R.id.video_name);
        loaderVideo = (AVLoadingIndicatorView) rootView.findViewById(R.id.loader);
        ImageView exoPause = (ImageView) rootView.findViewById(R.id.exo_pause);
        exoPlay = (ImageView) rootView.findViewById(R.id.exo_play);

        RelativeLayout downloadProgress = (RelativeLayout) rootView.findViewById(R.id.download_progress);
        ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar_activity_video);
        TextView textViewProgress = (TextView)rootView.findViewById(R.id.text_view_progress_activity_video);

        // sourcePath is the same string, and it becomes the copy source handed to SaveVideoTask.
        sourcePath = videoUrl;
        sourcePath.substring(sourcePath.lastIndexOf("."));
        fileName = videoName;

        videoName_txt.setVisibility(View.GONE);

        // The download button is hidden when from is "download", and below when a file already
        // sits at the exact path SaveVideoTask writes: folder, separator, fileName.
        if (from.equals("download")) {
            imgDownload.setVisibility(View.GONE);
        }

        String filePath = StatusResources.getVideoFolder(getContext()) + File.separator + fileName;
        File f = new File(filePath);
        if (f.exists()) {
            imgDownload.setVisibility(View.GONE);
        }

        // Built synchronously on the main thread from the path; it stays visible until the
        // listener sees STATE_READY and hides it.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        imageView.setImageBitmap(thumbnail);

        // Only the page flagged "first" starts playing at creation. Other pages start playing when
        // they become visible.
        if (isFirst){
            if (isOnRestore) {
                initPlayer();
            }}

        // Back delegates to the host activity's back handling.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });

        // Each action button first records its action and then goes through checkPermissions; the
        // action itself runs in onPostExecute only after a successful save, even when the file
        // already existed.
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                checkPermissions();
            }
        });

        imgWapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;
                checkPermissions();
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 3;
                checkPermissions();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause releases the player; onResume builds a new one only if isReady is still set.
        releasePlayer();
    }

    @Override
    public void onResume() {
        // Once the fragment has resumed, isFirst stays false, so a view rebuilt later does not
        // autostart from onCreateView.
        isFirst = false;
        super.onResume();
        // Restarts only a player that reached the ready state and was released since. The hide
        // path resets isReady, so it does not restart here.
        if (player != null) {
        } else if (isReady) {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop releases as well; the second call does nothing once player is null.
        releasePlayer();
    }

    public void checkPermissions() {
        // Below API 23, storage permissions are granted at install, so saving starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 999 is matched in onRequestPermissionsResult, and saving waits
                // until that callback reports both grants.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
            } else {
                saveVideo();
            }
        } else {
            saveVideo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 999:
                // grantResults follows the order of the requested array, read first and write
                // second, and both must be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    saveVideo();
                } else {
                    // On denial nothing is saved, and pendingAction keeps its value until the next
                    // tap.
                    Toast.makeText(getContext(), "Permission Required! Goto setting and allow it.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public final void initPlayer() {
        isOnRestore = false;
        Uri uri = Uri.parse(videoUrl);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // Each call builds a new player with an adaptive track selector and binds it to the
        // video_view in the layout.
        player =
                new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(trackSelector).build();
        playerView = rootView.findViewById(R.id.video_view);
        playerView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(),"CloudinaryExoplayer"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
        // Wrapping the progressive source in a LoopingMediaSource makes the video restart on
        // reaching its end instead of stopping.
        LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
        player.prepare(loopingSource);
        player.setPlayWhenReady(true);

        // The play overlay is hidden at once, and the controls hide 1500 ms after they were last
        // shown or touched.
        exoPlay.setVisibility(View.GONE);
        playerView.setControllerShowTimeoutMs(1500);

        // Only the ready and buffering states change the views; the listener's other callbacks do
        // nothing.
        Player.EventListener listener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    // 3: ready to play
                    if (playbackState == Player.STATE_READY) {
                        imageView.setVisibility(View.GONE);
                        loaderVideo.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        exoPlay.setVisibility(View.GONE);
                        // This records that the player got to ready, which onResume checks before a
                        // restart.
                        isReady = true;
                    }
                    // 2: buffering
                    if (playbackState == Player.STATE_BUFFERING) {
                        // Buffering swaps the player view for the loader, and the next STATE_READY
                        // swaps them back; a thumbnail hidden earlier stays hidden.
                        loaderVideo.setVisibility(View.VISIBLE);
                        playerView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A failing view update is printed rather than thrown back into the player's
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }

            @Override
            public void onLoadingChanged(boolean value) {

            }

            @Override
            public void onRepeatModeChanged(int value) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean value) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            // A playback error changes no view, so the loader or thumbnail stays as it was.
            @Override
            public void onPlayerError(ExoPlaybackException parameters) {

            }

            @Override
            public void onPositionDiscontinuity(int value) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters error) {

            }
        };
        // registers the listener in the player's listener list
        player.addListener(listener);
    }

    ////////////////////////////////////////////////////// Video Save
    public void saveVideo() {
        // The thread pool executor lets saves run alongside other AsyncTasks instead of queuing
        // behind them; the first three arguments are source path, file name and target folder, in
        // the order doInBackground reads them.
        new SaveVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourcePath, fileName, StatusResources.getVideoFolder(getContext()), 0, "com.android.all");
    }

    /**
     * Copies the source into the folder unless a file with that name exists, then has it indexed.
     * The result is the saved path, also kept in savedPath, or null when saving failed;
     * onPostExecute then runs pendingAction on the main thread.
     */
    public class SaveVideoTask extends AsyncTask<Object, String, String> {

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Object... params) {

            // Both start null, so the finally block closes only the channels that were opened.
            FileChannel src = null, dst = null;
            String sFileName = (String) params[0];
            String fName = (String) params[1];
            String spath = (String) params[2];
            File downloadFile;
            try {

                String mPath = spath + File.separator + fName;
                downloadFile = new File(mPath);

                File sourceFile = new File(sFileName);


                // An existing file at the destination is taken as already saved: no copy is made,
                // and the task goes on to index it and return its path.
                if (!downloadFile.exists()) {

                    if (!downloadFile.getParentFile().exists())
                        downloadFile.getParentFile().mkdirs();

                    if (!downloadFile.exists())
                        downloadFile.createNewFile();

                    try {
                        src = new FileInputStream(sourceFile).getChannel();
                        dst = new FileOutputStream(downloadFile).getChannel();
                        // Copies src.size() bytes into dst, starting at position 0, in one call.
                        dst.transferFrom(src, 0, src.size());
                    } catch (Exception e) {
                        // A partial copy would pass for a saved video on the next tap.
                        downloadFile.delete();
                        // The rethrow reaches the outer catch, which returns null, so
                        // onPostExecute shows the failure toast.
                        throw e;
                    } finally {
                        if (src != null) {
                            src.close();
                        }
                        if (dst != null) {
                            dst.close();
                        }
                    }
                }

                // savedPath is written on the background thread and read in onPostExecute after
                // the task completes.
                savedPath = downloadFile.getAbsolutePath();
                // Asks the media scanner to index the file, with VideoScanListener, given this
                // task, as the completion callback.
                MediaScannerConnection.scanFile(getActivity().getApplicationContext(),
                        new String[]{savedPath}, null, new VideoScanListener(this));

                // The scan-file broadcast announces the same file again through a second route.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(savedPath)));
                getActivity().sendBroadcast(intent);
                return savedPath;

            } catch (Exception e) {
                // Any failure ends here and yields a null result, including getActivity returning
                // null after the fragment detaches.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String filePath) {
            // A page left meanwhile has no context to report to.
            if (!isAdded()) {
                return;
            }
            if (filePath == null) {
                Toast.makeText(getContext(), "Failed ! Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The file now exists at the checked path, so the download button is hidden, as
            // onCreateView would do.
            imgDownload.setVisibility(View.GONE);
            if (pendingAction == 1) {
                Toast.makeText(getContext(),"Story Saved",Toast.LENGTH_SHORT).show();
            } else  if (pendingAction == 2) {
                try {
                    // The authority string must match a FileProvider declared for the app; the
                    // content URI plus the read grant let the receiver open the file without
                    // storage access.
                    Uri myUri = FileProvider.getUriForFile(getContext(), "com.lantatia.videostatus", new File(savedPath));
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("*/*");
                    // Restricting the intent to that package makes startActivity throw when the
                    // app is absent, and the catch reports it with a toast.
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                    startActivity(whatsappIntent);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }else if (pendingAction == 3){
                try {
                    final Uri myUri = FileProvider.getUriForFile(getContext(), "com.lantatia.videostatus", new File(savedPath));

                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("video/*");
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                    startActivity(whatsappIntent);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Failed ! Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Acts only while resumed; before that, onCreateView and onResume decide whether to start.
        if (isResumed()) {
            if (isVisibleToUser) {
                initPlayer();
            } else {
                // Hiding releases the player and clears isReady, so the next onResume does not
                // restart an off-screen page.
                releasePlayer();
                isReady = false;
            }
        }
    }

    /**
     * Safe to call repeatedly. Nulling the field lets onResume and others test for a live player.
     */
    public final void releasePlayer() {
        if (player != null) {
            // Releasing frees the player's codecs and playback threads.
            player.release();
            player = null;
        }
    }

}
