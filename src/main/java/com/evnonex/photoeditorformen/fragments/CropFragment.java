/*
 * Decodes srcPath into srcBitmap and hands it to CropImageView, where the user shapes the
 * rectangle. Done takes the cropped part, saves it under the CROP name and passes the path to
 * finishTool; clear and the back key cancel. No aspect ratio is set here, so the rectangle starts
 * over the whole picture and may take any shape.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.view.CropImageView;

/**
 * A free rectangle crop of srcPath; done saves the part inside the rectangle and reports its
 * path.
 */
public class CropFragment extends FileFragment implements View.OnClickListener {
    public static final int LAYOUT_ID = R.layout.fragment_crop;
    CropImageView cropView;
    ImageView closeCrop, saveCrop;
    private Bitmap srcBitmap;

    public CropFragment() {

    }

    public interface EffectsClickListner extends ToolListener {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        cropView = view.findViewById(R.id.crop_view);
        closeCrop = view.findViewById(R.id.img_crop_clear);
        saveCrop = view.findViewById(R.id.img_crop_done);

        // A null decode closes the tool as a cancel before the crop view gets a bitmap.
        srcBitmap = BitmapFactory.decodeFile(getArguments().getString("srcPath"));
        if (srcBitmap == null) {
            finishTool(null);
            return view;
        }
        cropView.setImageBitmap(srcBitmap);
        closeCrop.setOnClickListener(this);
        saveCrop.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_crop_clear) {
            finishTool(null);
        } else if (v.getId() == R.id.img_crop_done) {
            Bitmap result = cropView.getCroppedBitmap();
            String path = saveImageToSdcard(getActivity(), AppUtils.CROP, 100, result);
            // Bitmap.createBitmap may return its source bitmap itself when the subset is the whole
            // of an immutable bitmap. Recycling that result would recycle srcBitmap while cropView
            // is still drawing it.
            if (result != srcBitmap) {
                recycleBitmap(result);
            }
            finishTool(path);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume because cancelOnBackKey needs the fragment's view to exist.
        cancelOnBackKey(() -> finishTool(null));
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        setToolListener(listner);
    }
}
