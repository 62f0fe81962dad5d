/*
 * Dialog button handler that cancels the dialog and does nothing else; the splash activity
 * argument is ignored.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lantatia.videostatus.SplashActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(SplashActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
