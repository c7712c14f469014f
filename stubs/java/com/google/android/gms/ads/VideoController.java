// Small stand-in for VideoController of Google Mobile Ads, written for this app: the stand-in
// native ads have no video, so the callbacks are never called.
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
