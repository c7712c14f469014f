/*
 * Runs the photo editor screen. It loads the image named by the "imagePath" extra, saves a scaled
 * working copy to the temp folder and shows it under a sticker layer sized to the drawn photo.
 * Tool buttons either open an editing fragment in one shared frame or launch the text, sticker and
 * rotation screens. Fragments report back through the listener callbacks, and results return
 * through onActivityResult; both replace resultPath and resultUri and redraw the image, so each
 * later tool starts from the latest result. Share captures the photo with its stickers, saves it
 * in the background and opens the share screen. Interstitial ads are preloaded in onCreate,
 * reloaded after each close and shown after edits and on exit.
 */
package com.evnonex.photoeditorformen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.global.stickers.ui.MainStickerFragment;
import com.evnonex.global.stickers.ui.TextActivity;
import com.evnonex.photoeditorformen.R;
import com.evnonex.photoeditorformen.fragments.AdjustFragment;
import com.evnonex.photoeditorformen.fragments.BlemishFragment;
import com.evnonex.photoeditorformen.fragments.BlurFragment;
import com.evnonex.photoeditorformen.fragments.CropFragment;
import com.evnonex.photoeditorformen.fragments.LiveFiltersFragment;
import com.evnonex.photoeditorformen.fragments.SlimFragment;
import com.evnonex.photoeditorformen.util.AppUtils;
import com.evnonex.photoeditorformen.util.URotate;
import com.photo.sharekit.Photoshare;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements each tool fragment's listener interface, so every fragment opened by
 * swapToFragmentView calls onEffectApplied or onEffectCancel here, and the sticker fragment calls
 * onStickerSelected.
 */
