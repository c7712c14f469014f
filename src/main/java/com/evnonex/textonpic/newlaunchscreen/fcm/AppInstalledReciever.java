package com.evnonex.textonpic.newlaunchscreen.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;

/**
 * When a promoted app is installed, unlocks the sticker category that was stored for its
 * package before the store page was opened.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        // 0 means no category was stored for this package.
        int catId = AppUtils.getCatIdFromPackageName(context, packageName);
        if (catId != 0) {
            DbDataSource dbDataSource = new DbDataSource(context);
            dbDataSource.openDatabase();
            dbDataSource.unLockCategory(catId, packageName);
            dbDataSource.closeDatabase();
        }
    }
}
