/*
 * Static helpers for device checks and a small store that maps package names to category ids.
 * isPackageInstalled asks PackageManager for the package and treats NameNotFoundException as not
 * installed. Category ids live in the private promotionalApp SharedPreferences file, keyed by
 * package name, and 0 is returned for unknown packages. isNetworkAvailable reports whether an
 * active network is connected.
 */
package com.evnonex.global.stickers.app_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Preferences file name shared by the store and lookup methods, so both read and write the
     * same file.
     */
    private static final String prefName = "promotionalApp";
    /**
     * Each package name maps to one category id, and a later call replaces the earlier one.
     */
    public static void storePromotionalAppPackageAndCatID(Context context, String packageName, int catID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.contains(packageName)) {
            editor.remove(packageName);
        }
        editor.putInt(packageName, catID);
        // apply writes to disk in the background, but a getCatIdFromPackageName call right after
        // still sees the new value in memory.
        editor.apply();
    }
    public static int getCatIdFromPackageName(Context context, String appPackageName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A return of 0 means no id was stored for this package, so a stored id of 0 cannot be
        // told apart from a missing one.
        return sharedPreferences.getInt(appPackageName, 0);
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, for example in airplane mode.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
