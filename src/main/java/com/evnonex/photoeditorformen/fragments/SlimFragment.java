/*
 * Loads a bitmap from the "srcPath" argument, shows a spinner, and one second later hands it to
 * the warp view in refine mode, or closes if loading failed. The three mode labels switch the warp
 * view's mode and recolour themselves, and holding the compare button toggles a compare view.
 * Saving copies the warp view's drawing cache, writes it on a background task, then reports the
 * path to the listener and removes the fragment. Closing, back, a failed load or a failed save
 * report a cancel instead.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.wrap.WarpView;

public class SlimFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener {
    public static final int LAYOUT_ID = R.layout.fragment_slim;
    WarpView warpView;
    TextView textRefine;
    TextView textReshape;
    TextView textRestore;
    ImageView closeSlim;
    ImageView saveSlim;
    ImageView compareSlim;
    ImageView imgDone;
    ImageView imgClear;
    RelativeLayout adjustLayout;
    private KProgressHUD progressHUD;
    private Bitmap srcBitmap;
    private EffectsClickListner listner;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * runnable runs on that thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the bitmap is shown. Starting at 1, the first run after 1000 ms drops it
     * to 0 and goes straight to showing; starting at 3, it would re-post itself twice, one second
     * apart.
     */
    private int DELAY_TIME = 1;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            DELAY_TIME--;
            if (DELAY_TIME == 0) {

                hideLoading();
                if (srcBitmap != null) {
                    // refine mode
                    warpView.setMode(2);
                    warpView.setWarpBitmap(srcBitmap);
                    warpView.invalidate();
                } else {
                    // A failed load closes the fragment here, once it is attached.
                    removeFragment();
                }
                // Drops any copy of this runnable still queued, so the countdown cannot fire
                // again.
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        textRefine = view.findViewById(R.id.text_slim_refine);
        textReshape = view.findViewById(R.id.text_slim_reshape);
        textRestore = view.findViewById(R.id.text_slim_restore);

        closeSlim =  view.findViewById(R.id.img_slim_clear);
        saveSlim = view.findViewById(R.id.img_slim_done);
        imgDone = view.findViewById(R.id.img_done);
        imgClear = view.findViewById(R.id.img_clear);

        compareSlim = view.findViewById(R.id.compare_slim);
        adjustLayout = view.findViewById(R.id.adjustLayout);
        warpView = view.findViewById(R.id.signature_canvas);

        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Any failure reading the argument or scaling leaves srcBitmap null, which the runnable
        // later turns into a cancel and removal.
        try {
            String srcPath = getArguments().getString("srcPath");
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        // The spinner stays up until the delayed runnable dismisses it, because the bitmap only
        // reaches the warp view after the countdown.
        showLoading();
        handler.postDelayed(runnable, 1000);

        textRefine.setOnClickListener(this);
        textReshape.setOnClickListener(this);
        textRestore.setOnClickListener(this);
        closeSlim.setOnClickListener(this);
        saveSlim.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareSlim.setOnTouchListener(this);

        // Highlights refine at start to match the mode 2 that the runnable sets once the bitmap is
        // loaded.
        activeRefine();
        return view;
    }

    /**
     * Cancel path: notifies the listener first, then removes this fragment through the activity,
     * so it needs the fragment to still be attached.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((view, i, keyEvent) -> {
            // Acting only on ACTION_UP means one back press cancels once instead of on both down
            // and up.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                // handle back button's click listener
                if (listner != null) {
                    listner.onEffectCancel();
                }
                getActivity().getSupportFragmentManager().beginTransaction().remove(SlimFragment.this).commit();
                return true;
            }
            return false;
        });

    }

    @Override
    public void onClick(View view) {
        // Each label pairs a highlight with a warp mode: refine 2, reshape 0, restore 3. img_done
        // only clears highlights and leaves the mode unchanged, while img_slim_clear also cancels
        // and closes.
        switch (view.getId()) {
            case R.id.text_slim_refine:
                activeRefine();
                // refine mode
                warpView.setMode(2);
                break;
            case R.id.text_slim_reshape:
                activeReshape();
                // reshape mode
                warpView.setMode(0);
                break;
            case R.id.text_slim_restore:
                activeRestore();
                // restore mode
                warpView.setMode(3);
                break;
            case R.id.img_done:
                deactiveAll();
                break;
            case R.id.img_slim_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_slim_done:
                deactiveAll();
                // Disabled so a second tap cannot start another SaveTask; onPostExecute enables it
                // again.
                saveSlim.setEnabled(false);
                setResult();
                break;
        }

    }

    /**
     * Any exception while capturing the image ends as a cancel rather than leaving the fragment
     * open.
     */
    private void setResult() {
        try {
            Bitmap resultBitmap = getWarpBitmap();
            new SaveTask(resultBitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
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

    /**
     * Copies the drawing cache into a new bitmap before destroying the cache, so the returned
     * image does not depend on the cache; srcBitmap goes to recycleBitmap only after that copy.
     */
    public Bitmap getWarpBitmap() {
        warpView.postInvalidate();
        warpView.setDrawingCacheEnabled(true);
        warpView.buildDrawingCache();
        Bitmap resultImage = Bitmap.createBitmap(warpView.getDrawingCache());
        warpView.destroyDrawingCache();
        recycleBitmap(srcBitmap);
        return resultImage;
    }

    /**
     * Success path: reports the saved file path, then removes this fragment without calling
     * onEffectCancel.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                warpView.compareWarp(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                warpView.compareWarp(false);
                break;
        }
        return true;
    }


    /**
     * Puts all three labels in the inactive colours, used before closing or saving.
     */
    private void deactiveAll() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeRefine() {

        setCompoundDrawableColor(textRefine, activeColor, activeColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeReshape() {

        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, activeColor, activeColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeRestore() {

        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, activeColor, activeColor);
    }

    /**
     * Sets the text colour, then tints each non-null compound drawable (left, top, right, bottom).
     * SRC_IN keeps the drawable's own alpha and replaces its colour, so icon shapes survive the
     * recolour.
     */
    private void setCompoundDrawableColor(TextView textView, int color, int drawableColor) {
        textView.setTextColor(color);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Must be called before the user closes or saves; otherwise outcomes only remove the fragment
     * without notifying anyone.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * onEffectApplied receives the saved file path; onEffectCancel covers close, back, a failed
     * load, a failed capture and a failed save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }


    /**
     * Writes the captured bitmap off the UI thread and routes the outcome back to the fragment.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;


        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the highlights reset and the
            // spinner appears first.
            deactiveAll();
            showLoading();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A null bitmap or any exception while writing returns null, which onPostExecute
            // treats as failure.
            String res = null;
            try {
                if (resultBitmap != null) {
                    // Passes quality 100 and the SLIM tag from AppUtils along with the activity
                    // and bitmap.
                    res = saveImageToSdcard(getActivity(), AppUtils.SLIM, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            }
            return res;

        }


        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // Re-enabled before branching, so the button works again whether saving succeeded or
            // failed.
            saveSlim.setEnabled(true);
            try {
                hideLoading();
                // A null path means nothing was saved, so the fragment closes as a cancel;
                // otherwise the path goes to the listener.
                if (path != null) {
                    setResult(path);
                } else {
                    removeFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
