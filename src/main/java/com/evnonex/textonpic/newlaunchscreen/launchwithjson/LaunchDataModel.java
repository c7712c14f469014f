/*
 * Plain holders for the parsed launch data: the outer model keeps a version, a base URL, a
 * category name and count, and a list of Category entries. Each Category carries category, app and
 * image fields through getters and setters. Nothing is validated or derived, so every getter
 * returns exactly what was last set.
 */
package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public class LaunchDataModel {

    String catName;
    String base_url;
    String version;
    /**
     * Stored apart from the list and never checked against its size.
     */
    int categoryCount;
    private List<Category> categoryList;
    Context context;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setBaseUrl(String base_url) {
        this.base_url = base_url;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getCategoryList.
     */
    public void setCategoryArray(List<Category> categoryList) {
        this.categoryList = categoryList;
    }


    /**
     * Being a static nested class, a serialized Category carries none of the outer model, its
     * Context included.
     */
    public static class Category implements Serializable {

        String categoryName;
        /**
         * categoryUrl backs setThumbUrl and getThumbUrl; no accessor reads it under its own name.
         */
        String categoryUrl,categoryBannerUlr;
        String appName;
        String appPackage;
        String appUrl;
        int categoryId;
        int categoryCount;
        int categoryLockType;
        /**
         * LaunchAdsAdapter loads this URL for list entry n at adapter position n + 2, so entry 0
         * shows at position 2 and entry 1 at position 3.
         */
        private String imageUrl;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryBannerUlr() {
            return categoryBannerUlr;
        }

        public void setCategoryBannerUlr(String categoryBannerUlr) {
            this.categoryBannerUlr = categoryBannerUlr;
        }

        public int getCategoryCount() {
            return categoryCount;
        }

        public void setCategoryCount(int categoryCount) {
            this.categoryCount = categoryCount;
        }

        public int getCategoryLockType() {
            return categoryLockType;
        }

        public void setCategoryLockType(int categoryLockType) {
            this.categoryLockType = categoryLockType;
        }



        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setThumbUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getThumbUrl() {
            return categoryUrl;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }
        public void setImageUrl(String imageUrl)
        {
            this.imageUrl = imageUrl;
        }

    }

    public String getVersion() {
        return version;
    }

    public String getCatName() {
        return catName;
    }

    public String getBaseUrl() {
        return base_url;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }
}
