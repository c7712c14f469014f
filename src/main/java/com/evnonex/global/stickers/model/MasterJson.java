/*
 * Holds the master JSON's version, type, category count, categories and ads. It exposes only
 * getters. Both sync consumers check the arrays for null before use.
 */
package com.evnonex.global.stickers.model;

import java.io.Serializable;

/**
 * Root of meta/master_dev.json. Travels to StoreIconBannerService as the "listCategory" extra.
 */
public class MasterJson implements Serializable {
    private String version;
    private String type;
    private int category_count;
    private MasterCategory[] categories;
    /**
     * Stored only when the local ads table is still empty, so later lists are ignored.
     */
    private Ads_Model[] ads;

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public int getCategory_count() {
        return category_count;
    }

    public MasterCategory[] getCategories() {
        return categories;
    }

    public Ads_Model[] getAds() {
        return ads;
    }
}
