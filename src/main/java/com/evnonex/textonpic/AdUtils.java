package com.evnonex.textonpic;

/**
 * Ad unit ids used by the launcher, the first screen, the share screen and the sticker screens.
 */
public class AdUtils {

    public static String LAUNCHSCREEN_AD_ID = "ca-app-pub-3940256099942544/1033173712";

    public static String SECOND_SCREEN_ADMOB_AD_ID1 = "ca-app-pub-3940256099942544/2247696110";

    public static String SECOND_SCREEN_ADMOB_AD_ID2 = "ca-app-pub-3940256099942544/2247696110";

    public static String ADMOB_SHARE_PAGE_AD_ID = "ca-app-pub-3940256099942544/2247696110";

    public static String STICKER_SCREEN_NATIVE_AD_ID = "ca-app-pub-3940256099942544/2247696110";

    public static String STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    public static String STICKER_MODULE_REWARDED_VIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
}
