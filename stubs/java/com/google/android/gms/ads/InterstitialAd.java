// Small stand-in for InterstitialAd of Google Mobile Ads, written for this app (no network):
// a load finishes at once on the main thread and reports loaded; show() opens a full-screen
// placeholder, and closing it reports onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Every ad unit shows the same placeholder. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once per load. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        PlaceholderAd.show(context, () -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
