/*
 * Gives the media scanner a completion callback that has no effect, so a scan can be requested
 * without anything acting on its outcome.
 */
package app.media.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scan callback that ignores the result and does not keep the task.
 */
public class VideoScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public VideoScanListener(VideoPlayerFragment.SaveVideoTask task) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
