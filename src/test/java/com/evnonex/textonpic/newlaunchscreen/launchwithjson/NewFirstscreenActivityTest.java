/*
 * Robolectric tests of the launch screen, which loads a feed from the stub server into a sticker
 * row, three carousels, a "more free" row and a cross-promotion row, stores it in LaunchDB and
 * preferences, and sends taps on to other screens. open() builds a fresh activity against the stub
 * server and lets it settle, and rows() reads every row's size in FEED_ROWS order. pick() answers
 * the image picker and browser() checks a screen opened for request 187. Tests that switch to
 * offline rely on the @After method to restore the network, even when an assertion fails.
 */
package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnoza.templates.Activities.GreetingsMainActivity;
import com.alnoza.templates.Activities.InvitationsMainActivity;
import com.alnoza.templates.Activities.TemplateMainActivity;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.evnonex.textonpic.R;
import com.evnonex.textonpic.TextEditActivity;
import com.evnonex.textonpic.newlaunchscreen.activity.DetailedStickerAdsActivity;
import com.evnonex.textonpic.newlaunchscreen.adapter.GreetingsCarouselPagerAdapter;
import com.evnonex.textonpic.newlaunchscreen.adapter.InvitationCarouselPagerAdapter;
import com.evnonex.textonpic.newlaunchscreen.adapter.TemplateCarouselPagerAdapter;
import com.photo.sharekit.Photoshare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;
import testsupport.Offline;
import testsupport.RowTaps;
import testsupport.Waits;

