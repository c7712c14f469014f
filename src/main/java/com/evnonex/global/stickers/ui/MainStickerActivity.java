/*
 * Shows sticker categories and their stickers, and returns the sticker the user taps to the
 * calling activity as PNG bytes. On create it requests the category list from the server. That
 * response, or the stored categories when the request fails, fills a horizontal icon strip, a
 * banner and a grid. The stickers come from the local database when it has them and from the
 * server otherwise. Tapping a sticker checks the category's lock type, then returns the sticker at
 * once, offers a rewarded or interstitial ad, or shows a promotion dialog. The callbacks, the icon
 * tap and the grid tap share the state in currentCatId and arrayCategory.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.adapter.CatagoryIconsAdapter;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.api.GetBitmapAsyncTask;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for category icon taps and rewarded video events, so those
 * callbacks can read and unlock currentCatId directly.
 */
public class MainStickerActivity extends Activity implements CatagoryIconsAdapter.CatagoryIconsClickListner,
        RewardedVideoAdListener {
    private GridView gridView;
    private TextView tvHint;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Held so that a pending request can be cancelled in onDestroy. It is replaced on each
     * category fetch, so only the latest request is cancelled.
     */
    private Call<StickerMain> callMainSticker;
    private Call<MasterJson> callMaster;
    private ImageView imgViewBanner;
    private RecyclerView recyclerViewIcons;
    /**
     * The categories on display, taken from the fifth server or stored entry onward. A position in
     * the icon strip is an index into this array.
     */
    private MasterCategory[] arrayCategory;
    private DbDataSource dataSource;
    /**
     * The category whose lock is checked on a sticker tap, which an ad reward unlocks and which is
     * sent back with the result. Only an icon tap changes it.
     */
    private int currentCatId = 5;// default.
    /**
     * Ad unit ids that the caller passes in as intent extras. Both stay null when the intent has
     * no extras.
     */
    private String stickerInterstitial, rewardSticker;
    private InterstitialAd stickerInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Kept so that onRewardedVideoAdClosed can dismiss the access dialog.
     */
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_global_sticker);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            stickerInterstitial = extras.getString("stickerInterstitialadid");
            rewardSticker = extras.getString("rewardStickeradid");
        }
        initUi();
        initProgressBar();
        // The interstitial's first load is requested here, and its listener loads a new one each
        // time one closes. That keeps it available as the fallback in showAccessDialog.
        stickerInterstitialAd = new InterstitialAd(this);
        stickerInterstitialAd.setAdUnitId(stickerInterstitial);
        stickerInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The dialog stays up until a sticker grid appears or loading fails.
        // showFirstCategoryItems, showStickerOnCategoryClicked or the two callbacks dismiss it.
        progressDialog.show();
        callMaster = apiInterface.getMasterJson();
        callMaster.enqueue(callBackMaster);
        // Retrofit on Android delivers enqueue callbacks on the main thread, so they run after
        // onCreate returns, and the database they read is open by then.
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();
    }

    private void initUi() {
        imgViewBanner = findViewById(R.id.bannerImageView);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = findViewById(R.id.tvStickerHint);
        recyclerViewIcons = findViewById(R.id.recyclerViewIcons);
        // Icons scroll horizontally. The adapter is attached later, once the categories are known.
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }
    private void showAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setMessage("Watch this ad to unlock this sticker category.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (AppUtils.isNetworkAvailable(MainStickerActivity.this)) {
                                // The rewarded video is tried first. In that case the category is
                                // unlocked only in onRewarded, when the reward is granted.
                                if (mRewardedVideoAd.isLoaded()) {
                                    mRewardedVideoAd.show();
                                } else if (stickerInterstitialAd.isLoaded()) {
                                    // When only an interstitial is ready, the category is unlocked
                                    // as soon as the ad is shown, with no reward needed. A
                                    // rewarded video load is then requested for the next tap.
                                    stickerInterstitialAd.show();
                                    /*Unlock the category sticker to show as selected item.*/
                                    dataSource.unLockCategory(currentCatId,"");
                                    loadRewardedVideoAd();
                                } else {
                                    Toast.makeText(MainStickerActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MainStickerActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).
                setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                }).

                setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog = builder.create();
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }
    /**
     * Decides from the category's lock type whether the tapped sticker goes back now. Type 0
     * returns it at once. Type 1 needs an ad unless the category is already unlocked. Type 3 shows
     * a promotion unless the category is already unlocked. Any other value ignores the tap.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The adapter items are StickerItem objects, whether the grid was filled from the
            // server response or from the database.
            StickerItem item = (StickerItem) parent.getItemAtPosition(position);
            int status = dataSource.getCategoryLockType(currentCatId);
            // Status 11 means the category has no stored row. The lock is then read from the
            // current category in arrayCategory.
            if(status == 11){
                for (MasterCategory category : arrayCategory) {
                    if (category.getCat_Id() == currentCatId) {
                        status = category.getLock();
                    }
                }
            }
            if(status == 0){
                /*Category is unlocked; the sticker is returned at once.*/
                sendBitmap(item);
            }
            else if(status == 3){
                /*Category is fully locked. show promotion dialog always*/
                boolean isUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                if(!isUnlocked){
                    // showPromotionalAlert returns false when there are no ads or every listed app
                    // is installed. In that case the sticker is returned with no dialog.
                    if(!showPromotionalAlert()){
                        sendBitmap(item);
                    }
                }else{
                    sendBitmap(item);
                }
            }else if(status == 1){
                /*Category is ads lock. show video dialog always
                * on unlocking send the sticker back*/

                boolean isUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                if(!isUnlocked){
                    showAccessDialog();
                }else{
                    sendBitmap(item);
                }
            }
        }
    };

    /**
     * Handles a category's sticker list from the server. It fills the grid and hands the whole
     * response to StoreStickersService. The database is read first on later category taps.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            // An HTTP error status has no body: it is reported like any other failure.
            if (response != null && response.body() != null) {
                StickerMain stickerResponse = response.body();
                StickerAdapter adapterMain = new StickerAdapter(stickerResponse.getItems(), MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapterMain);
                Intent intent = new Intent(MainStickerActivity.this, StoreStickersService.class);
                intent.putExtra("sticker_main", stickerResponse);
                startService(intent);
                // The progress dialog is dismissed on both paths, so a bad response does not leave
                // the non-cancelable dialog on screen.
                if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
            }else{
                Toast.makeText(getApplicationContext(),"something went wrong",Toast.LENGTH_SHORT).show();
                if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
            }

        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // A request cancelled in onDestroy reports nothing to the closed screen.
            if (call.isCanceled()) {
                return;
            }
            // On a network failure the grid is hidden and tvHint takes its place.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
        }
    };

    /**
     * Handles the category list. The first four entries are dropped: with 10 categories,
     * arrayCategory holds the 6 at indices 4 to 9. The first category is shown at once. The stored
     * version name is then compared with the fetched one to decide what to store again.
     */
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            // An HTTP error status has no body and falls back to the stored categories.
            if (response == null || response.body() == null) {
                // onFailure reads only the call and the database, so the null Throwable is not
                // used.
                onFailure(call, null);
            } else {
                MasterJson masterJson = response.body();
                int length = masterJson.getCategories().length;
                arrayCategory = new MasterCategory[length - 4];
                for (int i = 4, j = 0; i < length; i++) {
                    arrayCategory[j] = masterJson.getCategories()[i];
                    j++;
                }
                // With exactly four categories the array is empty. The caller then gets
                // RESULT_CANCELED and the screen closes.
                if(arrayCategory != null && arrayCategory.length > 0){
                    showFirstCategoryItems();
                    String dbVersionName = dataSource.getVersionNameFromInfo();
                    String fetchVersion = masterJson.getVersion();
                    // A null stored version means nothing has been stored yet, so everything is
                    // stored for the first time. An equal version skips all storing.
                    if (dbVersionName != null) {
                        if (!dbVersionName.contentEquals(fetchVersion)) {
                            // The version names are compared in two parts. Take a stored "x_5_2"
                            // and a fetched "x_6_2". isAdsChanged compares 2 with 2 and leaves the
                            // ads table alone. isCategoryChanged compares 5 with 6, so categories
                            // and images are stored again. The info row takes the fetched version
                            // either way.
                            boolean isAdsChanged = isAdsChanged(dbVersionName, fetchVersion);
                            if (isAdsChanged) {
                                dataSource.updateAdsTable(masterJson.getAds());
                            }
                            boolean isCategoryChanged = isCategoryChanged(dbVersionName, fetchVersion);
                            if (isCategoryChanged) {
                                // Categories and images are stored again once the old tables are
                                // emptied.
                                boolean isDbDeleted = dataSource.deleteImagesAndCategoryTable();
                                if (isDbDeleted) {
                                    // The async task stores the categories and the service stores
                                    // the icons and banners, both working from the same
                                    // MasterJson.
                                    new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                                    Intent intent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                                    intent.putExtra("listCategory", masterJson);
                                    startService(intent);
                                }
                            }
                            // update to latest version.
                            dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), fetchVersion);
                        }
                    } else {/*Store for first time*/
                        new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                        Intent intent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                        intent.putExtra("listCategory", masterJson);
                        startService(intent);
                    }
                }else{
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            // When the server cannot be reached, the stored categories are used, with the same
            // first four entries skipped.
            MasterCategory[] availableCatInLocal = dataSource.getAllCategories();
            if(availableCatInLocal !=null && availableCatInLocal.length>0){
                arrayCategory = new MasterCategory[availableCatInLocal.length - 4];
                for (int i = 4, j = 0; i < availableCatInLocal.length; i++) {
                    arrayCategory[j] = availableCatInLocal[i];
                    j++;
                }
                showFirstCategoryItems();
            }else{
                Toast.makeText(MainStickerActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
            // Dismissed on both outcomes. When stored categories have to be fetched, the progress
            // dialog closes before their sticker request ends.
            if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
        }
    };
    /**
     * Returns the full-size image at getActualitem_url. Stored bytes are decoded and returned at
     * once. Otherwise GetBitmapAsyncTask loads the image while the progress dialog is shown.
     */
    private void sendBitmap(StickerItem item) {
        byte[] imageByteArray = dataSource.getImageByUrl(item.getActualitem_url());
        Bitmap bitmap;
        if (imageByteArray != null) {
            bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
            sendingIntent(bitmap);
        } else {
            new GetBitmapAsyncTask(){
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if(progressDialog == null){initProgressBar();}
                    progressDialog.show();

                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);

                    // The sticker is returned only if the progress dialog is still showing when
                    // the bitmap arrives. The dialog is not cancelable by the user.
                    if(progressDialog !=null && progressDialog.isShowing()){

                        progressDialog.dismiss();
                        sendingIntent(bitmap);
                    }

                }
            }.execute(item.getActualitem_url());
        }
    }

    /**
     * Result contract: "stickerImage" holds the PNG bytes and "sticker_category" holds
     * currentCatId. If the bitmap is null or compression throws, the method says so and returns with
     * no result, and the activity stays open.
     */
    private void sendingIntent(Bitmap bitmap) {
        byte[] imgByte;
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            imgByte = stream.toByteArray();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("stickerImage", imgByte);
        intent.putExtra("sticker_category", currentCatId);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Shows one promotion dialog, for the first app not installed on the device, taken in the
     * order getAdsInAscendingOrder returns. The break stops after one dialog. Returns whether a
     * dialog was shown.
     */
    private boolean showPromotionalAlert() {
        boolean isShowed = false;
        final ArrayList<Ads_Model> adsModelTemp = dataSource.getAdsInAscendingOrder();
        if (adsModelTemp != null && adsModelTemp.size() > 0) {
            for (int i = 0; i < adsModelTemp.size(); i++) {
                boolean isAppInstalled = AppUtils.isPackageInstalled(adsModelTemp.get(i).getPackage_id(), getPackageManager());
                if (!isAppInstalled) {
                    final Ads_Model ads_model = adsModelTemp.get(i);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);
                    TextView adsTitle = dialog.findViewById(R.id.adsTitle);
                    adsTitle.setText(ads_model.getName());
                    TextView adsDesc = dialog.findViewById(R.id.adsDesc);
                    adsDesc.setText(ads_model.getDescription());
                    ImageView adsIcon = dialog.findViewById(R.id.adsIcon);
                    ImageView adsBanner = dialog.findViewById(R.id.adsBanner);
                    // Both images bypass Picasso's memory cache: NO_CACHE skips the lookup and
                    // NO_STORE skips saving. They are therefore loaded again each time the dialog
                    // opens.
                    Picasso.with(this).load(ads_model.getIcon_url()).placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(adsIcon);
                    Picasso.with(this).load(ads_model.getBanner_url()).placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(adsBanner);

                    Button getApp = dialog.findViewById(R.id.adsInstall);

                    getApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*Store the package name of the ad and the current category locally
                             * before opening the store page.
                             * */
                            String appPackageName = ads_model.getPackage_id();
                            AppUtils.storePromotionalAppPackageAndCatID(MainStickerActivity.this,appPackageName,currentCatId);
                            try {
                                // The store app's URI is tried first. If startActivity throws, for
                                // example when nothing handles that URI, the web page is opened
                                // instead. The finally block dismisses the dialog either way.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (Exception exception) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    isShowed = true;
                    break;
                }
            }
        }
        return isShowed;
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRewardedVideoAd is created in onStart, which always runs before onDestroy.
        mRewardedVideoAd.destroy(this);
        // Requests still waiting for the server are dropped with the screen.
        callMaster.cancel();
        if (callMainSticker != null) {
            callMainSticker.cancel();
        }
        if(dataSource != null){
            dataSource.closeDatabase();
        }
    }
    private void initProgressBar() {
        // Not cancelable, so the user cannot close it while loading. The check in sendBitmap's
        // onPostExecute relies on it still being shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Compares the number between index 2 and the next underscore, for example 5 in "x_5_2".
     * Returns true when the fetched number is larger or when either string fails to parse, so a
     * malformed version stores the categories again. Equal or smaller returns false.
     */
    private boolean isCategoryChanged(String dbVersionName, String fetchVersion) {
        boolean result = true;
        try {
            int first = Integer.parseInt(dbVersionName.substring(2, dbVersionName.indexOf("_", 2)));
            int second = Integer.parseInt(fetchVersion.substring(2, fetchVersion.indexOf("_", 2)));
            if (first >= second) {
                result = false;
            }
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    /**
     * Compares the number after the last underscore, for example 2 in "x_5_2". Returns true when
     * the fetched number is larger or when either string fails to parse. Equal or smaller returns
     * false.
     */
    private boolean isAdsChanged(String dbVersionName, String fetchVersion) {
        boolean result = true;
        try {
            int first = Integer.parseInt(dbVersionName.substring(dbVersionName.lastIndexOf("_") + 1));
            int second = Integer.parseInt(fetchVersion.substring(fetchVersion.lastIndexOf("_") + 1));
            if (second <= first) {
                result = false;
            }
        } catch (Exception exception) {
            result = true;
        }
        return result;
    }

    /**
     * Shows the banner, the icon strip and the stickers of the first displayed category. Stored
     * stickers are used when any exist. Otherwise they are fetched, and callbackStickers dismisses
     * the progress dialog.
     */
    private void showFirstCategoryItems() {
        if (arrayCategory != null && arrayCategory.length > 0) {
            MasterCategory myCategory = arrayCategory[0];
            showBannerImage(myCategory.getBanner_Image());
            if (arrayCategory!=null && arrayCategory.length>0) {
                setUpCategoryIconsRecyclerView(arrayCategory);
            }
            StickerItem[] stickerItems = new StickerItem[0];
            try {
                // A database error leaves the empty array in place, so the stickers are then
                // fetched from the server.
                stickerItems = dataSource.getImagesByCatId(myCategory.getCat_Id(), 3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stickerItems != null && stickerItems.length > 0) {
                StickerAdapter adapterMain = new StickerAdapter(stickerItems, MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapterMain);
                if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
            } else {

                callMainSticker = apiInterface.getStickerMain(myCategory.getCat_Id());
                callMainSticker.enqueue(callbackStickers);

            }
        }
    }

    /**
     * Uses stored banner bytes when present. Otherwise Picasso loads the URL and shows the error
     * drawable if that fails. A decode error, including OutOfMemoryError, is printed and leaves
     * the banner unchanged.
     */
    private void showBannerImage(String banner_image) {
        try{
            byte[] imageByteArray = dataSource.getImageByUrl(banner_image);
            Bitmap bitmap;
            if (imageByteArray != null) {
                bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                imgViewBanner.setImageBitmap(bitmap);
            } else {
                Picasso.with(MainStickerActivity.this).load(banner_image)
                        .placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.error).into(imgViewBanner);
            }

        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Icon taps reach catagoryIconClicked with the adapter position, which indexes the same array
     * passed here.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory) {
        CatagoryIconsAdapter adapter = new CatagoryIconsAdapter(arrayCategory, MainStickerActivity.this);
        adapter.setOnClickListner(MainStickerActivity.this);
        recyclerViewIcons.setAdapter(adapter);
    }


    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", position + "");
        // RecyclerView.NO_POSITION is -1, which would throw when indexing arrayCategory.
        if(position != RecyclerView.NO_POSITION){
            if(progressDialog !=null){
                progressDialog.show();
            }
            // The field is set before loading, so a later grid tap checks the lock of this
            // category and returns this id.
            currentCatId = arrayCategory[position].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, position);
        }
    }

    /**
     * Shows the tapped category. When online, stickers are fetched unless the stored count equals
     * the category's count: with 12 stored and a count of 15, they are fetched again. When
     * offline, stored stickers are shown. With none stored a request is still made, and its
     * failure shows tvHint.
     */
    private void showStickerOnCategoryClicked(int currentCatId, int position) {
        showBannerImage(arrayCategory[position].getBanner_Image());
        StickerItem[] imagesByCategory = dataSource.getImagesByCatId(currentCatId, 3);
        int server_count = arrayCategory[position].getCount();
        if (AppUtils.isNetworkAvailable(MainStickerActivity.this) &&
                (imagesByCategory == null || (imagesByCategory.length != server_count))) {
            callMainSticker = apiInterface.getStickerMain(currentCatId);
            callMainSticker.enqueue(callbackStickers);
        } else {
            if (imagesByCategory != null && imagesByCategory.length > 0) {
                StickerAdapter adapterMain = new StickerAdapter(imagesByCategory, MainStickerActivity.this);
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(adapterMain);
                if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
            } else {
                callMainSticker = apiInterface.getStickerMain(currentCatId);
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A rewarded ad instance is obtained and a load requested on each start, so a video is
        // loading whenever the screen is visible.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(rewardSticker,
                new AdRequest.Builder().build());

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads a new video for the next locked tap and closes the access dialog if it is still
        // open.
        loadRewardedVideoAd();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only the unlock is stored here. The tapped sticker is not sent from this callback.
        dataSource.unLockCategory(currentCatId,"");
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Retries the load at once after any failure code.
        mRewardedVideoAd.loadAd(rewardSticker, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
    /**
     * Called once in onCreate and again after each interstitial closes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        stickerInterstitialAd.loadAd(adRequest);
    }
}
