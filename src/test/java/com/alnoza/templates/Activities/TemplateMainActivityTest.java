/*
 * Robolectric tests drive the template browser TemplateMainActivity and its subclasses against the
 * stub server that setUp starts, on a 360x640 dp xhdpi screen. Each test opens an activity through
 * open, which builds it with an explicit intent and then calls Waits.settle. The tests then read
 * the UI back through tabTitles and firstGrid. They cover the first download and its dialog, the
 * grid's size and previews, and the editor round trip back to the first screen and its share
 * screen. They also cover the day-long catalogue cache in default shared preferences, starting
 * offline, and failure paths reached through nested subclasses that override masterJsonUrl.
 */
package com.alnoza.templates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.R;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;
import com.google.android.material.tabs.TabLayout;
import com.photo.sharekit.Photoshare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import testsupport.Waits;

/** The three template browsers: download, tabs and grid, cache, offline, errors, and the way back to the first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateMainActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each activity's downloads find the stub server already up.
        StubServer.start();
    }

    /**
     * Builds the activity with an explicit intent for the given type and runs it through setup,
     * then calls Waits.settle(12) so the download and its callbacks have had their turn before the
     * caller reads tabs or grids.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        Waits.settle(12);
        return activity;
    }

    /**
     * Joins the tab texts with commas and no leading comma, so three tabs Birthday, Love and
     * Friends give "Birthday,Love,Friends" and no tabs give an empty string; comparing one string
     * checks both the names and their order.
     */
    private static String tabTitles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /**
     * Takes the first fragment the manager holds as the first tab's page; its view must already be
     * created, since a null getView() would throw here.
     */
    private static RecyclerView firstGrid(TemplateMainActivity activity) {
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        return page.getView().findViewById(R.id.template_grid);
    }

    @Test
    public void downloadsTheCatalogueAndShowsOneTabPerCategoryWithATwoColumnGrid() {
        TemplateMainActivity activity = open(TemplateMainActivity.class);
        // The download's dialog was shown, and is gone once the tabs are there.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title read through the shadow ties the dialog to the download, and isShowing being
        // false shows it was dismissed once the result came in.
        assertEquals("Fetching templates", shadowOf(dialog).getTitle().toString());
        assertFalse(dialog.isShowing());
        assertEquals("Birthday,Love,Friends", tabTitles(activity));
        RecyclerView grid = firstGrid(activity);
        assertEquals(2, grid.getChildCount());
        // Two square cells side by side across the 720 px screen.
        assertEquals(360, grid.getChildAt(0).getWidth());
        assertEquals(360, grid.getChildAt(0).getHeight());
        assertEquals(360, grid.getChildAt(1).getLeft());
        // Each cell shows its template's preview (the birthday previews are red), not the placeholder.
        Waits.settle(8);
        View preview = grid.getChildAt(0).findViewById(R.id.imageView);
        // Draws the preview view into a bitmap of its own size and samples the centre pixel; the
        // loose bounds (red over 200, green and blue under 80) accept any strong red rather than
        // one exact colour.
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shown));
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80);
    }

    @Test
    public void tappingATemplateOpensItInTheEditor() {
        TemplateMainActivity activity = open(TemplateMainActivity.class);
        // Clicking the second cell of the Birthday page must carry that template's metafile URL,
        // the one ending in birthday/2.json.
        firstGrid(activity).getChildAt(1).performClick();

        // The editor must be started for a result, with request code CALLING_MASKINGSAMPLE and the
        // metafile URL as an extra.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TemplateEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(TemplateMainActivity.CALLING_MASKINGSAMPLE, editor.requestCode);
        assertEquals("https://launchfeed.example/mobilestores/templates/templates/birthday/2.json",
                editor.intent.getStringExtra(TemplateEditorActivity.EXTRA_METAFILE_URL));
    }

    @Test
    public void savedGreetingGoesBackToTheFirstScreenWhichOpensTheShareScreen() throws Exception {
        // The first screen is built with no extras; its greetingseeall button starts the greetings
        // browser for a result with request code 187.
        NewFirstscreenActivity first = Robolectric.buildActivity(NewFirstscreenActivity.class).setup().get();
        Waits.settle(8);
        first.findViewById(com.evnonex.textonpic.R.id.greetingseeall).performClick();
        ShadowActivity.IntentForResult browserStart = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(GreetingsMainActivity.class.getName(), browserStart.intent.getComponent().getClassName());
        assertEquals(187, browserStart.requestCode);

        // Building the browser from the exact intent the first screen sent lets its result be fed
        // back to the first screen under that same intent.
        TemplateMainActivity browser = Robolectric.buildActivity(GreetingsMainActivity.class, browserStart.intent).setup().get();
        Waits.settle(12);
        firstGrid(browser).getChildAt(0).performClick();
        Intent editorStart = shadowOf(browser).getNextStartedActivityForResult().intent;
        // An empty file is enough for the edited picture, since only its path travels in
        // STORED_FILE_PATH and the share intent is checked against the file's Uri.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "edited.png");
        new FileOutputStream(picture).close();
        Intent saved = new Intent().putExtra("STORED_FILE_PATH", picture.getAbsolutePath());
        // Delivers the editor's RESULT_OK to the browser as the system would; the browser must
        // then finish with RESULT_OK of its own.
        shadowOf(browser).receiveResult(editorStart, Activity.RESULT_OK, saved);

        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // Hands the browser's result intent to the first screen under its original start intent.
        shadowOf(first).receiveResult(browserStart.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        Intent share = shadowOf(first).getNextStartedActivity();
        // The first screen may start other activities before the share screen, so started intents
        // are skipped until one names Photoshare; if none does, share ends up null and the next
        // assertion fails.
        while (share != null && !Photoshare.class.getName().equals(share.getComponent().getClassName())) {
            share = shadowOf(first).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(Uri.fromFile(picture), share.getData());
    }

    @Test
    public void editorClosedWithoutSavingKeepsTheBrowserOpen() {
        TemplateMainActivity browser = open(TemplateMainActivity.class);
        firstGrid(browser).getChildAt(0).performClick();
        // A cancelled result with null data must not close the browser.
        shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(browser.isFinishing());
    }

    @Test
    public void greetingsAndInvitationsShowTheirOwnCataloguesAndEachKeepsItsOwnCache() {
        // Each of the three browsers shows its own tab set, so each reads a different master file.
        assertEquals("Birthday,Love,Friends", tabTitles(open(TemplateMainActivity.class)));
        assertEquals("Good Morning,Festivals", tabTitles(open(GreetingsMainActivity.class)));
        assertEquals("Wedding,Party", tabTitles(open(InvitationsMainActivity.class)));

        // Within the day each browser reads its own cache: no download dialog, its own tabs.
        ShadowDialog.reset();
        assertEquals("Good Morning,Festivals", tabTitles(open(GreetingsMainActivity.class)));
        assertEquals("Birthday,Love,Friends", tabTitles(open(TemplateMainActivity.class)));
        assertEquals("Wedding,Party", tabTitles(open(InvitationsMainActivity.class)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cachedCatalogueIsShownForADayThenDownloadedAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the cache as if a download ran an hour ago (3600000 ms): a master with two
        // categories, Cached and Lost, but a category list holding only Cached, with one template;
        // commit writes before the activity reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("time", System.currentTimeMillis() - 3600000L)
                .putString("MasterJsonModelObject", "{\"version\":\"1\",\"base_url\":\"https://launchfeed.example/x/\",\"categoryCount\":1,"
                        + "\"categoryList\":[{\"categoryName\":\"Cached\",\"categoryUrl\":\"https://launchfeed.example/x/c.json\"},"
                        + "{\"categoryName\":\"Lost\",\"categoryUrl\":\"https://launchfeed.example/x/l.json\"}]}")
                .putString("ArrayListCategoryModelObject", "[{\"name\":\"Cached\",\"count\":1,\"templateList\":[{\"templatePreview\":"
                        + "\"https://launchfeed.example/x/p.png\",\"templateMetafile\":\"https://launchfeed.example/x/m.json\",\"templateLock\":0}]}]")
                .commit();
        TemplateMainActivity cached = open(TemplateMainActivity.class);
        // The tabs follow the master's category list while the grid follows the stored category
        // list, so one template gives one cell.
        assertEquals("Cached,Lost", tabTitles(cached));
        assertEquals(1, firstGrid(cached).getChildCount());
        // A tab whose category file never came shows an empty page.
        View lost = cached.getSupportFragmentManager().getFragments().get(1).getView();
        // The Lost page exists, but its grid has no adapter at all.
        assertNull(((RecyclerView) lost.findViewById(R.id.template_grid)).getAdapter());

        // Pushing the stored time back 86400001 ms, one day plus one millisecond, makes the cache
        // stale, so the next open downloads from the stub server and shows its three categories.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("time", System.currentTimeMillis() - 86400001L).commit();
        assertEquals("Birthday,Love,Friends", tabTitles(open(TemplateMainActivity.class)));
    }

    @Test
    public void offlineShowsTheNoInternetPanelAndDownloadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        TemplateMainActivity activity = open(TemplateMainActivity.class);

        // Offline, the tabs are hidden, the no-internet panel is shown, no dialog appears, and the
        // stored time stays at the default 0.
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nointernet).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("time", 0));
    }

    /** A browser over another master file, for the error paths. */
    public static class MissingMaster extends TemplateMainActivity {
        /**
         * Each error subclass changes only masterJsonUrl, so download and parsing run unchanged on
         * the other address; being public static lets Robolectric create it without an outer
         * instance.
         */
        @Override
        protected String masterJsonUrl() {
            return "https://launchfeed.example/mobilestores/templates/none.json";
        }
    }

    /** A category file where the master file should be. */
    public static class WrongMaster extends TemplateMainActivity {
        @Override
        protected String masterJsonUrl() {
            return "https://launchfeed.example/mobilestores/templates/templates/love.json";
        }
    }

    /** A master file whose second category file is not on the server. */
    public static class MissingCategory extends TemplateMainActivity {
        @Override
        protected String masterJsonUrl() {
            return "https://launchfeed.example/mobilestores/templates/missing_category_master.json";
        }
    }

    @Test
    public void aCategoryThatFailsToDownloadLeavesOnlyItsOwnPageEmpty() {
        Activity activity = open(MissingCategory.class);
        // The Gone tab still appears, because the tabs come from the master file even when a
        // category file fails.
        assertEquals("Birthday,Gone,Friends", tabTitles(activity));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // getItem builds the page fragment for a position; the failed category's page gets a null
        // INDIVISUAL_CATEGORY argument while the next one still gets its own CategoryModel, so one
        // failure neither shifts nor drops the others.
        Fragment gone = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        Fragment friends = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertNull(gone.getArguments().getSerializable("INDIVISUAL_CATEGORY"));
        assertEquals("Friends", ((CategoryModel) friends.getArguments().getSerializable("INDIVISUAL_CATEGORY")).geCatName());
    }

    @Test
    public void unreachableOrMalformedMasterFileToastsAndCloses() {
        Activity missing = open(MissingMaster.class);
        // An address with no file on the server gives the connection toast, and a file of the
        // wrong shape gives the Masterjson toast; both close the activity.
        assertTrue(missing.isFinishing());
        assertEquals("Problem occurred while connecting to server, please check your internet connection.", ShadowToast.getTextOfLatestToast());

        Activity wrong = open(WrongMaster.class);
        assertTrue(wrong.isFinishing());
        assertEquals("Problem while fetching Masterjson data.", ShadowToast.getTextOfLatestToast());
    }
}
