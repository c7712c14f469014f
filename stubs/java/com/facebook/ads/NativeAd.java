// Small stand-in for NativeAd of the Facebook Audience Network SDK, written for this app: the app
// only declares a field of this type.
package com.facebook.ads;

public class NativeAd {
}
