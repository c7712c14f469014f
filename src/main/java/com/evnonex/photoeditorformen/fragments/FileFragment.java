package com.evnonex.photoeditorformen.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.activities.FileHandlerActivity;

/**
 * Base of the editor's tool fragments: screen width, tab colours and the file helpers of
 * FileHandlerActivity.
 */
public class FileFragment extends Fragment {

    protected int width;
    protected int activeColor;
    protected int textDeactiveColor;
    protected int drawableDeactiveColor;

    /** What a tool on this class reports to the editor; each tool names it its EffectsClickListner. */
    public interface ToolListener {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    private ToolListener toolListener;

    protected void setToolListener(ToolListener listener) {
        toolListener = listener;
    }

    /** Reports the saved picture, or a cancel when there is none (path null), and closes the tool. */
    protected void finishTool(String path) {
        if (toolListener != null) {
            if (path != null) {
                toolListener.onEffectApplied(path);
            } else {
                toolListener.onEffectCancel();
            }
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        width = context.getResources().getDisplayMetrics().widthPixels;
        activeColor = ContextCompat.getColor(context, R.color.activeColor);
        textDeactiveColor = ContextCompat.getColor(context, R.color.deactiveColor);
        drawableDeactiveColor = ContextCompat.getColor(context, R.color.deactiveColor);
    }

    public Bitmap getScaledBitamp(String path, int targetWidth) {
        return FileHandlerActivity.getScaledBitamp(path, targetWidth);
    }

    public String saveImageToSdcard(Context context, String name, int quality, Bitmap bitmap) {
        return FileHandlerActivity.saveImageToSdcard(context, name, quality, bitmap);
    }

    /**
     * Makes the tool's view take the back key: one press (on ACTION_UP) runs cancel. Called from
     * onResume, once the view exists.
     */
    protected void cancelOnBackKey(Runnable cancel) {
        View view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                cancel.run();
                return true;
            }
            return false;
        });
    }

    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A new bitmap: bitmap drawn through colorMatrix.
     */
    protected Bitmap applyColorMatrix(Bitmap bitmap, ColorMatrix colorMatrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
