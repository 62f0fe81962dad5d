/*
 * Runnable that adds one extra row at the end of the adapter's list and reports it as a
 * single-item insert instead of a full refresh.
 */
package app.ui.listener;

import com.lantatia.videostatus.MainActivity;

public class ImageRefreshTask implements Runnable {

    public final MainActivity.ImageAdapter adapter;

    public ImageRefreshTask(MainActivity.ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Append a null placeholder item and report its insertion.
        adapter.items.add(null);
        // With n items before the add, the new entry lands at index n; for example, 10 items give
        // index 10.
        int index = adapter.items.size() - 1;
        adapter.notifyItemRangeInserted(index, 1);
    }
}
