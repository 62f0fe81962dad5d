/*
 * Displays one image named by a path in the fragment arguments and offers three actions: save,
 * send to one fixed app package, and share. Each action first copies the file into the app's image
 * folder. Each button sets actionType and calls checkPermissionsThenSave, which either requests
 * storage permissions or runs saveStory; a granted permission result re-enters saveStory.
 * SaveMediaTask copies the file on a background thread, records savedFilePath and asks the media
 * scanner to index it. Then onPostExecute, on the main thread, reads actionType to choose the
 * follow-up.
 */
package app.media.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import app.ads.StatusResources;

import com.lantatia.videostatus.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class ImagePlayerFragment extends Fragment {


    public boolean first;
    public boolean showActions = true;
    public View rootView;
    /**
     * The chosen action: 1 is save, 2 is send to the fixed package, 3 is share. It is read only
     * when the save task finishes, so the last button tapped before then decides the follow-up.
     */
    public int actionType = 1;
    public ImageView downloadButton;
    public ImageView whatsappButton;
    public ImageView shareButton;
    /**
     * Absolute path of the copied file. The background task writes it, and onPostExecute reads it
     * to build the content Uri.
     */
    public String savedFilePath;

    public String name;
    public String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.image_player_layout, container, false);
        Bundle args = getArguments();
        String id = args.getString("id");
        this.name = args.getString("name");
        String thumbnailUrl = args.getString("imgurl");
        this.videoUrl = args.getString("videourl");
        this.first = args.getBoolean("first");

        imageView = rootView.findViewById(R.id.image_view);
        back_btn = rootView.findViewById(R.id.img_back);

        downloadButton = rootView.findViewById(R.id.download_image);
        shareButton = rootView.findViewById(R.id.share_image);
        whatsappButton = rootView.findViewById(R.id.whatsapp_image);

        videoNameView = rootView.findViewById(R.id.video_name);

        AVLoadingIndicatorView aVLoadingIndicatorView = rootView.findViewById(R.id.loader);

        RelativeLayout download_progress = rootView.findViewById(R.id.download_progress);
        ProgressBar progress_bar_activity_video = rootView.findViewById(R.id.progress_bar_activity_video);
        TextView text_view_progress_activity_video = rootView.findViewById(R.id.text_view_progress_activity_video);

        // The argument named videourl serves as the copy source path. fileName comes from the name
        // argument and is the destination name inside the image folder.
        this.sourceUrl = this.videoUrl;

        String extension = this.sourceUrl.substring(this.sourceUrl.lastIndexOf("."));
        videoNameView.setVisibility(View.GONE);
        this.fileName = this.name;
        // A file of the same name already in the image folder counts as saved, so the download
        // button is hidden from the start.
        File videoFile = new File(StatusResources.getImageFolder(getContext()) + File.separator + fileName);
        if (videoFile.exists()) {
            downloadButton.setVisibility(View.GONE);
        }

        try {
            // An empty path skips loading and leaves the ImageView as inflated. Parse and decode
            // errors are only logged.
            if (!videoUrl.equals("")) {
                final Uri thumbnailUri = Uri.parse(videoUrl);
                imageView.setImageURI(thumbnailUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.first && this.showActions) {

        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });


        // All three buttons share one flow and differ only in the actionType they set before it.
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePlayerFragment.this.actionType = 1;
                ImagePlayerFragment.this.checkPermissionsThenSave();
            }

        });

        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePlayerFragment.this.actionType = 2;
                ImagePlayerFragment.this.checkPermissionsThenSave();
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePlayerFragment.this.actionType = 3;
                ImagePlayerFragment.this.checkPermissionsThenSave();
            }
        });
        return rootView;

    }

    @Override
    public void onStop() {
        // marks the lifecycle callback as having reached the base implementation
        super.onStop();
    }

    /**
     * On API 23 and later, the save runs only once both read and write storage permissions are
     * held. Otherwise both are requested under code 999, and the flow continues in
     * onRequestPermissionsResult. Earlier versions grant these permissions at install, so the save
     * runs at once.
     */
    public void checkPermissionsThenSave() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
            } else {
                saveStory();
            }
        } else {
            saveStory();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for other request codes belong to other requests and are left alone here.
        if (requestCode != 999) {
            return;
        }

        // Both entries must be granted, in the order requested, before saving. A denial, or an
        // empty result from a cancelled request, shows the settings hint instead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            saveStory();
        } else {

            Toast.makeText(getContext(), "Permission Required! Goto setting and allow it.", Toast.LENGTH_LONG).show();
        }

    }

    public void saveStory() {

        // Runs on the thread pool executor so it does not queue behind other AsyncTasks on the
        // default serial executor. The first three parameters are the source path, the destination
        // file name and the destination folder.
        new SaveMediaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.sourceUrl, this.fileName, StatusResources.getImageFolder(getContext()), "0", "com.android.all"});

    }


    public String fileName;

    public ImageView imageView;
    public String sourceUrl;
    public TextView videoNameView;

    public ImageView back_btn;

    /**
     * Copies the source file into the image folder off the main thread. It hands onPostExecute the
     * saved path, or null on failure.
     */
    public class SaveMediaTask extends AsyncTask<String, Void, String> {


        public SaveMediaTask() {
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Returns the saved path, also left in savedFilePath, or null when saving failed.
         */
        @Override
        public String doInBackground(String... strings) {
            try {
                String sourcePath = strings[0];
                String fileName = strings[1];
                String parent = strings[2];
                File destinationFile = new File(parent + File.separator + fileName);
                File sourceFile = new File(sourcePath);
                // An existing destination is not copied again. It is only rescanned so the gallery
                // still lists it, and its path is returned as a success.
                if (destinationFile.exists()) {
                    ImagePlayerFragment.this.savedFilePath = destinationFile.getAbsolutePath();
                    MediaScannerConnection.scanFile(getActivity().getApplicationContext(), new String[]{ImagePlayerFragment.this.savedFilePath}, null, new MediaScanListener(this));
                    Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    scanFileIntent.setData(Uri.fromFile(new File(ImagePlayerFragment.this.savedFilePath)));
                    getActivity().sendBroadcast(scanFileIntent);
                    return ImagePlayerFragment.this.savedFilePath;
                }

                // Creates the folder chain on first use. createNewFile then makes an empty file
                // for the output stream to fill.
                if (!destinationFile.getParentFile().exists())
                    destinationFile.getParentFile().mkdirs();

                if (!destinationFile.exists())
                    destinationFile.createNewFile();

                FileChannel inputFileChannel = null;
                FileChannel outputFileChannel = null;
                try {
                    // If opening the source fails, the catch below deletes the empty destination
                    // just created, so a missing source leaves no file behind.
                    inputFileChannel = new FileInputStream(sourceFile).getChannel();
                    outputFileChannel = new FileOutputStream(destinationFile).getChannel();
                    outputFileChannel.transferFrom(inputFileChannel, 0, inputFileChannel.size());
                } catch (Exception e) {
                    // A partial copy would pass for a saved story on the next tap.
                    destinationFile.delete();
                    // Rethrown so the outer catch turns the failure into a null result.
                    throw e;
                } finally {
                    // Runs after the delete and rethrow as well as on success, and closes only the
                    // channels that were actually opened.
                    if (inputFileChannel != null) inputFileChannel.close();
                    if (outputFileChannel != null) outputFileChannel.close();
                }

                ImagePlayerFragment.this.savedFilePath = destinationFile.getAbsolutePath();
                // Both the scanner connection and the scan broadcast ask the system to index the
                // new file, so gallery apps can list it.
                MediaScannerConnection.scanFile(getActivity().getApplicationContext(), new String[]{ImagePlayerFragment.this.savedFilePath}, null, new MediaScanListener(this));
                Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanFileIntent.setData(Uri.fromFile(new File(ImagePlayerFragment.this.savedFilePath)));
                getActivity().sendBroadcast(scanFileIntent);
                return ImagePlayerFragment.this.savedFilePath;
            } catch (Exception e2) {
                // Every exception in the save path ends here and yields null, which onPostExecute
                // reports as a failure.
                e2.printStackTrace();
                return null;
            }
        }


        @Override
        public void onPostExecute(String s) {

            // A page left meanwhile has no context to report to.
            if (!isAdded()) {
                return;
            }
            // A null result means the copy failed. The download button stays visible so the user
            // can retry.
            if (s == null) {
                Toast.makeText(getContext(), "Failed ! Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every successful action has also saved the file, so the download button is hidden
            // for all three.
            ImagePlayerFragment.this.downloadButton.setVisibility(View.GONE);
            if (ImagePlayerFragment.this.actionType == 1) {
                Toast.makeText(getContext(), "Story Saved", Toast.LENGTH_SHORT).show();
            } else if (ImagePlayerFragment.this.actionType == 2) {

                // The file is shared through a content Uri from the FileProvider registered under
                // a fixed authority. The read grant flag lets the receiving app open it.
                Uri uri = FileProvider.getUriForFile(getContext(), "com.lantatia.videostatus", new File(ImagePlayerFragment.this.savedFilePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                // Targets one fixed app package directly, with a wildcard type so any file kind is
                // offered.
                intent.setPackage("com.whatsapp");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                ImagePlayerFragment.this.startActivity(intent);
                return;

            } else if (ImagePlayerFragment.this.actionType == 3) {

                Uri uri = FileProvider.getUriForFile(getContext(), "com.lantatia.videostatus", new File(ImagePlayerFragment.this.savedFilePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // No package is set, so the system lets the user pick any app that accepts images.
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                ImagePlayerFragment.this.startActivity(intent);
                return;

            }
        }


        @Override
        public void onCancelled() {
            super.onCancelled();
        }

    }


}
