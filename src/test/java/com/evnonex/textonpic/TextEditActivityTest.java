/*
 * Robolectric tests that drive TextEditActivity through its ActivityController and check what the
 * user would see: rendered pixel colours, view visibility, dialogs, toasts and the intents the
 * activity starts. open() must run first in each test, because it fills the shared controller,
 * activity and stickers fields that every other helper reads. Gestures are sent as raw
 * MotionEvents with explicit times, and the main looper is idled after each step so that posted
 * and delayed work has finished before the asserts. Colours are checked by drawing a view into a
 * bitmap and counting exact ARGB matches.
 */
package com.evnonex.textonpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.texteditor.resUtils.ResourceUtils;
import com.evnonex.textonpic.newlaunchscreen.utils.AppUtilsTextOnPic;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.photo.sharekit.Photoshare;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import testsupport.RowTaps;
import testsupport.Waits;

/**
 * Native graphics make View.draw produce real pixels, which the colour counts and Bitmap.sameAs
 * comparisons below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditActivityTest {
    /**
     * The words a newly added text sticker carries; the dialog tests also expect them to stay
     * after a discarded edit.
     */
    private static final String DEFAULT_TEXT = "Double tap to edit!";
    /**
     * Reassigned by every open(); the recreation test refreshes activity from it again.
     */
    private ActivityController<TextEditActivity> controller;
    private TextEditActivity activity;
    /**
     * Looked up once per open(), so after a recreate it still points at the old activity's view.
     */
    private StickerView stickers;

    /**
     * setup() takes the activity through create, start, resume and visible; the idle that follows
     * runs posted work so layout sizes are known. The sticker view is looked up only after that. A
     * second call replaces all three fields, which the first-run test uses to reopen the screen.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(TextEditActivity.class, intent).setup();
        activity = controller.get();
        idle();
        stickers = activity.findViewById(R.id.sticker_view);
    }

    private void open() {
        open(new Intent(RuntimeEnvironment.getApplication(), TextEditActivity.class));
    }

    /**
     * Advances the paused main looper's clock by one second and runs every task due by then,
     * including delayed ones.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * performClick returns true only when the view has a click listener, so the assert catches an
     * id whose view is not wired.
     */
    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Writes a 90 x 60 PNG of one solid colour into the cache directory, overwriting any file of
     * the same name, for use as a picked photo.
     */
    private static File png(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Draws the view at its laid-out size; a view that has not been laid out has zero width, and
     * createBitmap throws on that.
     */
    private static Bitmap picture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int canvasPixels(int color) {
        return pixels(stickers, color);
    }

    /**
     * Counts only exact ARGB matches, so antialiased edges blended with the background are not
     * counted; a count above zero means at least one pixel is drawn fully in that colour.
     */
    private static int pixels(View view, int color) {
        Bitmap bitmap = picture(view);
        int[] all = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(all, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : all) {
            n += pixel == color ? 1 : 0;
        }
        return n;
    }

    /**
     * Samples the centre of the drawable's own bitmap, not of the view, so scaling does not
     * matter; a 90 x 60 picture is read at (45, 30). It assumes the drawable is a BitmapDrawable.
     */
    private static int centrePixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Down and up share the same downTime and are 40 ms apart in event time, which makes a short
     * tap at one point.
     */
    private static void tap(View view, float x, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void tapSticker() {
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f, SystemClock.uptimeMillis());
    }

    /**
     * The second tap's event times start 120 ms after the first. Gesture detection reads these
     * times, so the one-second idle inside tap does not widen the gap, and the pair stays within
     * the platform's double-tap window.
     */
    private void doubleTapSticker() {
        long time = SystemClock.uptimeMillis();
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f, time);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f, time + 120);
    }

    /**
     * Delegates to RowTaps to tap the row at that adapter position in the given RecyclerView.
     */
    private void tapItem(int listId, int position) {
        RowTaps.tap(activity.findViewById(listId), position);
    }

    /**
     * Returns null when no fragment tagged "dialog" is attached, so assertNull(textDialog())
     * checks that the text dialog has been dismissed and removed.
     */
    private Dialog textDialog() {
        FullScreenDialogFragment fragment = (FullScreenDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog");
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * Casts without checking: a picture sticker as the current one throws ClassCastException, and
     * no current sticker throws NullPointerException.
     */
    private String currentText() {
        return ((TextSticker) stickers.getCurrentSticker()).getText();
    }

    /**
     * Searches the view tree depth first and stops at the first TextView whose text equals the
     * given words exactly; contentEquals compares the characters of styled text as well.
     */
    private boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Types into the open text dialog and presses Done. */
    private void confirmText(String text) {
        // Assumes the dialog is open; with no dialog, textDialog() is null and the next line
        // throws.
        Dialog dialog = textDialog();
        ((EditText) dialog.findViewById(R.id.surnameField)).setText(text);
        assertTrue(dialog.findViewById(R.id.full_screen_dialog_confirm).performClick());
        idle();
    }

    /** Answers the sticker screen with a one-colour picture, as MainStickerActivity returns a pick. */
    private void returnSticker(ShadowActivity.IntentForResult request, int color) {
        // The picture travels as PNG bytes under "stickerImage". It is delivered against the
        // original request intent, so the activity's result handler sees the request code it used
        // when it started the sticker screen.
        Bitmap art = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        art.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("stickerImage", bytes.toByteArray()));
        idle();
    }

    /**
     * Opened without extras the theme image is empty and the canvas is a non-empty square; opened
     * with an "image" path, the file's colour appears at the centre of the theme image.
     */
    @Test
    public void opensPlainAndWithThePhotoPickedOnTheLaunchScreen() throws Exception {
        open();
        assertNull(((ImageView) activity.findViewById(R.id.themeImageview)).getDrawable());
        View canvas = activity.findViewById(R.id.f_layout);
        assertEquals(canvas.getWidth(), canvas.getHeight());
        assertTrue(canvas.getWidth() > 0);

        // As NewFirstscreenActivity sends it after a gallery pick (list item "Blur").
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextEditActivity.class);
        // The extra carries a file path, not a content Uri.
        intent.putExtra("image", png("picked.png", Color.RED).getAbsolutePath());
        open(intent);
        assertEquals(Color.RED, centrePixel(activity.findViewById(R.id.themeImageview)));
    }

    /**
     * Storage is granted before opening, so the gallery button starts the picker at once with
     * request code 3111 and asks for no permission.
     */
    @Test
    public void galleryButtonPutsThePickedPhotoOnTheCanvas() throws Exception {
        grantStorage();
        open();
        click(R.id.btnGallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(3111, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png("gallery.png", Color.GREEN))));
        idle();
        assertEquals(Color.GREEN, centrePixel(activity.findViewById(R.id.themeImageview)));
        // Some dialog is shown while the picked photo loads; it must have been dismissed once the
        // photo is on the canvas.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Robolectric records the permission request as a started activity carrying request code
     * 12111. The picker opens only when both permissions are granted. Afterwards an empty .mp4 and
     * a .png that holds plain text are both refused with the same toast, and the theme image stays
     * empty.
     */
    @Test
    public void galleryAsksForStorageFirstAndRefusesWhatIsNoPicture() throws Exception {
        open();
        click(R.id.btnGallery);
        assertEquals(12111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // One denial out of two is enough to stop the picker from opening.
        activity.onRequestPermissionsResult(12111, asked, new int[]{granted, denied});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(12111, asked, new int[]{granted, granted});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3111, pick.requestCode);

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        new FileOutputStream(video).close();
        File notPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notPicture)) {
            out.write("not a picture".getBytes());
        }
        for (File file : new File[]{video, notPicture}) {
            // Resetting the toasts makes sure the asserted toast came from this file and not from
            // the one before.
            ShadowToast.reset();
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            idle();
            assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
            assertNull(((ImageView) activity.findViewById(R.id.themeImageview)).getDrawable());
        }
    }

    /**
     * The canvas has no fully blue pixel until the text button adds the default sticker, which is
     * drawn in blue and opens the text panel.
     */
    @Test
    public void textButtonAddsABlueTextStickerAndOpensTheTextPanel() {
        open();
        assertEquals(0, canvasPixels(Color.BLUE));
        click(R.id.btnfont);
        assertEquals(DEFAULT_TEXT, currentText());
        assertTrue(canvasPixels(Color.BLUE) > 0);
        assertEquals(View.VISIBLE, visibility(R.id.slideViewTextEdit));
        // A tap on the canvas outside the text closes the panel.
        click(R.id.f_layout);
        assertEquals(View.GONE, visibility(R.id.slideViewTextEdit));
    }

    /**
     * The text dialog is open when the activity is recreated. The fragment manager restores the
     * "dialog" fragment, so confirmText finds it in the new activity and Done dismisses it there.
     * Only activity is refreshed, which is all that confirmText and textDialog read.
     */
    @Test
    public void textDialogSurvivesRecreation() {
        open();
        click(R.id.btnfont);
        doubleTapSticker();
        controller.recreate();
        activity = controller.get();
        idle();
        confirmText("After");
        assertNull(textDialog());
    }

    /**
     * The first edit starts with an empty field and shows the words only as a hint; Done stays
     * disabled for empty or whitespace-only text. The next edit starts from the confirmed words.
     */
    @Test
    public void doubleTapEditsTheWordsInTheFullScreenDialog() {
        open();
        click(R.id.btnfont);
        doubleTapSticker();
        Dialog dialog = textDialog();
        assertTrue(dialog.isShowing());
        EditText field = dialog.findViewById(R.id.surnameField);
        View done = dialog.findViewById(R.id.full_screen_dialog_confirm);
        // The default words are offered as a hint only, and Done waits for real text.
        assertEquals("", field.getText().toString());
        assertEquals("Insert text", field.getHint().toString());
        assertFalse(done.isEnabled());
        field.setText("   ");
        assertFalse(done.isEnabled());
        confirmText("Hello there");
        assertEquals("Hello there", currentText());
        assertNull(textDialog());

        // Editing again starts from the current words.
        doubleTapSticker();
        dialog = textDialog();
        assertEquals("Hello there", ((EditText) dialog.findViewById(R.id.surnameField)).getText().toString());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "Hello there"));
        assertTrue(dialog.findViewById(R.id.full_screen_dialog_confirm).isEnabled());
    }

    /**
     * Both the close button and Back dismiss the dialog without applying the typed words. Back is
     * used up by the dialog, so the activity does not start finishing.
     */
    @Test
    public void discardingTheDialogByCloseOrBackKeepsTheWords() {
        open();
        click(R.id.btnfont);
        doubleTapSticker();
        ((EditText) textDialog().findViewById(R.id.surnameField)).setText("Never");
        textDialog().findViewById(R.id.full_screen_dialog_close).performClick();
        idle();
        assertNull(textDialog());
        assertEquals(DEFAULT_TEXT, currentText());

        doubleTapSticker();
        ((EditText) textDialog().findViewById(R.id.surnameField)).setText("Never");
        textDialog().onBackPressed();
        idle();
        assertNull(textDialog());
        assertEquals(DEFAULT_TEXT, currentText());
        assertFalse(activity.isFinishing());
    }

    /**
     * A snapshot taken before tapping the fifth font row must differ from one taken after it. The
     * first Done only steps back to the main row and keeps the new rendering; the second Done
     * closes the panel.
     */
    @Test
    public void fontListChangesTheTextFont() {
        open();
        click(R.id.btnfont);
        Bitmap before = picture(stickers);
        click(R.id.rlTextEdText);
        RecyclerView fonts = activity.findViewById(R.id.recyclerViewStyles);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(ResourceUtils.fonts.length, fonts.getAdapter().getItemCount());
        tapItem(R.id.recyclerViewStyles, 4);
        Bitmap after = picture(stickers);
        assertFalse(before.sameAs(after));

        // Done steps back to the panel's main row and keeps the font.
        click(R.id.rlTextEdDone);
        assertEquals(View.INVISIBLE, fonts.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.textEditorBar));
        assertTrue(after.sameAs(picture(stickers)));
        click(R.id.rlTextEdDone);
        assertEquals(View.GONE, visibility(R.id.slideViewTextEdit));
    }

    /**
     * Accepting the picker without touching it leaves no fully blue pixel and some green ones, so
     * the picker opens on green rather than on the text's blue. Words confirmed afterwards are
     * still drawn in green.
     */
    @Test
    public void colourPickerColoursTheTextAndLaterWordsKeepIt() {
        open();
        click(R.id.btnfont);
        click(R.id.rlTextEdColor);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, canvasPixels(Color.BLUE));
        assertTrue(canvasPixels(Color.GREEN) > 0);

        doubleTapSticker();
        confirmText("Green words");
        assertEquals("Green words", currentText());
        assertTrue(canvasPixels(Color.GREEN) > 0);
    }

    /**
     * At progress zero no pixel of the text is fully blue any more. Close hides the opacity row
     * and shows the editor bar again.
     */
    @Test
    public void opacityBarFadesTheText() {
        open();
        click(R.id.btnfont);
        click(R.id.rlTextEdOpacity);
        assertEquals(View.VISIBLE, visibility(R.id.opaciSeekba_linear));
        ((SeekBar) activity.findViewById(R.id.opacity_seekbar1)).setProgress(0);
        idle();
        assertEquals(0, canvasPixels(Color.BLUE));
        click(R.id.rlTextEdClose);
        assertEquals(View.INVISIBLE, visibility(R.id.opaciSeekba_linear));
        assertEquals(View.VISIBLE, visibility(R.id.textEditorBar));
    }

    /**
     * Cancelling the confirmation keeps the blue text. Confirming removes the sticker, so there is
     * no current sticker and no blue pixel, and the panel closes.
     */
    @Test
    public void deleteAsksFirstThenRemovesTheText() {
        open();
        click(R.id.btnfont);
        click(R.id.rlTextEdDelete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm delete!", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(canvasPixels(Color.BLUE) > 0);

        click(R.id.rlTextEdDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(stickers.getCurrentSticker());
        assertEquals(0, canvasPixels(Color.BLUE));
        assertEquals(View.GONE, visibility(R.id.slideViewTextEdit));
    }

    /**
     * The third theme row puts that theme resource on the theme image; the centre pixels are
     * compared because the image is scaled. The frame image starts fully transparent. The second
     * frame row draws some opaque pixels, and the first row clears the frame again without
     * touching the theme.
     */
    @Test
    public void themesAndFramesPanelsDressTheCanvas() {
        open();
        ImageView theme = activity.findViewById(R.id.themeImageview);
        ImageView frame = activity.findViewById(R.id.frameImageview);
        click(R.id.btnThemes);
        assertEquals(View.VISIBLE, visibility(R.id.slideViewFramTheme));
        tapItem(R.id.recyclerView, 2);
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.themes[2]);
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), centrePixel(theme));
        // Total number of pixels in the frame view, so a count equal to it means every pixel is
        // transparent.
        int size = frame.getWidth() * frame.getHeight();
        assertEquals(size, pixels(frame, Color.TRANSPARENT));

        click(R.id.btnFrames);
        assertEquals(ResourceUtils.frames.length, ((RecyclerView) activity.findViewById(R.id.recyclerView))
                .getAdapter().getItemCount());
        tapItem(R.id.recyclerView, 1);
        assertTrue(pixels(frame, Color.TRANSPARENT) < size);
        tapItem(R.id.recyclerView, 0);
        assertEquals(size, pixels(frame, Color.TRANSPARENT));
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), centrePixel(theme));
        click(R.id.rlDone);
        assertEquals(View.GONE, visibility(R.id.slideViewFramTheme));
    }

    /**
     * The sticker screen is started with request code 11 and both ad id extras. A returned picture
     * sticker brings up the font bar with the colour button hidden. Deleting it clears the magenta
     * pixels and goes back to the top bar.
     */
    @Test
    public void stickerScreenAddsAPictureStickerThatCanBeDeleted() {
        open();
        click(R.id.btnsticker);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainStickerActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(11, next.requestCode);
        assertNotNull(next.intent.getStringExtra("stickerInterstitialadid"));
        assertNotNull(next.intent.getStringExtra("rewardStickeradid"));

        returnSticker(next, Color.MAGENTA);
        assertTrue(canvasPixels(Color.MAGENTA) > 0);
        assertEquals(View.VISIBLE, visibility(R.id.fontbar));
        assertEquals(View.GONE, visibility(R.id.btncolor));

        click(R.id.btnfontdelete);
        assertEquals(0, canvasPixels(Color.MAGENTA));
        assertEquals(View.VISIBLE, visibility(R.id.topbar));
        assertEquals(View.GONE, visibility(R.id.secondframelayout));
    }

    /**
     * Saving writes a JPEG, as wide as the canvas, into the app folder and opens the share screen
     * with request code 51 and a file Uri. The stickers stay locked while the share screen is up.
     */
    @Test
    public void saveWritesTheCanvasAsJpegAndOpensTheShareScreen() {
        open();
        click(R.id.btnfont);
        click(R.id.final_done);
        // The save finishes later than the click, so the test settles before it reads the started
        // activity.
        Waits.settle(12);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(51, share.requestCode);
        assertEquals(AdUtils.ADMOB_SHARE_PAGE_AD_ID, share.intent.getStringExtra("NativeAdId"));
        File saved = new File(share.intent.getData().getPath());
        assertEquals("file", share.intent.getData().getScheme());
        assertEquals(new File(AppUtilsTextOnPic.APP_FOLDER).getAbsolutePath(), saved.getParentFile().getAbsolutePath());
        assertTrue(saved.getName().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(activity.findViewById(R.id.f_layout).getWidth(), options.outWidth);
        assertTrue(stickers.isLocked());

        // Coming back from the share screen unlocks the stickers for more editing.
        controller.pause().resume();
        assertFalse(stickers.isLocked());
    }

    /**
     * The first tip points at the text button and goes away when it is clicked. A confirmed edit
     * brings up the second tip, and a tap on the text hides it and clears the first-install flag.
     * Preferences outlive open() within a test, so the reopened screen shows no first tip.
     */
    @Test
    public void firstRunTipsLeadToTheTextButtonThenToTheText() {
        open();
        View decor = activity.getWindow().getDecorView();
        assertTrue(showsText(decor, "Tap here \nto add text!"));
        click(R.id.btnfont);
        assertFalse(showsText(decor, "Tap here \nto add text!"));
        doubleTapSticker();
        confirmText("Hi");
        assertTrue(showsText(decor, "Tap on text for more options!"));
        tapSticker();
        assertFalse(showsText(decor, "Tap on text for more options!"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFirstInstallation", true));

        open();
        assertFalse(showsText(activity.getWindow().getDecorView(), "Tap here \nto add text!"));
    }

    /**
     * While the ad container covers the editor, the text button adds no sticker; performClick is
     * called directly, without click(), because its result is not asserted. Closing the ad hides
     * the container and leaves the popup button visible, and after that the text button works
     * again.
     */
    @Test
    public void nativeAdPopUpCoversTheEditorUntilClosed() {
        open();
        assertEquals(View.VISIBLE, visibility(R.id.popupButton));
        click(R.id.popupButton);
        ViewGroup container = activity.findViewById(R.id.layoutContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(showsText(container, "Test Ad"));
        activity.findViewById(R.id.btnfont).performClick();
        assertNull(stickers.getCurrentSticker());

        container.findViewById(R.id.close_ad_popup).performClick();
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.popupButton));
        click(R.id.btnfont);
        assertNotNull(stickers.getCurrentSticker());
    }

    /**
     * Back closes the open text panel, then the frames panel, then the ad container, which becomes
     * INVISIBLE rather than GONE, each time without finishing the activity. Only the next Back
     * finishes it, removes the chooser folder and shows a dialog with "Ad" in it.
     */
    @Test
    public void backClosesOpenPanelsFirstThenLeavesWithTheBackPressAd() {
        open();
        click(R.id.btnfont);
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, visibility(R.id.slideViewTextEdit));
        click(R.id.btnFrames);
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, visibility(R.id.slideViewFramTheme));
        click(R.id.popupButton);
        activity.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, visibility(R.id.layoutContainer));
        assertFalse(activity.isFinishing());

        File chooser = new File(AppUtilsTextOnPic.BICHOOSER_PATH);
        chooser.mkdirs();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(chooser.exists());
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ad"));
    }

    /**
     * The text panel stays open after a picture sticker is added. A transparent picture adds no
     * visible pixels, so the later blue count can only come from the text sticker.
     */
    @Test
    public void fontButtonWithAPictureStickerSelectedDoesNotCrash() {
        open();
        click(R.id.btnfont);
        click(R.id.btnsticker);
        returnSticker(shadowOf(activity).getNextStartedActivityForResult(), Color.TRANSPARENT);
        // The text panel is still open with the picture sticker as the current one.
        assertEquals(View.VISIBLE, visibility(R.id.slideViewTextEdit));
        click(R.id.rlTextEdText);
        click(R.id.rlTextEdDone);
        assertTrue(canvasPixels(Color.BLUE) > 0);
    }
}
