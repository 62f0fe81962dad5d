/*
 * Opens the image viewer activity for one tapped card. It passes the adapter's full list as
 * "imagelist" and the tapped index as "position".
 */
package app.media.ui;

import android.content.Intent;
import android.view.View;

import com.lantatia.videostatus.story.ImagePlayerActivity;

public class ImageClickListener implements View.OnClickListener {

    public final ImageAdapter adapter;
    public final int position;

    /**
     * Keeps the adapter rather than the list, so a click reads the adapter's list at that moment.
     */
    public ImageClickListener(ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.context.startActivity(new Intent(this.adapter.context, ImagePlayerActivity.class).putParcelableArrayListExtra("imagelist",this. adapter.images).putExtra("position" , this.position));
    }

}
