/*
 * Runs the launch screen. When a network is up, it covers the screen with a loading overlay, shows
 * an interstitial once it loads, and then checks the launching intent for a promoted package and
 * banner URL to show in a fullscreen promo dialog. The Start button checks storage permissions
 * before opening NewFirstscreenActivity. The back button cancels the loading overlay if it is
 * showing and otherwise opens an exit dialog. The overlay's visibility is state shared by onClick,
 * onBackPressed and onStop, and it stays null when no network was found in onCreate. A
 * package-install receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.evnonex.textonpic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.textonpic.newlaunchscreen.fcm.AppInstalledReciever;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;
import com.evnonex.textonpic.newlaunchscreen.notification.NotificationAlarmReceiver;
import com.evnonex.textonpic.newlaunchscreen.utils.AppUtilsTextOnPic;
import com.evnonex.textonpic.newlaunchscreen.utils.CrossPromotion;
import com.photo.sharekit.AdmobAds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class MainActivityEditor extends Activity implements View.OnClickListener {

    ImageView start;
    Display display;
    private int width;
    private int height;
    private boolean IsClicked = false;

    private Context context;
    private InterstitialAd mInterstitialAdloading;
    private AdRequest adRequest;
    private RelativeLayout adLoadingLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    String appPackageNameFromFCM = null, appPackageUrlFromFCM = null;
    AppInstalledReciever br = null;
    private AdmobAds admobAdsObject = null;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        // When the activity is launched on top of an existing task, it closes here before anything
        // is registered or scheduled, so br stays null.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        display = getWindowManager().getDefaultDisplay();
        // Width and height are read once: height sizes the loading overlay and width sizes the
        // promo banner.
        width = display.getWidth();
        height = display.getHeight();
        context = this;
        // Offline launches skip this, so adLoadingLayout stays null and the promo check in
        // fcmNotificationProccessing is never reached from onCreate.
        if (isConnectedToInternet())
            setUpLoadingTimeAd();

        CrossPromotion crossPromoMain = new CrossPromotion(context);
        crossPromoMain.crossPromotion();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        start = (ImageView) findViewById(R.id.btnStart);
        start.setOnClickListener(this);

        admobAdsObject = new AdmobAds(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // This starts loading the dialog ad early; onBackPressed calls it again and passes its
        // boolean to exitConfirmDialog.
        admobAdsObject.refreshAd_dialog();
        br = new AppInstalledReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        // The "package" data scheme is required, because package broadcasts carry a package: URI
        // and a filter without a scheme would not match them.
        intentFilter.addDataScheme("package");
        registerReceiver(br, intentFilter);
        // This runs on every root launch; the unchanged PendingIntent means each call replaces the
        // existing alarm.
        scheduleNotificationAlarm();
    }

    /**
     * Schedules the rotating notification about once a day. The PendingIntent is the same on
     * every launch, so the alarm is replaced rather than added again.
     */
    private void scheduleNotificationAlarm() {
        Intent alarmIntent = new Intent(this, NotificationAlarmReceiver.class);
        alarmIntent.putExtra("value1", 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first alarm goes off one day after this launch and then about every INTERVAL_DAY;
        // RTC_WAKEUP can wake the device, and inexact timing lets the system batch the alarm.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Shows the overlay, starts loading the interstitial, and lets the listener decide when the
     * overlay goes away and the promo check runs.
     */
    private void setUpLoadingTimeAd() {
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = adLoadingLayout.getLayoutParams();
        // The overlay is stretched to the full display height, so on a display 1920 pixels tall
        // params.height becomes 1920 and the screen is covered.
        params.height = height;
        adLoadingLayout.setLayoutParams(params);

        mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId(AdUtils.LAUNCHSCREEN_AD_ID);
        adRequest = new AdRequest.Builder().build();
        mInterstitialAdloading.loadAd(adRequest);
        mInterstitialAdloading.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                try {
                    adLoadingLayout.setVisibility(View.GONE);
                    // Closing the ad and failing to load it both lead here, so the promo dialog
                    // can appear whichever way the ad ends; any exception is ignored.
                    fcmNotificationProccessing();
                } catch (Exception exception) {
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                try {
                    adLoadingLayout.setVisibility(View.GONE);
                    fcmNotificationProccessing();
                } catch (Exception exception) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // The null check matters because onBackPressed and onStop null this field, so
                    // an ad that finishes loading after the user backed out is not shown.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
                        mInterstitialAdloading.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the package name and banner URL from the intent that started the activity; only when
     * both are present does it show the promo dialog and save the name under
     * "appPackageNameFromFCM".
     */
    void fcmNotificationProccessing() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtilsTextOnPic.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtilsTextOnPic.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtilsTextOnPic.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Builds a fullscreen promo dialog whose banner opens the promoted app's store page, dismisses
     * the dialog, and logs a SELECT_CONTENT analytics event.
     */
    void launchFCMDialog() {
        final Dialog dialog = new Dialog(MainActivityEditor.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // This later call is the one in effect, so the back key can dismiss the promo dialog.
        dialog.setCancelable(true);
        final ImageView ad_close = dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FrameLayout layoutContainer = dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer.setVisibility(View.VISIBLE);
        ImageView imageview = (ImageView) (layoutContainer.findViewById(R.id.image));
        ViewGroup.LayoutParams imparams = imageview.getLayoutParams();
        // The banner is 90% of the screen width wide and as tall as the screen width; with width
        // 1080 that is 1080 - 108 = 972 by 1080, and the same numbers go to resize below.
        imparams.width = width - (width / 10);
        imageview.getLayoutParams().height = width;
        try {
            if (appPackageUrlFromFCM != null) {
                // NO_CACHE and NO_STORE make Picasso skip its memory cache, so the banner is
                // fetched again each time the dialog opens.
                Picasso.with(this)
                        .load(appPackageUrlFromFCM)
                        .resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imageview, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The close icon is made visible only once Picasso reports a
                                // result, whether success or error.
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });
            }
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The market: link opens the installed store app; the catch below falls back
                    // to the web store when nothing handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app takes market links: the store's web page opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageNameFromFCM)));
                    }
                    // The dialog is dismissed after the store is launched; the analytics event
                    // records the package as ITEM_ID, and any failure there is only printed.
                    dialog.dismiss();
                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Handles a new intent while this instance is already running, and shows the promo dialog at
     * once instead of waiting for an ad; setIntent is not called, so getIntent() still returns the
     * first intent.
     */
    public void onNewIntent(android.content.Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A "type" extra equal to "test type" only shows the "message" extra as a toast, and
            // the promo check still runs afterwards.
            if (bundle.containsKey("type") && bundle.getString("type").equals("test type")) {
                Toast.makeText(this, bundle.getString("message"), Toast.LENGTH_SHORT).show();
            }
            appPackageNameFromFCM = intent.getStringExtra(AppUtilsTextOnPic.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtilsTextOnPic.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtilsTextOnPic.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                launchFCMDialog();
            }
        }
    }

    /**
     * There are three cases: with no overlay (offline launch) the default back runs, a visible
     * overlay is cancelled, and a hidden overlay opens the exit dialog.
     */
    public void onBackPressed() {
        if (adLoadingLayout != null) {
            if (adLoadingLayout.getVisibility() == View.VISIBLE) {
                // Nulling the interstitial makes the isLoaded check in onAdLoaded fail, so a later
                // load is not shown; the promo check is skipped on this path.
                mInterstitialAdloading = null;
                adLoadingLayout.setVisibility(View.GONE);
            } else if (adLoadingLayout.getVisibility() == View.GONE)
                exitConfirmDialog(admobAdsObject.refreshAd_dialog());
        } else
            super.onBackPressed();
    }

    /**
     * Builds the exit dialog: Yes opens the PIXEL_APPS link and finishes, No only finishes, and
     * cancelling the dialog keeps the activity open.
     */
    private void exitConfirmDialog(boolean isAdAvialable) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        Typeface demibold = Typeface.createFromAsset(getAssets(), "fonts/comfortaabold.ttf");
        TextView headingText = (TextView) dialog.findViewById(R.id.progressDialogHeadingText);
        headingText.setTypeface(demibold);
        TextView yesbtn = (TextView) dialog.findViewById(R.id.btnYes);
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, actionView only shows a toast, and the finish() that follows still
                // closes the activity.
                actionView(AppUtilsTextOnPic.PIXEL_APPS);
                finish();
            }
        });
        TextView nobtn = (TextView) dialog.findViewById(R.id.btnNo);
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout layoutContainer = (LinearLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        // The native ad is placed in the container only when refreshAd_dialog reported one as
        // available.
        if (isAdAvialable)
            admobAdsObject.displayAdmobAdOnLoad_Dialog(layoutContainer);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the loading overlay covers the screen.
        if (adLoadingLayout != null && adLoadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnStart:
                // This is a one-second debounce: IsClicked stays true until the posted Runnable
                // clears it 1000 ms later, so a double tap starts only one NewFirstscreenActivity.
                if (IsClicked) {
                    return;
                }

                IsClicked = true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);
                // Both storage permissions must already be granted; otherwise they are requested,
                // and onRequestPermissionsResult continues the flow.
                if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                    launchMainScreen();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"}, REQUEST_EXTERNAL_STORAGE);
                }
                break;
        }
    }

    void launchMainScreen() {
        Intent intent = new Intent(MainActivityEditor.this, NewFirstscreenActivity.class);
        startActivity(intent);
    }


    /**
     * Opens appBundleName as an ACTION_VIEW URI only when a network is connected; a failure to
     * start the activity is ignored without notice.
     */
    public void actionView(String appBundleName) {
        if (isConnectedToInternet()) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(appBundleName));
                startActivity(viewIntent);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, and false
     * when the service is missing, none are connected, or an exception occurs.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
                if (networkInfo != null)
                    for (int i = 0; i < networkInfo.length; i++) {
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
            }
        } catch (Exception localException) {
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding the overlay here means a return from the background does not find taps blocked;
        // when offline adLoadingLayout is null, and the catch absorbs that.
        try {
            mInterstitialAdloading = null;
            adLoadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        admobAdsObject = null;
        try {
            // br is null when onCreate finished early for a non-root launch, so nothing is
            // unregistered in that case.
            if (br != null)
                unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPermission(String permission) {
        // The check uses the PackageManager against this app's own package name and is true only
        // for PERMISSION_GRANTED.
        return getApplicationContext().getPackageManager().checkPermission(permission
                , getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAboveLollipop() {
        // This is true on API 23 and later, because LOLLIPOP_MR1 is API 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Only the first result, the write permission, is checked; if it is denied, the
                // user stays on this screen and can tap Start again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchMainScreen();
                }
                return;
        }
    }
}
