/*
 * Dialog button handler on the splash screen that cancels the dialog first and then asks the
 * activity to request storage permissions.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lantatia.videostatus.SplashActivity;

public class RetryDialogListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public RetryDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.requestStoragePermissions();
    }

}
