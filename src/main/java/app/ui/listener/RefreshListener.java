package app.ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantatia.videostatus.MainActivity;

/**
 * Keeps the main activity for swipe-to-refresh handling.
 */
public class RefreshListener implements SwipeRefreshLayout.h_2 {

    public final MainActivity activity;

    public RefreshListener(MainActivity activity) {
        this.activity = activity;
    }
}
