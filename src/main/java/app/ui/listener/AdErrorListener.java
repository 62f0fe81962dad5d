/*
 * Reacts to the ad's load outcome on the main screen: a failed load hides the whole ad area and a
 * successful load hides only the loading text. Click and impression events are ignored.
 */
package app.ui.listener;

import android.view.View;

import com.lantatia.videostatus.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class AdErrorListener implements AdListener {

    public final MainActivity activity;

    public AdErrorListener(MainActivity activity) {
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
