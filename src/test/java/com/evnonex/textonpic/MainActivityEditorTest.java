/*
 * Drives the launcher MainActivityEditor under Robolectric through its launch interstitial,
 * server-fed promotion grid, storage permission flow, promotion-intent dialog and exit dialog.
 * launch starts StubServer, builds the activity and waits. Most tests then dismiss the
 * interstitial with closeInterstitial, because taps are ignored while the loading overlay is up.
 * The offline test wraps its work between Offline.begin and Offline.end, with end in a finally
 * block so later tests are not left offline.
 */
package com.evnonex.textonpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import testsupport.Offline;
import testsupport.RowTaps;
import testsupport.Waits;

/**
 * A fixed 360x640 dp xhdpi screen makes layout sizes predictable, such as the full-screen header
 * height checked offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityEditorTest {

    private MainActivityEditor launch(Intent intent) {
        // Started on every launch, so the interstitial and the promotion list have data to load.
        StubServer.start();
        MainActivityEditor activity = Robolectric.buildActivity(MainActivityEditor.class, intent).setup().get();
        Waits.settle(12);
        return activity;
    }

    /** Closes the launch interstitial (the ads stand-in's placeholder) as a user would. */
    private static void closeInterstitial() {
        // Assumes the interstitial is the latest dialog, so it must run before anything else opens
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        Waits.settle(1);
    }

    @Test
    public void launchShowsAdOverlayThenServerCrossPromotion() {
        MainActivityEditor activity = launch(null);
        View overlay = activity.findViewById(R.id.ad_loading_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        closeInterstitial();
        // Dismissing the interstitial also hides the loading overlay.
        assertEquals(View.GONE, overlay.getVisibility());

        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Five apps come from the server; this app's own entry is left out of the grid.
        assertEquals(4, grid.getAdapter().getItemCount());
        // The raw server JSON is cached in the user preferences under json_string, entries left
        // out of the grid included.
        assertTrue(activity.getSharedPreferences("user", 0).getString("json_string", "").contains("com.example.beautycamera"));
        // Tapping row 1 opens that app's store page, as checked on the next started intent.
        RowTaps.tap(grid, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photofilters",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineLaunchShowsFullScreenHeaderWithoutOverlay() {
        Offline.begin();
        try {
            MainActivityEditor activity = launch(null);
            assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_crosspromtion).getVisibility());
            // With no overlay or grid, the collapsing header takes the full screen height in
            // pixels.
            assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
                    activity.findViewById(R.id.collapsingLayout).getLayoutParams().height);
            // Without the overlay there is no exit dialog: back leaves at once.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            Offline.end();
        }
    }

    @Test
    public void startAsksStoragePermissionThenOpensFirstScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Storage not yet granted (Robolectric's package manager grants what the app declares).
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // One flag per requested permission, 0 so none is marked as granted.
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.requestedPermissionsFlags = new int[]{0};
        MainActivityEditor activity = launch(null);
        View start = activity.findViewById(R.id.btnStart);
        // Taps are ignored while the loading overlay is up.
        start.performClick();
        // No permission request yet, proving the tap was swallowed by the overlay.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        closeInterstitial();

        start.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        // The system's permission screen is the only thing started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Results are delivered by hand with request code 1; a denial starts no screen.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A grant opens the first screen.
        assertEquals(NewFirstscreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionIntentShowsDialogWhoseTapOpensStoreAndLogs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityEditor.class)
                .putExtra("app_package_name", "com.example.stepcounter")
                .putExtra("app_banner_url", "https://launchfeed.example/mobilestores/https/cross_promo_fitness/icons/com.example.stepcounter.png");
        MainActivityEditor activity = launch(intent);
        closeInterstitial();
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion.isShowing());
        // Waits for the banner to load; only then is the close button shown.
        Waits.settle(8);
        assertEquals(View.VISIBLE, promotion.findViewById(R.id.ad_close).getVisibility());
        // The promoted package is stored in fcm_cross_promo_pref.
        assertEquals("com.example.stepcounter", activity.getSharedPreferences("fcm_cross_promo_pref", 0)
                .getString("appPackageNameFromFCM", null));

        promotion.findViewById(R.id.image).performClick();
        // Tapping the banner opens the market: link and closes the dialog.
        assertEquals("market://details?id=com.example.stepcounter", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(promotion.isShowing());
        // The tap is also logged as a select_content event naming the package.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("select_content") && log.msg.contains("com.example.stepcounter")));

        // On a device where only a browser takes the link, the store's web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.stepcounter"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent no activity resolves throws. The market:
        // link then cannot start, and the https page the browser resolves opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.launchFCMDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.image).performClick();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsExitDialogWithAd() {
        MainActivityEditor activity = launch(null);
        closeInterstitial();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        // The exit dialog's container has at least one child, the ad view placed there.
        assertTrue(((LinearLayout) exit.findViewById(R.id.layoutContainer_dialog)).getChildCount() > 0);
        exit.findViewById(R.id.btnYes).performClick();
        // Yes opens the publisher's store search and finishes the launcher.
        assertEquals("market://search?q=pub:Demo Labs", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
