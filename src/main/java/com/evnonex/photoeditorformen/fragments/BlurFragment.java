/*
 * Blurs a photo with a circular or linear focus. srcBitmap is loaded from the arguments, a
 * background task blurs a copy into finalBitmap, and the result is handed to BlurUtil, which is
 * built with blurLayout and receives the photo's touch events. Choosing round or linear sets three
 * flags and either runs the blur task, when blurLayout has no children, or switches the type on
 * BlurUtil directly; releasing the seek bar blurs again at the new intensity. Done captures the
 * square layout's drawing cache, saves it in the background and reports the path, while close,
 * back and failures report a cancel; every exit removes the fragment.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.BlurUtil;
import com.evnonex.photoeditorformen.util.GaussianBlur;
import com.evnonex.photoeditorformen.view.SquareImageView;
import com.evnonex.photoeditorformen.view.SquareRelativeLayout;

import java.lang.ref.WeakReference;

public class BlurFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int LAYOUT_ID = R.layout.fragment_blur;
    SquareImageView photo;
    SquareRelativeLayout squareLayout;
    AppCompatSeekBar blurIntensitySeekBar;
    TextView circularBlur, linearBlur;
    RelativeLayout blurLayout,adjustLayout;
    ImageView closeBlur, saveBlur;
    private Bitmap srcBitmap;
    private Bitmap tempBitmap, finalBitmap;
    private KProgressHUD progressHUD;
    private EffectsClickListner listner;
    private View view;
    /**
     * BlurTask.onPostExecute reads these flags to choose the blur type; a type tap sets
     * isCircularBlur or isLinearBlur and clears the other two. isProgressChanged turns true on the
     * first seek-bar change and is passed to setBitmaps.
     */
    private boolean isProgressChanged, isBlurNone, isLinearBlur;
    private BlurUtil blurUtil;
    /**
     * Value passed to GaussianBlur.fastblur; the seek bar limits it to 0 through 70.
     */
    private int blurIntensity = 30;
    private boolean isCircularBlur = true;
    /**
     * View ids are held in fields and compared in onClick.
     */
    private int ID_TEXT_BLUR_ROUND = R.id.text_blur_round;
    private int ID_TEXT_BLUR_LINEAR = R.id.text_blur_linear;
    private int ID_TEXT_BLUR_CLEAR = R.id.img_blur_clear;
    private int ID_TEXT_BLUR_DONE = R.id.img_blur_done;

    public BlurFragment() {

    }

    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LAYOUT_ID, container, false);
        progressHUD =  KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Must run before the bitmap is shown, since it finds photo and every other view.
        initViews();
        try {

            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"),width);
        } catch (Exception ex) {
            ex.printStackTrace();
            srcBitmap = null;
        }

        if (srcBitmap != null) {
            photo.setImageBitmap(srcBitmap);
        }else{
            removeFragment();
        }

        blurUtil = new BlurUtil(this, blurLayout);

        photo.setOnTouchListener((view, motionEvent) -> {
            return blurUtil.handleTouchEvent(motionEvent);
        });
        activeCircular();
        // removeFragment only schedules removal, so a failed load still reaches this task; copying
        // a null srcBitmap throws inside doInBackground, the task returns null and onPostExecute
        // skips BlurUtil.
        new BlurTask().execute();
        closeBlur.setOnClickListener(this);
        saveBlur.setOnClickListener(this);
        circularBlur.setOnClickListener(this);
        linearBlur.setOnClickListener(this);
        // The default maximum is 100, so 30 is in range before setMax(70); the listener is
        // attached afterwards, so neither call sets isProgressChanged.
        blurIntensitySeekBar.setProgress(30);
        blurIntensitySeekBar.setMax(70);
        blurIntensitySeekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    private void clearBitmaps() {
        recycleBitmap(tempBitmap);
        recycleBitmap(finalBitmap);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ID_TEXT_BLUR_ROUND) {
            activeCircular();
            isBlurNone = false;
            isCircularBlur = true;
            isLinearBlur = false;
            adjustLayout.setVisibility(View.VISIBLE);

            // An empty blurLayout runs the task, which ends by setting the type from the flags;
            // otherwise only the type changes, with 2 for circular.
            if (blurLayout.getChildCount() <= 0)
                new BlurTask().execute();
            else
                blurUtil.setBlurType(2);


        } else if (v.getId() == ID_TEXT_BLUR_LINEAR) {
            activeLinear();
            isBlurNone = false;
            isCircularBlur = false;
            isLinearBlur = true;
            adjustLayout.setVisibility(View.VISIBLE);
            if (blurLayout.getChildCount() <= 0)
                new BlurTask().execute();
            else
                blurUtil.setBlurType(1);


        } else if (v.getId() == ID_TEXT_BLUR_CLEAR) {
            deactiveAll();
            removeFragment();

        } else if (v.getId() == ID_TEXT_BLUR_DONE) {
            deactiveAll();
            saveBlur.setEnabled(false);
                setResult();

        }
    }

    private void deactiveAll() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeCircular() {
        setCompoundDrawableColor(circularBlur, activeColor, activeColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeLinear() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, activeColor, activeColor);
    }

    /**
     * SRC_IN tints every compound drawable with drawableColor while keeping each drawable's shape.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int drawableColor) {
        textView.setTextColor(textColor);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new
                        PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }

    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void setResult() {

        try {
           // SaveTask receives the layout rather than a bitmap; the drawing cache is read later,
           // in its onPreExecute on the main thread.
           new SaveTask(squareLayout).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            removeFragment();
        }

    }



    void initViews() {
        photo = (SquareImageView) view.findViewById(R.id.blur_photo);
        squareLayout = (SquareRelativeLayout) view.findViewById(R.id.blur_layout_photo);
        blurIntensitySeekBar = (AppCompatSeekBar) view.findViewById(R.id.blur_intensity_seekbar);
        circularBlur = (TextView) view.findViewById(R.id.text_blur_round);
        linearBlur = (TextView) view.findViewById(R.id.text_blur_linear);
        blurLayout = (RelativeLayout) view.findViewById(R.id.layout_blur);
        adjustLayout = view.findViewById(R.id.adjustLayout);
        closeBlur = (ImageView) view.findViewById(R.id.img_blur_clear);
        saveBlur = (ImageView) view.findViewById(R.id.img_blur_done);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean b) {
        // Only records the value; blurring waits for onStopTrackingTouch, so a drag does not start
        // a task at every step.
        blurIntensity = progresValue;
        isProgressChanged = true;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each release starts a new task; execute runs AsyncTasks one after another, so blurs
        // finish in the order they were started.
        new BlurTask().execute();
    }


    @Override
    public void onResume() {

        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Same back handling as the cancel path: on key up the listener is told of the cancel and
        // the fragment is removed.
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().remove(BlurFragment.this).commit();

                    return true;

                } else {

                    return false;
                }
            }
        });
    }

    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(BlurFragment.this).commit();
    }

    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(BlurFragment.this).commit();
    }

    private class BlurTask extends AsyncTask<Void, Void, Bitmap[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading();
        }

        @Override
        protected Bitmap[] doInBackground(Void... voids) {
            Bitmap[] bitmaps = null;
            try {
                // The previous run's bitmaps are recycled before new ones are made, so repeated
                // blurs do not pile up bitmaps.
                clearBitmaps();
                // fastblur is given a mutable copy, so srcBitmap stays available for later runs at
                // other intensities.
                tempBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                finalBitmap = GaussianBlur.fastblur(tempBitmap, blurIntensity);
                recycleBitmap(tempBitmap);
                // The same blurred bitmap fills both slots passed to setBitmaps.
                bitmaps = new Bitmap[]{finalBitmap, finalBitmap};

            } catch (Exception ex) {

                ex.printStackTrace();
            }


            return bitmaps;
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                // A null result from a failed blur leaves BlurUtil unchanged.
                blurUtil.setBitmaps(isProgressChanged, result[0], result[1]);
                blurUtil.initBlurUtil();
                // Blur types: 0 none, 1 linear, 2 circular
                if (isBlurNone) {
                    blurUtil.setBlurType(0);
                } else if (isCircularBlur) {
                    blurUtil.setBlurType(2);
                } else if (isLinearBlur) {
                    blurUtil.setBlurType(1);
                }
            }
        }
    }

    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;
        /**
         * The layout is held weakly until onPreExecute, where it is read once and kept in layout
         * for the drawing cache cleanup.
         */
        final private WeakReference <SquareRelativeLayout>reference;
        private SquareRelativeLayout layout;
        public SaveTask(SquareRelativeLayout layout){
            reference = new WeakReference<>(layout);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // The drawing cache is read on the main thread before doInBackground starts; the
            // background step only writes that bitmap to a file.
            layout = reference.get();
            if (layout!=null) {
                layout.setDrawingCacheEnabled(true);
                resultBitmap = layout.getDrawingCache();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String path = null;
            try {
                if (resultBitmap != null){
                    path = saveImageToSdcard(getActivity(), AppUtils.BLUR, 100, resultBitmap);}

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            // The blurred bitmaps and the drawing cache are released whether or not the save
            // succeeded. The fragment is then removed in either case. srcBitmap is no longer
            // needed, since the drawing cache held the composed image; the photo lets go of it
            // first, so a redraw before the removal draws no recycled bitmap.
            clearBitmaps();
            photo.setImageDrawable(null);
            recycleBitmap(srcBitmap);
            saveBlur.setEnabled(true);
            if (layout!=null)
            layout.destroyDrawingCache();
            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
        }
    }
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }
}
