package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;

/**
 * Downloads every sticker of the "sticker_main" extra (may be null) and stores it as type 3 under
 * its category, which is the item id. URLs already stored are skipped.
 */
public class StoreStickersService extends IntentService {
    static final int TYPE_STICKER = 3;

    public StoreStickersService() {
        super("StoreStickersService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        StickerMain stickerMain = (StickerMain) intent.getSerializableExtra("sticker_main");
        if (stickerMain == null || stickerMain.getItems() == null) {
            return;
        }
        DbDataSource dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        for (StickerItem item : stickerMain.getItems()) {
            StoreIconBannerService.storeImage(dataSource, item.getItem_id(), item.getActualitem_url(), TYPE_STICKER);
        }
        dataSource.closeDatabase();
    }
}
