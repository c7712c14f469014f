package com.evnonex.texteditor.resUtils;

import com.evnonex.textonpic.R;

/**
 * Resources offered by the text editor: background themes, frame overlays, colour thumbnails and
 * the font assets.
 */
public class ResourceUtils {

    // Background images for themeImageview.
    public static int[] themes = {
            R.drawable.texteditor_theme_1,
            R.drawable.texteditor_theme_2,
            R.drawable.texteditor_theme_3,
            R.drawable.texteditor_theme_4
    };

    // Overlays for frameImageview. Entry 0 stands for "no frame" and is never applied.
    public static int[] frames = {
            R.drawable.texteditor_frame_none,
            R.drawable.texteditor_frame_1,
            R.drawable.texteditor_frame_2,
            R.drawable.texteditor_frame_3
    };

    // Thumbnails shown in the colour row; each opens the colour picker.
    public static int[] colorThumbnails = {
            R.drawable.texteditor_color_1,
            R.drawable.texteditor_color_2,
            R.drawable.texteditor_color_3,
            R.drawable.texteditor_color_4
    };

    // Asset paths for Typeface.createFromAsset: some of the app's fonts, which the sticker text
    // screen offers too.
    public static String[] fonts = {
            "Miss Smarty Pants.ttf",
            "Roboto-Medium.ttf",
            "GREEB___.ttf",
            "Gangnam.ttf",
            "Little Snorlax.ttf",
            "Creator_Campotype_smcp.otf",
            "riesling.ttf"
    };
}
