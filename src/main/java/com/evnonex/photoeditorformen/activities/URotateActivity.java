/*
 * Reads the input and output Uris, compression settings, aspect ratio and control visibility from
 * the extras, then decodes the input file into a CropImageView. Each rotate button replaces the
 * shown bitmap with a copy turned 90 degrees. Done compresses the cropped bitmap to the output
 * path and finishes with RESULT_OK. Failures finish with URotate.RESULT_ERROR and the Throwable in
 * URotate.EXTRA_ERROR.
 */
package com.evnonex.photoeditorformen.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.URotate;
import com.evnonex.photoeditorformen.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Rotates the picture at URotate's input Uri by quarter turns, crops it, and writes it to the
 * output Uri. Back or the close button cancels.
 */
public class URotateActivity extends AppCompatActivity implements View.OnClickListener {
    private CropImageView cropView;
    private Uri outputUri;
    private Bitmap.CompressFormat format;
    private int quality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urotate);
        cropView = findViewById(R.id.rotate_crop_view);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(URotate.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(URotate.EXTRA_OUTPUT_URI);
        String formatName = intent.getStringExtra(URotate.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        // JPEG is the default; a name that is not a CompressFormat constant makes valueOf throw
        // IllegalArgumentException.
        format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        // Quality defaults to 90; PNG ignores it.
        quality = intent.getIntExtra(URotate.Options.EXTRA_COMPRESSION_QUALITY, 90);
        float ratioX = intent.getFloatExtra(URotate.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(URotate.EXTRA_ASPECT_RATIO_Y, 0);
        // The ratio is locked only when free-style crop is off and both values are positive. For
        // example, 16 and 9 give 1.777…; a zero ratio leaves the crop free.
        if (!intent.getBooleanExtra(URotate.Options.EXTRA_FREE_STYLE_CROP, false) && ratioX > 0 && ratioY > 0) {
            cropView.setAspectRatio(ratioX / ratioY);
        }
        if (intent.getBooleanExtra(URotate.Options.EXTRA_HIDE_BOTTOM_CONTROLS, false)) {
            findViewById(R.id.rotate_controls).setVisibility(View.GONE);
        }

        // Both Uris are required. The input is read through its path, so only Uris with a file
        // path can be decoded.
        Bitmap bitmap = inputUri == null || outputUri == null ? null : BitmapFactory.decodeFile(inputUri.getPath());
        if (bitmap == null) {
            // Returns right away so no buttons are wired to a view without an image.
            finishWithError(new IllegalArgumentException("Cannot open " + inputUri));
            return;
        }
        cropView.setImageBitmap(bitmap);
        findViewById(R.id.rotate_left).setOnClickListener(this);
        findViewById(R.id.rotate_right).setOnClickListener(this);
        findViewById(R.id.rotate_cancel).setOnClickListener(this);
        findViewById(R.id.rotate_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rotate_left) {
            rotate(-90);
        } else if (id == R.id.rotate_right) {
            rotate(90);
        } else if (id == R.id.rotate_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.rotate_done) {
            save();
        }
    }

    /**
     * Rotating by -90 or 90 with createBitmap swaps the sides. For example, a 400×300 bitmap
     * becomes 300×400.
     */
    private void rotate(int degrees) {
        Bitmap bitmap = cropView.getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        cropView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    private void save() {
        File file = new File(outputUri.getPath());
        try (OutputStream out = new FileOutputStream(file)) {
            // A failed compress is turned into an IOException so it ends up in the same error
            // result as a file that cannot be opened.
            if (!cropView.getCroppedBitmap().compress(format, quality, out)) {
                throw new IOException("Cannot write " + file);
            }
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // The result repeats the output Uri so the caller can read the saved image from it.
        setResult(RESULT_OK, new Intent().putExtra(URotate.EXTRA_OUTPUT_URI, outputUri));
        finish();
    }

    private void finishWithError(Throwable error) {
        // The Throwable goes into the Intent as a Serializable extra.
        setResult(URotate.RESULT_ERROR, new Intent().putExtra(URotate.EXTRA_ERROR, error));
        finish();
    }
}
