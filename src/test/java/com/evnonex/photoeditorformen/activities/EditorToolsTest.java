/*
 * Opens each editor tool on a fresh EditorActivity started with its tools enabled, drives it with
 * clicks, seek bars or synthetic touches, and checks the bitmap the editor then shows. open and
 * apply bracket most tools. open taps the tool's button and expects share hidden while the tool is
 * up; apply taps done, expects the fragment gone and share back, and returns the displayed bitmap.
 * Rotate runs as a separate URotateActivity whose result is handed back to the editor by hand. The
 * photo is EditorActivityTest's 400x300 blue/skin image with two dark spots.
 */
package com.evnonex.photoeditorformen.activities;

import static com.evnonex.photoeditorformen.activities.EditorActivityTest.shown;
import static com.evnonex.photoeditorformen.activities.EditorActivityTest.startWithTools;
import static com.evnonex.photoeditorformen.activities.EditorActivityTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.URotate;
import com.evnonex.photoeditorformen.view.CropImageView;
import com.evnonex.photoeditorformen.view.ImageViewSpotSingleTap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import testsupport.Waits;

/** Each tool of the editor applied to the photo, and cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Rebuilt in setUp for each test, so no tool sees another test's edits.
     */
    EditorActivity a;

    @Before
    public void setUp() throws IOException {
        a = startWithTools(EditorActivityTest.writePhoto());
    }

    Fragment open(int button) {
        a.findViewById(button).performClick();
        Waits.settle(6);
        // Share is hidden only while a tool is open, confirming the tool took over the screen.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_share).getVisibility());
        return tool(a);
    }

    /** Taps the tool's done button and checks the editor shows the saved result. */
    Bitmap apply(Fragment f, int done) {
        f.getView().findViewById(done).performClick();
        Waits.settle(6);
        assertNull(tool(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_share).getVisibility());
        return shown(a);
    }

    /**
     * One down, ten evenly spaced moves and one up, 1 ms apart. For example, dragging x from 100
     * to 200 passes 110, 120 and so on up to 200.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void adjustBrightensThePhoto() {
        Fragment f = open(R.id.text_adjust);
        ((SeekBar) f.getView().findViewById(R.id.adjust_brightness_seekbar)).setProgress(200);
        Bitmap out = apply(f, R.id.img_adjust_done);
        assertTrue(Color.red(out.getPixel(out.getWidth() * 3 / 4, 10)) > 240); // skin red was 200
    }

    @Test
    public void monoFilterTurnsThePhotoGrey() {
        Fragment f = open(R.id.text_filters);
        ((ViewGroup) f.getView().findViewById(R.id.filters_list)).getChildAt(1).performClick();
        int px = apply(f, R.id.img_filters_done).getPixel(10, 10);
        assertTrue(Integer.toHexString(px), Math.abs(Color.red(px) - Color.blue(px)) < 6);
    }

    @Test
    public void cropKeepsTheDraggedRectangle() {
        Fragment f = open(R.id.text_crop);
        CropImageView v = f.getView().findViewById(R.id.crop_view);
        // scale, left and bottom locate the fitted, centred image in the view. A 400x300 bitmap in
        // an 800x1000 view gives scale 2, left 0 and bottom (1000 + 600) / 2 - 2 = 798.
        int w = v.getBitmap().getWidth(), h = v.getBitmap().getHeight();
        float scale = Math.min(v.getWidth() / (float) w, v.getHeight() / (float) h);
        float left = (v.getWidth() - w * scale) / 2, bottom = (v.getHeight() + h * scale) / 2 - 2;
        // Drags the bottom-right corner from 2 px inside the image's right edge to its horizontal
        // middle, halving the width.
        drag(v, left + w * scale - 2, bottom, left + w * scale / 2, bottom);
        Bitmap out = apply(f, R.id.img_crop_done);
        assertTrue(out.getWidth() + " of " + w, Math.abs(out.getWidth() - w / 2) <= 3);
        assertTrue(Color.blue(out.getPixel(out.getWidth() - 3, 5)) > 200); // only the blue half is left
    }

    @Test
    public void rotateTurnsThePhotoAndReportsErrors() {
        a.findViewById(R.id.text_rotate).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        // The rotate screen is started for a result under URotate.REQUEST_ROTATE.
        assertEquals(URotate.REQUEST_ROTATE, sent.requestCode);
        URotateActivity screen = Robolectric.buildActivity(URotateActivity.class, sent.intent).setup().get();
        screen.findViewById(R.id.rotate_right).performClick();
        screen.findViewById(R.id.rotate_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Bitmap out = shown(a);
        // One right turn makes the 400x300 picture portrait.
        assertTrue(out.getHeight() > out.getWidth());
        assertTrue(Color.blue(out.getPixel(5, 5)) > 200); // blue left half is now on top
        // The working copy is gone: the rotate screen returns its error, which the editor shows.
        a.findViewById(R.id.text_rotate).performClick();
        sent = shadowOf(a).getNextStartedActivityForResult();
        // Deletes the working copy named in EXTRA_INPUT_URI before the rotate screen is built, so
        // that screen cannot load it.
        new File(((android.net.Uri) sent.intent.getParcelableExtra(URotate.EXTRA_INPUT_URI)).getPath()).delete();
        screen = Robolectric.buildActivity(URotateActivity.class, sent.intent).setup().get();
        // The rotate screen sets RESULT_ERROR during setup, with no user action.
        assertEquals(URotate.RESULT_ERROR, shadowOf(screen).getResultCode());
        shadowOf(a).receiveResult(sent.intent, URotate.RESULT_ERROR, shadowOf(screen).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Cannot open"));
        // After an error the editor keeps showing the very same bitmap object.
        assertSame(out, shown(a));
    }

    @Test
    public void focusAtIntensityZeroLeavesThePhotoSharp() {
        Fragment f = open(R.id.text_focus);
        SeekBar intensity = f.getView().findViewById(R.id.blur_intensity_seekbar);
        // The thumb is dragged from the middle to x 0, so progress reaches 0 through touch rather
        // than a direct setProgress.
        drag(intensity, intensity.getWidth() / 2f, intensity.getHeight() / 2f, 0, intensity.getHeight() / 2f);
        Waits.settle(4);
        assertEquals(0, intensity.getProgress());
        Bitmap out = apply(f, R.id.img_blur_done);
        // Same rim row as the focus-tile test; at intensity 0 the blue pixel left of the centre
        // edge stays blue there too.
        int rim = (out.getHeight() - out.getWidth() * 3 / 4) / 2 + 3;
        assertTrue(Color.red(out.getPixel(out.getWidth() / 2 - 4, rim)) < 40);
    }

    @Test
    public void slimPushesThePhotoAlongTheFinger() {
        Fragment f = open(R.id.text_slim);
        View warp = f.getView().findViewById(R.id.signature_canvas);
        // Reshape mode is selected before the drag, so the finger movement warps the picture.
        f.getView().findViewById(R.id.text_slim_reshape).performClick();
        float cx = warp.getWidth() / 2f, cy = warp.getHeight() / 2f;
        drag(warp, cx, cy, cx + 60, cy);
        Bitmap out = apply(f, R.id.img_slim_done);
        // Probes 1/20 of the width right of centre, for example x 220 on a 400-wide result, on the
        // skin side of the edge at 200; blue above red there means blue was pushed over it.
        int px = out.getPixel(out.getWidth() / 2 + out.getWidth() / 20, out.getHeight() / 2);
        assertTrue(Integer.toHexString(px), Color.blue(px) > Color.red(px)); // blue pushed over the skin
    }

    @Test
    public void tappedBlemishIsHealedAlsoAtTheEdge() {
        Fragment f = open(R.id.text_blemish);
        ImageViewSpotSingleTap v = f.getView().findViewById(R.id.blemish_removal_view);
        // Converts test-photo coordinates to the drawable's own pixels, whose width may differ
        // from 400.
        float scale = v.getDrawable().getIntrinsicWidth() / 400f;
        for (int x : new int[]{300, 398}) {
            float[] spot = {x * scale, 150 * scale};
            // The view's image matrix maps drawable coordinates to the view coordinates that
            // touches use.
            v.getImageViewMatrix().mapPoints(spot);
            long t = SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at one spot make a single tap on the blemish.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, spot[0], spot[1], 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, spot[0], spot[1], 0));
            Waits.settle(3);
        }
        Bitmap out = apply(f, R.id.img_blemish_done);
        for (int x : new int[]{300, 398}) {
            // Each spot's x is rescaled to the result's width; a healed spot reads skin red above
            // 150.
            int px = out.getPixel(Math.round(out.getWidth() * x / 400f), out.getHeight() / 2);
            assertTrue(x + ": " + Integer.toHexString(px), Color.red(px) > 150);
        }
    }

    @Test
    public void focusToolCanBeRedrawnWhileItSaves() throws InterruptedException {
        Fragment f = open(R.id.text_focus);
        f.getView().findViewById(R.id.img_blur_done).performClick();
        Thread.sleep(1500); // the save ends in the background; the main looper has not run since
        // Draws the blur view while its save may still be pending. The settle afterwards lets the
        // main looper deliver the result and close the tool.
        EditorActivityTest.draw(f.getView().findViewById(R.id.blur_photo));
        Waits.settle(6);
        assertNull(tool(a));
    }

    @Test
    public void cancelledToolsLeaveThePhotoAsItWas() {
        // Kept by identity; assertSame below requires that no cancelled tool replaced the shown
        // bitmap.
        Bitmap before = shown(a);
        int[][] tools = {{R.id.text_adjust, R.id.img_adjust_clear}, {R.id.text_filters, R.id.img_filters_clear},
                {R.id.text_crop, R.id.img_crop_clear}, {R.id.text_focus, R.id.img_blur_clear},
                {R.id.text_slim, R.id.img_slim_clear}, {R.id.text_blemish, R.id.img_blemish_clear}};
        for (int[] t : tools) {
            // Each tool is cancelled twice, once by its X button and once by a back key sent to
            // its view.
            for (boolean backKey : new boolean[]{false, true}) {
                View v = open(t[0]).getView();
                if (backKey) {
                    v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    v.findViewById(t[1]).performClick();
                }
                Waits.settle(2);
                String which = a.getResources().getResourceEntryName(t[0]) + (backKey ? " back" : " X");
                assertNull(which, tool(a));
                // The tool container is hidden again after cancelling.
                assertEquals(which, View.GONE, a.findViewById(R.id.edit_fragment_layout).getVisibility());
                assertEquals(which, View.VISIBLE, a.findViewById(R.id.btn_share).getVisibility());
                assertSame(which, before, shown(a));
            }
        }
        a.findViewById(R.id.text_rotate).performClick();
        Intent rotate = shadowOf(a).getNextStartedActivityForResult().intent;
        URotateActivity screen = Robolectric.buildActivity(URotateActivity.class, rotate).setup().get();
        screen.findViewById(R.id.rotate_cancel).performClick();
        // The cancel result code is passed on unchanged, so the editor's handling of a cancelled
        // rotate is what is checked.
        shadowOf(a).receiveResult(rotate, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_share).getVisibility());
        assertSame(before, shown(a));
    }
}
