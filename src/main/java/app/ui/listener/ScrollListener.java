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
        // Only downward scrolls show the float button and may trigger loading.
        if (dy > 0) {
            if (activity.floatButton.getVisibility() == View.GONE) {
                activity.floatButton.setVisibility(View.VISIBLE);
            }
            activity.pageCount = activity.gridLayoutManager.getChildCount();
            activity.pageIndex = activity.gridLayoutManager.getItemCount();
            activity.pageSize = activity.gridLayoutManager.findFirstVisibleItemPosition();
            // More pages are requested while attempts is at most 16. loaded blocks new requests
            // until the answer to the last one clears it.
            if (activity.attempts <= 16 && !activity.loaded) {
                if ((activity.pageSize + activity.pageCount) >= activity.pageIndex) {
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
