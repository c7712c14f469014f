/*
 * A builder for URotateActivity. of() stores the source and destination Uris in one Bundle;
 * withAspectRatio and withOptions add entries to that Bundle and return this, so calls can be
 * chained. start copies the Bundle into an Intent and launches it for a result. getOutput and
 * getError read the returned Intent using the same keys.
 */
package com.evnonex.photoeditorformen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evnonex.photoeditorformen.activities.URotateActivity;

/**
 * Builds the request for URotateActivity, which rotates and crops the picture at a source Uri and
 * writes the result to a destination Uri. The caller gets RESULT_OK with getOutput(), or
 * RESULT_ERROR with getError(), in onActivityResult for REQUEST_ROTATE.
 */
public class URotate {
    /**
     * The caller compares requestCode against this value in onActivityResult.
     */
    public static final int REQUEST_ROTATE = 69;
    /**
     * Differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so a failure can be told apart
     * from both.
     */
    public static final int RESULT_ERROR = 96;

    /**
     * URotateActivity must read these exact key strings, or the values are lost between the two
     * sides.
     */
    public static final String EXTRA_INPUT_URI = "com.evnonex.photoeditorformen.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.evnonex.photoeditorformen.OutputUri";
    public static final String EXTRA_ERROR = "com.evnonex.photoeditorformen.Error";
    public static final String EXTRA_ASPECT_RATIO_X = "com.evnonex.photoeditorformen.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.evnonex.photoeditorformen.AspectRatioY";

    /**
     * Every builder call writes into this one Bundle, so a later call with the same key overwrites
     * the earlier value.
     */
    private final Bundle extras = new Bundle();

    private URotate(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static URotate of(@NonNull Uri source, @NonNull Uri destination) {
        return new URotate(source, destination);
    }

    /**
     * Stored as two floats without dividing them; for example, 16 and 9 stay 16 and 9.
     */
    public URotate withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public URotate withOptions(@NonNull Options options) {
        // putAll copies the entries at this moment, so changes made to the Options afterwards are
        // not seen; set the options first.
        extras.putAll(options.getOptionBundle());
        return this;
    }

    public void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, URotateActivity.class);
        // The extras are copied into the Intent, so start can be called again from the same
        // builder.
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_ROTATE);
    }

    public static Uri getOutput(@NonNull Intent result) {
        // Returns null when the result Intent carries no output Uri.
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(@NonNull Intent result) {
        // The cast holds only if the activity stores a Throwable under EXTRA_ERROR; this returns
        // null when the key is absent.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        public static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.evnonex.photoeditorformen.CompressionFormatName";
        public static final String EXTRA_COMPRESSION_QUALITY = "com.evnonex.photoeditorformen.CompressionQuality";
        public static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.evnonex.photoeditorformen.HideBottomControls";
        public static final String EXTRA_FREE_STYLE_CROP = "com.evnonex.photoeditorformen.FreeStyleCrop";

        private final Bundle optionBundle = new Bundle();

        /**
         * Returns the live Bundle, not a copy, so writes to it change the options.
         */
        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setCompressionFormat(@NonNull Bitmap.CompressFormat format) {
            // Stores the enum's name, for example "JPEG", so the reader can rebuild it with
            // CompressFormat.valueOf.
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }
    }
}
