// Small stand-in for RewardItem of Google Mobile Ads, written for this app: the app reads nothing
// from it, so it only marks that a reward was earned.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
