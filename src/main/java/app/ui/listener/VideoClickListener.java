/*
 * Click handler on a downloaded item that opens VideoPlayerActivity with the adapter's whole list,
 * the tapped position and a "from" extra of "download". The position is fixed when the listener is
 * built, so it goes stale if items move without a new listener.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.lantatia.videostatus.DownloadActivity;
import com.lantatia.videostatus.story.VideoPlayerActivity;

public class VideoClickListener implements View.OnClickListener {

    public final DownloadActivity.DownloadAdapter owner;
    public final int position;

    public VideoClickListener(DownloadActivity.DownloadAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("videolist", owner.items)
                .putExtra("position", position)
                .putExtra("from", "download"));
    }
}
