/*
 * Swipe-to-refresh handler on the main screen that passes every pull straight to the activity's
 * fetchStatuses method and keeps no state of its own.
 */
package app.ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantatia.videostatus.MainActivity;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final MainActivity activity;

    public RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Pulling down loads the list again.
        activity.fetchStatuses();
    }
}