public class EditorActivity extends FileHandlerActivity implements View.OnClickListener,
        AdjustFragment.EffectsClickListner, BlurFragment.EffectsClickListner, CropFragment.EffectsClickListner, LiveFiltersFragment.EffectsClickListner, MainStickerFragment.StickerSelectedListner,
        SlimFragment.EffectsClickListner, BlemishFragment.EffectsClickListner {
    /**
     * Set at the end of each onCreate from the inherited width and height, minus dp margins, and
     * public static so other classes can read them. With a 1080 px width and density 3, w1 = 1080
     * - 12 = 1068.
     */
    public static int w1;
    public static int h1;
    FrameLayout fragmentLayout;
    TextView btnAdjust, btnFilters, btnText, btnStickers, btnCrop, btnRotate, btnFocus, btnSlim, btnBlemish;
    ImageView imageContainer;
    FloatingActionButton btnShare;
    RelativeLayout stickerContainer;
    FrameLayout textStickerLayout;
    /**
     * Debounce flag for the text and sticker buttons. It is set on a tap and cleared 1000 ms later
     * by a posted runnable.
     */
    private boolean isClicked;
    /**
     * Path of the current working image. loadBitmap, onEffectApplied and handleCropResult replace
     * it, and swapToFragmentView passes it to each new fragment as "srcPath".
     */
    private String resultPath;
    /**
     * File Uri that matches resultPath. It is passed to fragments as "srcUri" and used as the
     * rotation input.
     */
    private Uri resultUri;
    private final int STICKER_REQUEST_CODE = 11;
    /**
     * Request code for the share screen. onActivityResult has no case for it, so a return only
     * makes the share button visible again.
     */
    private final int PHOTOSHARE_REQUEST_CODE = 12;
    private KProgressHUD progressHUD;
    private StickerView stickerView;
    private FloatingActionButton stickerDone;
    private FloatingActionButton stickerCancel;
    private AdRequest adRequest;
    private AdRequest adRequestShare;
    private int count;
    private static String ADD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * Updated by swapToFragmentView. Its enum name is compared with the names of back stack
     * entries.
     */
    private FragmentsList currentFragment = FragmentsList.ADJUST;
    private static String APP_ID = "YOUR_ADMOB_APP_ID";


    /**
     * The editor tools. Only six have fragments: TEXT, STICKERS and ROTATE launch activities from
     * onClick, and passing them to swapToFragmentView throws.
     */
    public enum FragmentsList {
        ADJUST,
        FILTERS,
        TEXT,
        STICKERS,
        CROP,
        ROTATE,
        FOCUS,
        SLIM,
        BLEMISH
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Shared by the sticker panel's done and cancel buttons, which both act the same. It deselects
     * all stickers, hides the panel and both buttons, and only then attaches the tool listeners
     * that onCreate withholds while the panel is open.
     */
    private View.OnClickListener floatingListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            stickerView.enableAll(false);
            stickerView.invalidate();
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerDone.setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            setonClickListners();
        }
    };


    /**
     * The fragment has saved its result at path. That file becomes the working image, so the next
     * tool, rotation or share starts from it. An interstitial is shown only if one is already
     * loaded.
     */
    @Override
    public void onEffectApplied(String path) {
        btnShare.setVisibility(View.VISIBLE);
        this.resultPath = path;
        resultUri = Uri.fromFile(new File(resultPath));
        Log.d("effected uri path : ", "" + resultPath);
        setResultBitmap(resultPath);
        dispalyInterstitialAd();
    }

    @Override
    public void onEffectCancel() {
        // On cancel the working image stays unchanged; only the share button comes back and the
        // fragment frame is hidden.
        btnShare.setVisibility(View.VISIBLE);
        fragmentLayout.setVisibility(View.GONE);
        dispalyInterstitialAd();
    }

    /**
     * Adds the picked bitmap as a centred sticker, the same way loadStcker does.
     */
    @Override
    public void onStickerSelected(Bitmap stickerbitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), stickerbitmap);
        stickerView.addSticker(new BitmapStickerIcon(drawable, Gravity.CENTER));
    }


    /**
     * The four ad ids stay null until onCreate copies them from AppUtils. loadInterstiatialAd
     * reads FULLSCREEN_AD_ID, so it must run after that copy.
     */
    private String FULLSCREEN_AD_ID = null;
    private String SHARE_NATIVE_AD_ID = null;
    private String STICKER_FULL_SCREEN_WITHOUT_VIDEO = null;
    private String STICKER_FULL_SCREEN_WITH_VIDEO = null;
    /**
     * Both interstitials use FULLSCREEN_AD_ID but are separate objects with separate requests, so
     * each one reloads on its own after it is closed.
     */
    private InterstitialAd interstitialAd  , interstitialShareAd;


    /**
     * Order matters here: initViews fills every view field used below, and progressHUD must exist
     * before SaveTask can call showLoading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        progressHUD = KProgressHUD.create(EditorActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        initStickerView();

        SHARE_NATIVE_AD_ID = AppUtils.ADMOB_SHARE_PAGE_AD_ID;
        FULLSCREEN_AD_ID = AppUtils.INTERSTITIAL_VIDEO_AD_ID;
        STICKER_FULL_SCREEN_WITHOUT_VIDEO = AppUtils.INTERSTITIAL_VIDEO_AD_ID;
        STICKER_FULL_SCREEN_WITH_VIDEO = AppUtils.REWARD_VIDEO_AD_ID;

        // Runs only after the ad ids are assigned on the lines above, because it reads
        // FULLSCREEN_AD_ID.
        loadInterstiatialAd();

        // loadBitmap also sets resultPath and resultUri. On failure it shows a toast and calls
        // finish, and a null result here repeats that toast and finish.
        Bitmap resultBitmap = loadBitmap();
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            imageContainer.setImageBitmap(resultBitmap);
            // The first screen sends the sticker already picked there.
            byte[] stickerBytes = getIntent().getByteArrayExtra("stickerImage");
            if (stickerBytes != null) {
                loadStcker(BitmapFactory.decodeByteArray(stickerBytes, 0, stickerBytes.length));
            }

            // When the caller asks for a sticker category, the sticker fragment opens over the
            // photo. getIntExtra falls back to 5 only if the extra is not an int. Tool listeners
            // are not attached in this branch; floatingListner attaches them once the panel is
            // closed.
            if (getIntent() != null && getIntent().hasExtra("sticker_category")) {
                int stickerCat = getIntent().getIntExtra("sticker_category", 5);
                MainStickerFragment stickerFragment = new MainStickerFragment();
                Bundle args = new Bundle();
                args.putInt("sticker_category", stickerCat);
                args.putString("ad_unit_id", STICKER_FULL_SCREEN_WITHOUT_VIDEO);
                stickerFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.sticker_fragment_holder, stickerFragment, MainStickerFragment.class.getSimpleName())
                        .commitAllowingStateLoss();

                stickerCancel.setVisibility(View.VISIBLE);
                stickerDone.setVisibility(View.VISIBLE);
            } else {
                stickerCancel.setVisibility(View.GONE);
                stickerDone.setVisibility(View.GONE);
                findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
                // No sticker panel to close first, so the tools work at once.
                setonClickListners();
            }

            // Runs after every layout pass. It maps the drawable's intrinsic bounds through the
            // ImageView's matrix to get the photo's on-screen size, then sizes the sticker view
            // and text layer to match, so stickers cover only the photo. With a 0.5 scale, a
            // 1000x500 image gives a 500x250 layer.
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                try {
                    RectF rect = new RectF();
                    rect.right = imageContainer.getDrawable().getIntrinsicWidth();
                    rect.bottom = imageContainer.getDrawable().getIntrinsicHeight();
                    imageContainer.getImageMatrix().mapRect(rect);

                    stickerView.getLayoutParams().height = (int) rect.height();
                    stickerView.getLayoutParams().width = (int) rect.width();

                    textStickerLayout.getLayoutParams().height = (int) rect.height();
                    textStickerLayout.getLayoutParams().width = (int) rect.width();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } else {
            Toast.makeText(EditorActivity.this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Hides seven tool buttons, then shows only those named in the "editOptions" extra. Slim
        // and blemish are not touched here, so the layout decides their visibility.
        hideEditOptions();
        handleEditOptions(getIntent());
        // The first screen's "Focus Blur" sends blur="focusTemplate" and no editOptions: the focus
        // tool opens at once.
        if (resultUri != null && "focusTemplate".equals(getIntent().getStringExtra("blur"))) {
            // Made visible again because hideEditOptions hid it. The resultUri check skips this
            // when loading failed.
            btnFocus.setVisibility(View.VISIBLE);
            onClick(btnFocus);
        }

        w1 = width - dpToPx(this, 4);
        h1 = height - dpToPx(this, 109);

        // A tap on the container outside any sticker deselects the stickers, which hides their
        // borders and icons.
        stickerContainer.setOnClickListener(this);
    }

    /**
     * Attaches this activity to all nine tool buttons and to share. Until this runs, those buttons
     * ignore taps.
     */
    private void setonClickListners() {
        btnAdjust.setOnClickListener(this);
        btnFilters.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnStickers.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnFocus.setOnClickListener(this);
        btnSlim.setOnClickListener(this);
        btnBlemish.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    void initViews() {
        stickerDone = findViewById(R.id.floating_sticker_frag_done);
        stickerCancel = findViewById(R.id.floating_sticker_frag_close);
        stickerCancel.setOnClickListener(floatingListner);
        stickerDone.setOnClickListener(floatingListner);
        textStickerLayout = (FrameLayout) findViewById(R.id.text_sticker_layout);
        stickerContainer = (RelativeLayout) findViewById(R.id.stickerContainer);
        stickerView = findViewById(R.id.sticker_view);
        fragmentLayout = (FrameLayout) findViewById(R.id.edit_fragment_layout);
        btnAdjust = (TextView) findViewById(R.id.text_adjust);
        btnFilters = (TextView) findViewById(R.id.text_filters);
        btnText = (TextView) findViewById(R.id.text_text);
        btnStickers = (TextView) findViewById(R.id.text_stickers);
        btnFocus = (TextView) findViewById(R.id.text_focus);
        btnCrop = (TextView) findViewById(R.id.text_crop);
        btnRotate = (TextView) findViewById(R.id.text_rotate);
        btnSlim = (TextView) findViewById(R.id.text_slim);
        btnBlemish = (TextView) findViewById(R.id.text_blemish);
        imageContainer = (ImageView) findViewById(R.id.edit_imageview);
        btnShare = findViewById(R.id.btn_share);
    }

    /**
     * Configures an unlocked, transparent sticker layer with control borders. Tapping a sticker
     * re-enables the controls that share and container taps turn off. The other callbacks do
     * nothing.
     */
    private void initStickerView() {
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.controlBorders(true, true);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.enableAll(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * Hides seven tools; the slim and blemish buttons are left as they are.
     */
    private void hideEditOptions() {
        btnAdjust.setVisibility(View.GONE);
        btnFilters.setVisibility(View.GONE);
        btnText.setVisibility(View.GONE);
        btnStickers.setVisibility(View.GONE);
        btnCrop.setVisibility(View.GONE);
        btnRotate.setVisibility(View.GONE);
        btnFocus.setVisibility(View.GONE);
    }

    // EDIT_OPTIONS order: adjust, filters, text, stickers, crop, rotate, focus
    private void handleEditOptions(Intent intent) {
        String[] options = intent.getStringArrayExtra("editOptions");
        if (options != null) {
            for (String s : options) {
                if (s.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[0])) {
                    btnAdjust.setVisibility(View.VISIBLE);
                } else if (s.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[1])) {
                    btnFilters.setVisibility(View.VISIBLE);
                } else if (s.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[2])) {
                    btnText.setVisibility(View.VISIBLE);
                } else if (s.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[3])) {
                    btnStickers.setVisibility(View.VISIBLE);
                } else if (s.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[4])) {
                    btnCrop.setVisibility(View.VISIBLE);
                } else if (s.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[5])) {
                    btnRotate.setVisibility(View.VISIBLE);
                } else if (s.equalsIgnoreCase(AppUtils.EDIT_OPTIONS[6])) {
                    btnFocus.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Loads both interstitials at once. Each listener reloads its own ad with its stored request
     * when the ad is closed, so a later display call can find a loaded ad.
     */
    private void loadInterstiatialAd() {

        interstitialAd = new InterstitialAd(EditorActivity.this);
        interstitialAd.setAdUnitId(FULLSCREEN_AD_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialAd();
            }


        });
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        interstitialShareAd = new InterstitialAd(EditorActivity.this);
        interstitialShareAd.setAdUnitId(FULLSCREEN_AD_ID);
        interstitialShareAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialShareAd();
            }
        });
        adRequestShare = new AdRequest.Builder().build();
        interstitialShareAd.loadAd(adRequestShare);
    }


    private void requestNewInerstitialAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd(adRequest);
    }
    private void requestNewInerstitialShareAd() {
        if (interstitialShareAd != null)
            interstitialShareAd.loadAd(adRequestShare);
    }


    /**
     * Shows the ad only if it has already loaded. Otherwise it does nothing and does not wait for
     * the load.
     */
    private void dispalyInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Same rule as dispalyInterstitialAd, but for the share interstitial.
     */
    private void dispalyShareInterstitialAd() {
        if (interstitialShareAd != null && interstitialShareAd.isLoaded()) {
            interstitialShareAd.show();
        }
    }

    /**
     * Uses the system display density and truncates the result: 109 dp at density 2.75 gives
     * 299.75, so it returns 299.
     */
    private int dpToPx(EditorActivity editorActivity, int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Scales the source to a target width of two thirds of the inherited screen width (1080 gives
     * 720) and saves it in TEMP_PATH. The working path therefore points at that copy. Any
     * exception shows a toast and finishes the activity.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getScaledBitamp(getIntent().getStringExtra("imagePath"), (int) (width / 1.5f));

            resultPath = saveBitmap(AppUtils.TEMP_PATH, bitmap);
            resultUri = Uri.fromFile(new File(resultPath));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(EditorActivity.this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        return bitmap;
    }

    /**
     * Saves what is on screen and then opens the share screen. Capture happens on the UI thread,
     * the file write happens in the background, and cleanup plus navigation happen back on the UI
     * thread.
     */
    private class SaveTask extends AsyncTask<Void, String, String> {
        private Bitmap capture;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Deselecting first keeps sticker borders and control icons out of the captured image.
            stickerView.enableAll(false);
            stickerView.invalidate();
            // Disabled until onPostExecute runs, so a second tap cannot start another save while
            // this one is running.
            btnShare.setEnabled(false);
            // The container's drawing cache captures the photo and the stickers exactly as laid
            // out on screen, on the UI thread, and is destroyed afterwards to free that bitmap.
            stickerContainer.setDrawingCacheEnabled(true);
            capture = stickerContainer.getDrawingCache();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Writes the capture at quality 100. The drawing cache is destroyed only in
            // onPostExecute, after the write, so the capture stays usable here.
            return saveImageToSdcard(EditorActivity.this, AppUtils.APP_NAME, 100, capture);
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            stickerContainer.destroyDrawingCache();
            hideLoading();
            btnShare.setEnabled(true);
            // If there is no path or no file, only the loading indicator and share button are
            // restored and nothing opens.
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {

                    Uri imageUri = Uri.fromFile(file);
                    Intent shareIntent = new Intent(EditorActivity.this, Photoshare.class);
                    shareIntent.setData(imageUri);
                    shareIntent.putExtra("NativeAdId", SHARE_NATIVE_AD_ID);
                    startActivityForResult(shareIntent, PHOTOSHARE_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * For fragment tools, share is hidden while the tool is open and comes back on apply, cancel
     * or any activity result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_adjust: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.ADJUST);
            }
            break;

            case R.id.text_filters: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.FILTERS);
            }
            break;

            case R.id.text_text: {

                // A second tap within 1000 ms is ignored, so two text screens cannot stack.
                if (isClicked)
                    return;
                isClicked = true;
                v.postDelayed(() -> isClicked = false, 1000);

                Intent intent = new Intent(EditorActivity.this, TextActivity.class);
                // Request code 2 is handled in onActivityResult by getText.
                startActivityForResult(intent, 2);
            }
            break;

            case R.id.text_stickers: {
                if (isClicked)
                    return;
                isClicked = true;
                v.postDelayed(() -> isClicked = false, 1000);

                launchStickers();
            }
            break;

            case R.id.text_crop: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.CROP);
            }
            break;

            case R.id.text_rotate: {
                btnShare.setVisibility(View.INVISIBLE);
                // Rotates the current working image, not the original file.
                startRotation(resultUri);

            }
            break;

            case R.id.text_focus: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.FOCUS);
            }
            break;

            case R.id.text_slim: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SLIM);
            }
            break;

            case R.id.text_blemish: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.BLEMISH);
            }
            break;

            case R.id.btn_share: {
                stickerView.enableAll(false);
                btnShare.setVisibility(View.VISIBLE);
                // share starts SaveTask, which re-deselects, captures the container and opens the
                // share screen.
                new EditorActivity.SaveTask().execute();
            }
            break;
            case R.id.stickerContainer: {
                stickerView.enableAll(false);
                stickerView.invalidate();
            }
            break;
        }
    }

    /**
     * Passes both sticker ad ids on to the sticker screen. Its result comes back under request
     * code 8 as "stickerImage" bytes.
     */
    private void launchStickers() {
        Intent intent = new Intent(EditorActivity.this, MainStickerActivity.class);
        intent.putExtra("stickerInterstitialadid", STICKER_FULL_SCREEN_WITHOUT_VIDEO );
        intent.putExtra("rewardStickeradid", STICKER_FULL_SCREEN_WITH_VIDEO );
        startActivityForResult(intent, 8);
    }

    /**
     * Copies in 1024-byte chunks until read reports the end of the stream. The nested finally
     * blocks close the output and then the input, even if a read or write throws.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Creates the temp folder first so the output Uri, always the same ROTATE + ".png" name inside
     * it, can be written.
     */
    private void startRotation(Uri uri) {
        File folder = new File(AppUtils.TEMP_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        advancedConfig(basisConfig(URotate.of(uri, Uri.fromFile(new File(AppUtils.TEMP_PATH, AppUtils.ROTATE + ".png")))))
                .start(EditorActivity.this);
    }

    /**
     * Requests a 1:1 starting aspect ratio.
     */
    private URotate basisConfig(@NonNull URotate uRotate) {
        uRotate = uRotate.withAspectRatio(1f, 1f);
        return uRotate;
    }

    /**
     * PNG at quality 100, with bottom controls visible and free-style cropping allowed.
     */
    private URotate advancedConfig(@NonNull URotate uRotate) {
        URotate.Options options = new URotate.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        return uRotate.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share is shown again for every result, including cancels and unrelated request codes.
        btnShare.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK && requestCode == URotate.REQUEST_ROTATE) {
            handleCropResult(data);
        }

        // URotate.RESULT_ERROR is checked without a request code, and its error message is shown
        // as a toast.
        if (resultCode == URotate.RESULT_ERROR) {
            handleCropError(data);
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Code 2 is the text screen; its extras become a text sticker.
                    getText(data);

                    break;

                // Code 8 is the sticker screen; the returned bytes are decoded and added as a
                // centred sticker.
                case 8:
                    if (data != null) {
                        byte[] bytes = data.getByteArrayExtra("stickerImage");
                        loadStcker(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }


                    break;

                case URotate.REQUEST_ROTATE:
                    handleCropResult(data);
                    dispalyInterstitialAd();
                    break;
            }
        }
    }

    /**
     * Builds a text sticker from the text screen's extras. A missing typeface path falls back to
     * Typeface.DEFAULT, and a colour of 0 (absent or fully transparent black) becomes opaque
     * black. The transparent drawable sets the sticker's bounds, and resizeText fits the text into
     * them, capped at size 98.
     */
    private void getText(Intent data) {

        if (data == null || data.getExtras() == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        String text = (bundle == null) ? null : bundle.getString("text");
        String typeFacePath = bundle.getString("typeface");
        Typeface face = null;
        if (typeFacePath == null) {
            face = Typeface.DEFAULT;
        } else {
            face = Typeface.createFromAsset(getAssets(), data.getExtras().getString("typeface"));
        }
        int textsize = bundle.getInt("textsize");
        int textcolor = bundle.getInt("textcolor");
        if (textcolor == 0) {
            textcolor = Color.BLACK;
        }

        TextSticker textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(EditorActivity.this, R.drawable.sticker_transparent_background));
        textSticker.setText(text);
        textSticker.setMaxTextSize(98);
        textSticker.setTextColor(textcolor);
        textSticker.setTypeface(face);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }


    /**
     * Draws the text on a bitmap just large enough for it, with the baseline at |ascent| so the
     * glyph tops touch the top edge. With ascent -37.1 and descent 9.8, the height is (int)(37.1 +
     * 9.8 + 0.5) = 47. Empty text measures 0 wide and returns null.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float baseline = Math.abs(paint.ascent());
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        if (width == 0) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Makes URotate's output the working image, with its path taken from the Uri. A missing output
     * keeps the old image and shows a toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        btnShare.setVisibility(View.VISIBLE);
        final Uri resultUri = URotate.getOutput(result);
        Log.d("effected uri path : ", "" + resultUri);
        if (resultUri != null) {
            this.resultUri = resultUri;
            this.resultPath = resultUri.getPath();
            setResultBitmap(resultPath);
        } else {
            Toast.makeText(EditorActivity.this, R.string.roatateFail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the file at full size. If decoding yields nothing, the ImageView is given the path
     * as a Uri instead.
     */
    private void setResultBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
        } else {
            imageContainer.setImageURI(Uri.parse(path));
        }
    }

    /**
     * Shows URotate's error message, or a generic message when none is attached.
     */
    private void handleCropError(@NonNull Intent result) {
        btnShare.setVisibility(View.VISIBLE);
        final Throwable cropError = URotate.getError(result);
        if (cropError != null) {
            Toast.makeText(EditorActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(EditorActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the bitmap in a drawable and adds it as a sticker centred in the sticker view.
     */
    private void loadStcker(Bitmap stickerbitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), stickerbitmap);
        stickerView.addSticker(new BitmapStickerIcon(drawable, Gravity.CENTER));
    }

    /**
     * Only ADJUST, FILTERS, CROP, FOCUS, SLIM and BLEMISH open a fragment; any other value throws. A new fragment
     * is built only when none is found for its layout id, and it gets the current srcPath and
     * srcUri as arguments.
     */
    public void swapToFragmentView(@NonNull FragmentsList fragmentsList) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        if (FragmentsList.ADJUST == fragmentsList) {
            fragment = fragmentManager.findFragmentById(AdjustFragment.LAYOUT_ID);
            if (fragment == null) {
                AdjustFragment adjustFragment = new AdjustFragment();
                fragment = adjustFragment;
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                adjustFragment.setArguments(bundle);
                adjustFragment.setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FILTERS == fragmentsList) {
            fragment = fragmentManager.findFragmentById(LiveFiltersFragment.LAYOUT_ID);
            if (fragment == null) {
                LiveFiltersFragment liveFiltersFragment = new LiveFiltersFragment();
                fragment = liveFiltersFragment;
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                liveFiltersFragment.setArguments(bundle);
                liveFiltersFragment.setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CROP == fragmentsList) {
            fragment = fragmentManager.findFragmentById(CropFragment.LAYOUT_ID);
            if (fragment == null) {
                CropFragment cropFragment = new CropFragment();
                fragment = cropFragment;
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                // Only the crop fragment also gets a "bodyType" argument.
                bundle.putString("bodyType", "Beard");
                cropFragment.setArguments(bundle);
                cropFragment.setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FOCUS == fragmentsList) {
            fragment = fragmentManager.findFragmentById(BlurFragment.LAYOUT_ID);
            if (fragment == null) {
                BlurFragment blurFragment = new BlurFragment();
                fragment = blurFragment;
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                blurFragment.setArguments(bundle);
                blurFragment.setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SLIM == fragmentsList) {
            fragment = fragmentManager.findFragmentById(SlimFragment.LAYOUT_ID);
            if (fragment == null) {
                SlimFragment slimFragment = new SlimFragment();
                fragment = slimFragment;
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                slimFragment.setArguments(bundle);
                slimFragment.setOnEfectClickListner(this);
            }
        } else if (FragmentsList.BLEMISH == fragmentsList) {
            fragment = fragmentManager.findFragmentById(BlemishFragment.LAYOUT_ID);
            if (fragment == null) {
                BlemishFragment blemishFragment = new BlemishFragment();
                fragment = blemishFragment;
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                blemishFragment.setArguments(bundle);
                blemishFragment.setOnEfectClickListner(this);
            }
        } else {
            throw new IllegalStateException("Unrecognized ScreenList type");
        }


        FragmentTransaction fragmentTransaction;
        FragmentManager.BackStackEntry backStackEntryToPop = null;
        this.currentFragment = fragmentsList;
        // Looks for a back stack entry named after this tool. If one exists, it and every entry
        // above it are popped before the new transaction.
        for (int index = 0; index < fragmentManager.getBackStackEntryCount(); index++) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(index);
            if (backStackEntry.getName().equals(this.currentFragment.name())) {
                backStackEntryToPop = backStackEntry;
                break;
            }
        }
        if (backStackEntryToPop != null) {
            fragmentManager.popBackStack(this.currentFragment.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        // The frame is made visible before the replace, because onEffectCancel hides it. replace
        // removes whichever tool fragment was shown in it.
        fragmentLayout.setVisibility(View.VISIBLE);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom,R.anim.slide_out_top);
        fragmentTransaction.replace(R.id.edit_fragment_layout, fragment);
        fragmentTransaction.commit();
        invalidateOptionsMenu();
    }


    /**
     * Back always asks for confirmation instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        launchExitDialog("editor_backpress");
    }

    /**
     * The positive button acts by moduleClicked: "editor_backpress" deletes two folders,
     * "focusTemplate" only finishes, and any other value deletes the temp folder. Deletion errors
     * are caught, so finish still runs; the exit ad shows only if loaded.
     */
    private void launchExitDialog(String moduleClicked) {
        AlertDialog.Builder builder;
        AlertDialog OptionDialog;
            builder = new AlertDialog.Builder(EditorActivity.this, R.style.MyDialogTheme);
            OptionDialog = builder.create();



        builder.setTitle("Confirm");
        builder.setMessage("Do you really want to leave this page?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (moduleClicked) {
                    case "editor_backpress":
                        try {
                            //deleting temp folder
                            deleteFolder(new File(Environment.getExternalStorageDirectory() + "/TextOnPictures/TextOnPictures Pictures/"));
                            deleteFolder(new File(AppUtils.TEMP_PATH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dispalyInterstitialAd();
                        OptionDialog.dismiss();
                        finish();

                        break;

                    case "focusTemplate":
                        OptionDialog.dismiss();
                        finish();
                        break;

                    default:
                        try {
                            //deleting temp folder
                            deleteFolder(new File(AppUtils.TEMP_PATH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dispalyInterstitialAd();
                        OptionDialog.dismiss();
                        finish();
                }


            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                OptionDialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Not cancellable, so the indicator stays up until SaveTask's onPostExecute calls hideLoading.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Called from SaveTask's onPostExecute once the save has finished.
     */
    private void hideLoading() {
        progressHUD.dismiss();
    }
}
