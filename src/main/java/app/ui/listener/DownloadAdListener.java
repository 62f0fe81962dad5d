/*
 * Reacts to the ad's load outcome on the download screen: a failed load hides the whole ad area
 * and a successful one hides only the loading text. Click and impression events are ignored.
 */
package app.ui.listener;

import android.view.View;

import com.lantatia.videostatus.DownloadActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class DownloadAdListener implements AdListener {

    public final DownloadActivity activity;

    public DownloadAdListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
