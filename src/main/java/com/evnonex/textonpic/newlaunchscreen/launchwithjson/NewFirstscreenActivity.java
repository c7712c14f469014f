/*
 * Builds a scrolling launch screen whose sections come from a remote JSON feed, which is cached in
 * a local database, and sends taps on to image editors, template browsers, the sticker browser and
 * store links. onCreate reads the screen size and resource arrays, and initView wires the views
 * and starts LoadDataAtLaunch. That task downloads the feed on a pool thread, then either rebuilds
 * the cache or reads it back, and on the main thread fills each section by its category name.
 * Picking an image runs in order: a tap sets btnClick, the picker result goes through
 * onActivityResult, ImagePicker, onImagesChosen and verifyImagePath, and ShowAd then picks the
 * editor. The fields btnClick, byteArray and currentCatId carry the sticker choice across the
 * image pick.
 */
package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnoza.templates.Activities.GreetingsMainActivity;
import com.alnoza.templates.Activities.InvitationsMainActivity;
import com.alnoza.templates.Activities.TemplateMainActivity;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.ui.MainStickerActivity;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.evnonex.textonpic.AdUtils;
import com.evnonex.textonpic.R;
import com.evnonex.textonpic.ScanFile;
import com.evnonex.textonpic.TextEditActivity;
import com.evnonex.textonpic.newlaunchscreen.activity.DetailedStickerAdsActivity;
import com.evnonex.textonpic.newlaunchscreen.adapter.CustomAdapter;
import com.evnonex.textonpic.newlaunchscreen.adapter.GreetingsCarouselPagerAdapter;
import com.evnonex.textonpic.newlaunchscreen.adapter.InvitationCarouselPagerAdapter;
import com.evnonex.textonpic.newlaunchscreen.adapter.TemplateCarouselPagerAdapter;
import com.evnonex.textonpic.newlaunchscreen.api.RetroClient;
import com.evnonex.textonpic.newlaunchscreen.appsandgames.AppAndGame;
import com.evnonex.textonpic.newlaunchscreen.appsandgames.AppAndGameListAdapter;
import com.evnonex.textonpic.newlaunchscreen.appsandgames.AppsDbSource;
import com.evnonex.textonpic.newlaunchscreen.appsandgames.MoreGamesAdapter;
import com.evnonex.textonpic.newlaunchscreen.appsandgames.SpacesItemDecoration;
import com.evnonex.textonpic.newlaunchscreen.crosspromotion.CrossPromotionListHealthApp;
import com.evnonex.textonpic.newlaunchscreen.utils.AppUtilsTextOnPic;
import com.evnonex.textonpic.newlaunchscreen.utils.RecyclerItemClickListener;
import com.photo.sharekit.AdmobAds;
import com.photo.sharekit.AppsListHealthApp;
import com.photo.sharekit.Photoshare;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is also the ImagePicker callback. The picker calls onImagesChosen or onError after
 * submit has been called in onActivityResult.
 */
public class NewFirstscreenActivity extends AppCompatActivity implements ImagePickerCallback {
    /**
     * The page index each carousel opens on. With 1, page 0 sits to the left of the shown page and
     * page 2 to its right.
     */
    public static int FIRST_PAGE = 1;
    public static final int LOOPS = 1000;
    public static int count = 5;
    public TemplateCarouselPagerAdapter mTemplateCarouselPageradapter;
    private SharedPreferences sharedPreferences;
    public InvitationCarouselPagerAdapter mInvitationCarouselPageradapter;
    public GreetingsCarouselPagerAdapter mGreetingsCarouselPagerAdapter;
    /**
     * Set once in onCreate from the display metrics. LoadDataAtLaunch reads them to size the
     * carousels and passes them to the section adapters.
     */
    private static int screenWidth, screenHeight;
    private final List<AppAndGame> moreGamesList = new ArrayList<>();
    /**
     * Request code for the sticker browser, matched in onActivityResult.
     */
    private static int SELECTSTICKER = 119;
    private ImageView moreGamesBack;
    private RecyclerView moreGamesContainer;
    /**
     * Tells ShowAd which editor to open for a picked image: "Blur", "Focus Blur" or "sticker"
     * ("Templates" is set too, but that path never picks an image). It is null until the first
     * tap, and a switch on a null String throws, so every path that starts a pick sets it first.
     */
    private String btnClick = null;
    /**
     * The SDK level, read once. It gates the templates entry at level 16 and is passed to ScanFile
     * when a gallery file is refreshed.
     */
    private int currentapiVersion;
    private String[] apps_template_desc;
    private ScrollView scrollView;
    /**
     * Taken from "template_baseurl" in the feed. It is stored in preferences only together with
     * the version.
     */
    private String BASE_URL_TEMPLATE;
    private TypedArray advertise_template_image;
    private ProgressDialog dialog;
    private AppsDbSource appsDbSource;
    private AdmobAds admobAds;
    private Button appImageViewBtn;
    private String[] apps_template_textView;
    private Dialog moreAppsDialog;
    private Context context;
    private RecyclerView recycler_view_apps, recycler_view_stickers, recycler_view_advertise, recycle_view_cross_promotion;
    private ImagePicker imagePicker;
    private LinearLayout mAdView;
    /**
     * Sticker category from the sticker browser's result. ShowAd forwards it to the editor in the
     * "sticker" case.
     */
    private int currentCatId;
    /**
     * Sticker image bytes from the sticker browser's result. They are held until the following
     * image pick reaches ShowAd.
     */
    private byte[] byteArray;
    private LaunchAdsAdapter launchAdsAdapter;
    private LaunchDbDataSource launchDbDataSource;
    /**
     * Version parsed from the feed and compared with the stored "version" preference, which
     * defaults to 0, to decide whether the cache is rebuilt.
     */
    private int VERSION_OF_LAUNCH_JSON;
    /**
     * Default shared preferences holding "version" and "template_baseurl". This is a different
     * store from sharedPreferences ("appNgamesPref"), which getMoreGameData reads.
     */
    private SharedPreferences launchDataPreferences;
    public ViewPager template_viewpager, invitation_viewpager, greeting_viewpager;

    private List<AppsListHealthApp> appsListsHealthApp;
    /**
     * Set to true only when the feed download throws. While it is true, fetchJsonData(String) will
     * not rebuild the cache.
     */
    private boolean loadDataFailed;