/**
 * Native graphics and a fixed 360x640 dp screen give the views real sizes and decodable bitmaps,
 * which the tap helpers need to find the centre of a row or carousel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewFirstscreenActivityTest {
    /** Sticker row, the three carousels (1000 turns of 5 pages), "more free" row, cross-promotion row. */
    private static final int[] FEED_ROWS = {6, 5000, 5000, 5000, 4, 4};
    /**
     * The path is relative to the test run's working directory, and the PNG serves both as the
     * picked picture and as a saved template.
     */
    private static final String PICTURE = "stubs/server/data/launchfeed.example/mobilestores/launch_screen/images/template_1.png";

    /**
     * Each call builds a new activity. The stub server is started first so the feed request gets
     * an answer, and the wait lets the rows fill before the caller reads them.
     */
    private static NewFirstscreenActivity open() {
        StubServer.start();
        NewFirstscreenActivity activity = Robolectric.buildActivity(NewFirstscreenActivity.class).setup().get();
        Waits.settle(16);
        return activity;
    }

    /**
     * The order must match FEED_ROWS: sticker row, template, invitation and greeting page counts,
     * then the advertise row and the cross-promotion row.
     */
    private static int[] rows(NewFirstscreenActivity a) {
        return new int[]{items(a, R.id.recycler_view_sticker), pages(a.template_viewpager), pages(a.invitation_viewpager),
                pages(a.greeting_viewpager), items(a, R.id.recycler_view_advertise), items(a, R.id.recycler_view_crosspromtion)};
    }

    /**
     * A missing adapter counts as 0, so a screen that loaded nothing yields all zeros, as the
     * offline test expects, instead of throwing.
     */
    private static int items(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Same rule as items(): a pager without an adapter has 0 pages.
     */
    private static int pages(ViewPager pager) {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** Answers the image picker the screen opened with a copy of the given file. */
    private static void pick(NewFirstscreenActivity a, String path) throws Exception {
        // The picker must be the next activity started for a result, with request code 3111.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3111, picker.requestCode);
        // Reading the plain started-activity queue as well removes the picker from it, so the
        // caller's next getNextStartedActivity returns the screen opened after the pick.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).getNextStartedActivity().getAction());
        // The file is copied into the cache directory so the returned file Uri points at a
        // readable file. The copy replaces any earlier one, which allows repeated picks within a
        // test.
        File file = new File(a.getCacheDir(), new File(path).getName());
        Files.copy(Paths.get(path), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // receiveResult delivers the picked Uri to the activity's onActivityResult, as the system
        // would.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Waits.settle(2);
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String link(Activity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /**
     * On a first launch every row has its feed size, and LaunchDB holds 6 stickers, 5 Greetings
     * templates and 4 cross-promotions. The "version" preference becomes 1, and the "user"
     * preferences keep the health app list as JSON.
     */
    @Test
    public void freshFeedFillsRowsAndIsStoredWithHealthAppList() {
        NewFirstscreenActivity a = open();
        assertArrayEquals(FEED_ROWS, rows(a));
        LaunchDbDataSource db = new LaunchDbDataSource(a);
        assertEquals(6, db.getStickerData().size());
        assertEquals(5, db.getTemplateData("Greetings").size());
        assertEquals(4, db.getCrossPromoData().size());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("version", 0));
        String healthApps = a.getSharedPreferences("user", 0).getString("json_stringphotoapp", "");
        assertTrue(healthApps.contains("\"app_package\":\"com.example.stepcounter\"") && healthApps.contains("com.example.waterreminder"));
    }

    @Test
    public void sameVersionReadsRowsBackFromLaunchDb() {
        // Deleting category 6 straight from LaunchDB lets the second launch show whether rows come
        // from the database instead of the feed.
        NewFirstscreenActivity first = open();
        SQLiteDatabase db = first.openOrCreateDatabase("LaunchDB", 0, null);
        db.delete("launch_sticker", "cat_id = ?", new String[]{"6"});
        db.close();

        NewFirstscreenActivity again = open();
        // The sticker row drops from 6 to 5 while the other rows are unchanged, so with the same
        // version the screen reads LaunchDB and does not parse the feed again.
        assertArrayEquals(new int[]{5, 5000, 5000, 5000, 4, 4}, rows(again));
        // The cached category keeps its lock type (Love is lock 2 in the feed).
        RowTaps.tap(again.findViewById(R.id.recycler_view_sticker), 1);
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("cat_id_sticker", 0));
        assertEquals(2, detail.getIntExtra("cat_lock_type", -1));
    }

    /**
     * Runs after every test, even a failing one, so no test leaves the proxy properties set for
     * the next. end() may be called more than once.
     */
    @After
    public void online() {
        Offline.end();
    }

    @Test
    public void offlineShowsLaunchDbOnlyOnceFilledAndWithoutDuplicatesAfterNewVersion() {
        // With no network and an empty LaunchDB, every row stays at 0 and the screen still does
        // not finish.
        Offline.begin();
        NewFirstscreenActivity empty = open();
        assertArrayEquals(new int[6], rows(empty));
        assertFalse(empty.isFinishing());
        Offline.end();
        NewFirstscreenActivity a = open();
        // A new feed version is parsed and stored again.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("version", 0).commit();
        // Storing the feed a second time must not duplicate rows: the counts still match
        // FEED_ROWS.
        assertArrayEquals(FEED_ROWS, rows(open()));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("version", 0));
        Offline.begin();
        // Offline again, the rows now come from the filled LaunchDB and keep the same counts.
        assertArrayEquals(FEED_ROWS, rows(open()));
    }

    @Test
    public void nativeAdSlotsFill() {
        NewFirstscreenActivity a = open();
        // Each of the three ad containers must hold at least one child once the screen has
        // settled.
        for (int id : new int[]{R.id.firstscreen_admob_adView, R.id.first_screen_nativeAdContainer1, R.id.first_screen_nativeAdContainer2}) {
            assertTrue(((LinearLayout) a.findViewById(id)).getChildCount() > 0);
        }
    }

    @Test
    public void appsRowOpensEditorsWithPickedPicture() throws Exception {
        NewFirstscreenActivity a = open();
        RecyclerView apps = a.findViewById(R.id.recycler_view_apps);
        // Apps-row position 0 opens the picker and then TextEditActivity, with an "image" path
        // ending in .png.
        RowTaps.tap(apps, 0);
        pick(a, PICTURE);
        Intent blur = shadowOf(a).getNextStartedActivity();
        assertEquals(TextEditActivity.class.getName(), blur.getComponent().getClassName());
        assertTrue(blur.getStringExtra("image").endsWith(".png"));

        // Position 2 opens the picker and then EditorActivity, whose "imagePath" must name an
        // existing file.
        RowTaps.tap(apps, 2);
        pick(a, PICTURE);
        Intent focus = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), focus.getComponent().getClassName());
        assertTrue(new File(focus.getStringExtra("imagePath")).isFile());

        // A file that is no picture opens nothing.
        RowTaps.tap(apps, 0);
        // The feed's JSON file stands in for a picture the screen cannot decode.
        pick(a, "stubs/server/data/launchfeed.example/mobilestores/launch_screen/launch_screen.json");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Image format not supported...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void templateResultOpensShareScreen() throws Exception {
        NewFirstscreenActivity a = open();
        // Apps-row position 1 opens the template browser for a result, with request 187.
        RowTaps.tap(a.findViewById(R.id.recycler_view_apps), 1);
        ShadowActivity.IntentForResult templates = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TemplateMainActivity.class.getName(), templates.intent.getComponent().getClassName());
        assertEquals(187, templates.requestCode);

        // A real file must exist at the returned path for the share intent to carry its Uri, as
        // the missing-file case below shows.
        File saved = new File(a.getExternalFilesDir("Pictures"), "template_1.png");
        Files.copy(Paths.get(PICTURE), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries only STORED_FILE_PATH. onActivityResult turns that path into a file
        // Uri for Photoshare and adds the ad unit extra.
        shadowOf(a).receiveResult(templates.intent, Activity.RESULT_OK, new Intent().putExtra("STORED_FILE_PATH", saved.getAbsolutePath()));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved), share.getData());
        assertEquals("ca-app-pub-3940256099942544/2247696110", share.getStringExtra("NativeAdId"));

        // A path whose file is gone still opens the share screen, without a picture.
        shadowOf(a).receiveResult(templates.intent, Activity.RESULT_OK, new Intent().putExtra("STORED_FILE_PATH", saved.getAbsolutePath() + "x"));
        assertNull(shadowOf(a).getNextStartedActivity().getData());
    }

    /** The browser opened for request 187, whose saved picture onActivityResult takes to the share screen. */
    private static void browser(NewFirstscreenActivity a, Class<?> type) {
        // Only the for-result queue is read here, so the plain queue keeps these starts until it
        // is cleared.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(187, started.requestCode);
    }

    @Test
    public void carouselsWrapOverTheirOwnCategories() {
        NewFirstscreenActivity a = open();
        // Three empty categories are enough, because the adapters use only the list's size for
        // paging.
        ArrayList<LaunchDataModel.Category> three = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            three.add(new LaunchDataModel.Category());
        }
        FragmentManager fm = a.getSupportFragmentManager();
        for (FragmentPagerAdapter pager : new FragmentPagerAdapter[]{new TemplateCarouselPagerAdapter(a, fm, three),
                new InvitationCarouselPagerAdapter(a, fm, three), new GreetingsCarouselPagerAdapter(a, fm, three)}) {
            // Each adapter reports 1000 turns of its categories: 3 categories give 3000 pages,
            // just as 5 feed categories give 5000.
            assertEquals(3000, pager.getCount());
            // Page 1004 maps to category 1004 % 3 = 2, so any page wraps onto one of the adapter's
            // own categories.
            assertEquals(1004 % 3, pager.getItem(1004).getArguments().getInt("position"));
        }
    }

    /** Taps the middle of a carousel as a finger would. */
    private static void tap(ViewPager pager) {
        // The centre of the pager is used, so its real size from the fixed screen qualifiers
        // matters.
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same point 50 ms apart read as a tap. Idling runs any click work
        // that was posted.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seeAllLinksAndCarouselPagesOpenTheirScreensAndAPickedStickerGoesToTheEditor() throws Exception {
        NewFirstscreenActivity a = open();
        // Each see-all link and carousel tap must open its own browser, for request 187.
        a.findViewById(R.id.templateseeall).performClick();
        browser(a, TemplateMainActivity.class);
        a.findViewById(R.id.invitationseeall).performClick();
        browser(a, InvitationsMainActivity.class);
        a.findViewById(R.id.greetingseeall).performClick();
        browser(a, GreetingsMainActivity.class);
        tap(a.template_viewpager);
        browser(a, TemplateMainActivity.class);
        tap(a.invitation_viewpager);
        browser(a, InvitationsMainActivity.class);
        tap(a.greeting_viewpager);
        browser(a, GreetingsMainActivity.class);
        // browser() left these starts in the plain queue. Clearing them makes the next read return
        // the image button's screen.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.appImageViewBtn).performClick();
        assertEquals(TextEditActivity.class.getName(), started(a));

        a.findViewById(R.id.seeall).performClick();
        ShadowActivity.IntentForResult stickers = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MainStickerActivity.class.getName(), stickers.intent.getComponent().getClassName());
        byte[] sticker = {1, 2, 3};
        // A sticker returned without a picture makes the screen ask for one, with a toast, and
        // open the picker.
        shadowOf(a).receiveResult(stickers.intent, Activity.RESULT_OK,
                new Intent().putExtra("stickerImage", sticker).putExtra("sticker_category", 4));
        assertEquals("Please pick an image to apply sticker", ShadowToast.getTextOfLatestToast());
        pick(a, PICTURE);
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets 7 edit options, the same sticker bytes, category 4 and a real picture
        // file.
        assertEquals(7, editor.getStringArrayExtra("editOptions").length);
        assertArrayEquals(sticker, editor.getByteArrayExtra("stickerImage"));
        assertEquals(4, editor.getIntExtra("sticker_category", 0));
        assertTrue(new File(editor.getStringExtra("imagePath")).isFile());
    }

    @Test
    public void stickerMoreFreeAndCrossPromotionRowsOpenWhatTheyName() throws Exception {
        NewFirstscreenActivity a = open();
        // Sticker-row position 3 opens the detail screen with category 4, lock type 3 and that
        // category's banner.
        RowTaps.tap(a.findViewById(R.id.recycler_view_sticker), 3);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailedStickerAdsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("cat_id_sticker", 0));
        assertEquals(3, detail.getIntExtra("cat_lock_type", -1));
        assertTrue(detail.getStringExtra("sticker_banner_uri").endsWith("sticker_banner_4.png"));

        RecyclerView moreFree = a.findViewById(R.id.recycler_view_advertise);
        String[] links = {"market://search?q=pub:Demo Labs", "market://search?q=pub:Sample+Developer",
                "https://play.google.com/store/apps/details?id=com.evnonex.videoonphoto",
                "https://play.google.com/store/apps/details?id=com.evnonex.cookinggame"};
        // Each "more free" row opens its own link, whether a store search, a store page or a web
        // page.
        for (int i = 0; i < links.length; i++) {
            RowTaps.tap(moreFree, i);
            assertEquals(links[i], link(a));
        }

        RecyclerView crossRow = a.findViewById(R.id.recycler_view_crosspromtion);
        // The cross-promotion card reacts to a click on its child view, so it is clicked directly
        // instead of tapped with RowTaps.
        crossRow.getLayoutManager().findViewByPosition(0).findViewById(R.id.crosspromocardview_child).performClick();
        assertEquals("market://details?id=com.example.collagemaker", link(a));

        a.findViewById(R.id.corsspromtseeal).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // The dialog fills its grid after it is shown, so the test waits before counting the 4
        // entries.
        Waits.settle(2);
        RecyclerView grid = more.findViewById(R.id.more_game_recycleview);
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.getLayoutManager().findViewByPosition(3).findViewById(R.id.game_image).performClick();
        assertEquals("market://details?id=com.example.beautycamera", link(a));
        // The back button inside the dialog dismisses it.
        more.findViewById(R.id.more_games_back).performClick();
        assertFalse(more.isShowing());

        Offline.begin();
        // Without a network a "more free" tap starts nothing and shows a toast instead.
        RowTaps.tap(moreFree, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backRelocksStickerCategories() {
        NewFirstscreenActivity a = open();
        DbDataSource stickers = new DbDataSource(a);
        stickers.openDatabase();
        // Category 3 is unlocked directly so the back press has something to relock.
        stickers.unLockCategory(3, "");
        assertTrue(stickers.isCategoryLockStatusUnlocked(3));
        a.onBackPressed();
        // Back relocks the category and finishes the screen.
        assertFalse(stickers.isCategoryLockStatusUnlocked(3));
        assertTrue(a.isFinishing());
    }
}
