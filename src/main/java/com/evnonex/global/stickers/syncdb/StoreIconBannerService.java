package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;

import com.evnonex.global.stickers.api.GetImageBytesAsynTask;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

import java.util.concurrent.ExecutionException;

/**
 * Downloads the icon (type 1) and banner (type 2) of every category in the "listCategory" extra
 * and stores them in the images table. URLs already stored are skipped.
 */
public class StoreIconBannerService extends IntentService {
    static final int TYPE_ICON = 1;
    static final int TYPE_BANNER = 2;

    public StoreIconBannerService() {
        super("StoreIconBannerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        MasterJson masterJson = (MasterJson) intent.getSerializableExtra("listCategory");
        if (masterJson == null || masterJson.getCategories() == null) {
            return;
        }
        DbDataSource dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        for (MasterCategory category : masterJson.getCategories()) {
            storeImage(dataSource, category.getCat_Id(), category.getIcon_Image(), TYPE_ICON);
            storeImage(dataSource, category.getCat_Id(), category.getBanner_Image(), TYPE_BANNER);
        }
        dataSource.closeDatabase();
    }

    /**
     * Downloads url through GetImageBytesAsynTask, waiting on this worker thread, and inserts it
     * unless it is already stored or the download fails.
     */
    static void storeImage(DbDataSource dataSource, int catId, String url, int type) {
        if (url == null || dataSource.getImageByUrl(url) != null) {
            return;
        }
        try {
            byte[] bytes = new GetImageBytesAsynTask().execute(url).get();
            if (bytes != null) {
                dataSource.insertImage(new ImageModel(catId, url, type, bytes));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
