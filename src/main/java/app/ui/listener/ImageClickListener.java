/*
 * Handles a tap on one grid tile. The tile grows from 80% to full size about its centre over 200
 * ms, and once that time has passed the video viewer opens with the adapter's whole item list and
 * the tapped position.
 */
package app.ui.listener;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lantatia.videostatus.MainActivity;
import com.lantatia.videostatus.VideoViewActivity;

public class ImageClickListener implements View.OnClickListener {

    public final MainActivity.ImageAdapter adapter;
    public final MainActivity.ImageAdapter.ImageHolder holder;
    public final int position;

    public ImageClickListener(MainActivity.ImageAdapter adapter, MainActivity.ImageAdapter.ImageHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        View itemView = holder.itemView;
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        itemView.startAnimation(animation);
        // The Handler binds to the calling thread's looper, so it must be built on a thread that
        // has one, such as the main thread. The 200 ms delay matches the animation length.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tapped position is sent under both "videopath" and "position".
                adapter.activity.startActivity(new Intent(adapter.activity, VideoViewActivity.class)
                        .putExtra("videopath", position)
                        .putParcelableArrayListExtra("videolist", adapter.items)
                        .putExtra("position", position));
            }
        }, 200);
    }
}
