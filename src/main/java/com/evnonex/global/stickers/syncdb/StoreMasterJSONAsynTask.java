/*
 * Runs on the AsyncTask worker thread. It opens its own DbDataSource for the duration of one call
 * and closes it at the end. Only inserts are made, so rows already stored keep their values even
 * if the new master JSON differs.
 */
package com.evnonex.global.stickers.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

/**
 * Writes the master JSON to the database: the info row (version) when none is stored, every
 * category not stored yet, and the ads when the ads table is empty.
 */
public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson, Void, Void> {
    private Context context;

    public StoreMasterJSONAsynTask(Context context) {
        // Keeps the application context so the running task holds no Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(MasterJson... masterJsons) {
        // Only the first argument is used; calling execute() with no arguments would throw
        // ArrayIndexOutOfBoundsException here.
        MasterJson masterJson = masterJsons[0];
        if (masterJson == null) {
            return null;
        }
        DbDataSource dataSource = new DbDataSource(context);
        dataSource.openDatabase();
        // A stored version is never replaced, so a newer master version does not update the info
        // row.
        if (dataSource.getVersionNameFromInfo() == null) {
            dataSource.insertIntoInfoTable(masterJson.getCategory_count(), masterJson.getType(), masterJson.getVersion());
        }
        if (masterJson.getCategories() != null) {
            for (MasterCategory category : masterJson.getCategories()) {
                // Categories are matched by id only, so a known id keeps its stored name, images
                // and lock.
                if (!dataSource.isCategoryAvailable(category.getCat_Id())) {
                    dataSource.insertIntoCategory(category);
                }
            }
        }
        // A null ads list from the database counts as an empty table; ads are therefore inserted
        // once.
        if (masterJson.getAds() != null && dataSource.getAdsInAscendingOrder() == null) {
            for (Ads_Model ad : masterJson.getAds()) {
                dataSource.insertIntoAdsTable(ad);
            }
        }
        dataSource.closeDatabase();
        return null;
    }
}
