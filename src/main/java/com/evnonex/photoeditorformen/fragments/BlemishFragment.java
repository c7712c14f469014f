/*
 * Lets the user tap spots on a photo to cover them with a round patch cut from the same photo near
 * the tap. Each tap inside the image adds one entry to four parallel lists (paths, coPoints,
 * blemishSpots, brushSizes), and the tap view is handed all four to redraw every patch. Undo drops
 * the last entry of each list and redraws. Done draws a final pass, captures the container's
 * drawing cache, writes it to storage in a background task and reports the saved path. Close, the
 * back key and any failure report a cancel, and every exit removes the fragment through the
 * activity's fragment manager.
 */
package com.evnonex.photoeditorformen.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.view.ImageViewSpotSingleTap;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class BlemishFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ImageViewSpotSingleTap.OnTapListener {
    /**
     * Layout inflated by onCreateView; it must contain every view id looked up there.
     */
    public static final int LAYOUT_ID = R.layout.fragment_blemish;
    ImageView closeblemish, compareblemish, saveblemish, undoBlemish,imgDone,imgClear;
    AppCompatSeekBar brushSizeSeekbar;
    ImageViewSpotSingleTap blemishClearView;
    RelativeLayout blemishContainer;
    private Uri srcUri;
    Bitmap bitmap = null;
    private Bitmap srcBitmap;
    private KProgressHUD progressHUD;
    private Path drawPath;
    /**
     * These four lists change only together: applyBlemish appends to each and undo removes the
     * last of each, so index i in every list describes the same tap.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Point> coPoints = new ArrayList<>();
    private ArrayList<Bitmap> blemishSpots = new ArrayList<>();
    private ArrayList<Integer> brushSizes=new ArrayList<>();
    private EffectsClickListner listner;
    private Point point;
    /**
     * False until getResultBitmap sets it for the final redraw; undo and later taps pass the
     * current value to removeBlemish.
     */
    private boolean IsDone = false;
    private Bitmap spotBitmap = null;
    /**
     * Side in pixels of the square cut from srcBitmap; onProgressChanged keeps it at progress +
     * 10, so progress 0 gives 10 and progress 40 gives 50.
     */
    private int brushSize = 10;

    public BlemishFragment() {

    }



    /**
     * Receives the saved file path on success or a cancel otherwise; it is registered through
     * setOnEfectClickListner.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        blemishContainer = view.findViewById(R.id.blemish_container);
        closeblemish = (ImageView) view.findViewById(R.id.img_blemish_clear);
        saveblemish = (ImageView) view.findViewById(R.id.img_blemish_done);
        imgDone = (ImageView)view.findViewById(R.id.img_done);
        imgClear = (ImageView)view.findViewById(R.id.img_clear);
        compareblemish = (ImageView) view.findViewById(R.id.compare_blemish);
        undoBlemish = view.findViewById(R.id.undo_blemish);

        brushSizeSeekbar = (AppCompatSeekBar) view.findViewById(R.id.blemish_intensity_seekbar);
        blemishClearView = (ImageViewSpotSingleTap) view.findViewById(R.id.blemish_removal_view);
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        // If the arguments are missing or loading throws, srcBitmap ends up null and the fragment
        // cancels itself; the listeners below are still attached because the views exist.
        try {
            srcUri = Uri.parse(getArguments().getString("srcUri"));
            // applyBlemish checks tap coordinates against this bitmap's width and height and
            // copies patches from it.
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"),width);
        } catch (Exception ex) {
            ex.printStackTrace();
            srcBitmap = null;
        }
        if (srcBitmap != null) {
            initBlemishView();

        } else {
            removeFragment();
        }


        brushSizeSeekbar.setOnSeekBarChangeListener(this);
        closeblemish.setOnClickListener(this);
        saveblemish.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareblemish.setOnTouchListener(this);
        undoBlemish.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must hold focus in touch mode to receive the back key through the key listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            // Only ACTION_UP is handled, so one press gives one cancel; the DOWN event returns
            // false and is not consumed here.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (listner != null) {
                    listner.onEffectCancel();
                }
                getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commit();
                return true;

            }

            return false;
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // These two views have click listeners but do nothing here.
        if (id == R.id.img_clear || id == R.id.img_done) {
            return;
        }
        if (id == R.id.img_blemish_clear) {
            removeFragment();
        } else if (id == R.id.img_blemish_done) {
            // Disabled until SaveTask finishes so a double tap cannot start a second save;
            // onPostExecute enables it again.
            saveblemish.setEnabled(false);
            setResult();
        } else if (id == R.id.undo_blemish) {
            undo();
        }
    }

    /**
     * If capturing the result or starting the task throws, the edit is cancelled instead of saved.
     */
    private void setResult() {
        try {
            Bitmap resultBitmap=getResultBitmap();
            new SaveTask(resultBitmap).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Draws the final pass with IsDone true and resets the view's matrix before the capture; the
     * saved image is the container's drawing cache, so its size is the container's on-screen size,
     * not srcBitmap's.
     */
    private Bitmap getResultBitmap() {
        IsDone = true;
        blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        blemishClearView.resetMatrix();
        blemishContainer.setDrawingCacheEnabled(true);
        return blemishContainer.getDrawingCache();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the brush at least 10 px, so a patch is never empty.
        brushSize = progress + 10;
        blemishClearView.setBrushSize(brushSize);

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
     * Success path: the listener gets the saved path, then the fragment removes itself.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commit();
    }

    /**
     * Cancel path, shared by the close button, a failed load and a failed save.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commit();
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * With no taps recorded nothing happens; otherwise the latest tap is dropped from all four
     * lists and the remaining patches are redrawn.
     */
    private void undo() {
        if (paths.size() > 0) {
            paths.remove(paths.size() - 1);
            coPoints.remove(coPoints.size() - 1);
            blemishSpots.remove(blemishSpots.size() - 1);
            brushSizes.remove(brushSizes.size()-1);
            blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots,brushSizes);
        }
    }

    /**
     * The bitmap is captured on the main thread before execute; only writing the file runs in the
     * background.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;
        public SaveTask(Bitmap resultBitmap){
            this.resultBitmap= resultBitmap;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String path = null;
            try {
                if (resultBitmap != null)
                    path = saveImageToSdcard(getActivity(), AppUtils.ACNE, 100, resultBitmap);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            // srcBitmap is released whether or not the save worked, since the fragment is removed
            // on both branches below.
            recycleBitmap(srcBitmap);
            saveblemish.setEnabled(true);
            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
        }
    }

    // Clips the spot bitmap to a circle; the source bitmap is recycled.
    private Bitmap getCroppedBitmap(Bitmap bitmap) {
        // A new ARGB_8888 bitmap starts fully transparent, so only the circle drawn below becomes
        // visible.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.WHITE;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // Integer division sets the centre: a 10 px spot gives centre (5.7, 5.7) and radius 5.1,
        // and an 11 px spot gives the same values.
        canvas.drawCircle(bitmap.getWidth() / 2 + 0.7f, bitmap.getHeight() / 2 + 0.7f,
                bitmap.getWidth() / 2 + 0.1f, paint);

        // SRC_IN keeps the spot's pixels only where the white circle was painted, so the square's
        // corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The copy lets both the input square and the drawing surface be recycled while a mutable
        // result is returned.
        Bitmap result = output.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bitmap);
        recycleBitmap(output);
        return result;
    }

    @Override
    public void onTap(float[] point, float pressure) {
        try {
            applyBlemish(point);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean isBefore = false;
        // Holding the compare button passes true on DOWN and MOVE and false on UP or CANCEL.
        // Returning true consumes DOWN, so the later UP is still delivered.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isBefore = true;
                blemishClearView.isBeforeAndAfter(isBefore, bitmap);
                break;

            case MotionEvent.ACTION_MOVE:
                isBefore = true;
                blemishClearView.isBeforeAndAfter(isBefore, bitmap);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBefore = false;
                blemishClearView.isBeforeAndAfter(isBefore, bitmap);
                break;
        }

        return true;
    }

    private void applyBlemish(float[] point) {
        // Casting truncates toward zero, so a tap at 12.9 maps to pixel 12.
        int pointx = (int) point[0];
        int pointy = (int) point[1];
        // The bounds are inclusive, so a tap exactly on the right or bottom edge passes; the
        // Math.min clamp below keeps the copied square inside the bitmap.
        if(pointx>=0&&pointy>=0&&pointx<=srcBitmap.getWidth()&&pointy<=srcBitmap.getHeight()) {
            // The spot origin is moved 4 px up and left and clamped at 0. For example, a tap at
            // (3, 20) gives an origin of (0, 16). The copied square then spans origin to origin +
            // brushSize, moved back inside srcBitmap near its right and bottom edges.
            if (pointx > 4)
                pointx = pointx - 4;
            else
                pointx = 0;

            if (pointy > 4)
                pointy = pointy - 4;
            else
                pointy = 0;

            // The square is cut first, so a cut that fails records nothing and the lists stay in
            // step.
            spotBitmap = Bitmap.createBitmap(srcBitmap, Math.min(pointx, srcBitmap.getWidth() - brushSize),
                    Math.min(pointy, srcBitmap.getHeight() - brushSize), brushSize, brushSize);
            // Replaces the square with its circular copy; the square is recycled inside
            // getCroppedBitmap.
            spotBitmap = getCroppedBitmap(spotBitmap);
            drawPath = new Path();
            drawPath.reset();
            this.point = new Point();
            this.point.x = pointx;
            this.point.y = pointy;
            coPoints.add(this.point);
            // The path holds a single moveTo at the spot origin and no segments.
            drawPath.moveTo(this.point.x, this.point.y);
            paths.add(drawPath);

            brushSizes.add(brushSize);
            blemishSpots.add(spotBitmap);
            // Each tap triggers a full redraw with every recorded patch, not just the new one.
            blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        }
    }

    private void initBlemishView() {
        // Brush size and tap listener are set before the image so the first tap already uses them.
        blemishClearView.setBrushSize(brushSize);
        blemishClearView.setOnTapListener(this);
        blemishClearView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        blemishClearView.setImageBitmap(srcBitmap);
    }

}
