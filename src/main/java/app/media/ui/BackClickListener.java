/*
 * Turns a click on whichever view it is set on into the story activity's own back-press handling.
 */
package app.media.ui;

import android.view.View;

import com.lantatia.videostatus.story.WhatsappStoryActivity;

public class BackClickListener implements View.OnClickListener {


    public final WhatsappStoryActivity activity;
    public BackClickListener(WhatsappStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
