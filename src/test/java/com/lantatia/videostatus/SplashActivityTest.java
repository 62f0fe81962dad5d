/*
 * Exercises the launch screen's three routes: on to MainActivity, to a connection dialog, or to
 * the storage permission dialogs. launch builds SplashActivity and moves the main looper's clock
 * 150 ms so its posted check runs. answerThePrompt plays the user's part on the permission screen
 * Dexter starts, and title reads a dialog's heading. Each test sets the network or the granted
 * permissions before launch, then inspects the next started intent or the latest dialog.
 */
package com.lantatia.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launch screen, through SplashActivity's delayed check and Dexter. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    public SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the paused clock, so messages due within 150 ms run before launch
        // returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return splash;
    }

    @Test
    public void onlineWithStorageGrantedOpensMainActivity() {
        // With both permissions already granted, the next started activity is MainActivity rather
        // than Dexter's screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.STORAGE);
        SplashActivity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsConnectionFailedAndTryAgainRestarts() {
        // With no active network the splash shows its dialog instead of asking for storage.
        TestSupport.setOnline(false);
        SplashActivity splash = launch();
        AlertDialog dialog = splash.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Please check your internet connection.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes the splash and starts the same component again, which the
        // two checks below confirm after the looper runs the click's work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(splash.getIntent().getComponent(), shadowOf(splash).getNextStartedActivity().getComponent());
    }

    /** Answers the system prompt that Dexter's own screen raises, as a user would. */
    public void answerThePrompt(SplashActivity splash, int answer, boolean askAgainAllowed) {
        // Dexter starts its own activity; the test builds it from that intent so the permission
        // request is made inside it.
        Intent dexter = shadowOf(splash).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity prompt = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        for (String permission : TestSupport.STORAGE) {
            // The rationale flag decides how a denial is read: true lets the splash show its
            // storage dialog and ask again, false marks it permanent and leads to the settings
            // dialog.
            shadowOf(prompt.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgainAllowed);
        }
        // The request Dexter made supplies the code and permission order the result must echo
        // back.
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity();
        // One answer value is used for both STORAGE permissions; the array length must match the
        // two requested.
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        // Dexter reports back through the main looper, so it is drained before the caller looks
        // for dialogs or intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String title(AlertDialog dialog) {
        // R.id.alertTitle is the appcompat AlertDialog's title view, so this reads the heading set
        // by the splash.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void deniedStorageShowsTheStorageDialogWhoseOkAsksAgain() {
        SplashActivity splash = launch();
        answerThePrompt(splash, PackageManager.PERMISSION_DENIED, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage Permission !", title(dialog));
        // OK on the storage dialog makes the splash ask again, so a second answer, now granted,
        // reaches MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerThePrompt(splash, PackageManager.PERMISSION_GRANTED, true);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permanentDenialShowsTheSettingsDialog() {
        SplashActivity splash = launch();
        // false here marks the denial as permanent, which picks the settings dialog over the
        // storage one.
        answerThePrompt(splash, PackageManager.PERMISSION_DENIED, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Required !!", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's own package through a package: URI.
        assertEquals("package:com.lantatia.videostatus", settings.getData().toString());
    }
}
