package com.evnonex.textonpic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import testsupport.Waits;

/**
 * Starts the app as a user would here (README): the launcher under Robolectric with the stand-in
 * server up, then saves a picture of the screen to target/app-start.png. Not a test: surefire runs
 * it only when named (mvn test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivityEditor activity = Robolectric.buildActivity(MainActivityEditor.class).setup().get();
        Waits.settle(20);
        // The launch interstitial (the ads stand-in's placeholder) covers the screen: close it as a user would.
        ShadowDialog.getLatestDialog().dismiss();
        Waits.settle(20);
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher's screen is saved in " + file);
    }
}