    @SuppressLint({"StaticFieldLeak", "NewApi", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_firstscreen);

        // Stored so that later checks do not query Build again.
        currentapiVersion = Build.VERSION.SDK_INT;
        context = this;
        launchDataPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Raw display pixels, for example 1080 by 1920, go into the static size fields for
        // carousel and adapter sizing.
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // The outer vertical scroll that holds every section row.
        scrollView = (ScrollView) findViewById(R.id.mainScollview);
        scrollView.setSmoothScrollingEnabled(true);

        //remove actionbar
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        //template images
        @SuppressLint("ResourceType") final TypedArray apps_template_image = getResources().obtainTypedArray(R.array.apps_template_image);

        // Kept as a field because the MoreFree section hands it to LaunchAdsAdapter once the
        // launch data arrives.
        advertise_template_image = getResources().obtainTypedArray(R.array.advertise_template_image);
        //template texts and descriptions
        apps_template_textView = getResources().getStringArray(R.array.apps_template_texView);
        // Descriptions that CustomAdapter shows in the apps row, position by position, alongside
        // the images and titles.
        apps_template_desc = getResources().getStringArray(R.array.apps_template_desc);


        // The preference store whose "appsngamesjson" string getMoreGameData parses.
        sharedPreferences = getSharedPreferences("appNgamesPref", MODE_PRIVATE);

        // Used by getMoreGameData to check which packages are known and to load their details.
        appsDbSource = new AppsDbSource(this);

        // initView has to run before the layout managers are set, because it assigns the
        // RecyclerView fields used next. It also starts the background launch-data load.
        initView();
        recycler_view_apps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Row positions 0 to 2 follow the order of the resource arrays, and the click listener in
        // initView maps them to actions by index.
        recycler_view_apps.setAdapter(new CustomAdapter(context, apps_template_image, apps_template_textView, apps_template_desc, "apps_templates"));

        // Only the layout manager is set here. The sticker adapter is attached in onPostExecute
        // once the launch data is ready.
        recycler_view_stickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        recycler_view_advertise.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The picker skips metadata and thumbnails because only the original path is used, in
        // onImagesChosen.
        imagePicker = new ImagePicker(this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);
        // Three native ad slots are filled, each only when online at this moment. Each call
        // replaces admobAds.
        initAdMobNativeAdvancedAd();
        displayNativeAd((LinearLayout) findViewById(R.id.first_screen_nativeAdContainer1), AdUtils.SECOND_SCREEN_ADMOB_AD_ID1);
        displayNativeAd2((LinearLayout) findViewById(R.id.first_screen_nativeAdContainer2), AdUtils.SECOND_SCREEN_ADMOB_AD_ID2);

        // Runs alongside the launch-data task, and its result only goes to preferences.
        LoadCrossHealthApps();
    }


