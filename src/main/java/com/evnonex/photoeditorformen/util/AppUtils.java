package com.evnonex.photoeditorformen.util;

import android.os.Environment;

/**
 * Ad unit ids, edit option names and storage paths of the photo editor.
 */
public class AppUtils {

    public static String ADMOB_SHARE_PAGE_AD_ID = "YOUR_NATIVE_AD_UNIT_ID";
    public static String INTERSTITIAL_VIDEO_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String REWARD_VIDEO_AD_ID = "YOUR_REWARDED_AD_UNIT_ID";

    /**
     * In the order of EditorActivity.FragmentsList, spelled as the screens that open the editor
     * send them.
     */
    public static final String[] EDIT_OPTIONS = {"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};

    public static String APP_NAME = "PhotoEditorForMen";
    public static String BLUR = "Blur";
    public static String SLIM = "Slim";
    public static String ACNE = "Acne";
    public static String ROTATE = "Rotate";
    public static String ADJUST = "Adjust";
    public static String FILTER = "Filter";
    public static String CROP = "Crop";

    public static String APP_FOLDER = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/";
    /**
     * Working copies; the editor deletes this folder when it is left.
     */
    public static String TEMP_PATH = APP_FOLDER + "temp/";
    /**
     * Saved pictures; nothing deletes this folder.
     */
    public static String SAVE_PATH = APP_FOLDER + "Saved/";
}
