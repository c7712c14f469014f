/*
 * Tests the share screen with the intent its callers send. A saved picture is shown at full size
 * and can be shared through a chooser, whose Uri yields the same bytes as the file. Without a
 * picture, a placeholder shows and nothing can be shared. The sticker download screen's ad slot
 * also fills. open() builds the activity and then idles the main looper, so work the screen posts
 * has run before any assertion.
 */
package com.photo.sharekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnonex.textonpic.AdUtils;
import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.activity.DownloadStickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Native graphics are needed so decodeFile and sameAs work on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoshareTest {

    /** Starts the share screen with the intent its callers send: the saved file's Uri and the ad unit. */
    private static Photoshare open(Uri picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photoshare.class)
                .setData(picture).putExtra("NativeAdId", AdUtils.ADMOB_SHARE_PAGE_AD_ID);
        // Idling after setup runs posted work, such as image loading and the ad request, before
        // assertions.
        Photoshare share = Robolectric.buildActivity(Photoshare.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    @Test
    public void showsSavedPictureAndOffersItToOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getExternalFilesDir("Pictures"), "saved.png");
        // No replace option is given, so this copy throws if saved.png is already present.
        Files.copy(Paths.get("stubs/server/data/launchfeed.example/mobilestores/launch_screen/images/template_1.png"), saved.toPath());
        Photoshare share = open(Uri.fromFile(saved));

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.sharekit_image)).getDrawable()).getBitmap();
        Bitmap original = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // Comparing widths first reports a size mismatch plainly. sameAs also checks size, so
        // passing means the picture was not scaled.
        assertEquals(original.getWidth(), shown.getWidth());
        assertTrue(shown.sameAs(original));
        assertTrue(((LinearLayout) share.findViewById(R.id.sharekit_ad_container)).getChildCount() > 0);

        share.findViewById(R.id.sharekit_share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The receiving app reads the very picture through the Uri it is given.
        try (InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The bytes read through the Uri must equal the file's bytes exactly.
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void withoutPictureSaysSoAndOffersNothingToShare() {
        // A null Uri matches the share intent sent when the template file is missing.
        Photoshare share = open(null);
        assertEquals(View.VISIBLE, share.findViewById(R.id.sharekit_no_image).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.sharekit_image).getVisibility());
        View button = share.findViewById(R.id.sharekit_share_button);
        assertEquals(View.GONE, button.getVisibility());
        // performClick fires the listener even on a hidden button, so this also checks that the
        // listener starts nothing.
        button.performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void downloadScreenNativeAdFills() {
        // The download screen is built without an intent, and only its ad container is checked.
        DownloadStickerActivity download = Robolectric.buildActivity(DownloadStickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((LinearLayout) download.findViewById(R.id.layoutContainer)).getChildCount() > 0);
    }
}
