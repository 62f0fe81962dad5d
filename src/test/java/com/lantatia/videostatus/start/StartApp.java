package com.lantatia.videostatus.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.lantatia.videostatus.MainActivity;
import com.lantatia.videostatus.SplashActivity;
import com.lantatia.videostatus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: scripts/start.sh runs it alone. Android's part
 * is done as a device would: the user allows storage, the launcher opens SplashActivity, and the
 * screen it starts is opened. Then it prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.waitUntil(() -> !main.refreshLayout.isRefreshing() && !main.images.contains(null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitUntil(() -> !main.images.contains(null));

        System.out.println("Main screen, status grid (" + main.images.size() + "):");
        for (int i = 0; i < main.images.size(); i++) {
            System.out.println("  " + main.images.get(i).description);
        }
        System.out.println("WhatsApp row: " + main.whatsappAdapter.getItemCount() + " tile(s)");
    }
}
