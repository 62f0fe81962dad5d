/*
 * Click handler for one adapter tile. It remembers the position it was bound to and launches
 * either the story screen or the video player with that position.
 */
package app.ads;

import android.content.Intent;
import android.view.View;

import com.lantatia.videostatus.story.VideoPlayerActivity;
import com.lantatia.videostatus.story.WhatsappStoryActivity;

import java.util.ArrayList;

import app.media.model.MediaFile;

public class StatusClickListener implements View.OnClickListener {

    public final StatusAdapter adapter;
    public final int position;


    public StatusClickListener(StatusAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View view) {

        // The first tile opens the WhatsApp story screen; the others play the list without that tile.
        if (position == 0) {
            Intent directory = new Intent(adapter.context, WhatsappStoryActivity.class);
            adapter.context.startActivity(directory);
        } else {
            // Copies the list so that removing the header slot leaves the adapter's own list
            // untouched.
            ArrayList<MediaFile> arrayList = new ArrayList<MediaFile>(adapter.videoList);
            arrayList.remove(0);
            // Dropping index 0 shifts every item down one, so tile 3 maps to player index 2, which
            // is the same file.
            adapter.context.startActivity(new Intent(adapter.context, VideoPlayerActivity.class).putParcelableArrayListExtra("videolist", arrayList).putExtra("position", position-1).putExtra("from","whatsapp"));
        }

    }
}
