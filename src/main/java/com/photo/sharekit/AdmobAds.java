package com.photo.sharekit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.textonpic.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Loads a native ad for one ad unit and shows it in a LinearLayout. With a container given to
 * the constructor, refreshAd shows the ad there as soon as it loads; without one, refreshAd_dialog
 * loads it and displayAdmobAdOnLoad_Dialog shows it later in the container passed in.
 */
public class AdmobAds {

    private Context context;
    private LinearLayout adContainer;
    private String adUnitId;
    private UnifiedNativeAd nativeAd;

    public AdmobAds(Context context, LinearLayout adContainer, String adUnitId) {
        this.context = context;
        this.adContainer = adContainer;
        this.adUnitId = adUnitId;
    }

    public AdmobAds(Context context, String adUnitId) {
        this(context, null, adUnitId);
    }

    /**
     * Loads an ad and shows it in the constructor's container once it arrives.
     */
    public void refreshAd() {
        loadAd(true);
    }

    /**
     * Starts a load when no ad is held yet, and tells whether an ad is ready to show.
     */
    public boolean refreshAd_dialog() {
        if (nativeAd == null) {
            loadAd(false);
        }
        return nativeAd != null;
    }

    public void displayAdmobAdOnLoad_Dialog(LinearLayout container) {
        showAd(container);
    }

    private void loadAd(final boolean showOnLoad) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAd = unifiedNativeAd;
                if (showOnLoad) {
                    showAd(adContainer);
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showAd(LinearLayout container) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                .inflate(R.layout.ad_unified, container, false);
        populateUnifiedNativeAdView(nativeAd, adView);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // The layout is shared with the text editor's ad pop-up; inline ads have nothing to close.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.GONE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Hide the icon view when the ad has no icon.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
}
