/*
 * Robolectric tests drive the sticker panel as the photo editor EditorActivity hosts it, under the
 * fragment tag MainStickerFragment. photo writes a blank 300x200 PNG to the cache directory.
 * startEditor starts the stub server, then opens the editor on that picture with the caller's
 * extras and the full list of edit options. The test checks the starting category, switching
 * categories, that a picked sticker lands in the editor's StickerView, and that the ad-locked
 * category hands over its sticker only after the ad.
 */
package com.evnonex.global.stickers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStickerFragmentTest {

    /** A picture as the gallery gives it. */
    public static File photo() throws Exception {
        // The same file name is used on every call, so each call overwrites the last picture.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Starts the photo editor on a picture, with the given extras added. */
    static EditorActivity startEditor(Intent extras) throws Exception {
        // The class has no @Before, so startEditor starts the stub server itself; TextActivityTest
        // also opens the editor through it.
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtras(extras)
                .putExtra("imagePath", photo().getAbsolutePath())
                .putExtra("editOptions", new String[]{"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"});
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        Waits.settle(20);
        return editor;
    }

    private static void tapSticker(View panel, int position) {
        ((GridView) panel.findViewById(R.id.gridView)).performItemClick(null, position, position);
        Waits.settle(20);
    }

    private static String firstStickerUrl(View panel) {
        return ((StickerItem) ((GridView) panel.findViewById(R.id.gridView)).getAdapter().getItem(0)).getActualitem_url();
    }

    @Test
    public void panelStartsOnGivenCategoryAndHandsPickedStickersToEditor() throws Exception {
        // As the detailed sticker screen opens the editor for the Sports category.
        EditorActivity editor = startEditor(new Intent().putExtra("sticker_category", 7));
        View panel = editor.getSupportFragmentManager().findFragmentByTag("MainStickerFragment").getView();
        // With sticker_category 7 the panel opens on Sports, and the third icon, Sports, shows its
        // indicator.
        assertEquals(MainStickerActivityTest.RES + "7/s1.png", firstStickerUrl(panel));
        RecyclerView icons = panel.findViewById(R.id.recyclerViewIcons);
        assertEquals(View.VISIBLE, icons.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.indicator).getVisibility());

        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        Waits.settle(20);
        // Tapping the first icon switches the grid to category 5.
        assertEquals(MainStickerActivityTest.RES + "5/s1.png", firstStickerUrl(panel));
        StickerView stickers = editor.findViewById(com.evnonex.photoeditorformen.R.id.sticker_view);
        // The editor starts with no sticker; a free pick adds a BitmapStickerIcon as the current
        // sticker.
        assertNull(stickers.getCurrentSticker());
        tapSticker(panel, 0);
        assertTrue(stickers.getCurrentSticker() instanceof BitmapStickerIcon);

        // Travel is ad-locked: the sticker comes only after the ad.
        icons.findViewHolderForAdapterPosition(1).itemView.performClick();
        Waits.settle(20);
        // The earlier sticker is removed, so a null current sticker shows that the locked tap
        // added nothing.
        stickers.remove(stickers.getCurrentSticker());
        tapSticker(panel, 0);
        assertNull(stickers.getCurrentSticker());
        androidx.appcompat.app.AlertDialog access = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch this ad to unlock this sticker category.",
                ((TextView) access.findViewById(android.R.id.message)).getText().toString());
        // Accepting the ad and dismissing its placeholder unlocks Travel, and the same tap now
        // adds a sticker.
        access.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Waits.settle(2);
        ShadowDialog.getLatestDialog().dismiss();
        tapSticker(panel, 0);
        assertTrue(stickers.getCurrentSticker() instanceof BitmapStickerIcon);
    }
}
