/*
 * Receives the media scanner's completion callback; the constructor ignores its download task and
 * both methods do nothing.
 */
package app.ads2;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanListener(VideoPlayerFragment.DownloadTask downloadTask) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
