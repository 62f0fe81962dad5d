/*
 * Dialog button handler that cancels the dialog and opens this app's details page in system
 * settings, found through a "package" URI built from the activity's package name.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lantatia.videostatus.SplashActivity;

public class OpenSettingsListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public OpenSettingsListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // The result comes back to the splash activity under request code 101. Any exception
            // from starting the screen is only printed.
            activity.startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
