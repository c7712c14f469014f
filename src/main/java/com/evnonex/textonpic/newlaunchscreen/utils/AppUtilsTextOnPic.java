package com.evnonex.textonpic.newlaunchscreen.utils;

import android.os.Environment;

/**
 * Shared preference keys, storage paths and store links.
 */
public class AppUtilsTextOnPic {

    /****************************
     *STICKERS Cross App Promote
     **************************/

    public static final String APPS_AND_GAMES_JSON_STRING = "appsngamesjson";

    public static final String APPS_AND_GAMES_PREF = "appNgamesPref";

    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";

    /**
     * App name
     */
    public static String APP_NAME = "TextOnPictures";

    /*
     * APP_FOLDER - It is used to specify the path to the App.
     * BICHOOSER_PATH = It is used to specify the app chooser path.
     * TEMP_APP_FOLDER = It is used for specify the folder path.
     **/
    public static String APP_FOLDER = Environment.getExternalStorageDirectory() + "/" + "TextOnPictures" + "/";
    /**
     * APP_FOLDER already ends in "/", giving a path like ".../TextOnPictures//temp/".
     */
    public static String TEMP_APP_FOLDER = APP_FOLDER + "/temp/";
    public static String APP_BANNER_URL = "app_banner_url";
    public static String APP_PACKAGE_NAME = "app_package_name";
    /**
     * Play Store publisher search links
     */
    public static String PAVAN_APPS = "market://search?q=pub:Sample+Developer";
    public static String PIXEL_APPS = "market://search?q=pub:Demo Labs";
    /**
     * Gives a path like ".../TextOnPictures/TextOnPictures Pictures/", which contains a space.
     */
    public static String BICHOOSER_PATH = APP_FOLDER + APP_NAME + " Pictures/";

    public static String KEY_STICKER_CATEGORY_LOCK_TYPE = "cat_lock_type";

    public static String KEY_STICKER_CAT_ID = "cat_id_sticker";

    public static String KEY_STICKER_BANNER_URI = "sticker_banner_uri";

    public static String KEY_STICKER_COUNT = "sticker_count";

    public static final String HELP_TEXT = "help_text";

    public static final String BASE_URL_WITH_IMAGE_FOLDER = "https://assets.example/mobilestores/stickers/res/cross_promotion_webp/";
}
