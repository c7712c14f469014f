/*
 * Gson target whose apps_list key holds the promoted health entries, typed by the sharekit entry
 * class.
 */
package com.evnonex.textonpic.newlaunchscreen.crosspromotion;

import com.google.gson.annotations.SerializedName;
import com.photo.sharekit.AppsListHealthApp;

import java.util.List;

/**
 * The health and fitness apps cross-promotion list.
 */
public class CrossPromotionListHealthApp {

    @SerializedName("apps_list")
    private List<AppsListHealthApp> appsList;

    /**
     * Null when the response lacks apps_list.
     */
    public List<AppsListHealthApp> getAppsList() {
        return appsList;
    }
}
