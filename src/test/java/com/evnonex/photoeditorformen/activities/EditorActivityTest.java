/*
 * Drives EditorActivity under Robolectric with native graphics. It starts the editor from the
 * intents other screens send, then checks the picture it shows, shares or layers stickers on.
 * setUp writes a fresh 400x300 PNG for each test. start builds the activity and waits through
 * Waits.settle; startWithTools also closes the inline sticker panel, because the tool buttons get
 * no click listeners until that panel is closed. share taps the share button, follows the intent
 * the editor starts and decodes the saved file, while shown, tool and draw read the displayed
 * bitmap, the open tool fragment and a rendered view; all are static so EditorToolsTest reuses
 * them.
 */
package com.evnonex.photoeditorformen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.MainStickerFragment;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.fragments.AdjustFragment;
import com.evnonex.photoeditorformen.fragments.BlurFragment;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.photo.sharekit.Photoshare;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;
import testsupport.Waits;

/**
 * The editor opened as the first screen and the sticker ads screen open it: stickers and text on
 * the photo, share and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    /**
     * Passed as the editOptions extra. With this list the sticker-tile test still expects all nine
     * tool buttons visible, slim and blemish included, though they are not named here.
     */
    static final String[] OPTIONS = {"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};
    /**
     * Red channel 200 is the baseline for the brightness check, which expects above 240. The red >
     * 150 checks elsewhere read a pixel as still skin.
     */
    static final int SKIN = Color.rgb(200, 160, 140);
    /**
     * Same file path each test; some tests overwrite its contents before starting the editor,
     * which is why setUp rewrites it every time.
     */
    File photo;

    @Before
    public void setUp() throws IOException {
        photo = writePhoto();
    }

    /** 400x300: blue left half, skin-coloured right half with small dark spots at (300, 150) and (398, 150). */
    static File writePhoto() throws IOException {
        // ARGB_8888 keeps full 8-bit channels, so the getPixel thresholds in the assertions read
        // exact colours.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Skin everywhere first, then blue over x 0 to 200, putting the blue/skin edge at x 200,
        // the centre column the focus and slim tests probe.
        c.drawColor(SKIN);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        c.drawRect(0, 0, 200, 300, p);
        p.setColor(Color.BLACK);
        // Dark spots for the blemish test. The radius-3 spot at x 398 reaches x 401, past the
        // right edge, so healing at the border is exercised.
        c.drawCircle(300, 150, 4, p);
        c.drawCircle(398, 150, 3, p);
        // Written in the app cache dir so the absolute path given as imagePath is readable by the
        // editor.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the colours read back by the editor are exactly those drawn.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The intent of DetailedStickerAdsActivity.ShowAd. */
    static Intent stickerAdsIntent(File photo) {
        // sticker_category reaches the inline sticker panel as a fragment argument; the
        // sticker-tile test confirms this with category 6.
        return new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("editOptions", OPTIONS).putExtra("imagePath", photo.getAbsolutePath())
                .putExtra("sticker_category", 5);
    }

    static EditorActivity start(Intent intent) {
        // setup runs create, start and resume before Waits.settle, so callers assert on an editor
        // whose startup work has had time to run.
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        Waits.settle(4);
        return a;
    }

    /** Started as the sticker ads screen does, with the inline sticker panel closed by its done button. */
    static EditorActivity startWithTools(File photo) {
        EditorActivity a = start(stickerAdsIntent(photo));
        // Closing the panel is what enables the tool buttons, so every tool test begins from this
        // state.
        a.findViewById(R.id.floating_sticker_frag_done).performClick();
        return a;
    }

    static Bitmap shown(Activity a) {
        // Casts assume a BitmapDrawable; tests compare this bitmap by identity to tell whether a
        // tool replaced the photo.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.edit_imageview)).getDrawable()).getBitmap();
    }

    static Fragment tool(EditorActivity a) {
        // Null once no fragment sits in edit_fragment_layout, which is how the tests detect that a
        // tool has closed.
        return a.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
    }

    /** Taps share and returns the picture handed to the share screen (request 12). */
    static Bitmap share(EditorActivity a) {
        a.findViewById(R.id.btn_share).performClick();
        Waits.settle(8);
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so each
        // share call sees only the intent it caused.
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(12, sent.requestCode);
        assertEquals(Photoshare.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(AppUtils.ADMOB_SHARE_PAGE_AD_ID, sent.intent.getStringExtra("NativeAdId"));
        // The data URI is a file path that must lie under AppUtils.SAVE_PATH. It is then decoded
        // so callers can inspect pixels.
        String path = sent.intent.getData().getPath();
        assertTrue(path, path.startsWith(AppUtils.SAVE_PATH));
        return BitmapFactory.decodeFile(path);
    }

    static boolean isRed(int px) {
        // Accepts a pure red sticker after scaling and blending. For example 0xFFFF0000 passes,
        // while skin (200, 160, 140) fails on green.
        return Color.red(px) > 180 && Color.green(px) < 80 && Color.blue(px) < 80;
    }

    static Bitmap draw(View v) {
        // Sized from the view's laid-out width and height, so sticker layers can be checked pixel
        // by pixel without the activity window.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void focusBlurTileOpensTheFocusToolAndShares() {
        // blur=focusTemplate opens the editor straight into the focus tool, with share hidden
        // until the tool closes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("imagePath", photo.getAbsolutePath()).putExtra("blur", "focusTemplate");
        EditorActivity a = start(intent);
        assertTrue(tool(a) instanceof BlurFragment);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_share).getVisibility());
        // Done saves the blurred picture; the settle lets that finish and the fragment be removed
        // before the checks.
        tool(a).getView().findViewById(R.id.img_blur_done).performClick();
        Waits.settle(6);
        assertNull(tool(a));
        // The square result replaces the photo: sharp blue/skin edge in the clear centre, soft at the rim.
        Bitmap out = shown(a);
        // The focus result is square, so the original 4:3 picture sits in a centred band.
        assertEquals(out.getWidth(), out.getHeight());
        // top is 3 px inside the band a 4:3 picture fills when centred in the square. For a
        // 1000x1000 result it is (1000 - 750) / 2 + 3 = 128, close to the rim where blur is
        // strongest.
        int mid = out.getHeight() / 2, top = (out.getHeight() - out.getWidth() * 3 / 4) / 2 + 3;
        int x = out.getWidth() / 2;
        // In the clear centre the edge stays sharp: 4 px left of it is blue (red < 40), 4 px right
        // is skin (red > 160).
        assertTrue(Color.red(out.getPixel(x - 4, mid)) < 40 && Color.red(out.getPixel(x + 4, mid)) > 160);
        // Near the rim, the same column left of the edge picks up red from the skin side, so it is
        // blurred.
        assertTrue(Color.red(out.getPixel(x - 4, top)) > 40);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_share).getVisibility());
        assertNotNull(share(a));
    }

    @Test
    public void stickerTileShowsItsStickerOnThePhotoWithThePanel() {
        // A solid red 40x40 PNG, sent as bytes in stickerImage, becomes the sticker placed on the
        // photo.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("blur", "editor").putExtra("editOptions", OPTIONS)
                .putExtra("imagePath", photo.getAbsolutePath()).putExtra("stickerImage", png.toByteArray())
                .putExtra("sticker_category", 6);
        EditorActivity a = start(intent);
        for (int id : new int[]{R.id.text_adjust, R.id.text_filters, R.id.text_text, R.id.text_stickers,
                R.id.text_crop, R.id.text_rotate, R.id.text_focus, R.id.text_slim, R.id.text_blemish}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // The panel receives the intent's sticker_category (6) as its argument.
        Fragment panel = a.getSupportFragmentManager().findFragmentById(R.id.sticker_fragment_holder);
        assertEquals(6, panel.getArguments().getInt("sticker_category"));
        // The tools wait for the panel to be closed.
        assertFalse(a.findViewById(R.id.text_adjust).hasOnClickListeners());
        // The close button hides the panel holder and gives the tool buttons their listeners, the
        // same effect as the done button used by startWithTools.
        a.findViewById(R.id.floating_sticker_frag_close).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.sticker_fragment_holder).getVisibility());
        assertTrue(a.findViewById(R.id.text_adjust).hasOnClickListeners());
        Bitmap shared = share(a);
        // The sticker lands centred, so the centre pixel of the shared picture is red.
        assertTrue(isRed(shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2)));
    }

    @Test
    public void toolsWorkWhenOpenedWithoutTheStickerPanel() {
        // No sticker_category or sticker extras, and the tools respond at once without closing any
        // panel.
        EditorActivity a = start(new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("editOptions", OPTIONS).putExtra("imagePath", photo.getAbsolutePath()));
        a.findViewById(R.id.text_adjust).performClick();
        Waits.settle(4);
        assertTrue(tool(a) instanceof AdjustFragment);
    }

    @Test
    public void tallPhotoIsSharedWithoutSideBands() throws IOException {
        // A 300x500 all-skin picture replaces the photo file, giving a width-to-height ratio of
        // 0.6.
        Bitmap tall = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        tall.eraseColor(SKIN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            tall.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap shared = share(startWithTools(photo));
        // The shared picture keeps the 3:5 ratio within 0.01, so it was not padded out to a wider
        // frame.
        assertEquals(0.6f, shared.getWidth() / (float) shared.getHeight(), 0.01f);
        int mid = shared.getHeight() / 2;
        // Both edge columns at mid-height still read skin red, so no bands were added at the
        // sides.
        assertTrue(Color.red(shared.getPixel(0, mid)) > 150 && Color.red(shared.getPixel(shared.getWidth() - 1, mid)) > 150);
    }

    @Test
    public void stickerPickedInTheInlinePanelGoesOnThePhoto() {
        // The sticker grid loads its list from StubServer, so it must run before the editor
        // starts.
        StubServer.start();
        EditorActivity a = start(stickerAdsIntent(photo));
        // Longer wait than start alone, for the panel's sticker list to load.
        Waits.settle(16);
        MainStickerFragment panel = (MainStickerFragment) a.getSupportFragmentManager()
                .findFragmentByTag(MainStickerFragment.class.getSimpleName());
        GridView grid = panel.getView().findViewById(com.evnonex.global.stickers.R.id.gridView);
        // The sticker list the panel loads holds three items.
        assertEquals(3, grid.getAdapter().getCount());
        // A freshly inflated row view is enough for performItemClick to pick the first sticker.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Waits.settle(12);
        StickerView stickers = a.findViewById(R.id.sticker_view);
        // The picked sticker is a BitmapStickerIcon centred on the StickerView, so the rendered
        // layer is red at its centre.
        assertTrue(stickers.getCurrentSticker() instanceof BitmapStickerIcon);
        Bitmap layer = draw(stickers);
        assertTrue(isRed(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
    }

    @Test
    public void stickerFromTheStickerScreenGoesOnThePhoto() {
        StubServer.start();
        EditorActivity a = startWithTools(photo);
        a.findViewById(R.id.text_stickers).performClick();
        a.findViewById(R.id.text_stickers).performClick(); // a second tap within a second opens nothing
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        // The queue is empty, proving the second tap started nothing.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Request code 8 identifies the sticker screen's result, and the intent carries the
        // interstitial ad id that screen shows.
        assertEquals(8, sent.requestCode);
        assertEquals(AppUtils.INTERSTITIAL_VIDEO_AD_ID, sent.intent.getStringExtra("stickerInterstitialadid"));
        // The sticker screen is built from the very intent the editor sent, as the system would
        // launch it.
        MainStickerActivity screen = Robolectric.buildActivity(MainStickerActivity.class, sent.intent).setup().get();
        Waits.settle(16);
        GridView grid = screen.findViewById(com.evnonex.global.stickers.R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Waits.settle(12);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not deliver results between activities by itself, so the sticker
        // screen's result is handed to the editor here.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Waits.settle(2);
        StickerView stickers = a.findViewById(R.id.sticker_view);
        assertTrue(stickers.getCurrentSticker() instanceof BitmapStickerIcon);
        Bitmap layer = draw(stickers);
        assertTrue(isRed(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
    }

    @Test
    public void textWrittenInTextActivityGoesOnThePhotoInItsFont() {
        EditorActivity a = startWithTools(photo);
        a.findViewById(R.id.text_text).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), sent.intent.getComponent().getClassName());
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, sent.intent).setup().get();
        ((EditText) screen.findViewById(com.evnonex.global.stickers.R.id.text_edt)).setText("Hello");
        // Opens the font list; the settle lets its rows be laid out before one is tapped.
        screen.findViewById(com.evnonex.global.stickers.R.id.btnFont).performClick();
        Waits.settle(2);
        RecyclerView fonts = screen.findViewById(com.evnonex.global.stickers.R.id.recycler_view);
        // Child 4 is the fifth laid-out font row; its font file name is checked below.
        fonts.getChildAt(4).findViewById(com.evnonex.global.stickers.R.id.bg_icon_btn).performClick();
        View done = screen.findViewById(com.evnonex.global.stickers.R.id.textimageeditdoneBtn);
        done.performClick(); // closes the font list
        // With the font list closed, the second tap finishes the screen and sets the result.
        done.performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // The result carries the chosen font's file name as typeface, which the editor uses for
        // the text sticker.
        assertEquals("Little Snorlax.ttf", result.getStringExtra("typeface"));
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, result);
        Waits.settle(2);
        StickerView stickers = a.findViewById(R.id.sticker_view);
        assertEquals("Hello", ((TextSticker) stickers.getCurrentSticker()).getText());
        Bitmap layer = draw(stickers);
        // Counts opaque dark pixels (alpha > 200, red < 60) in the rendered sticker layer; more
        // than 50 shows the text was actually drawn.
        int dark = 0;
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                if (Color.alpha(layer.getPixel(x, y)) > 200 && Color.red(layer.getPixel(x, y)) < 60) dark++;
            }
        }
        assertTrue("text pixels " + dark, dark > 50);
    }

    @Test
    public void backAsksThenDeletesTheWorkingCopiesButNotSavedPictures() {
        EditorActivity a = startWithTools(photo);
        // Sharing saves a picture under SAVE_PATH and leaves working copies in TEMP_PATH.
        share(a);
        // Pictures saved so far, all of which must survive the exit.
        File[] pictures = new File(AppUtils.SAVE_PATH).listFiles();
        assertTrue(new File(AppUtils.TEMP_PATH).list().length > 0);
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and keeps the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Waits.settle(1);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.settle(1);
        // Confirming finishes the editor and removes the whole TEMP_PATH directory.
        assertTrue(a.isFinishing());
        assertFalse(new File(AppUtils.TEMP_PATH).exists());
        for (File picture : pictures) {
            assertTrue(picture.exists());
        }
    }

    @Test
    public void unreadablePhotoIsRefused() throws IOException {
        // Plain text in place of image data makes decoding the photo fail.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not a picture".getBytes());
        }
        EditorActivity a = start(stickerAdsIntent(photo));
        // The editor shows a toast and finishes instead of opening with no picture.
        assertEquals("Unsupported file...", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
