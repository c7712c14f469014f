/*
 * Mutable bean for one promoted entry; the accessors store and return each value as given, with no
 * checks or conversion.
 */
package com.evnonex.textonpic.newlaunchscreen.appsandgames;

/**
 * One promoted app or game: package, name and image address.
 */
public class AppAndGame {

    /**
     * Each field stays null until its setter is called.
     */
    private String app_package;
    private String app_name;
    private String imageUrl;

    public String getApp_package() {
        return app_package;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
