/*
 * Shows a download screen whose progress bar is driven by a counting thread, next to an AdMob
 * native ad. onCreate wires the views and calls initAdMobNative, which requests the ad and starts
 * the progress thread. The thread counts from 0 to 100 in 50 ms steps and posts each value to the
 * UI through a Handler. At the end it shows Done and sets RESULT_OK, which
 * DetailedStickerAdsActivity treats as the signal to unlock the category.
 */
package com.evnonex.textonpic.newlaunchscreen.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.evnonex.textonpic.AdUtils;
import com.evnonex.textonpic.R;
import com.photo.sharekit.AdmobAds;

public class DownloadStickerActivity extends AppCompatActivity{

    private ProgressBar pb;
    private TextView tvDownloadProgress;
    /**
     * Written by the worker thread and read by the runnables it posts to the main thread.
     */
    private int progressStatus = 0;
    /**
     * Created during field initialisation on the main thread, so every posted runnable runs on the
     * UI thread.
     */
    private Handler handler = new Handler();
    private TextView tvDownloadStatus;
    private LinearLayout adView;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private  LinearLayout nativeAdContainer;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Static, so the screen size from the latest onCreate is shared by every instance.
     */
    private static int height, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_sticker);

        ImageButton cancelBtn=findViewById(R.id.sticker_download_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing before completion leaves the default result, so the caller does not
                // unlock. Once the thread finishes, setResult(RESULT_OK) has already been called,
                // so cancel then also returns OK.
                finish();
            }
        });
        tvDownloadProgress = findViewById(R.id.sticker_download_progress);
        tvDownloadProgress.setClickable(false);
        // Starts unclickable, and the listener acts only once the text reads Done, returning
        // RESULT_OK and closing.
        tvDownloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvDownloadProgress.getText().equals("Done")){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        tvDownloadStatus=findViewById(R.id.sticker_download_status);
        tvDownloadStatus.setText("Downloading");
        nativeAdContainer=findViewById(R.id.launchnativeAdContainer);
        pb = findViewById(R.id.download_progress_bar);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mContext = this;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        initAdMobNative();
    }

    AdmobAds admobAds;
    LinearLayout layoutContainer;

    void initAdMobNative() {
        layoutContainer = findViewById(R.id.layoutContainer);
        admobAds = new AdmobAds(DownloadStickerActivity.this, layoutContainer, AdUtils.STICKER_SCREEN_NATIVE_AD_ID);
        admobAds.refreshAd();
        // The progress thread starts here, right after the ad request is issued.
        showDownloadProgress();

    }

    private void showDownloadProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: 100 iterations of 50 ms each give roughly 5 seconds before Done
                // appears.
                while (progressStatus < 100) {
                    progressStatus++;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Update the progress bar and display the current value
                    handler.post(new Runnable() {
                        public void run() {
                            pb.setProgress(progressStatus);
                            tvDownloadProgress.setText(String.valueOf(progressStatus)+" %");
                        }
                    });
                }
                // Posted after the last progress update, and the handler runs posts in order, so
                // Done replaces the final 100 % text and the label becomes tappable.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvDownloadStatus.setText("Downloded");
                        tvDownloadProgress.setText("Done");
                        tvDownloadProgress.setClickable(true);
                        setResult(RESULT_OK);
                    }
                });

            }
        }).start();
    }


}
