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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.ads.StatusResources;

import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateCenteredRoundCornerProgressBar;
import com.lantatia.videostatus.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import d.t.u;

import e.c.a.h_2;
import e.c.a.i_2;
import e.f.a.a.b1.g0;
import e.f.a.a.b1.t;
import e.f.a.a.d1.j_2;
import e.f.a.a.f1.o;
import e.f.a.a.f1.q;
import e.f.a.a.g1.d0;
import e.f.a.a.j0;
import e.f.a.a.l0;
import e.f.a.a.m0;
import e.f.a.a.s0;
import e.f.a.a.t0;
import e.f.a.a.w;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayerFragment extends Fragment {

    public String url, name, vurl;
    public View view;
    public SimpleExoPlayerView surfaceView;
    public s0 player;
    public String path;

    public int id;
    public boolean firstTime;

    public RelativeLayout download_progress;
    public ProgressBar progressbar;
    public TextView textview;

    public ImageView img_back, download_button, share_button, whatsapp_button, img;
    public TextView videoName;
    public IndeterminateCenteredRoundCornerProgressBar loader;
    public String fileName, fileUrl, extName;
    public String path1 = "";
    public int downloadWhat = 1;
    public Boolean isPlaying = false;

    @Override
    public View D(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_player, container, false);

        Bundle bn = g;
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
        ImageView play = (ImageView) view.findViewById(R.id.exo_pause);
        pause = (ImageView) view.findViewById(R.id.exo_play);
        download_progress = (RelativeLayout) view.findViewById(R.id.download_progress);
        progressbar = (ProgressBar) view.findViewById(R.id.progress_bar_activity_video);
        textview = (TextView) view.findViewById(R.id.text_view_progress_activity_video);

        fileName = vurl;
        fileUrl = name;
        // Takes everything from the last dot, so "a/clip.mp4" gives ".mp4". A URL with no dot
        // makes substring(-1) throw.
        String u = fileName.substring(fileName.lastIndexOf("."));/*.mp4*/
        extName = u;

        videoName.setText(name);
        // load the thumbnail image
        i_2 requestManager = e.c.a.b.d(k());
        h_2 requestBuilder = new h_2(requestManager.b, requestManager, Drawable.class, requestManager.c);
        requestBuilder.G = url;
        requestBuilder.K = true;
        requestBuilder.z(img);

        img_back.setOnClickListener(view1 -> f().onBackPressed());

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

        // Autoplay on creation needs the "first" argument and a player that pre() has not built
        // yet.
        if (firstTime && mandohemedefareen == true) {
            pre();
        }

        return view;
    }

    public ImageView pause;

    /**
     * Downloads the video in the background. The five parameters are source URL, base file name,
     * extension, a number and a package string, in that order.
     */
    public class DownloadTask extends AsyncTask {
        /**
         * Starts at a value no real percentage can equal, so the first progress update always
         * passes the change check.
         */
        public String download = "-100";
        /**
         * Cleared in onCancelled and read by the copy loop.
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
                downloadFileURL = new URL((String) parameters[0]);
                String fileName = (String) parameters[1];
                String extName = (String) parameters[2];
                // The value passed is always 0; the real size comes from the connection below.
                int fileLength = (int) parameters[3];
                String packgex = (String) parameters[4];
                Log.v("v", (String) parameters[0]);
                URLConnection con = downloadFileURL.openConnection();
                // Asks for the raw body without compression.
                con.setRequestProperty("Accept-Encoding", "identity");

                con.connect();

                // Used as the divisor for the percentage below.
                int lenghtOfFile = con.getContentLength();
                Log.v("lenghtOfFile", lenghtOfFile + "");

                InputStream input = new BufferedInputStream(downloadFileURL.openStream(),
                        8192);

                // Target folder is Downloads/<app name>/, built with a trailing separator so file
                // names can be appended directly.
                String downloadPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator +
                        t(com.karumi.dexter.R.string.app_name) +
                        File.separator;

                File folder = new File(downloadPath);

                File dir = new File(downloadPath);
                // mkdirs creates missing parent folders too; an existing folder is reused as is.
                if (!(folder.exists() && folder.isDirectory())) {
                    dir = new File(downloadPath);
                    dir.mkdirs();
                    dir.mkdir();
                } else {
                    Log.v("dir", "is exist");
                }

                // Slashes in the name become underscores so the name cannot add path levels. The
                // id suffix keeps videos with equal names apart.
                File file = new File(dir.toString() + "/" + fileName.toString().replace("/", "_") +
                        "_" + id + "." + extName);

                // Set before writing, because the share branches in openDownloaderPanel read it
                // once the task ends.
                path1 = file.getAbsolutePath();
                // An existing file is not downloaded again, but the media scan and path update
                // below still run.
                if (!file.exists()) {
                    Log.v("dir", "file is exist");
                    // Output stream to write file
                    OutputStream output = new FileOutputStream(
                            downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName);

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    // Writes in 1 KB chunks. total is a long, so total * 100 cannot overflow. For
                    // example, 512000 of 2048000 bytes gives 25.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});

                        output.write(data, 0, count);
                        if (!isRun) {
                            Log.v("v", "not rurning");
                        }
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }
                // Both the scan request and the broadcast register the new file so media apps can
                // list it.
                MediaScannerConnection.scanFile(f().getApplicationContext(), new String[]{
                                downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName},
                        null,
                        new MediaScanListener(DownloadTask.this));

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file1 = new File(
                        downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName);
                Uri uri = Uri.fromFile(file1);
                mediaScanIntent.setData(uri);
                f().sendBroadcast(mediaScanIntent);

                path = downloadPath + fileName.replace("/", "_") + "_" + id + "." + extName;

            } catch (Exception e) {
                // Any failure is only logged; null is returned either way and onPostExecute still
                // runs.
                e.printStackTrace();
            }
            return null;
        }

        // Runs on the UI thread after publishProgress is invoked
        @Override
        public void onProgressUpdate(Object[] values) {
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
     * mandohemedefareen means the creation path in D cannot start a second player.
     */
    public final void pre() {
        mandohemedefareen = false;
        Uri uri = Uri.parse(vurl);

        o bandwidthMeter = new o();
        e.f.a.a.d1.b.d_2 videoTrackSelectionFactory =
                new e.f.a.a.d1.b.d_2(bandwidthMeter);
        e.f.a.a.d1.d_2 trackSelector =
                new e.f.a.a.d1.d_2(videoTrackSelectionFactory);
        player = u.q0(f(), trackSelector);

        surfaceView = (SimpleExoPlayerView) view.findViewById(R.id.video_view);
        surfaceView.setPlayer(player);
        q dataSourceFactory = new q(f(),
                d0.C(f(), "CloudinaryExoplayer"));
        e.f.a.a.y0.e_2 extractorsFactory = new e.f.a.a.y0.e_2();
        e.f.a.a.b1.q videoSource = new e.f.a.a.b1.q(uri,
                dataSourceFactory, extractorsFactory, null, null);
        t concatenatedSource =
                new t(videoSource);

        player.F(concatenatedSource);

        player.e(true);

        pause.setVisibility(View.GONE);

        // Playback controls hide after 1.5 seconds without input.
        surfaceView.setControllerShowTimeoutMs(1500);
        m0.a listener = new m0.a() {

            @Override
            public void x(int playbackState) {

            }

            @Override
            public void c() {
                l0.g(this);
            }

            @Override
            public void h(boolean isLoading) {

            }

            @Override
            public void e(final boolean playWhenReady, final int playbackState) {
                // UI changes are wrapped so a callback that arrives while the views are
                // unavailable is only logged.
                try {
                    // 3: ready
                    if (playbackState == 3) {

                        // Once ready, the thumbnail and loader give way to the video surface.
                        img.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.VISIBLE);
                        pause.setVisibility(View.GONE);
                        isPlaying = Boolean.TRUE;
                    }
                    // 2: buffering
                    if (playbackState == 2) {

                        loader.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void j(int repeatMode) {

            }

            @Override
            public void s(boolean shuffleModeEnabled) {

            }

            @Override
            public void w(j0 error) {
            }

            @Override
            public void u(t0 timeline, Object manifest, int reason) {

            }

            @Override
            public void p(g0 trackGroups, j_2 trackSelections) {

            }

            @Override
            public void z(w playbackParameters) {

            }
        };
        // register the state listener on the player
        player.N();
        player.c.h.addIfAbsent(new e.f.a.a.o.a(listener));


    }

    @Override
    public void E() {
        super.E();
        // Every teardown path releases the player; releasePlayer is a no-op once player is null.
        releasePlayer();
    }

    @Override
    public void J() {
        super.J();
        releasePlayer();
    }

    @Override
    public void L() {
        // Playback is rebuilt here only when it was running before release. c0 clears isPlaying
        // when the page is hidden, so hidden pages stay stopped.
        firstTime = false;
        super.L();
        if (player == null && isPlaying) {
            pre();
        }

    }

    @Override
    public void K(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 999:
                // Result indices follow the request order: 0 is read storage, 1 is write storage.
                // Code 999 must match the request in executeDownloadTask.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    startDownload();
                } else {
                    Toast.makeText(k(), "Permission Required! Goto setting and allow it.",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void O() {
        super.O();
        releasePlayer();
    }

    public boolean mandohemedefareen = true;

    @Override
    public void c0(boolean isVisibleToUser) {
        super.c0(isVisibleToUser);
        if (z()) {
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
     * With a loaded ad, the download waits until the ad is dismissed or fails. Without one, it
     * starts at once and a fresh ad begins loading for the next tap.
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

                    // A fresh ad replaces the one just shown so the next tap has one to display.
                    executeDownloadTask();
                    // Interstitial dismissed callback
                    StatusResources.interstitialAd =
                            new InterstitialAd(k(), t(R.string.FB_INTERSTITIALID));

                    StatusResources.interstitialAd.loadAd();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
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
                    new InterstitialAd(k(), t(R.string.FB_INTERSTITIALID));

            StatusResources.interstitialAd.loadAd();
        }
    }

    public final void executeDownloadTask() {
        // From API 23 on, storage permissions are asked at runtime. The result arrives in K under
        // code 999, which then starts the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((d.g
                    .e.a.a(f(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) ||
                    (d.g.e.a.a(f(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)) {
                d.g.d.a.k(f(), new String[]{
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
        // fileName holds the video URL and fileUrl the display name. They fill parameters 0 and 1
        // of DownloadTask.
        new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileName, fileUrl,
                extName, 0, "com.android.all");
    }

    /**
     * Nulling player lets L and c0 tell that a rebuild is needed.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.G();

            player = null;
        }
    }

    /**
     * On close, downloadWhat picks the follow-up: 1 only saves, 2 shares to WhatsApp, 3 opens the
     * general share chooser.
     */
    public void openDownloaderPanel(Boolean open) {
        if (open) {
            download_progress.setVisibility(View.VISIBLE);
        } else {
            download_progress.setVisibility(View.GONE);
            Toast.makeText(k(), "Status saved to your device.", Toast.LENGTH_SHORT).show();
            if (downloadWhat == 1) {
                Log.e("Checking", "");
            } else if (downloadWhat == 2) {
                // The authority string must equal the FileProvider authority the app declares. The
                // read grant lets the receiving app open the file.
                Uri videoUri = FileProvider
                        .b(k(), "com.lantatia.videostatus", new File(path1));

                Intent videoShare = new Intent(Intent.ACTION_SEND);
                videoShare.setType("*/*");
                // Limits the share to the WhatsApp package only.
                videoShare.setPackage("com.whatsapp");
                videoShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoShare.putExtra(Intent.EXTRA_STREAM, videoUri);
                d0(videoShare);
            } else if (downloadWhat == 3) {
                Uri videoUri = FileProvider
                        .b(k(), "com.lantatia.videostatus", new File(path1));

                Intent videoShare = new Intent(Intent.ACTION_SEND);
                videoShare.setType("*/*");
                videoShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                videoShare.putExtra(Intent.EXTRA_STREAM, videoUri);
                d0(videoShare);

            }
        }
    }

    public void setProgress(int progress) {
        int progressA = progress;

        progressbar.setProgress(progressA);
        // Shows text such as "<downloading> 25 %".
        textview.setText(q().getString(R.string.downloading) + " " + progressA + " %");

    }
}
