// Small stand-in for VideoController of Google Mobile Ads, written for this app: the stand-in
// native ads have no video, so the callbacks are only kept.
package com.google.android.gms.ads;

public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
