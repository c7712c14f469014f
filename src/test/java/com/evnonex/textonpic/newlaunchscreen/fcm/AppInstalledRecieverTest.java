/*
 * Checks that a package-installed broadcast unlocks a sticker category only when the installed
 * package matches the promoted package and category stored beforehand. Two broadcasts are sent in
 * turn, and the sticker database is read after each one.
 */
package com.evnonex.textonpic.newlaunchscreen.fcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.textonpic.MainActivityEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppInstalledRecieverTest {

    @Test
    public void installingPromotedAppUnlocksItsStickerCategory() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivityEditor.class).setup();
        // Stored when the sticker screen sent the user to the store for this app.
        AppUtils.storePromotionalAppPackageAndCatID(app, "com.example.promoted", 4);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // sendBroadcast only queues delivery, so the main looper is idled to run the receiver
        // before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        DbDataSource db = new DbDataSource(app);
        db.openDatabase();
        // A package that differs from the stored one must leave category 4 locked.
        assertFalse(db.isCategoryLockStatusUnlocked(4));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.isCategoryLockStatusUnlocked(4));
        // Category 5 stays locked, so the unlock touches only the stored category id.
        assertFalse(db.isCategoryLockStatusUnlocked(5));
    }
}
