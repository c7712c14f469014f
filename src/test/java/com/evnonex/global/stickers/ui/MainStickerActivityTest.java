/*
 * Robolectric tests drive the sticker picker MainStickerActivity against the stub server. Category
 * icons in a RecyclerView choose which stickers fill a GridView, and a picked sticker goes back to
 * the caller as PNG bytes with its category number. The helpers start the activity with the usual
 * extras, tap icons and stickers, and read the returned result. Offline behaviour rests on a
 * DbDataSource, which the IntentServices started by the activity fill when runStartedServices runs
 * them. setOnline and useRetrofit replace the static retrofit field in ApiClient by reflection, so
 * each test that swaps it puts it back in a finally block.
 */
package com.evnonex.global.stickers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStickerActivityTest {
    /**
     * Base of every sticker resource URL; a category number and a file name follow it, so RES +
     * "5/s2.png" is the second sticker of category 5.
     */
    static final String RES = "https://promoassets.example/mobilestores/stickers/res/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** Started with the extras every caller sends (here the first screen's "See all"). */
    static MainStickerActivity start() {
        // Both ad extras are set, and Waits.settle(20) leaves room for the category and sticker
        // requests before the caller asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainStickerActivity.class)
                .putExtra("stickerInterstitialadid", "interstitial").putExtra("rewardStickeradid", "reward");
        MainStickerActivity activity = Robolectric.buildActivity(MainStickerActivity.class, intent).setup().get();
        Waits.settle(20);
        return activity;
    }

    static void tapIcon(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the position must be visible or this throws; the settle lets the chosen category's
        // stickers load.
        RecyclerView icons = activity.findViewById(R.id.recyclerViewIcons);
        icons.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waits.settle(20);
    }

    static void tapSticker(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Passing a null view with the position as id runs the grid's item click listener
        // directly.
        grid.performItemClick(null, position, position);
        Waits.settle(20);
    }

    public static String title(Dialog promo) {
        return ((TextView) promo.findViewById(R.id.adsTitle)).getText().toString();
    }

    static String stickerUrl(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Reads the URL of the sticker at a grid position from the adapter's StickerItem.
        return ((StickerItem) grid.getAdapter().getItem(position)).getActualitem_url();
    }

    static Bitmap returnedSticker(Activity activity, int category) {
        // Checks that the activity finished with RESULT_OK and the expected sticker_category (the
        // -1 default fails if the extra is missing), then decodes the stickerImage bytes into a
        // bitmap so callers can check its size.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(category, result.getIntExtra("sticker_category", -1));
        byte[] png = result.getByteArrayExtra("stickerImage");
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Offline: no active network, and the sticker API points at a closed port, so its requests fail. */
    public static void setOnline(boolean online) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Online gives a connected Wi-Fi network and useRetrofit(null); offline gives no network
        // and a Retrofit on port 1 of the loopback address, whose callbacks are posted to the main
        // looper so they run when the test settles.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED) : null);
        useRetrofit(online ? null : new Retrofit.Builder().baseUrl("https://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable)).build());
    }

    /** Runs the services the activity started, as the system would. */
    private void runStartedServices() throws Exception {
        Intent service;
        // Drains the queue of started services, loading each by class name and running its
        // handleIntent on the test thread; a service that is not an IntentService would make
        // asSubclass throw.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            Robolectric.buildIntentService(type.asSubclass(android.app.IntentService.class), service).handleIntent();
        }
    }

    @Test
    public void freeStickerPickedFromFirstScreenGoesBackAsPngWithCategory() {
        NewFirstscreenActivity first = Robolectric.buildActivity(NewFirstscreenActivity.class).setup().get();
        Waits.settle(10);
        // seeall starts the picker for a result with request code 119, and building the picker
        // from that intent gives it whatever extras the first screen sends.
        first.findViewById(com.evnonex.textonpic.R.id.seeall).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(119, sent.requestCode);

        MainStickerActivity activity = Robolectric.buildActivity(MainStickerActivity.class, sent.intent).setup().get();
        Waits.settle(20);
        // Categories after the first four: Emoji (5), Travel (6), Sports (7); Emoji is shown first.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerViewIcons)).getAdapter().getItemCount());
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        // The grid starts on Emoji, so its second sticker comes from category 5.
        assertEquals(RES + "5/s2.png", stickerUrl(activity, 1));

        tapSticker(activity, 1);
        // The picked sticker decodes to 128 px wide and carries category 5.
        assertEquals(128, returnedSticker(activity, 5).getWidth());

        // Fed back to the first screen, the sticker result asks for a photo: a toast and an
        // ACTION_GET_CONTENT start.
        shadowOf(first).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("Please pick an image to apply sticker", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(first).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void offlineUsesCachedCategoriesBannerAndStickers() throws Exception {
        // The finally block restores the network and the app's Retrofit, whichever assertion
        // fails.
        try {
            setOnline(false);
            // With no network and nothing stored, the picker toasts, cancels and finishes.
            MainStickerActivity empty = start();
            assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
            assertTrue(empty.isFinishing());

            setOnline(true);
            // An online start followed by running the started services stores the Sports icon and
            // banner and category 5's three stickers in the database.
            start();
            runStartedServices();
            DbDataSource db = new DbDataSource(app);
            assertNotNull(db.getImageByUrl(RES + "7/icon.png"));
            assertNotNull(db.getImageByUrl(RES + "7/banner.png"));
            assertEquals(3, db.getImagesByCatId(5, 3).length);

            setOnline(false);
            MainStickerActivity offline = start();
            // The banner offline is the 320 px stored image, since every request fails without a
            // network.
            Bitmap banner = ((BitmapDrawable) ((ImageView) offline.findViewById(R.id.bannerImageView)).getDrawable()).getBitmap();
            assertEquals(320, banner.getWidth());
            // Travel has no stored stickers: its request fails and the hint replaces the grid.
            tapIcon(offline, 1);
            assertEquals(View.VISIBLE, offline.findViewById(R.id.tvStickerHint).getVisibility());
            tapIcon(offline, 0);
            assertEquals(View.VISIBLE, offline.findViewById(R.id.gridView).getVisibility());
            // A stored category 5 sticker is still returned offline, 128 px high.
            tapSticker(offline, 2);
            assertEquals(128, returnedSticker(offline, 5).getHeight());
        } finally {
            setOnline(true);
        }
    }

    /** Replaces the sticker API's Retrofit; null brings the app's own back. */
    private static void useRetrofit(Retrofit retrofit) throws Exception {
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(null, retrofit);
    }

    @Test
    public void httpErrorsFallBackToStoredCategoriesAndCloseTheProgressDialog() throws Exception {
        start(); // stores the categories, but no stickers (the services are not run)
        try {
            // Copies the app's Retrofit with the base URL moved from res/ to none/, a path where
            // the requests come back as HTTP errors.
            useRetrofit(ApiClient.getClient().newBuilder().baseUrl(RES.replace("res/", "none/")).build());
            MainStickerActivity activity = start();
            // The activity stays open and shows the three categories the first start stored.
            assertTrue(!activity.isFinishing());
            assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerViewIcons)).getAdapter().getItemCount());
            tapIcon(activity, 1);
            assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
            // The failing sticker request toasts and leaves no progress dialog showing.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            useRetrofit(null);
        }
    }

    @Test
    public void leavingBeforeTheServerAnswersDropsItsAnswer() throws Exception {
        // The server answers only after the screen is gone.
        OkHttpClient slow = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Each request waits 700 ms in the interceptor before it reaches the server, longer
            // than the activity lives here.
            LockSupport.parkNanos(700_000_000L);
            return chain.proceed(chain.request());
        }).build();
        try {
            useRetrofit(ApiClient.getClient().newBuilder().client(slow).build());
            Intent intent = new Intent(app, MainStickerActivity.class).putExtra("rewardStickeradid", "reward");
            // The activity goes through setup and straight on to destroy before any answer
            // arrives.
            Robolectric.buildActivity(MainStickerActivity.class, intent).setup().pause().stop().destroy();
            Waits.settle(30);
            // Waits.settle(30) gives the late answer time to arrive; no started service shows the
            // activity ignored it.
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            useRetrofit(null);
        }
    }

    @Test
    public void rewardedVideoUnlocksLockOneCategory() throws Exception {
        // This version is stored without its categories, so Travel's lock comes from the server's list.
        new DbDataSource(app).insertIntoInfoTable(7, "stickers", "v_1_1");
        MainStickerActivity activity = start();
        // Travel (category 6) ends up with lock type 11, the one that asks for a rewarded ad.
        assertEquals(11, new DbDataSource(app).getCategoryLockType(6));
        tapIcon(activity, 1);
        assertEquals(RES + "6/s1.png", stickerUrl(activity, 0));
        tapSticker(activity, 0);
        androidx.appcompat.app.AlertDialog access = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch this ad to unlock this sticker category.",
                ((TextView) access.findViewById(android.R.id.message)).getText().toString());
        assertTrue(!activity.isFinishing());
        // The positive button opens the video, and the next dialog is its placeholder.
        access.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Waits.settle(2);
        // The video placeholder: closing it counts as watched and unlocks the category.
        ShadowDialog.getLatestDialog().dismiss();
        Waits.settle(2);
        assertTrue(!access.isShowing());
        // After the unlock, the same sticker is returned with category 6 instead of the ad dialog
        // showing again.
        tapSticker(activity, 0);
        returnedSticker(activity, 6);
    }

    @Test
    public void lockThreePromotesFirstAppNotInstalledUntilAllAreInstalled() {
        MainStickerActivity activity = start();
        // Sports, at icon position 2, is lock type 3: a sticker tap shows a promotion for the
        // first promoted app that is not installed.
        tapIcon(activity, 2);
        tapSticker(activity, 0);
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Photo Collage Maker", title(promo));
        // Install opens the market URL, stores 7 under the package name in the promotionalApp
        // preferences, and dismisses the dialog without closing the picker.
        promo.findViewById(R.id.adsInstall).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.promo.photocollage", store.getDataString());
        assertEquals(7, app.getSharedPreferences("promotionalApp", Context.MODE_PRIVATE).getInt("com.example.promo.photocollage", 0));
        assertTrue(!promo.isShowing());
        assertTrue(!activity.isFinishing());

        // Once the first app counts as installed, the next promotion names the second app; after
        // both, the sticker is returned with category 7.
        install("com.example.promo.photocollage");
        tapSticker(activity, 0);
        assertEquals("Music Player", title(ShadowDialog.getLatestDialog()));
        install("com.example.promo.musicplayer");
        tapSticker(activity, 0);
        returnedSticker(activity, 7);
    }

    public static void install(String packageName) {
        // Registers a bare PackageInfo with the shadow package manager, so the app sees the
        // package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void newerMasterVersionStoresAdsAndCategoriesOntoEmptyTables() {
        // An older master was stored without ads, and its categories are gone.
        DbDataSource db = new DbDataSource(app);
        // Stores the older v_0_0 version with no ads and no categories.
        db.insertIntoInfoTable(7, "stickers", "v_0_0");
        MainStickerActivity activity = start();
        // Starting updates the stored version to v_1_1, stores the two ads and sets the Sports
        // lock to 3.
        assertEquals("v_1_1", db.getVersionNameFromInfo());
        assertEquals(2, db.getAdsInAscendingOrder().size());
        assertEquals(3, db.getCategoryLockType(7));
        tapIcon(activity, 2);
        tapSticker(activity, 0);
        assertEquals("Photo Collage Maker", title(ShadowDialog.getLatestDialog()));
        // The promotion shows instead of a result, so no result intent is set.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
