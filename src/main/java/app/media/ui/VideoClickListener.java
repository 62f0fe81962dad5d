/*
 * Opens the video player activity for one tapped card. It passes the adapter's full list as
 * "videolist", the tapped index as "position" and a fixed source tag under "from".
 */
package app.media.ui;

import android.content.Intent;
import android.view.View;

import com.lantatia.videostatus.story.VideoPlayerActivity;

public class VideoClickListener implements View.OnClickListener {

    public final VideoAdapter adapter;
    public final int position;

    public VideoClickListener(VideoAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        this.adapter.context.startActivity(new Intent(this.adapter.context, VideoPlayerActivity.class).putParcelableArrayListExtra("videolist", this.adapter.items).putExtra("position", this.position).putExtra("from", "whatsapp"));

    }
}
