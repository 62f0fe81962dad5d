/*
 * Click handler on the main screen that opens DownloadActivity with a plain explicit intent
 * carrying no extras; the clicked view is not used.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.lantatia.videostatus.DownloadActivity;
import com.lantatia.videostatus.MainActivity;

public class DownloadClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public DownloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, DownloadActivity.class));
    }
}
