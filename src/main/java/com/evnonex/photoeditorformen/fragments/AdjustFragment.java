/*
 * Decodes the picture named by the srcPath argument and shows it under three seekbars whose
 * positions build one ColorMatrix. Each seekbar change rebuilds that matrix and sets it as the
 * ImageView's colour filter, so srcBitmap itself is never altered while previewing. On done, the
 * same matrix is drawn into a new bitmap, which is saved, recycled, and its path handed to
 * finishTool. Clear, the back key and a failed decode all end through finishTool(null), which
 * reports a cancel.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;

/**
 * Brightness, contrast and saturation of srcPath, previewed live; done saves the adjusted
 * picture and reports its path.
 */
public class AdjustFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int LAYOUT_ID = R.layout.fragment_adjust;
    ImageView photo, closeAdjust, saveAdjust;
    AppCompatSeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar;
    private Bitmap srcBitmap;

    public AdjustFragment() {

    }

    public interface EffectsClickListner extends ToolListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        photo = view.findViewById(R.id.adjust_photo);
        closeAdjust = view.findViewById(R.id.img_adjust_clear);
        saveAdjust = view.findViewById(R.id.img_adjust_done);
        brightnessSeekBar = view.findViewById(R.id.adjust_brightness_seekbar);
        contrastSeekBar = view.findViewById(R.id.adjust_contrast_seekbar);
        saturationSeekBar = view.findViewById(R.id.adjust_saturation_seekbar);

        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded; the
        // tool then closes as a cancel before any listener is attached.
        srcBitmap = BitmapFactory.decodeFile(getArguments().getString("srcPath"));
        if (srcBitmap == null) {
            finishTool(null);
            return view;
        }
        photo.setImageBitmap(srcBitmap);
        // Each seekbar runs 0..200 with 100 meaning unchanged.
        for (AppCompatSeekBar seekBar : new AppCompatSeekBar[]{brightnessSeekBar, contrastSeekBar, saturationSeekBar}) {
            seekBar.setMax(200);
            seekBar.setProgress(100);
            // The listener is attached only after setMax and setProgress, so those setup calls do
            // not trigger a preview; the first filter is applied on the first bar movement.
            seekBar.setOnSeekBarChangeListener(this);
        }
        closeAdjust.setOnClickListener(this);
        saveAdjust.setOnClickListener(this);
        return view;
    }

    /**
     * Saturation 0..2, then contrast 0..2 around mid grey, then brightness -100..100 added to
     * each channel.
     */
    private ColorMatrix getColorMatrix() {
        ColorMatrix colorMatrix = new ColorMatrix();
        // 100 gives 1.0, which leaves colours unchanged; 0 gives greyscale and 200 doubles the
        // saturation.
        colorMatrix.setSaturation(saturationSeekBar.getProgress() / 100f);
        float contrast = contrastSeekBar.getProgress() / 100f;
        // The 128 term keeps mid grey fixed under contrast: at contrast 150, c = 1.5 and the term
        // is -64, so 128 maps to 128*1.5 - 64 = 128. Brightness 130 then adds 30 to every channel,
        // and with all bars at 100 the offset is 0.
        float offset = 128 * (1 - contrast) + (brightnessSeekBar.getProgress() - 100);
        // postConcat applies this matrix after the saturation matrix, so contrast and brightness
        // act on the already saturated colours.
        colorMatrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        return colorMatrix;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Which bar moved, and its value, are ignored; all three bars are read again so the
        // preview always reflects every setting.
        photo.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_adjust_clear) {
            finishTool(null);
        } else if (v.getId() == R.id.img_adjust_done) {
            // applyColorMatrix draws into a new bitmap, leaving srcBitmap as it was. Only the path
            // is passed on, so the copy is recycled once it is saved.
            Bitmap result = applyColorMatrix(srcBitmap, getColorMatrix());
            String path = saveImageToSdcard(getActivity(), AppUtils.ADJUST, 100, result);
            recycleBitmap(result);
            finishTool(path);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreateView because cancelOnBackKey needs getView(),
        // which exists only after onCreateView returns.
        cancelOnBackKey(() -> finishTool(null));
    }

    /**
     * With no listener set, finishTool only removes the fragment and nobody hears the result.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        setToolListener(listner);
    }
}