    /**
     * An asynchronous Retrofit call. On a successful response, the app list is serialized with
     * Gson and committed to the "user" preferences under "json_stringphotoapp". Failures and
     * unsuccessful responses leave the stored value unchanged.
     */
    private void LoadCrossHealthApps() {

        Call<CrossPromotionListHealthApp> crossPromotionListHealthAppCall =
                RetroClient.getApiService().getMyJSONHealthApp();


        crossPromotionListHealthAppCall.enqueue(new retrofit2.Callback<CrossPromotionListHealthApp>() {
            @Override
            public void onResponse(Call<CrossPromotionListHealthApp> call, Response<CrossPromotionListHealthApp> response) {
                // isSuccessful is true only for 2xx status codes.
                if (response.isSuccessful()) {


                    appsListsHealthApp = response.body().getAppsList();

                    String json = new Gson().toJson(appsListsHealthApp);

                    SharedPreferences.Editor editor = context.getSharedPreferences(
                            "user", MODE_PRIVATE).edit();
                    editor.putString("json_stringphotoapp", json);
                    // commit writes synchronously on the callback thread rather than later, as
                    // apply would.
                    editor.commit();

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionListHealthApp> call, Throwable t) {

            }
        });
    }

    /**
     * Looks up each section's views, sets fonts, wires click handlers for the rows and "see all"
     * links, and finally starts LoadDataAtLaunch on the pool executor so that it runs in parallel
     * with other AsyncTasks.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        recycler_view_apps = findViewById(R.id.recycler_view_apps);


        appImageViewBtn = findViewById(R.id.appImageViewBtn);

        appImageViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the text editor with no "image" extra, unlike the Blur path through
                // ShowAd, which passes one.
                startActivity(new Intent(NewFirstscreenActivity.this, TextEditActivity.class));

            }
        });


        // Nested scrolling is turned off on each horizontal row that sits inside the outer
        // ScrollView.
        ViewCompat.setNestedScrollingEnabled(recycler_view_apps, false);
        // Positions: 0 picks an image for the text editor, 1 opens templates, and 2 picks an image
        // for the focus editor. Any other position does nothing.
        recycler_view_apps.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {

            switch (position) {

                case 0:
                    btnClick = "Blur";
                    galleryOnClick();
                    break;
                case 1:

                    // At level 16 or lower a toast is shown and nothing opens. For example, level
                    // 16 is blocked and level 17 goes on to launchTemplate.
                    if (currentapiVersion <= 16) {
                        Toast.makeText(getApplicationContext(), "Collage supports From Android version 4.2 (JELLY_BEAN)", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        btnClick = "Templates";
                        launchTemplate();
                        break;
                    }
                case 2:
                    btnClick = "Focus Blur";
                    galleryOnClick();
                    break;
            }
        }));

        recycler_view_stickers = findViewById(R.id.recycler_view_sticker);
        ViewCompat.setNestedScrollingEnabled(recycler_view_stickers, false);


        recycler_view_advertise = findViewById(R.id.recycler_view_advertise);
        ViewCompat.setNestedScrollingEnabled(recycler_view_advertise, false);

        // Positions 0 to 3 open fixed store links through actionView, which needs a connection.
        // Other positions do nothing.
        recycler_view_advertise.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
            switch (position) {
                case 0:
                    actionView(AppUtilsTextOnPic.PIXEL_APPS);
                    break;
                case 1:
                    actionView(AppUtilsTextOnPic.PAVAN_APPS);
                    break;
                case 2:
                    actionView("https://play.google.com/store/apps/details?id=com.evnonex.videoonphoto");
                    break;
                case 3:
                    actionView("https://play.google.com/store/apps/details?id=com.evnonex.cookinggame");
                    break;
            }
        }));

        recycle_view_cross_promotion = findViewById(R.id.recycler_view_crosspromtion);
        ViewCompat.setNestedScrollingEnabled(recycle_view_cross_promotion, false);


        // Bold is used for section headings and light for the "editor choice" and "see all"
        // labels.
        Typeface tfBold = ResourcesCompat.getFont(context, R.font.roboto_bold_0);
        Typeface tfLight = ResourcesCompat.getFont(context, R.font.robotolight);

        TextView stickerHeadingTextView = (TextView) findViewById((R.id.stickerheadingtext));
        stickerHeadingTextView.setTypeface(tfBold, Typeface.BOLD);

        TextView stickerEditorChoiceTextView = (TextView) findViewById(R.id.editorchoice);
        stickerEditorChoiceTextView.setTypeface(tfLight, Typeface.NORMAL);

        TextView stickerSeeAllTextView = (TextView) findViewById(R.id.seeall);
        stickerSeeAllTextView.setTypeface(tfLight, Typeface.NORMAL);

        stickerSeeAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad unit ids go along as extras, and the result comes back under
                // SELECTSTICKER to start the sticker-on-photo flow.
                Intent intent = new Intent(NewFirstscreenActivity.this, MainStickerActivity.class);
                intent.putExtra("stickerInterstitialadid", AdUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID);
                intent.putExtra("rewardStickeradid", AdUtils.STICKER_MODULE_REWARDED_VIDEO_ID);
                startActivityForResult(intent, SELECTSTICKER);

            }
        });


        TextView templateHeadingTextView = (TextView) findViewById((R.id.templateheadingtext));
        templateHeadingTextView.setTypeface(tfBold, Typeface.BOLD);

        TextView templateEditorChoiceTextView = (TextView) findViewById(R.id.templateeditorchoice);
        templateEditorChoiceTextView.setTypeface(tfLight, Typeface.NORMAL);

        TextView templateSeeAllTextView = (TextView) findViewById(R.id.templateseeall);
        templateSeeAllTextView.setTypeface(tfLight, Typeface.NORMAL);

        templateSeeAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewFirstscreenActivity.this, TemplateMainActivity.class);

                // Shares request code 187 with launchTemplate and the other "see all" links, so
                // every result goes through the same share-page branch in onActivityResult.
                startActivityForResult(intent, 187);


            }
        });


        TextView invitationHeadingTextView = (TextView) findViewById((R.id.invitationheadingtext));
        invitationHeadingTextView.setTypeface(tfBold, Typeface.BOLD);

        TextView invitationEditorChoiceTextView = (TextView) findViewById(R.id.invitationeditorchoice);
        invitationEditorChoiceTextView.setTypeface(tfLight, Typeface.NORMAL);

        TextView invitationSeeAllTextView = (TextView) findViewById(R.id.invitationseeall);
        invitationSeeAllTextView.setTypeface(tfLight, Typeface.NORMAL);

        invitationSeeAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewFirstscreenActivity.this, InvitationsMainActivity.class);

                startActivityForResult(intent, 187);

            }
        });


        TextView advertisementTextView = (TextView) findViewById((R.id.advertisetitle));
        advertisementTextView.setTypeface(tfBold, Typeface.BOLD);

        TextView advertisementSubTextView = (TextView) findViewById(R.id.advertisesubtitle);
        advertisementSubTextView.setTypeface(tfLight, Typeface.NORMAL);


        TextView greetingHeadingTextView = (TextView) findViewById((R.id.greetingheadingtext));
        greetingHeadingTextView.setTypeface(tfBold, Typeface.BOLD);

        TextView greetingEditorChoiceTextView = (TextView) findViewById(R.id.greetingeditorchoice);
        greetingEditorChoiceTextView.setTypeface(tfLight, Typeface.NORMAL);

        TextView greetingSeeAllTextView = (TextView) findViewById(R.id.greetingseeall);
        greetingSeeAllTextView.setTypeface(tfLight, Typeface.NORMAL);

        greetingSeeAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewFirstscreenActivity.this, GreetingsMainActivity.class);

                startActivityForResult(intent, 187);

            }
        });


        TextView crosspromotionHeadingTextView = (TextView) findViewById((R.id.crosspromotion_headingtext));
        crosspromotionHeadingTextView.setTypeface(tfBold, Typeface.BOLD);

        TextView crosspromotionSubTextView = (TextView) findViewById(R.id.crosspromotion_subheadingtext);
        crosspromotionSubTextView.setTypeface(tfLight, Typeface.NORMAL);

        // Only the font is set here. The click handler is added in onPostExecute when a
        // cross_promotion section arrives, so until then a tap does nothing.
        TextView corsspromtseeal = findViewById((R.id.corsspromtseeal));
        corsspromtseeal.setTypeface(tfLight, Typeface.NORMAL);


        // Sized, given adapters and positioned only in onPostExecute, once their sections have
        // loaded.
        template_viewpager = (ViewPager) findViewById(R.id.templateviewpager);
        invitation_viewpager = (ViewPager) findViewById(R.id.invitationviewpager);
        greeting_viewpager = (ViewPager) findViewById(R.id.greetingviewpager);


        /**
         *  loading the launch data on a background AsyncTask
         */
        new LoadDataAtLaunch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Uses the same request code 187 as the "see all" links, and adds an "AD" extra that those
     * links do not send.
     */
    private void launchTemplate() {

        Intent intent = new Intent(this, TemplateMainActivity.class);
        intent.putExtra("AD", "facebook");
        startActivityForResult(intent, 187);
    }


    /**
     * Opens the link in a viewer only when a network is connected. A failure to start the
     * activity, for example when no app handles the URI, is caught and logged.
     */
    private void actionView(String browser_link) {
        if (isConnectedToInternet()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(browser_link));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The result arrives in onActivityResult with Picker.PICK_IMAGE_DEVICE. btnClick has to be set
     * before this is called.
     */
    public void galleryOnClick() {
        imagePicker.pickImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores a null array under "states" before the superclass adds its own saved state.
        outState.putParcelableArray("states", null);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. A missing service, a null list or
     * any exception gives false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connec != null) {
                NetworkInfo[] info = connec.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Shows a full-screen dialog with a two-column grid of apps, closed by the back image. The
     * parameter shadows the field of the same name.
     */
    void initMoreGamesDialog(ArrayList<AppAndGame> moreGamesList) {
        moreAppsDialog = new Dialog(this, R.style.MY_GAMES_DIALOG);
        moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreAppsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        moreAppsDialog.setContentView(R.layout.more_games_conatiner);

        RelativeLayout moregame_container = (RelativeLayout) moreAppsDialog.findViewById(R.id.moregame_container);

        moreGamesContainer = moreAppsDialog.findViewById(R.id.more_game_recycleview);
        moreGamesBack = (ImageView) moreAppsDialog.findViewById(R.id.more_games_back);

        moreGamesBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreAppsDialog.dismiss();
            }
        });


        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        // Adds spacing from the dimension resource between grid cells.
        moreGamesContainer.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        moreGamesContainer.setLayoutManager(gridLayoutManager);

        // Refills the moreGamesList field from preferences, while the adapter below is built from
        // the parameter.
        getMoreGameData();

        // With an empty list no adapter is set, and the dialog opens with an empty grid.
        if (moreGamesList.size() > 0)
            moreGamesContainer.setAdapter(new MoreGamesAdapter(this, moreGamesList, screenWidth));

        moreAppsDialog.show();
    }


