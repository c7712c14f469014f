package com.alnoza.templates.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoza.templates.R;
import com.alnoza.templates.db.DbDataSource;
import com.evnonex.global.stickers.model.ImageModel;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import testsupport.Waits;

/** The template editor: layers from the metafile, the photo slot, text editing, Save, the image cache, bad metafiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateEditorActivityTest {

    private static final String BASE = "https://launchfeed.example/mobilestores/templates/templates/";
    private TemplateEditorActivity editor;
    /** The colour of birthday/1's background as this host decodes it. */
    private int background;

    @Before
    public void setUp() {
        StubServer.start();
        // Set by the browser that opens the editor.
        TemplateMainActivity.mWatermarkDrawable = R.mipmap.watermark;
        background = BitmapFactory.decodeFile(System.getProperty("stubs.server.root")
                + "/data/launchfeed.example/mobilestores/templates/templates/birthday/1_background.png").getPixel(0, 0);
    }

    private TemplateEditorActivity open(String metafile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateEditorActivity.class)
                .putExtra(TemplateEditorActivity.EXTRA_METAFILE_URL, BASE + metafile);
        editor = Robolectric.buildActivity(TemplateEditorActivity.class, intent).setup().get();
        Waits.settle(12);
        return editor;
    }

    private View canvasView() {
        return ((FrameLayout) editor.findViewById(R.id.template_editor_canvas)).getChildAt(0);
    }

    /** Touches the editor at template pixels: pointer i at (xy[2i], xy[2i+1]) in every step. */
    private void touch(float[]... steps) {
        // What the user touches is on screen: the host draws no frames, so the test draws one.
        shown();
        View view = canvasView();
        float scale = Math.min(view.getWidth() / 720f, view.getHeight() / 720f);
        float offsetX = (view.getWidth() - 720 * scale) / 2, offsetY = (view.getHeight() - 720 * scale) / 2;
        long t = SystemClock.uptimeMillis();
        int pointers = 0;
        for (int s = 0; s < steps.length; s++) {
            int count = steps[s].length / 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                props[i] = new MotionEvent.PointerProperties();
                props[i].id = i;
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = offsetX + steps[s][2 * i] * scale;
                coords[i].y = offsetY + steps[s][2 * i + 1] * scale;
            }
            int action = s == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            if (s > 0 && count > pointers) {
                action = MotionEvent.ACTION_POINTER_DOWN | (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            pointers = count;
            if (s == steps.length - 1) {
                if (count > 1) {
                    action = MotionEvent.ACTION_POINTER_UP | (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s + 10, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
                }
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s + 20, MotionEvent.ACTION_UP, coords[0].x, coords[0].y, 0));
            }
        }
    }

    /** Taps the photo slot and answers the picker with a 400x400 photo, red on the left, blue on the right. */
    private void pickPhoto() throws Exception {
        touch(new float[]{360, 344});
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas left = new Canvas(photo);
        left.clipRect(0, 0, 200, 400);
        left.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps Save and reads the picture handed back. */
    private Bitmap save() {
        editor.findViewById(R.id.template_editor_save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("STORED_FILE_PATH");
        Bitmap picture = BitmapFactory.decodeFile(path);
        assertNotNull(path, picture);
        return picture;
    }

    /** The editor's view as drawn, cut to the template (720 px wide at this screen's width). */
    private Bitmap shown() {
        View view = canvasView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, 0, (view.getHeight() - 720) / 2, 720, 720);
    }

    /** White pixels in the band of the bottom text line (centre y 602, 65 px high). */
    private static int whiteInBottomText(Bitmap b) {
        int n = 0;
        for (int y = 570; y < 635; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += b.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void pickedPhotoFillsTheMaskedSlotAndSaveReturnsThePicture() throws Exception {
        open("birthday/1.json");
        pickPhoto();
        Bitmap picture = save();

        assertEquals(720, picture.getWidth());
        assertEquals(720, picture.getHeight());
        assertEquals(background, picture.getPixel(20, 300));
        // The round slot shows the photo, its square corners the background.
        assertEquals(Color.RED, picture.getPixel(300, 344));
        assertEquals(Color.BLUE, picture.getPixel(420, 344));
        assertEquals(background, picture.getPixel(165, 149));
        // Text layers ("Happy Birthday" at the bottom, white) and the watermark in the bottom right corner.
        assertTrue(whiteInBottomText(picture) > 500);
        assertNotEquals(background, picture.getPixel(720 - 18 - 90, 720 - 18 - 2));
    }

    @Test
    public void dragMovesThePhotoAndTwoFingersScaleAndTurnIt() throws Exception {
        open("birthday/1.json");
        pickPhoto();
        // One finger drags it 100 down; two fingers spread to twice their distance and turn a quarter clockwise.
        touch(new float[]{360, 344}, new float[]{360, 370}, new float[]{360, 444});
        touch(new float[]{310, 444}, new float[]{310, 444, 410, 444}, new float[]{310, 444, 410, 444},
                new float[]{360, 344, 360, 544});
        Bitmap picture = save();

        // Red, the photo's left half, is now above its centre (y 444), blue below; doubled, it fills the slot's top.
        assertEquals(Color.RED, picture.getPixel(390, 200));
        assertEquals(Color.RED, picture.getPixel(330, 420));
        assertEquals(Color.RED, picture.getPixel(390, 420));
        assertEquals(Color.BLUE, picture.getPixel(390, 500));
    }

    @Test
    public void onlyAnEditableTextCanBeChanged() {
        open("birthday/1.json");
        int before = whiteInBottomText(shown());
        ShadowDialog.reset();
        // "Have a great day" at the top is fixed: a tap on it asks nothing.
        touch(new float[]{360, 72});
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // "Happy Birthday" at the bottom asks for its new words.
        touch(new float[]{360, 602});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText words = findEditText(dialog.getWindow().getDecorView());
        assertEquals("Happy Birthday", words.getText().toString());
        words.setText("Hi");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.settle(1);
        int after = whiteInBottomText(shown());
        assertTrue(before + " -> " + after, after < before * 0.6);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPickedFileThatIsNoPictureLeavesTheSlotEmpty() throws Exception {
        open("birthday/1.json");
        touch(new float[]{360, 344});
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
        // The empty slot shows its white mask.
        assertEquals(Color.WHITE, save().getPixel(360, 344));
    }

    @Test
    public void imageLayersAreReadThroughTheDatabaseCache() throws Exception {
        // A green background already cached under the template's background address is used as it is.
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        DbDataSource cache = new DbDataSource(RuntimeEnvironment.getApplication());
        cache.insertImage(new ImageModel(0, BASE + "birthday/1_background.png", 0, bytes.toByteArray()));

        open("birthday/1.json");
        assertEquals(Color.GREEN, save().getPixel(20, 300));
        // The mask it downloaded is now cached too.
        assertNotNull(cache.getImageByUrl(BASE + "masks/circle.png"));
    }

    @Test
    public void missingOrMalformedMetafileToastsAndCloses() {
        assertTrue(open("birthday/none.json").isFinishing());
        assertEquals("Problem while fetching the template.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A category file is no layer list.
        assertTrue(open("birthday.json").isFinishing());
        assertEquals("Problem while fetching the template.", ShadowToast.getTextOfLatestToast());
    }
}
