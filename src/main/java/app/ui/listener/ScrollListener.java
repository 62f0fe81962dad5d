/*
 * Watches the main grid's scrolling. Any downward scroll shows the floating button and, once the
 * visible rows reach the end of the list, asks for another page.
 */
package app.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.videostatus.MainActivity;

public class ScrollListener extends RecyclerView.OnScrollListener {

    public final MainActivity activity;

    public ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls (dy above zero) are handled; upward scrolls and zero-offset
        // callbacks change nothing.
        if (dy > 0) {
            if (activity.floatButton.getVisibility() == View.GONE) {
                activity.floatButton.setVisibility(View.VISIBLE);
            }
            activity.visibleItemCount = activity.gridLayoutManager.getChildCount();
            activity.totalItemCount = activity.gridLayoutManager.getItemCount();
            activity.firstVisibleItem = activity.gridLayoutManager.findFirstVisibleItemPosition();
            // More pages are requested while attempts is at most 16. loaded blocks new requests
            // until the answer to the last one clears it.
            if (activity.attempts <= 16 && !activity.loaded) {
                // With 10 visible items starting at position 20 and 30 items in total, 20 + 10
                // reaches 30 and a request is made; starting at 19, it would not be.
                if ((activity.firstVisibleItem + activity.visibleItemCount) >= activity.totalItemCount) {
                    activity.loaded = true;
                    MainActivity.refreshIfOnline(activity);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