    /**
     * Parses the "appsngamesjson" array from "appNgamesPref" into the moreGamesList field,
     * clearing the field first. A missing or unparsable string leaves the list empty.
     */
    private void getMoreGameData() {
        moreGamesList.clear();
        JSONArray cngPro = null;

        String appsList = sharedPreferences.getString("appsngamesjson", null);
        if (appsList != null) {
            try {
                cngPro = new JSONArray(appsList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (cngPro != null) {
            for (int i = 0; i < cngPro.length(); i++) {
                try {
                    JSONObject current_pro = cngPro.getJSONObject(i);
                    // Skips this app's own package and any package that appsDbSource does not
                    // report as available. For example, three entries where one is this app give
                    // at most two games. A JSON error in one entry skips only that entry.
                    if (!(current_pro.getString("app_package").equals(getPackageName())) && appsDbSource.isPackageAvailable(current_pro.getString("app_package"))) {
                        AppAndGame appAndGame = appsDbSource.getGamesData(current_pro.getString("app_package"));
                        moreGamesList.add(appAndGame);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads only when online at call time. Each call replaces admobAds, so the field refers to
     * the last ad created.
     */
    void displayNativeAd(LinearLayout mainAdcontainer, String admobAdId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (isConnectedToInternet()) {
            admobAds = new AdmobAds(context, mainAdcontainer, admobAdId);
            admobAds.refreshAd();
        }
    }

    /**
     * Same steps as displayNativeAd, used for the second slot with its own ad id.
     */
    void displayNativeAd2(LinearLayout mainAdcontainer, String admobAdId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (isConnectedToInternet()) {
            admobAds = new AdmobAds(context, mainAdcontainer, admobAdId);
            admobAds.refreshAd();
        }
    }

    /**
     * Fills the top ad container, using the same ad id as the first native slot.
     */
    private void initAdMobNativeAdvancedAd() {
        mAdView = (LinearLayout) findViewById(R.id.firstscreen_admob_adView);
        if (isConnectedToInternet()) {
            admobAds = new AdmobAds(context, mAdView, AdUtils.SECOND_SCREEN_ADMOB_AD_ID1);
            admobAds.refreshAd();
        }
    }

    /**
     * Picker failure: closes the progress dialog opened in onActivityResult and shows the picker's
     * message.
     */
    @Override
    public void onError(String s) {
        dismissDialog();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Not cancellable, so it stays up until dismissDialog runs from onImagesChosen or onError.
     */
    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * dialog is null until showDialog has run, and the catch keeps an early dismiss from crashing.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Chooses the next screen from btnClick and passes the verified path on. "Blur" opens the text
     * editor, "Focus Blur" the focus mode of the editor, and "sticker" the full editor with the
     * stored sticker. Other values do nothing.
     */
    public void ShowAd(String imagePath) {
        switch (btnClick) {

            case "Blur":
                Intent textEditIntent = new Intent(this, TextEditActivity.class);
                textEditIntent.putExtra("image", imagePath);
                startActivity(textEditIntent);
                break;

            case "Focus Blur":
                Intent focusBlurIntent = new Intent(this, EditorActivity.class);
                focusBlurIntent.putExtra("imagePath", imagePath);
                focusBlurIntent.putExtra("blur", "focusTemplate");
                startActivity(focusBlurIntent);
                break;
            case "sticker":
                // The set of tools the editor offers in this mode, sent as a String array extra.
                String[] editOptions = {"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};
                Intent stickerIntent = new Intent(this, EditorActivity.class);
                stickerIntent.putExtra("blur", "editor");
                stickerIntent.putExtra("editOptions", editOptions);
                stickerIntent.putExtra("imagePath", imagePath);
                // byteArray and currentCatId hold what the last sticker result stored in
                // onActivityResult.
                stickerIntent.putExtra("stickerImage", byteArray);
                stickerIntent.putExtra("sticker_category", currentCatId);
                startActivity(stickerIntent);
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Locks every sticker category in the sticker database before the activity leaves through
        // the back button. Other ways of leaving do not lock them.
        lockAllStickerCategories();
        super.onBackPressed();
    }

    /**
     * Depth-first delete: each child is removed, and also dropped from the gallery, before its
     * directory. The starting file or directory is deleted last, without a gallery lookup.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        fileOrDirectory.delete();
    }

    private void deleteFromGallery(String deletePath) {

        String[] projection = {MediaStore.Images.Media._ID};
        String[] selectionArgs = {deletePath};
        Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = getContentResolver();
        // Matches the image row whose DATA column equals the exact path.
        Cursor cursor = contentResolver.query(externalUri, projection, MediaStore.Images.ImageColumns.DATA + " = ?", selectionArgs, null);

        // If a media row exists, it is deleted through its content URI, e.g. the external images
        // URI with the id appended.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            // If no media row matches, the file is deleted directly and the gallery is refreshed
            // through ScanFile with the SDK level.
            File file = new File(deletePath);
            file.delete();
            ScanFile scanFile = new ScanFile();
            scanFile.refreshGallery(this, deletePath, currentapiVersion);
        }
        cursor.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent checks follow: picker results, template-style results under 187, and
        // sticker selections.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Picker.PICK_IMAGE_DEVICE) {
            // The progress dialog stays up until the picker reports back through onImagesChosen or
            // onError.
            showDialog();
            // Recreates the picker with this activity as callback if the field is null before
            // submit.
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setImagePickerCallback(this);
            }
            imagePicker.submit(data);
        }

        // 187 is the request code used by launchTemplate and the three "see all" links.
        if (requestCode == 187 && resultCode == RESULT_OK) {

            // The result has to carry a "STORED_FILE_PATH" string extra with the saved image's
            // path.
            if (null != data) {

                File STORED_FILE_PATH = new File(data.getStringExtra("STORED_FILE_PATH"));
                Uri imageUri = null;

                // A path whose file no longer exists leaves the share page with null data.
                if (STORED_FILE_PATH.exists()) {

                    imageUri = Uri.fromFile(STORED_FILE_PATH);
                } else {

                    imageUri = null;

                }

                Intent i = new Intent(NewFirstscreenActivity.this, Photoshare.class);
                i.setData(imageUri);
                i.putExtra("NativeAdId", AdUtils.ADMOB_SHARE_PAGE_AD_ID);
                NewFirstscreenActivity.this.startActivity(i);
            }

        }

        if (requestCode == SELECTSTICKER && resultCode == RESULT_OK && data != null) {
            // Keeps the sticker until the following pick reaches ShowAd, and sets btnClick so that
            // ShowAd takes the "sticker" case.
            byteArray = data.getByteArrayExtra("stickerImage");
            currentCatId = data.getIntExtra("sticker_category", 0);
            Toast.makeText(this, "Please pick an image to apply sticker", Toast.LENGTH_LONG).show();
            btnClick = "sticker";
            imagePicker.pickImage();
        }

    }


    /**
     * Uses only the first chosen image. Any exception, including an empty list, closes the dialog
     * and shows a format toast.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            String file = list.get(0).getOriginalPath();
            dismissDialog();
            verifyImagePath(file);
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true only when both decoded bounds are positive. For example, a 4000 by 3000 photo
     * passes and a text file fails.
     */
    private boolean verifyImageHeightAndWidth(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the image bounds are read, so no pixels are decoded. A missing file leaves both
        // sizes at 0 and a file that is no image sets them to -1; either is rejected.
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return !(o.outWidth <= 0 || o.outHeight <= 0);
    }


    @SuppressLint("StaticFieldLeak")
    private void verifyImagePath(String path) {
        // UI work goes through runOnUiThread, which runs at once when already on the main thread
        // and is posted to it otherwise. A null path or invalid bounds only show a toast.
        if (path != null) {
            boolean isImageValied = verifyImageHeightAndWidth(path);
            if (!isImageValied) {
                runOnUiThread(() -> {

                    Toast.makeText(context, "Image format not supported...", Toast.LENGTH_SHORT).show();

                });
                return;
            }
            runOnUiThread(() -> ShowAd(path));
        } else {
            runOnUiThread(() -> {
                Toast.makeText(context, "Image format not supported....", Toast.LENGTH_SHORT).show();

            });
        }
    }


    /**
     * Reads a whole URL response into memory and returns the bytes. Any failure returns null, so
     * callers have to check.
     */
    public static class Downloader {
        static byte[] DownloadFile(String fileURL, Context context) {
            try {
                URL url = new URL(fileURL);
                URLConnection ucon = url.openConnection();

                ucon.connect();

                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                ByteArrayOutputStream baf = new ByteArrayOutputStream();
                byte[] current;
                current = new byte[1024];
                int read;
                // read returns at most 1024 bytes per call and -1 at end of stream, so the loop
                // copies chunk by chunk until then. For example, 2500 bytes may arrive as 1024,
                // 1024 and 452.
                while ((read = bis.read(current)) > 0) {
                    baf.write(current, 0, read);
                }


                return baf.toByteArray();

            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * doInBackground runs on a pool thread to fetch and store the data. onPostExecute then runs on
     * the main thread to build the views from launchDataList.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadDataAtLaunch extends AsyncTask<Void, Void, ArrayList<LaunchDataModel>> {

        /**
         * Filled by whichever fetchJsonData variant runs. The catch in fetchJsonData(String) sets
         * it to null.
         */
        ArrayList<LaunchDataModel> launchDataList = new ArrayList<>();
        LaunchStickerAdapter launchStickerAdapter;

        @Override
        protected ArrayList<LaunchDataModel> doInBackground(Void... voids) {
            // Either parses the downloaded feed or falls back to the local cache.
            loadDataFromJson();

            return launchDataList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Dispatches each section by case-insensitive category name, so feed order does not matter
         * and unknown names are skipped. A null or empty list leaves every section as built in
         * initView.
         */
        @Override
        protected void onPostExecute(ArrayList<LaunchDataModel> launchDataModels) {
            super.onPostExecute(launchDataModels);

            if (launchDataModels != null && launchDataModels.size() > 0) {

                for (int a = 0; a < launchDataModels.size(); a++) {

                    if (launchDataModels.get(a).getCatName().equalsIgnoreCase("Stickers")) {
                        // The sticker adapter is given the whole section list, not just the
                        // sticker entry.
                        launchStickerAdapter = new LaunchStickerAdapter(NewFirstscreenActivity.this.context, launchDataModels, screenWidth, screenHeight);
                        recycler_view_stickers.setAdapter(launchStickerAdapter);
                        // finalA keeps this section's index for the click listener, where position
                        // indexes the sticker section's category list.
                        int finalA = a;
                        recycler_view_stickers.addOnItemTouchListener(
                                new RecyclerItemClickListener(NewFirstscreenActivity.this.context, new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View childView, int position) {
                                        Intent intent = new Intent(NewFirstscreenActivity.this, DetailedStickerAdsActivity.class);
                                        intent.putExtra(AppUtilsTextOnPic.KEY_STICKER_CAT_ID, launchDataModels.get(finalA).getCategoryList().get(position).getCategoryId());
                                        intent.putExtra(AppUtilsTextOnPic.KEY_STICKER_BANNER_URI, launchDataModels.get(finalA).getCategoryList().get(position).getCategoryBannerUlr());
                                        intent.putExtra(AppUtilsTextOnPic.KEY_STICKER_COUNT, launchDataModels.get(finalA).getCategoryList().get(position).getCategoryCount());
                                        intent.putExtra(AppUtilsTextOnPic.KEY_STICKER_CATEGORY_LOCK_TYPE, launchDataModels.get(finalA).getCategoryList().get(position).getCategoryLockType());
                                        startActivity(intent);
                                    }
                                }));
                    } else if (launchDataModels.get(a).getCatName().equalsIgnoreCase("Templates")) {
                        // Only the image URL is copied into new Category objects for the carousel.
                        ArrayList<LaunchDataModel.Category> templateCategoryArray = new ArrayList<>();
                        for (int j = 0; j < launchDataModels.get(a).getCategoryList().size(); j++) {
                            LaunchDataModel.Category category = new LaunchDataModel.Category();
                            category.setImageUrl(launchDataModels.get(a).getCategoryList().get(j).getImageUrl());
                            templateCategoryArray.add(category);
                        }

                        LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The carousel height is a fraction of the screen height, for example 1920
                        // / 2.5 = 768 pixels.
                        vpParams.height = (int) (screenHeight / 2.5f);
                        template_viewpager.setLayoutParams(vpParams);


                        // For a width of 1080, 1080 / 4 = 270, doubled to 540. The integer
                        // division rounds down first, so 1079 gives 269 × 2 = 538. The negative
                        // margin lets neighbouring pages overlap into view.
                        int pageMargin = ((screenWidth) / 4) * 2;
                        template_viewpager.setPageMargin(-pageMargin);

                        FragmentManager fragmentManager = NewFirstscreenActivity.this.getSupportFragmentManager();
                        NewFirstscreenActivity.this.mTemplateCarouselPageradapter = new TemplateCarouselPagerAdapter(NewFirstscreenActivity.this, fragmentManager, templateCategoryArray);
                        template_viewpager.setAdapter(mTemplateCarouselPageradapter);
                        mTemplateCarouselPageradapter.notifyDataSetChanged();
                        // The adapter also listens for page changes on its own pager.
                        template_viewpager.addOnPageChangeListener(mTemplateCarouselPageradapter);
                        template_viewpager.setCurrentItem(FIRST_PAGE);
                        // Keeps up to three pages on each side of the current page alive.
                        template_viewpager.setOffscreenPageLimit(3);
                    } else if (launchDataModels.get(a).getCatName().equalsIgnoreCase("Invitations")) {

                        // Same carousel setup as Templates, using the invitation pager and
                        // adapter.
                        ArrayList<LaunchDataModel.Category> categories = new ArrayList<>();
                        for (int j = 0; j < launchDataModels.get(a).getCategoryList().size(); j++) {
                            LaunchDataModel.Category category = new LaunchDataModel.Category();
                            category.setImageUrl(launchDataModels.get(a).getCategoryList().get(j).getImageUrl());
                            categories.add(category);
                        }

                        LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        vpParams.height = (int) (screenHeight / 2.5f);
                        invitation_viewpager.setLayoutParams(vpParams);


                        int pageMargin = ((screenWidth) / 4) * 2;
                        invitation_viewpager.setPageMargin(-pageMargin);


                        FragmentManager fragmentManager = NewFirstscreenActivity.this.getSupportFragmentManager();
                        NewFirstscreenActivity.this.mInvitationCarouselPageradapter = new InvitationCarouselPagerAdapter(NewFirstscreenActivity.this, fragmentManager, categories);
                        invitation_viewpager.setAdapter(mInvitationCarouselPageradapter);
                        mInvitationCarouselPageradapter.notifyDataSetChanged();
                        invitation_viewpager.addOnPageChangeListener(mInvitationCarouselPageradapter);
                        invitation_viewpager.setCurrentItem(FIRST_PAGE);
                        invitation_viewpager.setOffscreenPageLimit(3);
                    } else if (launchDataModels.get(a).getCatName().equalsIgnoreCase("Greetings")) {

                        // Same carousel setup as Templates, using the greeting pager and adapter.
                        ArrayList<LaunchDataModel.Category> categories = new ArrayList<>();
                        for (int j = 0; j < launchDataModels.get(a).getCategoryList().size(); j++) {
                            LaunchDataModel.Category category = new LaunchDataModel.Category();
                            category.setImageUrl(launchDataModels.get(a).getCategoryList().get(j).getImageUrl());
                            categories.add(category);
                        }

                        LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        vpParams.height = (int) (screenHeight / 2.5f);
                        greeting_viewpager.setLayoutParams(vpParams);


                        int pageMargin = ((screenWidth) / 4) * 2;
                        greeting_viewpager.setPageMargin(-pageMargin);


                        FragmentManager fragmentManager = NewFirstscreenActivity.this.getSupportFragmentManager();
                        NewFirstscreenActivity.this.mGreetingsCarouselPagerAdapter = new GreetingsCarouselPagerAdapter(NewFirstscreenActivity.this, fragmentManager, categories);
                        greeting_viewpager.setAdapter(mGreetingsCarouselPagerAdapter);
                        mGreetingsCarouselPagerAdapter.notifyDataSetChanged();
                        greeting_viewpager.addOnPageChangeListener(mGreetingsCarouselPagerAdapter);
                        greeting_viewpager.setCurrentItem(FIRST_PAGE);
                        greeting_viewpager.setOffscreenPageLimit(3);
                    } else if (launchDataModels.get(a).getCatName().equalsIgnoreCase("MoreFree")) {
                        // Unlike the carousels, each entry also keeps the app name and package for
                        // the ad row.
                        ArrayList<LaunchDataModel.Category> categories = new ArrayList<>();
                        for (int j = 0; j < launchDataModels.get(a).getCategoryList().size(); j++) {
                            LaunchDataModel.Category category = new LaunchDataModel.Category();
                            category.setImageUrl(launchDataModels.get(a).getCategoryList().get(j).getImageUrl());
                            category.setAppName(launchDataModels.get(a).getCategoryList().get(j).getAppName());
                            category.setAppPackage(launchDataModels.get(a).getCategoryList().get(j).getAppPackage());
                            categories.add(category);
                        }
                        launchAdsAdapter = new LaunchAdsAdapter(NewFirstscreenActivity.this.context, advertise_template_image, categories, screenWidth, screenHeight);

                        recycler_view_advertise.setAdapter(launchAdsAdapter);
                    } else if (launchDataModels.get(a).getCatName().equalsIgnoreCase("cross_promotion")) {

                        // Entries become AppAndGame items with package, name and image URL for the
                        // cross-promotion row.
                        ArrayList<AppAndGame> gamesData = new ArrayList<>();
                        for (int j = 0; j < launchDataModels.get(a).getCategoryList().size(); j++) {
                            AppAndGame appAndGame = new AppAndGame();
                            appAndGame.setApp_package(launchDataModels.get(a).getCategoryList().get(j).getAppPackage());
                            appAndGame.setApp_name(launchDataModels.get(a).getCategoryList().get(j).getAppName());
                            appAndGame.setImageUrl(launchDataModels.get(a).getCategoryList().get(j).getImageUrl());
                            gamesData.add(appAndGame);
                        }

                        recycle_view_cross_promotion.setLayoutManager(new LinearLayoutManager(NewFirstscreenActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        recycle_view_cross_promotion.setAdapter(new AppAndGameListAdapter(NewFirstscreenActivity.this, gamesData, screenWidth));

                        // Only now does the "see all" label open the more-games dialog, with this
                        // section's list.
                        TextView corsspromtseeal = findViewById((R.id.corsspromtseeal));
                        corsspromtseeal.setTypeface(ResourcesCompat.getFont(NewFirstscreenActivity.this.context, R.font.robotolight), Typeface.NORMAL);
                        corsspromtseeal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initMoreGamesDialog(gamesData);
                            }
                        });

                    }
                }

            }
        }

        /**
         * A GET with 10-second connect and read timeouts. The body is read line by line and
         * rejoined with "\n". Any exception, including an HTTP error status, which makes
         * getInputStream throw, sets loadDataFailed and falls back to the cache.
         */
        void loadDataFromJson() {
            try {

                URL url = new URL("https://launchfeed.example/mobilestores/launch_screen/launch_screen.json");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));


                String line;
                StringBuilder result = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line).append("\n");
                }
                bufferedReader.close();
                httpURLConnection.disconnect();

                fetchJsonData(result.toString());

            } catch (Exception e) {
                e.printStackTrace();
                NewFirstscreenActivity.this.loadDataFailed = true;
                fetchJsonData();
            }
        }

        /**
         * Fallback used when the download fails. It fills six sections from the database in a
         * fixed order, but only when CheckDBEmpty returns 1. Otherwise the list stays empty and
         * onPostExecute changes nothing.
         */
        private void fetchJsonData() {
            launchDbDataSource = new LaunchDbDataSource(NewFirstscreenActivity.this);
            if (launchDbDataSource.CheckDBEmpty() == 1) {
                List<LaunchDataModel.Category> categoryArrayList = launchDbDataSource.getStickerData();
                LaunchDataModel launchDataModel = new LaunchDataModel();
                launchDataModel.setCategoryArray(categoryArrayList);
                launchDataModel.setCatName("Stickers");
                launchDataList.add(launchDataModel);

                List<LaunchDataModel.Category> templateList = launchDbDataSource.getTemplateData("Templates");
                LaunchDataModel templateDataModel = new LaunchDataModel();
                templateDataModel.setCategoryArray(templateList);
                templateDataModel.setCatName("Templates");
                launchDataList.add(templateDataModel);

                List<LaunchDataModel.Category> invitationList = launchDbDataSource.getTemplateData("Invitations");
                LaunchDataModel invitationDataModel = new LaunchDataModel();
                invitationDataModel.setCategoryArray(invitationList);
                invitationDataModel.setCatName("Invitations");
                launchDataList.add(invitationDataModel);

                List<LaunchDataModel.Category> appAdList = launchDbDataSource.getAppAdData();
                LaunchDataModel appAdDataModel = new LaunchDataModel();
                appAdDataModel.setCategoryArray(appAdList);
                appAdDataModel.setCatName("MoreFree");
                launchDataList.add(appAdDataModel);

                List<LaunchDataModel.Category> greetingList = launchDbDataSource.getTemplateData("Greetings");
                LaunchDataModel greetingDataModel = new LaunchDataModel();
                greetingDataModel.setCategoryArray(greetingList);
                greetingDataModel.setCatName("Greetings");
                launchDataList.add(greetingDataModel);

                List<LaunchDataModel.Category> crossPromoCategoryList = launchDbDataSource.getCrossPromoData();
                LaunchDataModel crossPromoDataModel = new LaunchDataModel();
                crossPromoDataModel.setCategoryArray(crossPromoCategoryList);
                crossPromoDataModel.setCatName("cross_promotion");
                launchDataList.add(crossPromoDataModel);
            }

        }


        /**
         * Parses the feed and, when the version is new, rebuilds the cache from its items.
         * Otherwise it reads the cache. A parse or database error ends in the catch.
         */
        private void fetchJsonData(String result) {
            try {

                JSONObject jsonObject = new JSONObject(result);
                // getString throws when a key is missing, so a feed without "type",
                // "template_baseurl" or "version" goes to the catch.
                String type = jsonObject.getString("type");
                BASE_URL_TEMPLATE = jsonObject.getString("template_baseurl");
                // The version arrives as a string, and a non-numeric value throws
                // NumberFormatException.
                VERSION_OF_LAUNCH_JSON = Integer.valueOf(jsonObject.getString("version"));
                // For example, with nothing stored yet the default 0 differs from a feed version
                // of 3, so the cache is rebuilt. On the next launch, with 3 stored, the cache is
                // read instead.
                if (launchDataPreferences.getInt("version", 0) != VERSION_OF_LAUNCH_JSON && !loadDataFailed) {
                    launchDbDataSource = new LaunchDbDataSource(NewFirstscreenActivity.this);
                    // The rows of the previous version go first, so the tables hold this version only.
                    deleteDatabase("LaunchDB");
                    JSONArray items = jsonObject.getJSONArray("items");
                    // Holds the result of the last insert that assigns it. Only Greetings,
                    // MoreFree and cross_promotion assign it, in item order.
                    long insert_code = 0;
                    for (int i = 0; i < items.length(); i++) {
                        LaunchDataModel launchDataModel = new LaunchDataModel();
                        ArrayList<LaunchDataModel.Category> insertedCategoryList = new ArrayList<>();

                        // The item name decides the table and the fields read. Unknown names add
                        // no section.
                        String tableType = items.getJSONObject(i).getString("item_name");
                        launchDataModel.setCatName(items.getJSONObject(i).getString("item_name"));

                        if (tableType.equalsIgnoreCase("Stickers")) {
                            JSONArray categoryArray = items.getJSONObject(i).getJSONArray("item_array");
                            for (int j = 0; j < categoryArray.length(); j++) {
                                LaunchDataModel.Category category = new LaunchDataModel.Category();
                                // The same thumbnail URL serves as both thumb and image URL.
                                category.setThumbUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setCategoryName(categoryArray.getJSONObject(j).getString("Cat_Name"));
                                category.setCategoryId(categoryArray.getJSONObject(j).getInt("Cat_Id"));
                                category.setCategoryBannerUlr(categoryArray.getJSONObject(j).getString("Banner_Image"));
                                category.setCategoryLockType(categoryArray.getJSONObject(j).getInt("lock"));
                                category.setCategoryCount(categoryArray.getJSONObject(j).getInt("count"));
                                category.setImageUrl(categoryArray.getJSONObject(j).getString("thum_url"));

                                insertedCategoryList.add(category);
                            }
                            launchDataModel.setCategoryArray(insertedCategoryList);
                            // The sticker insert's result is not kept, so it cannot affect whether
                            // the version is saved.
                            launchDbDataSource.insertIntoSticker(insertedCategoryList);
                            launchDataList.add(launchDataModel);
                        } else if (tableType.equalsIgnoreCase("Templates")) {
                            JSONArray categoryArray = items.getJSONObject(i).getJSONArray("item_array");
                            for (int j = 0; j < categoryArray.length(); j++) {
                                LaunchDataModel.Category category = new LaunchDataModel.Category();
                                category.setThumbUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setImageUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setCategoryName("Templates");

                                insertedCategoryList.add(category);
                            }
                            launchDataModel.setCategoryArray(insertedCategoryList);
                            // Templates, Invitations and Greetings share insertTemplateData, told
                            // apart by the category name set on each entry.
                            launchDbDataSource.insertTemplateData(insertedCategoryList);
                            launchDataList.add(launchDataModel);
                        } else if (tableType.equalsIgnoreCase("Invitations")) {
                            JSONArray categoryArray = items.getJSONObject(i).getJSONArray("item_array");
                            for (int j = 0; j < categoryArray.length(); j++) {
                                LaunchDataModel.Category category = new LaunchDataModel.Category();
                                category.setThumbUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setImageUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setCategoryName("Invitations");

                                insertedCategoryList.add(category);
                            }
                            launchDataModel.setCategoryArray(insertedCategoryList);
                            launchDbDataSource.insertTemplateData(insertedCategoryList);
                            launchDataList.add(launchDataModel);
                        } else if (tableType.equalsIgnoreCase("Greetings")) {
                            JSONArray categoryArray = items.getJSONObject(i).getJSONArray("item_array");
                            for (int j = 0; j < categoryArray.length(); j++) {
                                LaunchDataModel.Category category = new LaunchDataModel.Category();
                                category.setThumbUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setImageUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setCategoryName("Greetings");

                                insertedCategoryList.add(category);
                            }
                            launchDataModel.setCategoryArray(insertedCategoryList);
                            insert_code = launchDbDataSource.insertTemplateData(insertedCategoryList);
                            launchDataList.add(launchDataModel);
                        } else if (tableType.equalsIgnoreCase("MoreFree")) {
                            JSONArray categoryArray = items.getJSONObject(i).getJSONArray("item_array");
                            for (int j = 0; j < categoryArray.length(); j++) {
                                LaunchDataModel.Category category = new LaunchDataModel.Category();
                                category.setThumbUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setAppName(categoryArray.getJSONObject(j).getString("app_name"));
                                category.setAppPackage(categoryArray.getJSONObject(j).getString("app_package"));
                                category.setImageUrl(categoryArray.getJSONObject(j).getString("thum_url"));
                                category.setCategoryName("MoreFree");

                                insertedCategoryList.add(category);
                            }
                            launchDataModel.setCategoryArray(insertedCategoryList);
                            insert_code = launchDbDataSource.insertIntoAppsAd(insertedCategoryList);
                            launchDataList.add(launchDataModel);
                        } else if (tableType.equalsIgnoreCase("cross_promotion")) {
                            JSONArray categoryArray = items.getJSONObject(i).getJSONArray("item_array");
                            for (int j = 0; j < categoryArray.length(); j++) {
                                LaunchDataModel.Category category = new LaunchDataModel.Category();
                                category.setAppName(categoryArray.getJSONObject(j).getString("app_name"));
                                category.setAppPackage(categoryArray.getJSONObject(j).getString("app_package"));
                                // The image URL is built from the package name plus ".webp",
                                // rather than read from the feed.
                                String imageUrl = "https://promoassets.example/mobilestores/stickers/res/cross_promotion_webp/" + categoryArray.getJSONObject(j).getString("app_package") + ".webp";
                                category.setImageUrl(imageUrl);
                                category.setCategoryName("cross_promotion");
                                insertedCategoryList.add(category);
                            }
                            launchDataModel.setCategoryArray(insertedCategoryList);
                            insert_code = launchDbDataSource.insertCrossPromoData(insertedCategoryList);
                            launchDataList.add(launchDataModel);
                        }
                    }
                    // For example, a feed with only Stickers and Templates items leaves
                    // insert_code at 0. The version is then not saved, and the next launch
                    // rebuilds again.
                    if (insert_code > 0) {
                        SharedPreferences.Editor editor = launchDataPreferences.edit();
                        editor.putString("template_baseurl", BASE_URL_TEMPLATE);
                        editor.putInt("version", VERSION_OF_LAUNCH_JSON);
                        // commit writes the preferences synchronously on this background thread.
                        editor.commit();
                    }
                } else {
                    // Same six sections as the fallback, read from the cache, but without the
                    // emptiness check.
                    launchDbDataSource = new LaunchDbDataSource(NewFirstscreenActivity.this);
                    List<LaunchDataModel.Category> categoryArrayList = launchDbDataSource.getStickerData();
                    LaunchDataModel launchDataModel = new LaunchDataModel();
                    launchDataModel.setCategoryArray(categoryArrayList);
                    launchDataModel.setCatName("Stickers");
                    launchDataList.add(launchDataModel);

                    List<LaunchDataModel.Category> templateList = launchDbDataSource.getTemplateData("Templates");
                    LaunchDataModel templateDataModel = new LaunchDataModel();
                    templateDataModel.setCategoryArray(templateList);
                    templateDataModel.setCatName("Templates");
                    launchDataList.add(templateDataModel);

                    List<LaunchDataModel.Category> invitationList = launchDbDataSource.getTemplateData("Invitations");
                    LaunchDataModel invitationDataModel = new LaunchDataModel();
                    invitationDataModel.setCategoryArray(invitationList);
                    invitationDataModel.setCatName("Invitations");
                    launchDataList.add(invitationDataModel);

                    List<LaunchDataModel.Category> appAdList = launchDbDataSource.getAppAdData();
                    LaunchDataModel appAdDataModel = new LaunchDataModel();
                    appAdDataModel.setCategoryArray(appAdList);
                    appAdDataModel.setCatName("MoreFree");
                    launchDataList.add(appAdDataModel);

                    List<LaunchDataModel.Category> greetingList = launchDbDataSource.getTemplateData("Greetings");
                    LaunchDataModel greetingDataModel = new LaunchDataModel();
                    greetingDataModel.setCategoryArray(greetingList);
                    greetingDataModel.setCatName("Greetings");
                    launchDataList.add(greetingDataModel);

                    List<LaunchDataModel.Category> crossPromoCategoryList = launchDbDataSource.getCrossPromoData();
                    LaunchDataModel crossPromoDataModel = new LaunchDataModel();
                    crossPromoDataModel.setCategoryArray(crossPromoCategoryList);
                    crossPromoDataModel.setCatName("cross_promotion");
                    launchDataList.add(crossPromoDataModel);
                }
            } catch (Exception e) {
                // A null list makes onPostExecute skip all sections, discarding any added before
                // the error, and finish closes the activity.
                launchDataList = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                e.printStackTrace();
                NewFirstscreenActivity.this.finish();
            }
        }
    }

    /**
     * Opens the sticker database, locks every category and closes it again, with a new
     * DbDataSource each call.
     */
    private void lockAllStickerCategories() {
        DbDataSource dbDataSource = new DbDataSource(NewFirstscreenActivity.this.context);
        dbDataSource.openDatabase();
        dbDataSource.lockAllCategory();
        dbDataSource.closeDatabase();
    }
}
