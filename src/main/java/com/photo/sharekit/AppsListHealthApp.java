package com.photo.sharekit;

import com.google.gson.annotations.SerializedName;

/**
 * One promoted health app: name, icon address and package.
 */
public class AppsListHealthApp {

    @SerializedName("app_name")
    private String appName;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("app_package")
    private String appPackage;
}
