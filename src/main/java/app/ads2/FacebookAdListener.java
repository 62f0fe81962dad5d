/*
 * Callback for one Facebook native ad request. It logs each event, sets the owning fragment's
 * adLoadFailed flag on error, and on a successful load fills the view it was constructed with.
 */
package app.ads2;

import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookAdListener implements NativeAdListener {
  private static final String TAG = "FacebookAdsFragment";

  public final FacebookAdsFragment fragment;
  public final View rootView;

  public FacebookAdListener(FacebookAdsFragment fragment,View rootView) {
    this.fragment = fragment;
    this.rootView = rootView;
  }

  @Override
  public void onMediaDownloaded(Ad ad) {
    Log.e(TAG, "Native ad finished downloading all assets.");
  }

  @Override
  public void onError(Ad ad, AdError adError) {
    Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
    // Only the flag is set; no retry is started here.
    fragment.adLoadFailed = true;

  }

  @Override
  public void onAdLoaded(Ad ad) {
    Log.d(TAG, "Native ad is loaded and ready to be displayed!");
    NativeAd nativeAd = fragment.nativeAd;
    // The identity check ignores a callback for an ad that the fragment has since replaced.
    if (nativeAd != null && nativeAd == ad) {
      // Inflate Native Ad into Container
      try {
        // A NullPointerException raised while filling the views is caught and dropped, which
        // leaves the placeholder empty.
        fragment.populateNativeAd(nativeAd,rootView);
    } catch (NullPointerException e) {

      }
    }
  }

  @Override
  public void onAdClicked(Ad ad) {
    Log.d(TAG, "Native ad clicked!");
  }

  @Override
  public void onLoggingImpression(Ad ad) {
    Log.d(TAG, "Native ad impression logged!");
  }
}
