/*
 * Receives the media scanner's completion callback for a saved file; neither the constructor nor
 * the callback takes any action.
 */
package app.media.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public MediaScanListener(ImagePlayerFragment.SaveMediaTask task) {

    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
    }
}
