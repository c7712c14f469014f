// Small stand-in for UnifiedNativeAd of Google Mobile Ads, written for this app (no network):
// a plain headline, body, call to action and a solid square icon.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final NativeAd.Image icon;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        icon = new NativeAd.Image(new BitmapDrawable(context.getResources(), bitmap));
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "A placeholder ad shown in place of a real one.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return icon;
    }
}
