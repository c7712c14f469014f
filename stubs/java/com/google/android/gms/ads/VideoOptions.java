// Small stand-in for VideoOptions of Google Mobile Ads, written for this app: the stand-in ads
// have no video, so the options hold nothing.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
