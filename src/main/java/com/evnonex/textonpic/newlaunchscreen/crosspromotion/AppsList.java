/*
 * Gson target for one cross-promotion entry; the SerializedName keys map the JSON's snake-case
 * fields onto these read-only properties.
 */
package com.evnonex.textonpic.newlaunchscreen.crosspromotion;

import com.google.gson.annotations.SerializedName;

/**
 * One promoted app: name, icon address and package.
 */
public class AppsList {

    /**
     * A key missing from the JSON leaves its field null.
     */
    @SerializedName("app_name")
    private String appName;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("app_package")
    private String appPackage;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
