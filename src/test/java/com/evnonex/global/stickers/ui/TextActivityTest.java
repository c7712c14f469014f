/*
 * A Robolectric test drives the text screen TextActivity, opened from the photo editor's text
 * tool. The helper pickRow opens a panel by its button, scrolls that panel's RecyclerView to a row
 * and clicks it. The test checks that an empty message is refused and that Done first closes an
 * open panel. It also checks that the text, font, size and colour go back as extras, which the
 * editor turns into a TextSticker.
 */
package com.evnonex.global.stickers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.global.stickers.R;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    private static void pickRow(Activity activity, int button, int position) {
        activity.findViewById(button).performClick();
        Waits.settle(2);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // The scroll comes before the lookup because findViewHolderForAdapterPosition returns null
        // for a row that is not laid out; each settle lets a click take effect.
        rows.scrollToPosition(position);
        Waits.settle(2);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waits.settle(2);
    }

    @Test
    public void textWithFontSizeAndColourGoesBackToEditorAsTextSticker() throws Exception {
        // Opened from the detailed sticker screen; its tools work once the sticker panel is closed.
        EditorActivity editor = MainStickerFragmentTest.startEditor(new Intent().putExtra("sticker_category", 5));
        editor.findViewById(com.evnonex.photoeditorformen.R.id.floating_sticker_frag_done).performClick();
        editor.findViewById(com.evnonex.photoeditorformen.R.id.text_text).performClick();
        // The text tool starts TextActivity for a result with request code 2, and building
        // TextActivity from that intent keeps the round trip intact.
        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, sent.requestCode);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, sent.intent).setup().get();
        View done = text.findViewById(R.id.textimageeditdoneBtn);

        // Done with no text shows a toast and keeps the screen open.
        done.performClick();
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        ((EditText) text.findViewById(R.id.text_edt)).setText("Hello");
        pickRow(text, R.id.btnFont, 1);
        // Done first closes the open panel.
        done.performClick();
        assertEquals(View.INVISIBLE, text.findViewById(R.id.text_font_size).getVisibility());
        assertFalse(text.isFinishing());
        // Row 1 of the font panel gives Gangnam.ttf and row 7 of the size panel gives 50, as the
        // result extras below confirm.
        pickRow(text, R.id.btnTextSize, 7);
        text.onBackPressed();
        text.findViewById(R.id.btnColor).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the colour dialog without a change yields Color.GREEN.
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.settle(2);
        done.performClick();

        Intent result = shadowOf(text).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals("Gangnam.ttf", result.getStringExtra("typeface"));
        assertEquals(50, result.getIntExtra("textsize", 0));
        assertEquals(Color.GREEN, result.getIntExtra("textcolor", 0));

        // Given the result under its start intent, the editor shows the text as its current
        // TextSticker.
        shadowOf(editor).receiveResult(sent.intent, Activity.RESULT_OK, result);
        StickerView stickers = editor.findViewById(com.evnonex.photoeditorformen.R.id.sticker_view);
        assertEquals("Hello", ((TextSticker) stickers.getCurrentSticker()).getText());
    }
}
