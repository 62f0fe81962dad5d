/*
 * After a 100 ms delay, checks for a network connection and, if online, opens MainActivity:
 * directly below API 23, or once Dexter reports both storage permissions granted on API 23 and up.
 * Offline, a non-cancelable dialog offers to restart this activity, which repeats the delayed
 * check. A permanently denied permission leads to showSettingsDialog and any other denial to
 * showStorageDialog, whose buttons are handled by listeners that receive the activity. If starting
 * the permission request throws, MainActivity opens after a further 2 s.
 */
package com.lantatia.videostatus;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.listener.CancelDialogListener;
import app.ui.listener.OpenSettingsListener;
import app.ui.listener.RetryDialogListener;

import java.util.List;

/**
 * Launch screen that hands over to MainActivity once the online check and the storage permissions
 * allow it.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the offline dialog built in the delayed check.
     */
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The check runs on the main thread 100 ms after the layout is set.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {

                //first check internet.... then

                if (Connectivity.isOnline(SplashActivity.this)) {

                    try {

                        // Runtime permissions apply from M (API 23) on; older versions open
                        // MainActivity without asking.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // MainActivity opens only from the Dexter listener once both
                            // permissions are granted.
                            requestStoragePermissions();

                        } else {

                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                        // A failing permission request still leads to MainActivity, after 2000 ms,
                        // so the splash screen does not remain open.
                        new Handler().postDelayed(new Runnable() {


                            @Override
                            public void run() {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }
                        }, 2000);
                    }
                } else {
                    // Shown when the device is offline. The button restarts this screen, which runs
                    // the delayed check again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setMessage("Please check your internet connection.");
                    builder.setTitle("Connection Failed");
                    builder.setCancelable(false);

                    builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Finishing and then starting the same intent creates a fresh instance
                            // whose onCreate schedules the check again.
                            SplashActivity.this.finish();
                            startActivity(SplashActivity.this.getIntent());
                        }
                    });

                    dialog = builder.create();
                    dialog.show();
                }

            }
        }, 100);
    }

    public void requestStoragePermissions() {
        // Requests both storage permissions in one report; onSameThread delivers the callbacks on
        // the thread that called check, here the main thread that ran the delayed runnable.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }

                        // check for permanent denial of any permission
                        else if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog(SplashActivity.this);
                        } else {
                            // Reached when a permission was denied without being blocked for good;
                            // the dialog's Ok button goes to RetryDialogListener.
                            showStorageDialog(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues to the system prompt without a custom rationale screen.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Only a toast appears; the app stays on the splash screen.
                        Toast.makeText(SplashActivity.this, "Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Static, taking the activity so the button listeners can be given it.
     */
    public static void showSettingsDialog(final SplashActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Permission Required !!");
        builder.setMessage("This app needs permission to use it's features. You can grant Storage Permission in app settings.");
        builder.setPositiveButton("Goto Ssettings", new OpenSettingsListener(activity));
        builder.setNegativeButton("Cancel", new CancelDialogListener(activity));
        builder.create().show();
    }

    /**
     * Has one button only, so the dialog offers no cancel choice of its own.
     */
    public static void showStorageDialog(final SplashActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Storage Permission !");
        builder.setMessage("This app needs permission to use it's features. Allow Storage Permission for download and share statuses.");
        builder.setPositiveButton("Ok", new RetryDialogListener(activity));
        builder.create().show();
    }
}
