/*
 * Dialog button handler that dismisses the dialog and then calls finishAffinity, which finishes
 * the main activity together with the activities below it in the same task.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lantatia.videostatus.MainActivity;

public class CloseAppClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public CloseAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishAffinity();
    }
}
