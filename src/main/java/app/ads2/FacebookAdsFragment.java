package app.ads2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantatia.videostatus.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdsFragment extends Fragment {

 public NativeAd nativeAd;
 public LinearLayout adPlaceholder,adContainer;
 public boolean adLoadFailed;

 public View rootView;

  @Override

  public void setUserVisibleHint(boolean hidden) {
    super.setUserVisibleHint(hidden);
    isResumed();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Each call adds another container to the placeholder, so calling it twice for the same view
   * stacks two ad layouts.
   */
  public void populateNativeAd(NativeAd nativeAd, View nativeView) {

    // Drops any earlier registration before this view is registered again.
    nativeAd.unregisterView();
    adPlaceholder=nativeView.findViewById(R.id.fl_adplaceholder);

    LayoutInflater inflater = LayoutInflater.from(getActivity());
    // Add the Ad view into the ad container.
    adContainer = (LinearLayout) inflater.inflate(R.layout.fb_native_ads_fragment, adPlaceholder, false);
    adPlaceholder.addView(adContainer);
    // Create native UI using the ad metadata.
    LinearLayout adChoicesContainer = nativeView.findViewById(R.id.ad_choices_container);
    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
    // Index 0 places the AdChoices view ahead of any children the container already has.
    adChoicesContainer.addView(adChoicesView, 0);
    // Set the Text.
    AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
    TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
    MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
    TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
    TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
    TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
    Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

    nativeAdTitle.setText(nativeAd.getAdvertiserName());
    nativeAdBody.setText(nativeAd.getAdBodyText());
    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
    // INVISIBLE keeps the button's space in the layout, so the ad's layout does not change when
    // there is no call to action.
    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

    // Register the Title and CTA button to listen for clicks.
    List<View> clickableViews = new ArrayList<>();
    // Only the title and the call-to-action button respond to clicks; the body and the media do
    // not.
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdCallToAction);
    nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
   rootView=inflater.inflate(R.layout.fragment_ads,container,false);

      // A new ad is requested each time the view is created, and the previous one is destroyed.
      // The listener keeps this rootView, so a late load fills the view it was created for.
      if (nativeAd != null) {
        nativeAd.destroy();
      }
      nativeAd = new NativeAd(getActivity(),getActivity().getString(R.string.FB_NATIVEID));
      nativeAd.setAdListener(new FacebookAdListener(this,rootView));
      nativeAd.loadAd();
    return rootView;
  }

}
