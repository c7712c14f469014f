/*
 * Robolectric tests for the screen that shows one sticker category, run against StubServer, which
 * answers the launch-feed and asset URLs. Each test opens the screen with a category id, a banner
 * URL, a count of three and a lock type, then waits for the downloads. The lock type decides what
 * Apply does: type 0 goes from a grid item to the gallery, type 1 first passes through the
 * download screen, type 2 starts nothing, and type 3 shows a promotion dialog until the promoted
 * app is installed. Images and ads are stored through DbDataSource, which the store service also
 * writes to.
 */
package com.evnonex.textonpic.newlaunchscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.evnonex.global.stickers.ui.MainStickerActivityTest;
import com.evnonex.global.stickers.ui.MainStickerFragmentTest;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.utils.AppUtilsTextOnPic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailedStickerAdsActivityTest {
    /**
     * Base URL of the launch feed; open() adds "sticker_banner_<id>.png" to it to build each
     * category's banner URL.
     */
    private static final String FEED = "https://launchfeed.example/mobilestores/launch_screen/images/";
    private static final String RES = "https://promoassets.example/mobilestores/stickers/res/";
    /**
     * The same Application is used for the database, the shared preferences and the shadow that
     * records started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Storage is granted up front, so any step that reaches the gallery starts the picker directly
     * with request code 3111.
     */
    @Before
    public void setUp() {
        StubServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** As the first screen's sticker row sends it, from the launch feed's category. */
    private ActivityController<DetailedStickerAdsActivity> open(int catId, int lock) {
        // The count of 3 matches the three stickers per category that the grid assertions expect.
        Intent intent = new Intent(app, DetailedStickerAdsActivity.class)
                .putExtra(AppUtilsTextOnPic.KEY_STICKER_CAT_ID, catId)
                .putExtra(AppUtilsTextOnPic.KEY_STICKER_BANNER_URI, FEED + "sticker_banner_" + catId + ".png")
                .putExtra(AppUtilsTextOnPic.KEY_STICKER_COUNT, 3)
                .putExtra(AppUtilsTextOnPic.KEY_STICKER_CATEGORY_LOCK_TYPE, lock);
        ActivityController<DetailedStickerAdsActivity> controller = Robolectric.buildActivity(DetailedStickerAdsActivity.class, intent).setup();
        // Banner and sticker loading finish after setup, so the screen is settled before the
        // caller asserts on it.
        Waits.settle(20);
        return controller;
    }

    private static void apply(Activity activity) {
        activity.findViewById(R.id.sticker_apply_btn).performClick();
        Waits.settle(2);
    }

    /**
     * Consumes the next started activity, so a later call checks a new start and not this one.
     */
    private static ShadowActivity.IntentForResult assertGalleryOpened(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3111, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        return pick;
    }

    /**
     * Width of the decoded banner bitmap, which tells apart the 360-wide server banner from the
     * 320-wide cached one.
     */
    private static int bannerWidth(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.bannerImageView)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void freeCategoryShowsBannerAndStickersThenGalleryOpensEditorOnIt() throws Exception {
        DetailedStickerAdsActivity activity = open(1, 0).get();
        assertEquals(360, bannerWidth(activity));
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Opening the screen also starts StoreStickersService. Running its intent synchronously
        // stores the three stickers of category 1 in the database.
        Intent store = shadowOf(app).getNextStartedService();
        assertEquals(StoreStickersService.class.getName(), store.getComponent().getClassName());
        Robolectric.buildIntentService(StoreStickersService.class, store).handleIntent();
        assertEquals(3, new DbDataSource(app).getImagesByCatId(1, 3).length);

        // Tapping the first grid item opens the gallery. The picked photo leads to EditorActivity
        // with the category id and a saved image file, and this screen finishes.
        grid.performItemClick(null, 0, 0);
        Waits.settle(2);
        Intent pick = assertGalleryOpened(activity).intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(MainStickerFragmentTest.photo())));
        Waits.settle(10);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("sticker_category", -1));
        assertTrue(new File(editor.getStringExtra("imagePath")).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineBannerAndStickersComeFromCacheElseHint() throws Exception {
        // The cache is filled by hand with one banner row and three sticker rows for category 5,
        // all holding the same PNG bytes.
        DbDataSource db = new DbDataSource(app);
        byte[] banner = Files.readAllBytes(Paths.get("stubs/server/data/promoassets.example/mobilestores/stickers/res/5/banner.png"));
        db.insertImage(new ImageModel(5, FEED + "sticker_banner_5.png", 2, banner));
        for (int i = 1; i <= 3; i++) {
            db.insertImage(new ImageModel(5, RES + "5/s" + i + ".png", 3, banner));
        }
        // Offline, the cached banner and the three stored stickers are shown and no store service
        // is started. A category with nothing stored shows the hint instead of the grid.
        MainStickerActivityTest.setOnline(false);
        try {
            DetailedStickerAdsActivity activity = open(5, 0).get();
            assertEquals(320, bannerWidth(activity));
            assertEquals(3, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
            assertNull(shadowOf(app).getNextStartedService());

            // A category with nothing stored and a failing request: the hint replaces the grid.
            DetailedStickerAdsActivity missing = open(6, 0).get();
            assertEquals(View.VISIBLE, missing.findViewById(R.id.tvStickerHint).getVisibility());
        } finally {
            // Going back online in finally keeps a failed assertion from leaving later tests
            // offline.
            MainStickerActivityTest.setOnline(true);
        }
    }

    @Test
    public void lockOneDownloadsToFullThenUnlocksForGallery() {
        // With lock type 1 the button reads "Free" and Apply starts DownloadStickerActivity for a
        // result. That screen is built from the same intent and is not done after a short wait,
        // but reaches 100 and "Done" after a longer one. Tapping "Done" finishes it with
        // RESULT_OK.
        ActivityController<DetailedStickerAdsActivity> controller = open(3, 1);
        DetailedStickerAdsActivity activity = controller.get();
        Button button = activity.findViewById(R.id.sticker_apply_btn);
        assertEquals("Free", button.getText().toString());
        apply(activity);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DownloadStickerActivity.class.getName(), sent.intent.getComponent().getClassName());

        DownloadStickerActivity download = Robolectric.buildActivity(DownloadStickerActivity.class, sent.intent).setup().get();
        TextView progress = download.findViewById(R.id.sticker_download_progress);
        Waits.settle(10);
        assertFalse("Done".equals(progress.getText().toString()));
        Waits.settle(120);
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_progress_bar)).getProgress());
        assertEquals("Done", progress.getText().toString());
        progress.performClick();
        assertTrue(download.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());

        // The download screen's result is handed back, and the resume that follows relabels the
        // button "Apply", which then opens the gallery.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(download).getResultIntent());
        controller.pause().resume();
        assertEquals("Apply", button.getText().toString());
        apply(activity);
        assertGalleryOpened(activity);
    }

    @Test
    public void lockTwoDoesNothingAndLockThreePromotesFirstAppNotInstalled() {
        // Lock type 2: Apply starts no activity at all.
        DetailedStickerAdsActivity love = open(2, 2).get();
        apply(love);
        assertNull(shadowOf(love).getNextStartedActivity());

        DbDataSource db = new DbDataSource(app);
        // Two promoted apps with priorities 1 and 2. Installing the first one makes the
        // lock-type-3 dialog promote the second.
        String[] apps = {"com.example.promo.photocollage", "com.example.promo.musicplayer"};
        for (int i = 0; i < apps.length; i++) {
            Ads_Model ad = new Ads_Model();
            ad.setName(apps[i]);
            ad.setPackage_id(apps[i]);
            ad.setPriority(i + 1);
            db.insertIntoAdsTable(ad);
        }
        MainStickerActivityTest.install(apps[0]);
        DetailedStickerAdsActivity food = open(4, 3).get();
        apply(food);
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals(apps[1], MainStickerActivityTest.title(promo));
        promo.findViewById(R.id.adsInstall).performClick();
        // Install opens the store page of the promoted package, records category 4 under its name
        // in the "promotionalApp" preferences and dismisses the dialog.
        assertEquals("market://details?id=" + apps[1], shadowOf(food).getNextStartedActivity().getDataString());
        assertEquals(4, app.getSharedPreferences("promotionalApp", 0).getInt(apps[1], 0));
        assertFalse(promo.isShowing());

        // Once that app is installed as well, Apply goes straight to the gallery.
        MainStickerActivityTest.install(apps[1]);
        apply(food);
        assertGalleryOpened(food);
    }

}
