/*
 * Click handler for the floating button that smoothly scrolls the grid back to the top, but only
 * when the adapter holds more than five items.
 */
package app.ui.listener;

import android.view.View;

import com.lantatia.videostatus.MainActivity;

public class FloatClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public FloatClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.imageAdapter.items.size() > 5) {
            activity.recyclerView.smoothScrollToPosition(0);
        }
    }
}
