/*
 * Media scanner completion callback that ignores the finished path and URI; the download task
 * passed in is not stored.
 */
package app.ui.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lantatia.videostatus.PlayerActivity;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public MediaScanListener(PlayerActivity.DownloadTask downloadTask) {

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
