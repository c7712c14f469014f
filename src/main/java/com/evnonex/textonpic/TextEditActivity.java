/*
 * Builds a picture from a background, text stickers and picture stickers, then saves it and opens
 * a share screen. The background is a theme image, an optional frame, or a photo from the gallery
 * or from the "image" extra. Stickers live in stickerView inside the square frameContainer.
 * Tapping a text sticker opens the slideUpTextEdit panel (font, opacity, colour, delete), and
 * double tapping opens a full-screen dialog whose confirm result reaches applyText. final_done
 * locks the stickers, grabs frameContainer's drawing cache into mFinalBitmap and hands it to
 * FinalTask, which writes a JPEG off the UI thread and then opens the share activity. While the
 * native ad popup is open, IsNativeAdVisible makes most click, seek and list handlers return
 * early, and onBackPressed closes whatever panel is on top before it lets the activity finish.
 */
package com.evnonex.textonpic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUp.Listener;
import com.mancj.slideup.SlideUpBuilder;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.photoeditorformen.activities.FileHandlerActivity;
import com.evnonex.texteditor.adapters.CategoriesAdapter;
import com.evnonex.texteditor.adapters.TextStyleAdapter;
import com.evnonex.texteditor.resUtils.ResourceUtils;
import com.evnonex.textonpic.newlaunchscreen.utils.AppUtilsTextOnPic;
import com.evnonex.textonpic.newlaunchscreen.utils.RecyclerItemClickListener;
import com.photo.sharekit.Photoshare;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class TextEditActivity extends FileHandlerActivity implements View.OnClickListener, ImagePickerCallback, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener, FullScreenDialogFragment.OnDiscardFromExtraActionListener {

    private static final String TAG = "";
    Context context;
    private TextView fontText;
    private LinearLayout mTextStylesGalleryLayout;
    private LinearLayout mColorGalleryLayout;
    private LinearLayout mWatermarkGalleryLayout;
    private TextView colorText;
    private LinearLayout mAdjustmentLayout;
    private ImageView btnclose;
    private LinearLayout fontLayout;
    private LinearLayout eneterfontLayout;
    /**
     * Set from frameContainer's drawing cache when final_done is tapped, read by
     * FinalTask.doInBackground, and set back to null in callGc after the save.
     */
    private Bitmap mFinalBitmap;
    private RecyclerView recyclerView;
    private FrameLayout layoutSecondFrame;
    private TextView btnadjusment;

    private SeekBar opacity_seekbar;
    private SeekBar shadow_seekbar;
    private InputMethodManager imm;
    private EditText editText;
    private LinearLayout topbarLayout;
    private ImageView themePreview;
    private ImageView framePreview;
    private ProgressDialog dialog;
    private UnifiedNativeAd nativeAd;
    private InterstitialAd interstitial;
    private InterstitialAd interstitialBackPress;
    private AdRequest adRequest;
    private ImagePicker imagePicker;
    /**
     * isFrameSelected and isThemeSelected are set as a pair by btnFrames and btnThemes, so at most
     * one is true. The shared recyclerView listener uses them to choose which preview a tapped
     * item goes to. Before either button is pressed both are false, and taps in the list change
     * nothing.
     */
    private boolean isFrameSelected;
    private boolean isThemeSelected;
    private SlideUp slideUpFramTheme;
    /**
     * Shared by both slide-up panels; each panel's onSlide listener writes its alpha, and
     * initSlideUpTextEdit looks the view up again.
     */
    private View dim;
    private RelativeLayout rlClose;
    private RelativeLayout rlDone;

    private SlideUp slideUpTextEdit;
    /**
     * Request code for MainStickerActivity; onActivityResult only decodes the "stickerImage" extra
     * when the result carries this code.
     */
    private final int STICKER_REQUEST_CODE = 11;
    /**
     * Set true in displayNativeAd and false when the ad's close view is tapped or back is pressed.
     * Most handlers return at once while it is true, so the ad overlay can't be edited through.
     */
    private boolean IsNativeAdVisible = false;

    private int activeColor;
    private int deactiveColor;
    private TextView tv_opacity, tv_shadow;
    private SharedPreferences app_preferences;
    private TourGuide mTourGuideHandler, mTextGuideHandler;
    /**
     * Only ever set to true, in the native ad load callback, so displayNativeAd inflates an ad
     * view only after at least one ad has loaded.
     */
    private boolean isNativeInstall;
    private FullScreenDialogFragment dialogFragment;
    private LinearLayout requestPopup;
    private ImageView popUpImageView;
    private TextView adText;
    private LinearLayout layoutContainer;
    private Animation animation;
    private TextView final_done;
    private final String dialogTag = "dialog";
    /**
     * The text sticker that was current when the font list opened. Done and close put it back as
     * the current sticker before returning to the button bar.
     */
    TextSticker prevTextSticker;
    private StickerView stickerView;
    private FrameLayout frameContainer;
    /**
     * Last colour chosen in the colour picker for a text sticker. applyText writes it onto the
     * sticker each time its text changes, so edited text keeps the chosen colour.
     */
    private int colorOfText = Color.BLUE;
    /**
     * Static, and overwritten by every font built in setTextStyles and by every tap in that
     * gallery, so it holds only the most recent typeface.
     */
    private static Typeface externalFont;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters here. initViews has to run first because the ad, colour, font
        // and slide-up setup all use views and layouts it finds. verifyImagePath runs last because
        // it writes into themePreview.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.text_edit_activity_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        context = this;

        // After a recreation the fragment manager brings back the full-screen text dialog under
        // dialogTag. This activity is attached again as its confirm and discard listener, so a
        // result from the restored dialog still reaches onConfirm and onDiscard.
        if (savedInstanceState != null) {
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(dialogTag);
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
                dialogFragment.setOnDiscardFromExtraActionListener(this);
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initViews();

        initNativeAdvanced();
        setAdmodAds();

        setColorBackground();
        setTextStyles();

        // Picker results arrive in onImagesChosen or onError on this activity. Metadata and
        // thumbnails are switched off, so only the original path is used.
        imagePicker = new ImagePicker(this);
        imagePicker.setImagePickerCallback(this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        initSlideUpFramTheme();
        initSlideUpTextEdit();

        // A photo picked on the launch screen comes in "image" and becomes the background, as
        // with the gallery button.
        if (getIntent().getStringExtra("image") != null) {
            verifyImagePath(getIntent().getStringExtra("image"));
        }
    }

    /**
     * Builds the bottom panel that holds the frame and theme list; it starts hidden and is shown
     * by btnFrames and btnThemes. The slide percent maps straight onto the dim view's alpha: for
     * example, 25 gives 1 - 0.25 = 0.75, and 100 gives 0.
     */
    private void initSlideUpFramTheme() {
        View sliderView = findViewById(R.id.slideViewFramTheme);
        dim = findViewById(R.id.dim);
        slideUpFramTheme = new SlideUpBuilder(sliderView)
                .withListeners(new Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {

                    }
                })
                .withStartGravity(Gravity.BOTTOM)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN).build();
    }


    /**
     * Builds the text-sticker panel, which has three states that take turns in the same space: the
     * button bar (textEditorBar), the font list (recyclerViewStyles) and the opacity row
     * (opaciSeekba_linear). Done and close both step back one level: from the font list or the
     * opacity row they return to the button bar, and from the button bar they hide the panel.
     */
    private void initSlideUpTextEdit() {

        View linearLayout = findViewById(R.id.textEditorBar);
        View sliderView = findViewById(R.id.slideViewTextEdit);
        View opaciSeekba_linear = findViewById(R.id.opaciSeekba_linear);
        SeekBar seekBar = (SeekBar) findViewById(R.id.opacity_seekbar1);

        RecyclerView recyclerViewStyles = (RecyclerView) findViewById(R.id.recyclerViewStyles);

        dim = findViewById(R.id.dim);
        slideUpTextEdit = new SlideUpBuilder(sliderView)
                .withListeners(new Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {

                    }
                })
                .withStartGravity(Gravity.BOTTOM)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN).build();

        findViewById(R.id.rlTextEdDone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                disableall();
                // The font list is open, so the sticker saved when it opened becomes the current
                // one again before the bar comes back.
                if (recyclerViewStyles.getVisibility() == View.VISIBLE) {
                    stickerView.replace(prevTextSticker);
                    stickerView.invalidate();
                    linearLayout.setVisibility(View.VISIBLE);
                    recyclerViewStyles.setVisibility(View.INVISIBLE);

                } else if (opaciSeekba_linear.getVisibility() == View.VISIBLE) {
                    opaciSeekba_linear.setVisibility(View.INVISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);

                } else {
                    slideUpTextEdit.hide();
                }


            }
        });

        // Does exactly what done does. Font and opacity changes are written to the sticker as they
        // happen, so there is nothing to undo here.
        findViewById(R.id.rlTextEdClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                disableall();
                if (recyclerViewStyles.getVisibility() == View.VISIBLE) {
                    stickerView.replace(prevTextSticker);
                    stickerView.invalidate();
                    linearLayout.setVisibility(View.VISIBLE);
                    recyclerViewStyles.setVisibility(View.INVISIBLE);

                } else if (opaciSeekba_linear.getVisibility() == View.VISIBLE) {
                    opaciSeekba_linear.setVisibility(View.INVISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);

                } else {
                    slideUpTextEdit.hide();
                }
            }
        });

        findViewById(R.id.rlTextEdText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                // A picture sticker tapped while this panel is open is the current one: no fonts.
                if (!(stickerView.getCurrentSticker() instanceof TextSticker)) {
                    return;
                }

                // Stored so that done or close can restore this sticker as the current one once
                // fonts have been browsed.
                prevTextSticker = (TextSticker) stickerView.getCurrentSticker();

                disableall();
                linearLayout.setVisibility(View.INVISIBLE);
                recyclerViewStyles.setVisibility(View.VISIBLE);
                LinearLayoutManager horizontalLayoutManager
                        = new LinearLayoutManager(TextEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerViewStyles.setLayoutManager(horizontalLayoutManager);
                // The adapter shows ResourceUtils.fonts, and the click listener below loads
                // ResourceUtils.fonts[position], so the list order and the asset array must stay
                // in step.
                recyclerViewStyles.setAdapter(new TextStyleAdapter(TextEditActivity.this, ResourceUtils.fonts));

                recyclerViewStyles.addOnItemTouchListener(new RecyclerItemClickListener(TextEditActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        if (IsNativeAdVisible) {
                            return;
                        }

                        // A new Typeface is loaded from assets on every tap; the type check below
                        // means a non-text current sticker is left alone.
                        Typeface newFont = Typeface.createFromAsset(getAssets(),
                                ResourceUtils.fonts[position]);

                        if (stickerView.getCurrentSticker() instanceof TextSticker) {
                            ((TextSticker) stickerView.getCurrentSticker()).setTypeface(newFont);
                            // replace with the same sticker followed by invalidate makes the view
                            // redraw the changed text sticker.
                            stickerView.replace(stickerView.getCurrentSticker());
                            stickerView.invalidate();
                        }
                    }
                }));


            }
        });

        // Shows the opacity row and hides both the button bar and the font list, so done or close
        // can find the row visible and step back from it.
        findViewById(R.id.rlTextEdOpacity).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                disableall();
                opaciSeekba_linear.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.INVISIBLE);
                recyclerViewStyles.setVisibility(View.INVISIBLE);
            }
        });

        findViewById(R.id.rlTextEdColor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                disableall();
                colorPicker();
            }
        });

        // Asks for confirmation before deleting. On yes, the current sticker is removed and the
        // panel hidden, and any exception is only printed so the dialog still closes.
        findViewById(R.id.rlTextEdDelete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                new MaterialDialog.Builder(TextEditActivity.this)
                        .title("Confirm delete!")
                        .titleColor(ContextCompat.getColor(TextEditActivity.this,
                                R.color.textColor))
                        .content("Would you like to delete?")
                        .contentColor(ContextCompat.getColor(TextEditActivity.this,
                                R.color.textColor))
                        .positiveText(R.string.yes)
                        .positiveColor(ContextCompat.getColor(TextEditActivity.this,
                                R.color.activeColor))
                        .onPositive((dialog2, which) -> {
                            try {
                                dialog2.dismiss();
                                disableall();
                                stickerView.remove(stickerView.getCurrentSticker());
                                slideUpTextEdit.hide();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        })
                        .negativeText(R.string.no)
                        .negativeColor(ContextCompat.getColor(
                                TextEditActivity.this, R.color.activeColor))
                        .onNegative((dialog2, which) ->
                                dialog2.dismiss())
                        .show();

            }
        });

        // The bar's progress is used directly as the sticker's alpha, so the bar's range is the
        // alpha range. Picture stickers are ignored.
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (IsNativeAdVisible) {
                    return;
                }

                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setAlpha(progress);
                    stickerView.replace(stickerView.getCurrentSticker());
                    stickerView.invalidate();
                }


            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Sets up two interstitials. The first is shown when the share screen opens and loads again
     * each time it closes, so it is ready for the next share. The back-press one loads once here
     * and is shown when the activity exits.
     */
    private void setAdmodAds() {
        interstitial = new InterstitialAd(TextEditActivity.this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        interstitialBackPress = new InterstitialAd(TextEditActivity.this);
        interstitialBackPress.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adBackPressRequest = new AdRequest.Builder().build();
        interstitialBackPress.loadAd(adBackPressRequest);

    }

    /**
     * Reuses the same adRequest object for every reload of the share interstitial.
     */
    private void requestNewInterstitial() {
        interstitial.loadAd(adRequest);
    }

    private void initViews() {

        // stickerView has to be found before initStickerView, which sets its icons and listener.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        frameContainer = (FrameLayout) findViewById(R.id.f_layout);

        // Makes the picture area a square whose side is width in both directions, which is also
        // the area captured on save.
        frameContainer.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        initStickerView();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        // The list starts with the theme thumbnails; btnFrames and btnThemes later swap in a new
        // adapter for the same recyclerView.
        recyclerView.setAdapter(new CategoriesAdapter(this, ResourceUtils.themes));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (IsNativeAdVisible) {
                    return;
                }

                if (isFrameSelected) {
                    // In the frame list, position 0 means no frame, so the overlay bitmap is
                    // cleared rather than loaded from frames[0].
                    if (position == 0) {
                        framePreview.setImageBitmap(null);
                    } else {
                        framePreview.setImageResource(ResourceUtils.frames[position]);
                    }
                } else if (isThemeSelected) {
                    // Themes are indexed directly, so every position, including 0, sets a theme
                    // image.
                    themePreview.setImageResource(ResourceUtils.themes[position]);
                }
            }
        }));


        topbarLayout = (LinearLayout) findViewById(R.id.topbar);
        layoutSecondFrame = (FrameLayout) findViewById(R.id.secondframelayout);

        framePreview = (ImageView) findViewById(R.id.frameImageview);
        themePreview = (ImageView) findViewById(R.id.themeImageview);

        fontLayout = (LinearLayout) findViewById(R.id.fontbar);
        mColorGalleryLayout = (LinearLayout) findViewById(R.id.font_color_gallery);
        mWatermarkGalleryLayout = (LinearLayout) findViewById(R.id.watermarklayout);
        mTextStylesGalleryLayout = (LinearLayout) findViewById(R.id.font_style_gallery);
        mAdjustmentLayout = (LinearLayout) findViewById(R.id.Adjustlayout);

        // Both seek bars start hidden; the adjustment, opacity and shadow buttons decide which one
        // shows.
        opacity_seekbar = (SeekBar) findViewById(R.id.opacity_seekbar);
        opacity_seekbar.setVisibility(View.GONE);
        shadow_seekbar = (SeekBar) findViewById(R.id.shadow_seekbar);
        shadow_seekbar.setVisibility(View.GONE);

        findViewById(R.id.btnfontdelete).setOnClickListener(this);

        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnFrames).setOnClickListener(this);
        findViewById(R.id.btnThemes).setOnClickListener(this);

        findViewById(R.id.btnsticker).setOnClickListener(this);

        colorText = (TextView) findViewById(R.id.btncolor);
        colorText.setOnClickListener(this);

        fontText = (TextView) findViewById(R.id.btntext);
        // btntext gets its own listener here, which only resets the panels and opens the text
        // style gallery.
        fontText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mTextStylesGalleryLayout.setVisibility(View.VISIBLE);
            }
        });

        btnadjusment = (TextView) findViewById(R.id.btnadjusment);
        btnadjusment.setOnClickListener(this);

        findViewById(R.id.btnclose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                closeTextEditor();
            }
        });

        findViewById(R.id.btnclose1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) {
                    return;
                }

                closeTextEditor();
            }
        });

        TextView btnfont = (TextView) findViewById(R.id.btnfont);
        btnfont.setOnClickListener(this);
        final_done = findViewById(R.id.final_done);
        final_done.setOnClickListener(this);

        // The first-run tour points at the add-text button. Any failure is printed and setup
        // carries on without it.
        try {
            if (isFirstInstallation()) {

                launchTourGuide(btnfont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_opacity = (TextView) findViewById(R.id.btnopacity);
        tv_opacity.setOnClickListener(this);

        tv_shadow = (TextView) findViewById(R.id.btnshadow);
        tv_shadow.setOnClickListener(this);

        activeColor = ContextCompat.getColor(this, R.color.activeColor);
        deactiveColor = ContextCompat.getColor(this, R.color.deactiveColor);

        eneterfontLayout = (LinearLayout) findViewById(R.id.eneterfont);
        findViewById(R.id.btnok).setOnClickListener(this);
        findViewById(R.id.btncancel).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.writetext);
        frameContainer.setOnClickListener(this);
        rlClose = findViewById(R.id.rlClose);
        rlClose.setOnClickListener(this);
        rlDone = findViewById(R.id.rlDone);
        rlDone.setOnClickListener(this);
        // Same behaviour as the opacity bar in the slide-up panel, but for the bar in the
        // adjustment layout; each change redraws the current text sticker.
        opacity_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setAlpha(progress);
                    stickerView.replace(stickerView.getCurrentSticker());
                    stickerView.invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shadow_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                boolean isTextSticker = stickerView.getCurrentSticker() instanceof TextSticker;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /* Checking if application is running for first time.*/
    private boolean isFirstInstallation() {
        // Also stores app_preferences, which onStickerClicked uses later to clear the flag, so
        // this has to run before that write. A missing key counts as a first run.
        app_preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        return app_preferences.getBoolean("isFirstInstallation", true);
    }

    private void launchTourGuide(TextView add_text) {
        // Both tours slide their tooltip up from 200 pixels below with a bounce over 1000 ms. Each
        // is removed by calling cleanUp on its handler.
        Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
        enterAnimation.setInterpolator(new BounceInterpolator());
        ToolTip toolTip = new ToolTip()
                .setTitle("Tap here \nto add text!")
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.floatingbtnclr))
                .setShadow(true)
                .setGravity(Gravity.TOP | Gravity.LEFT)
                .setEnterAnimation(enterAnimation);
        // Kept in mTourGuideHandler so btnfont can remove the tour once the user taps the button
        // it points at.
        mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(toolTip)
                .setOverlay(new Overlay())
                .playOn(add_text);
    }

    private void launchTextGuide(StickerView view) {
        Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
        enterAnimation.setDuration(1000);
        enterAnimation.setFillAfter(true);
        enterAnimation.setInterpolator(new BounceInterpolator());

        ToolTip toolTip = new ToolTip()
                .setTitle("Tap on text for more options!")
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.floatingbtnclr))
                .setShadow(true)
                .setGravity(Gravity.CENTER)
                .setEnterAnimation(enterAnimation);

        // Kept in mTextGuideHandler. The first tap on a text sticker removes it and writes
        // isFirstInstallation=false, which ends both tours for later runs.
        mTextGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(toolTip)
                .setOverlay(new Overlay())
                .playOn(view);
    }


    /**
     * Sets up the sticker view with a single zoom icon at the bottom right corner, unlocked, with
     * constrain switched on. The listener routes taps to the matching panel: text stickers open
     * slideUpTextEdit, other stickers open the sticker bar, and a double tap opens the text
     * dialog.
     */
    private void initStickerView() {
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        stickerView.setIcons(Arrays.asList(zoomIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // The text guide is cleared only once, on the first text-sticker tap after it
                    // was shown, and the first-run flag is committed right away so later starts
                    // show no tours.
                    if (mTextGuideHandler != null) {
                        mTextGuideHandler.cleanUp();
                        mTextGuideHandler = null;
                        SharedPreferences.Editor lastInstalation_editor = app_preferences
                                .edit();
                        lastInstalation_editor.putBoolean("isFirstInstallation", false);
                        lastInstalation_editor.commit();
                    }

                    stickerView.replace(sticker);
                    stickerView.invalidate();

                    // Each tap on a text sticker opens the text panel, even if it is already
                    // showing.
                    slideUpTextEdit.show();

                } else if (sticker instanceof Sticker) {
                    openStickerEditor();
                } else {
                    closeTextEditor();
                    slideUpTextEdit.hide();
                }
                Log.d(TAG, "onStickerClicked");

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
                if (sticker instanceof TextSticker) {
                    closeTextEditor();
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                // Only text stickers can be edited by double tap; the panels close first so that
                // the dialog opens over the bare picture.
                if (sticker instanceof TextSticker) {
                    closeTextEditor();
                    changeText((TextSticker) sticker);
                }
            }

        });
    }

    /**
     * The text to edit is read from the view's current sticker, not from the parameter. It is
     * passed to the dialog's content fragment as EXTRA_NAME and also shown as the title. On
     * confirm the edited text comes back as RESULT_FULL_NAME in onConfirm.
     */
    private void changeText(TextSticker sticker) {
        Bundle b = new Bundle();
        String text = ((TextSticker) stickerView.getCurrentSticker()).getText();
        b.putString("EXTRA_NAME", text);

        dialogFragment = new FullScreenDialogFragment.Builder(this)
                .setTitle(text)
                .setConfirmButton("Done")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(TextFragment.class, b)
                .setOnDiscardFromActionListener(this)
                .build();

        // The tag lets onCreate find this dialog again after the activity is recreated and attach
        // its listeners.
        dialogFragment.show(getSupportFragmentManager(), dialogTag);
    }


    /**
     * Hides the second frame and all of its galleries and brings back the top bar. The slide-up
     * panels and the adjustment layout are left as they are.
     */
    private void closeTextEditor() {
        layoutSecondFrame.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        mWatermarkGalleryLayout.setVisibility(View.GONE);
        mColorGalleryLayout.setVisibility(View.GONE);
        mTextStylesGalleryLayout.setVisibility(View.GONE);
        topbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == STICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // The sticker screen returns the chosen picture as an encoded byte array, which is
            // decoded here into a bitmap and added as a sticker.
            if (data.hasExtra("stickerImage")) {

                byte[] bytes = data.getByteArrayExtra("stickerImage");
                Bitmap stickerBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                loadStcker(stickerBmp);
            }
        }

        // A gallery pick shows a progress dialog at once. onImagesChosen or onError closes it once
        // the picker has processed the result.
        if (resultCode == RESULT_OK && requestCode == Picker.PICK_IMAGE_DEVICE) {
            showDialog();

            // If the field is null at this point, a new picker wired to this activity is built so
            // that submit still has somewhere to deliver.
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setImagePickerCallback(this);
            }

            imagePicker.submit(data);
        }
    }


    /**
     * Wraps the decoded bitmap in a drawable sticker, adds it to the view and shows the sticker
     * bar, with the text-only buttons hidden.
     */
    private void loadStcker(Bitmap bitmap) {

        BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
        BitmapStickerIcon sticker = new BitmapStickerIcon(drawable,
                17);
        stickerView.addSticker(sticker);
        openStickerEditor();
    }

    /**
     * Used as a reset before most panel changes. It clears stickerView's child views and hides the
     * text editor panels through closeTextEditor.
     */
    public void disableall() {
        stickerView.removeAllViews();
        closeTextEditor();
    }

    @Override
    public void onClick(View view) {
        // Both labels are set back to inactive before the switch, so only the opacity or shadow
        // cases can leave one of them highlighted.
        if (IsNativeAdVisible) {
            return;
        }
        tv_opacity.setTextColor(deactiveColor);
        tv_shadow.setTextColor(deactiveColor);

        switch (view.getId()) {
            // A tap on the picture area outside any sticker closes the panels and the text
            // slide-up.
            case R.id.f_layout:

                disableall();
                slideUpTextEdit.hide();
                break;
            case R.id.btntext:

                disableall();
                topbarLayout.setVisibility(View.GONE);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.GONE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btnadjusment:

                // Opens the adjustment layout with the opacity bar showing and the shadow bar
                // hidden.
                disableall();
                topbarLayout.setVisibility(View.GONE);
                opacity_seekbar.setVisibility(View.VISIBLE);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.VISIBLE);
                shadow_seekbar.setVisibility(View.GONE);

                break;
            case R.id.btncancel:

                disableall();
                cancelTextEditor();
                break;
            case R.id.btncolor:

                // Shows the font bar behind the colour dialog; the dialog's ok and cancel
                // callbacks keep that bar visible.
                disableall();
                topbarLayout.setVisibility(View.GONE);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);
                mAdjustmentLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                colorPicker();
                break;
            case R.id.btnFrames:

                // The frame and theme buttons share one panel and one list; the flag pair and the
                // new adapter decide what the list shows and what a tap changes.
                slideUpFramTheme.show();
                isFrameSelected = true;
                isThemeSelected = false;
                recyclerView.setAdapter(new CategoriesAdapter(TextEditActivity.this, ResourceUtils.frames));
                break;
            case R.id.btnThemes:

                slideUpFramTheme.show();
                isThemeSelected = true;
                isFrameSelected = false;
                recyclerView.setAdapter(new CategoriesAdapter(TextEditActivity.this, ResourceUtils.themes));
                break;
            case R.id.btnGallery:

                disableall();
                // From Android M on, the picker opens only when both of the first two entries in
                // permissions are granted. Otherwise they are requested with code 12111, and
                // onRequestPermissionsResult opens the picker once both come back granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
                        imagePicker.pickImage();
                    } else {
                        ActivityCompat.requestPermissions(this, permissions, 12111);
                    }
                } else {
                    imagePicker.pickImage();
                }

                break;
            case R.id.btnfont:
                // mTourGuideHandler is set only on a first run. On other runs cleanUp throws, and
                // the catch lets the text sticker still be added.
                try {
                    mTourGuideHandler.cleanUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                addTextSticker();
                break;
            case R.id.btnfontdelete:

                disableall();
                stickerView.remove(stickerView.getCurrentSticker());
                layoutSecondFrame.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                topbarLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btnopacity:

                opacity_seekbar.setVisibility(View.VISIBLE);
                shadow_seekbar.setVisibility(View.GONE);
                tv_opacity.setTextColor(activeColor);
                tv_shadow.setTextColor(deactiveColor);
                break;
            case R.id.btnshadow:

                opacity_seekbar.setVisibility(View.GONE);
                shadow_seekbar.setVisibility(View.VISIBLE);
                tv_opacity.setTextColor(deactiveColor);
                tv_shadow.setTextColor(activeColor);
                break;
            case R.id.btnsticker:

                disableall();

                // The sticker screen receives its own ad unit ids as extras and returns its result
                // under STICKER_REQUEST_CODE.
                Intent intent = new Intent(this, MainStickerActivity.class);
                intent.putExtra("stickerInterstitialadid", "YOUR_STICKER_INTERSTITIAL_AD_UNIT_ID");
                intent.putExtra("rewardStickeradid", "YOUR_STICKER_REWARD_AD_UNIT_ID");
                startActivityForResult(intent, STICKER_REQUEST_CODE);
                break;
            case R.id.final_done:

                // The panels are closed and the stickers locked before the capture. A locked
                // sticker view does not draw the selection border or icons, so these stay out of
                // the saved image. onResume unlocks the view again.
                if (slideUpFramTheme.isVisible()) {
                    slideUpFramTheme.hide();
                }

                if (slideUpTextEdit.isVisible()) {
                    slideUpTextEdit.hide();
                }

                closeTextEditor();
                stickerView.setLocked(true);
                // The drawing cache is taken here on the UI thread, and only the finished bitmap
                // is passed to the background save. callGc frees it again afterwards.
                frameContainer.setDrawingCacheEnabled(true);
                mFinalBitmap = frameContainer.getDrawingCache();
                new FinalTask().execute();
                break;
            case R.id.popupButton:
                displayNativeAd();
                break;
            // Close and done on the frame and theme panel do the same thing: each tap has already
            // been applied to a preview, so there is nothing to confirm.
            case R.id.rlClose:

                disableall();
                slideUpFramTheme.hide();
                break;
            case R.id.rlDone:

                disableall();
                slideUpFramTheme.hide();
                break;
            default:
                break;
        }
    }

    /**
     * The keyboard is hidden using the input field's window token before the input row and panels
     * are hidden, and then the top bar returns.
     */
    private void cancelTextEditor() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        eneterfontLayout.setVisibility(View.GONE);
        layoutSecondFrame.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        mColorGalleryLayout.setVisibility(View.GONE);
        mTextStylesGalleryLayout.setVisibility(View.GONE);
        mWatermarkGalleryLayout.setVisibility(View.GONE);
        topbarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With isCancel false it shows the input row with an empty, focused field and asks for the
     * soft keyboard. With true it shows the text tools without the input row.
     */
    private void openTextEditor(boolean isCancel) {
        topbarLayout.setVisibility(View.GONE);
        layoutSecondFrame.setVisibility(View.VISIBLE);
        mColorGalleryLayout.setVisibility(View.GONE);
        mWatermarkGalleryLayout.setVisibility(View.GONE);
        mTextStylesGalleryLayout.setVisibility(View.GONE);
        mAdjustmentLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.VISIBLE);
        colorText.setVisibility(View.VISIBLE);
        fontText.setVisibility(View.VISIBLE);
        btnadjusment.setVisibility(View.VISIBLE);
        if (isCancel) {
            eneterfontLayout.setVisibility(View.GONE);
        } else {
            eneterfontLayout.setVisibility(View.VISIBLE);
            editText.requestFocus();
            editText.setText("");
            editText.clearComposingText();
            editText.getBackground().clearColorFilter();
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Ends with the font bar visible but the colour, text and adjustment buttons gone, so a
     * picture sticker gets only the bar's other controls.
     */
    private void openStickerEditor() {
        topbarLayout.setVisibility(View.GONE);
        layoutSecondFrame.setVisibility(View.VISIBLE);
        mColorGalleryLayout.setVisibility(View.GONE);
        mWatermarkGalleryLayout.setVisibility(View.GONE);
        mTextStylesGalleryLayout.setVisibility(View.GONE);
        mAdjustmentLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.VISIBLE);
        colorText.setVisibility(View.VISIBLE);
        fontText.setVisibility(View.VISIBLE);
        btnadjusment.setVisibility(View.VISIBLE);

        eneterfontLayout.setVisibility(View.GONE);
        colorText.setVisibility(View.GONE);
        fontText.setVisibility(View.GONE);
        btnadjusment.setVisibility(View.GONE);
    }

    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        // The media view is sized to a third of the screen height; for example, 1920 pixels gives
        // 1920 / 3.0 = 640.
        int h = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);

        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        float div = h / 3.0f;
        params.height = (int) div;

        mediaView.setLayoutParams(params);

        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // Closing the ad empties and hides the container, lifts the IsNativeAdVisible block and
        // starts loading the next native ad for the popup button.
        View closeView = adView.findViewById(R.id.close_ad_popup);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAdPopUp();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Hide the icon view when the ad has no icon.
        if (nativeAd.getIcon() == null) {
            // With no icon from the ad the icon view is hidden; otherwise it is filled and shown
            // again, because the same layout may have hidden it before.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view has been assigned and filled, so the ad is bound to a
        // complete view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * The pulsing popup button is stopped, hidden and disabled, and the container is shown with
     * IsNativeAdVisible set. An ad view is only inflated if an ad has loaded. Without one the
     * container stays empty but still blocks the editor until back is pressed.
     */
    private void displayNativeAd() {
        animation.cancel();
        animation.reset();
        requestPopup.clearAnimation();
        requestPopup.setVisibility(View.GONE);
        requestPopup.setEnabled(false);
        layoutContainer.setVisibility(View.VISIBLE);
        IsNativeAdVisible = true;
        if (layoutContainer.getVisibility() == View.VISIBLE && isNativeInstall) {

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unified, null);

            populateUnifiedNativeAdView(nativeAd, adView);
            layoutContainer.removeAllViews();
            layoutContainer.addView(adView);
        }
    }


    /**
     * The progress dialog may be null or already closed when a picker callback arrives; any
     * exception from dismiss is ignored.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Saves mFinalBitmap as a JPEG at quality 100 in AppUtilsTextOnPic.APP_FOLDER while a progress
     * dialog that can't be cancelled is shown. It then frees the capture and opens the share
     * screen if the file exists.
     */
    private class FinalTask extends AsyncTask<Void, String, String> {

        String tempImagePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(TextEditActivity.this);
            dialog.setMessage("Please wait, saving image.");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            tempImagePath = saveImage(AppUtilsTextOnPic.APP_FOLDER, 100, mFinalBitmap);
            return tempImagePath;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);

            // The drawing cache is a view's, so it is let go here on the UI thread.
            callGc();
            // The share screen opens only if the file exists on disk.
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                Uri imageUri = Uri.fromFile(imageFile);

                if (imageUri != null) {
                    opensharekit(imageUri);
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Shown while the picker processes a gallery result. It can't be dismissed by the user;
     * dismissDialog closes it from the picker callbacks.
     */
    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onError(final String message) {

        // The picker may report on another thread, so the dialog and toast are handled on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                Toast.makeText(TextEditActivity.this, "Unsupported file.", Toast.LENGTH_LONG)
                        .show();
                System.out.println("" + message);
            }
        });
    }

    @Override
    public void onImagesChosen(List<ChosenImage> files) {
        // Only the first chosen image is used. An empty list or a failing path check ends in the
        // catch and an unsupported-file toast.
        dismissDialog();
        try {
            verifyImagePath(files.get(0).getOriginalPath());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file.", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Rejects a null path, an .mp4 path or a file whose size can't be read, each with the same
     * toast. Otherwise it decodes a scaled copy and sets it as themePreview's image. The UI work
     * is posted with runOnUiThread because this can run from a picker callback.
     */
    private void verifyImagePath(final String selectedImagePath) {

        if (selectedImagePath != null) {

            if (dontaccept(selectedImagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TextEditActivity.this, "Unsupported file.", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            } else {

                if (verifyImageHeightAndWidth(selectedImagePath)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Bitmap bmp = null;
                            try {
                                // The scale target is width divided by 1.5 and cut to an int; for
                                // example, 1080 gives 720.
                                bmp = getScaledBitamp(selectedImagePath, (int) (width / 1.5f));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (bmp != null) {
                                themePreview.setImageBitmap(bmp);
                            } else {
                                Toast.makeText(TextEditActivity.this, "Unsupported file.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TextEditActivity.this, "Unsupported file.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TextEditActivity.this, "Unsupported file.", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    public boolean dontaccept(String path) {
        // Only the exact endings ".mp4" and ".MP4" are refused; mixed-case endings pass on to the
        // size check.
        return path.endsWith(".mp4")
                || path.endsWith(".MP4");
    }

    private boolean verifyImageHeightAndWidth(String selectedImagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream reads only the image size into options and
        // returns no pixels.
        options.inJustDecodeBounds = true;

        // A missing file throws FileNotFoundException, which is an IOException, so it is printed
        // here and left to the size check below.
        try (FileInputStream fis = new FileInputStream(selectedImagePath)) {
            BitmapFactory.decodeStream(fis, null, options);


        } catch (IOException e) {
            e.printStackTrace();
        }

        // A zero width or height means the file couldn't be read as an image, so the caller shows
        // the unsupported-file toast.
        if (options.outWidth == 0 || options.outHeight == 0) {
            return false;
        }

        return true;
    }


    @Override
    public void onConfirm(Bundle result) {
        // The action bar is hidden again after the full-screen dialog closes, and the confirmed
        // text is read from RESULT_FULL_NAME.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        String name = result.getString("RESULT_FULL_NAME");
        applyText(name);
    }

    @Override
    public void onDiscardFromExtraAction(int id, Bundle bundle) {

    }

    @Override
    public void onDiscard() {
        // Hides the keyboard from whichever view has focus after the dialog is discarded. With no
        // focused view there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void opensharekit(Uri imageUri) {

        Intent intent = new Intent(getApplicationContext(), Photoshare.class);
        intent.setData(imageUri);
        intent.putExtra("NativeAdId", AdUtils.ADMOB_SHARE_PAGE_AD_ID);
        // The share screen starts with request code 51. The share interstitial is shown at the
        // same time if it has loaded, and its close listener loads the next one.
        startActivityForResult(intent, 51);
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    // Saving final image
    private String saveImage(String strDirectoryName, int Quality, Bitmap mBitmap) {
        // Create the target folder if it does not exist
        File imageFileFolder = new File(strDirectoryName);
        // Makes the target folder and any missing parent folders before the file is created.
        if (!imageFileFolder.exists()) {
            imageFileFolder.mkdirs();
        }
        String filePath = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 5;
            // The name is the current time in whole seconds plus ".jpg". A second save within the
            // same second gets the same name, and the delete-and-recreate branch below makes the
            // new image replace the old one.
            Long tsLong = System.currentTimeMillis() / 1000;
            filePath = imageFileFolder + "/" + tsLong.toString() + ".jpg";

            final File Imagefilepath = new File(filePath);

            if (!Imagefilepath.exists()) {
                try {
                    Imagefilepath.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                Imagefilepath.delete();
                try {
                    Imagefilepath.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            FileOutputStream outStream = new FileOutputStream(Imagefilepath);
            BufferedOutputStream out = new BufferedOutputStream(outStream);

            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, Quality, out);
                out.flush();
            } catch (NullPointerException e) {
            }

            out.close();

            // Registers the saved file with the media scanner so it appears in the device's
            // gallery; nothing is done when the scan finishes.
            MediaScannerConnection.scanFile(this, new String[]{
                            Imagefilepath.toString()
                    },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

        } catch (final Exception e) {
        }
        // The path is returned even if writing failed partway. It stays null only if the exception
        // came before the name was built.
        return filePath;
    }

    /**
     * Runs only while a capture is held. It drops the reference and destroys frameContainer's
     * drawing cache, which frees the captured bitmap.
     */
    private void callGc() {
        if (mFinalBitmap != null) {
            mFinalBitmap = null;
            frameContainer.clearDisappearingChildren();
            frameContainer.destroyDrawingCache();
            System.gc();
        }
    }

    /**
     * Adds one sample label per font to the text style gallery, each drawn in its font. The
     * label's view id is set to the font index, so a tap reads v.getId() to reload the same font
     * asset and apply it to the current text sticker.
     */
    private void setTextStyles() {

        for (int index = 0; index < ResourceUtils.fonts.length; index++) {
            View view = getLayoutInflater().inflate(R.layout.textstyle_layout, null);
            TextView bg_icon_btn = (TextView) view.findViewById(R.id.bg_icon_btn);
            bg_icon_btn.setId(index);
            externalFont = Typeface.createFromAsset(getAssets(), ResourceUtils.fonts[index]);
            bg_icon_btn.setTypeface(externalFont);
            bg_icon_btn.setText(getResources().getString(R.string.Text));
            mTextStylesGalleryLayout.addView(view);

            bg_icon_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IsNativeAdVisible) {
                        return;
                    }

                    externalFont = Typeface.createFromAsset(getAssets(), ResourceUtils.fonts[v.getId()]);
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) stickerView.getCurrentSticker()).setTypeface(externalFont);
                        stickerView.replace(stickerView.getCurrentSticker());
                        stickerView.invalidate();
                    }
                }
            });
        }
    }


    /**
     * Adds one thumbnail per entry in colorThumbnails, with its id set to the index. A tap on any
     * thumbnail opens the same colour picker, which starts at green.
     */
    private void setColorBackground() {

        for (int index = 0; index < ResourceUtils.colorThumbnails.length; index++) {
            View view = getLayoutInflater().inflate(R.layout.color_layout, null);
            ImageView bg_icon_iv = (ImageView) view.findViewById(R.id.bg_icon_iv);
            bg_icon_iv.setId(index);
            bg_icon_iv.setImageResource(ResourceUtils.colorThumbnails[index]);
            mColorGalleryLayout.addView(view);
            bg_icon_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (IsNativeAdVisible) {
                        return;
                    }

                    colorPicker();
                }
            });
        }
    }


    protected void colorPicker() {

        // Opens starting at green. On ok, the colour is stored in colorOfText and applied only
        // when the current sticker is a text sticker. Both ok and cancel leave the font bar
        // visible.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(TextEditActivity.this, Color.GREEN,
                new OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        fontLayout.setVisibility(View.VISIBLE);
                        if (stickerView.getCurrentSticker() instanceof TextSticker) {
                            colorOfText = color;
                            ((TextSticker) stickerView.getCurrentSticker()).setTextColor(colorOfText);
                            stickerView.replace(stickerView.getCurrentSticker());
                            stickerView.invalidate();
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        fontLayout.setVisibility(View.VISIBLE);
                    }
                });
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the gallery request code 12111 is handled, and the picker opens only when both of
        // the first two grants are given.
        if (requestCode == 12111 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                imagePicker.pickImage();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The view is locked while a capture is saved, so it is unlocked here when the activity
        // returns, for example from the share screen.
        if (stickerView.isLocked()) {
            stickerView.setLocked(false);
        }

    }

    /**
     * ======================NATIVE ADVANCED ADS=====================================
     */
    private void initNativeAdvanced() {

        // The ads SDK is set up before the native ad and the interstitials are requested.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        requestPopup.setOnClickListener(TextEditActivity.this);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
        adText = (TextView) findViewById(R.id.adText);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ic_launcher);
        LinearLayout.LayoutParams param = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup icon size is taken from the launcher icon's width: width minus 7 across and
        // width minus 10 high. For example, a 144-pixel icon gives 137 by 134.
        param.width = icon.getWidth() - 7;
        param.height = icon.getWidth() - 10;
        popUpImageView.setLayoutParams(param);

        // The ad container starts invisible. The scale animation is set to repeat forever so the
        // popup button keeps pulsing once an ad has loaded.
        layoutContainer.setVisibility(View.INVISIBLE);
        animation.setRepeatCount(Animation.INFINITE);
        refreshAdPopUp();
    }

    /**
     * Loads a native ad only while the device is online. A loaded ad fills the popup button's icon
     * and makes the button visible and pulsing. A failed load calls this method again at once.
     */
    private void refreshAdPopUp() {
        if (isConnectedToInternet()) {


            AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    isNativeInstall = true;

                    Bitmap bitmapICon;
                    try {


                        // The icon choice runs in order: an ad icon with a drawable is used as a
                        // bitmap, an icon without a drawable leaves the image empty, and no icon
                        // or any exception, such as a drawable that is not a BitmapDrawable, falls
                        // back to the built-in ads icon.
                        if (unifiedNativeAd.getIcon() != null) {
                            if (unifiedNativeAd.getIcon().getDrawable() != null) {

                                BitmapDrawable iconDrawable = (BitmapDrawable) unifiedNativeAd.getIcon().getDrawable();
                                bitmapICon = iconDrawable.getBitmap();
                            } else {
                                bitmapICon = null;
                            }
                        } else {
                            bitmapICon = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_action_ads);
                        }

                    } catch (Exception e) {
                        bitmapICon = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_action_ads);
                    }

                    popUpImageView.setImageBitmap(bitmapICon);
                    // Stored for displayNativeAd, which inflates the ad view from it when the
                    // popup button is tapped.
                    nativeAd = unifiedNativeAd;
                    requestPopup.setVisibility(View.VISIBLE);
                    requestPopup.setEnabled(true);
                    requestPopup.startAnimation(animation);
                }
            });


            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    refreshAdPopUp();
                }
            }).build();

            adLoader.loadAd((new AdRequest.Builder()).build());

        }
    }

    @Override
    public void onBackPressed() {
        // Closes one layer per press, in this order: the text input row, the ad container, the
        // second frame, the text panel and the frame/theme panel. Only when none of these is open
        // does it go on to clean up and leave. An exception in these checks also falls through to
        // leaving.
        try {
            if (eneterfontLayout.getVisibility() == View.VISIBLE) {
                cancelTextEditor();
                return;
            } else if (eneterfontLayout.getVisibility() == View.VISIBLE) {
                cancelTextEditor();
                return;
            } else if (layoutContainer.getVisibility() == View.VISIBLE) {

                // Closing the ad with back also starts loading the next native ad, and it clears
                // the IsNativeAdVisible block.
                refreshAdPopUp();
                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.INVISIBLE);
                IsNativeAdVisible = false;
                return;

            } else if (layoutSecondFrame.getVisibility() == View.VISIBLE) {
                disableall();
                return;

            } else if (slideUpTextEdit.isVisible()) {
                slideUpTextEdit.hide();
                disableall();
                return;
            } else if (slideUpFramTheme.isVisible()) {
                slideUpFramTheme.hide();
                disableall();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Before the activity finishes, the folder at BICHOOSER_PATH is deleted if it exists; a
        // failure is only printed.
        try {
            File file = new File(AppUtilsTextOnPic.BICHOOSER_PATH);
            if (file.exists()) {
                deleteFolder(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back-press interstitial is shown after the activity has been told to finish, if it
        // has loaded.
        super.onBackPressed();
        if (interstitialBackPress.isLoaded()) {
            interstitialBackPress.show();
        }
    }

    /**
     * The view is unlocked first, in case a save left it locked. The new sticker gets placeholder
     * text in blue, centred and sized with resizeText, and then the text panel opens.
     */
    public void addTextSticker() {

        stickerView.setLocked(false);

        TextSticker sticker = new TextSticker(this);
        sticker.setText("Double tap to edit!");
        sticker.setTextColor(Color.BLUE);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();

        stickerView.addSticker(sticker);

        slideUpTextEdit.show();
    }

    /**
     * Works only when the current sticker is a text sticker. On a first run it also shows the tour
     * that tells the user to tap the text. The confirmed text, colorOfText and centre alignment
     * are written before resizeText, so the size fits the new text, and then the panel reopens.
     */
    public void applyText(String text) {

        if (stickerView.getCurrentSticker() instanceof TextSticker) {

            try {
                if (isFirstInstallation()) {
                    launchTextGuide(stickerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((TextSticker) stickerView.getCurrentSticker()).setText(text);
            ((TextSticker) stickerView.getCurrentSticker()).setTextColor(colorOfText);
            ((TextSticker) stickerView.getCurrentSticker()).setTextAlign(Layout.Alignment.ALIGN_CENTER);
            ((TextSticker) stickerView.getCurrentSticker()).resizeText();
            stickerView.invalidate();
            slideUpTextEdit.show();
        }
    }
}
