/*
 * Dialog button handler that calls the static MainActivity.refreshIfOnline with the stored
 * activity; it neither dismisses nor cancels the dialog itself.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lantatia.videostatus.MainActivity;

public class RetryClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.refreshIfOnline(activity);
    }

}
