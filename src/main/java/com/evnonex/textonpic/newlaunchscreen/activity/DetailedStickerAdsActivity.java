/*
 * Shows one sticker category's banner and sticker grid, and gates a pick-an-image-then-edit flow
 * behind the category's lock type. onCreate opens the database and resolves the category id and
 * lock type from the database or the intent extras. It then fills the banner and the grid from the
 * local database or from a Retrofit call. Grid taps and the apply button both go through
 * checkLockStatusAndShowAd, which opens the image picker, shows a promotional app dialog, or
 * starts DownloadStickerActivity, whose OK result unlocks the category. A picked image is checked
 * for readable dimensions and passed to EditorActivity, after which this activity finishes.
 */
package com.evnonex.textonpic.newlaunchscreen.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.evnonex.photoeditorformen.activities.EditorActivity;
import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.utils.AppUtilsTextOnPic;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ImagePickerCallback so the multipicker library reports picked images and errors back
 * to onImagesChosen and onError.
 */
public class DetailedStickerAdsActivity extends Activity implements ImagePickerCallback {


    private final static String TAG = "InAppBilling";
    /**
     * Request code used when starting DownloadStickerActivity; onActivityResult matches on it to
     * unlock the category.
     */
    private static final int DOWNLOAD_STICKER_REQUEST_CODE = 145;
    /**
     * Both permissions are requested together, but openGalary checks only the first entry (write),
     * and onRequestPermissionsResult reads only the first grant result.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 100; //use for read-write storage

    private ImagePicker imagePicker;
    /**
     * Lock behaviour of the current category, as checkLockStatusAndShowAd reads it: 0 opens the
     * gallery, 1 starts the download screen while locked, 2 opens only once unlocked, 3 offers a
     * promotional app while locked.
     */
    private int lockType;
    private DbDataSource dataSource;
    /**
     * Defaults to 5, the same fallback onCreate uses when the intent carries no category extra.
     */
    private int currentCatId=5;
    private AlertDialog alertDialog;
    private GridView gridView;
    private TextView tvHint;

    private ApiInterface apiInterface;
    private Call<StickerMain> callMainSticker;
    private ImageView imgViewBanner;
    private Context mContext;
    private String mAdUnitId;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private Button btnStickerApply;




    /**
     * Every grid item and the apply button share one path, so the tapped position and id are
     * ignored.
     */
    private AdapterView.OnItemClickListener adapterListner=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            checkLockStatusAndShowAd();
        }
    };



    private View.OnClickListener btnApplyListner=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkLockStatusAndShowAd();
        }
    };

    /**
     * Example: with lockType 3 and a locked category, the first promoted app that is not installed
     * is shown, and the gallery opens only when no such dialog appears. With lockType 2 and a
     * locked category nothing happens, and values other than 0 to 3 are ignored.
     */
    private void checkLockStatusAndShowAd() {

        if(lockType==0)
            openGalary();
        else if(lockType==2){
            if(dataSource.isCategoryLockStatusUnlocked(currentCatId))
                openGalary();
        }
        else if(lockType==3){
            if(!dataSource.isCategoryLockStatusUnlocked(currentCatId))
            {
                if (!showPromotionalAlert()) {
                    openGalary();
                }
            }
            else
                openGalary();
        }
        else if(lockType==1) {
            // A locked type-1 category opens the download screen; the unlock happens later in
            // onActivityResult, so the user taps again to reach the gallery.
            if (!dataSource.isCategoryLockStatusUnlocked(currentCatId))
                startActivityForResult(new Intent(this, DownloadStickerActivity.class), DOWNLOAD_STICKER_REQUEST_CODE);
            else{
                openGalary();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK unlocks the category, and cancelling leaves it locked. onResume runs
        // after this callback and relabels the button from Free to Apply.
        if(requestCode==DOWNLOAD_STICKER_REQUEST_CODE){
            if(resultCode==RESULT_OK){
                dataSource.unLockCategory(currentCatId,"");
            }
        }else if(requestCode==Picker.PICK_IMAGE_DEVICE){ // image picker request code
            if(resultCode==RESULT_OK){
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            }
        }
    }

    private boolean isClicked = false;

    /**
     * Debounced: a second call within 1000 ms returns at once, so a quick double tap does not
     * launch the picker twice.
     */
    private void openGalary() {
        if (isClicked)
            return;
        isClicked = true;
        // The Handler is created on the UI thread, so the reset of isClicked also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClicked = false;
            }
        }, 1000);
        // Check if we have read or write permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(PERMISSIONS_STORAGE[0])) {
            // The picker is not started here; onRequestPermissionsResult starts it if the write
            // permission is granted.
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_EXTERNAL_STORAGE);
        } else {
            imagePicker.pickImage();
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so this reports true. SDK greater
     * than LOLLIPOP_MR1 (22) is the same cut as M.
     */
    private boolean hasPermission(String permissions) {
        if (isAboveLollipop())
            return ActivityCompat.checkSelfPermission(this, permissions) == PackageManager.PERMISSION_GRANTED;
        return true;
    }

    private boolean isAboveLollipop() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_EXTERNAL_STORAGE:
            {
                // A denial does nothing, and the user must tap again to be asked again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imagePicker.pickImage();
                }
                return;
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags come before setContentView, because
        // requestWindowFeature must be called before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.detailed_sticker_ads_activity);
        mContext=this;
        // initUi must run before btnStickerApply is used below, and the database must be open
        // before any lock-type or sticker lookup.
        initUi();
        initializeImageChooser();
        loadInterstiatialAd();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        dataSource=new DbDataSource(this);

        dataSource.openDatabase();
        // The banner URI and the expected sticker count also come from the launching intent; a
        // missing count reads as 0.
        currentCatId=getIntent().getIntExtra(AppUtilsTextOnPic.KEY_STICKER_CAT_ID,5);
        String banner_uri=getIntent().getStringExtra(AppUtilsTextOnPic.KEY_STICKER_BANNER_URI);
        int stickerCount= getIntent().getIntExtra(AppUtilsTextOnPic.KEY_STICKER_COUNT,0);
        lockType=dataSource.getCategoryLockType(currentCatId);

        // A stored lock type of 11 defers to the caller: the intent's lock-type extra is used,
        // defaulting to 1 (download screen while locked).
        if(lockType==11)
        lockType=  getIntent().getIntExtra(AppUtilsTextOnPic.KEY_STICKER_CATEGORY_LOCK_TYPE,1);

        btnStickerApply.setOnClickListener(btnApplyListner);
        showBannerAndStickers(currentCatId,banner_uri,stickerCount);

    }

    /**
     * Loads one interstitial up front, and the listener reloads it with the same request after
     * each close, so a loaded ad is ready again.
     */
    private void loadInterstiatialAd() {
        interstitialAd=new InterstitialAd(mContext);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialAd();
            }
        });
        adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void requestNewInerstitialAd() {
        if(interstitialAd!=null)
            interstitialAd.loadAd(adRequest);
    }
    private void dispalyInterstitialAd() {
        if(interstitialAd!=null&&interstitialAd.isLoaded())
            interstitialAd.show();
    }

    @Override
    public void onBackPressed() {
        // The interstitial appears only if loading has finished; otherwise back simply finishes
        // the activity.
        super.onBackPressed();
        dispalyInterstitialAd();
    }

    private void initializeImageChooser() {
        imagePicker = new ImagePicker(this);
        // Metadata and thumbnails are turned off because onImagesChosen reads only the original
        // path.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume so the label reflects an unlock made in onActivityResult
        // just before.
        if(!dataSource.isCategoryLockStatusUnlocked(currentCatId))
            btnStickerApply.setText("Free");
        else
            btnStickerApply.setText("Apply");

    }

    private void initUi(){
        imgViewBanner = findViewById(R.id.bannerImageView);
        gridView=findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = findViewById(R.id.tvStickerHint);
        btnStickerApply = findViewById(R.id.sticker_apply_btn);
    }



    private void showAccessDialog() {
        if(alertDialog==null){

            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
            } else {
                builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }

            builder.setMessage("Download stickers to use.")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(DetailedStickerAdsActivity.this,DownloadStickerActivity.class);
                            startActivityForResult(intent,DOWNLOAD_STICKER_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog=builder.create();
        }
        if(!alertDialog.isShowing())
            alertDialog.show();
    }

    /**
     * Returns true only when a dialog was shown. Ads are walked in the order the database returns,
     * and the first one whose package is not installed gets the dialog. If every package is
     * installed, or the list is null or empty, it returns false and the caller opens the gallery.
     */
    private boolean showPromotionalAlert(){
        ArrayList<Ads_Model> adsInAscendingOrder = dataSource.getAdsInAscendingOrder();
        if (adsInAscendingOrder != null && adsInAscendingOrder.size() > 0) {
            for (int i = 0; i < adsInAscendingOrder.size(); i++) {
                if (!AppUtils.isPackageInstalled(adsInAscendingOrder.get(i).getPackage_id(), getPackageManager())) {
                    final Ads_Model ads_model = adsInAscendingOrder.get(i);

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);
                    TextView tvAdsTitle = dialog.findViewById(R.id.adsTitle);
                    TextView tvAdsDesc = dialog.findViewById(R.id.adsDesc);
                    tvAdsTitle.setText(ads_model.getName());
                    tvAdsDesc.setText(ads_model.getDescription());
                    ImageView imgAds = dialog.findViewById(R.id.adsIcon);
                    ImageView imgAdsBanner = dialog.findViewById(R.id.adsBanner);
                    Picasso.with(this).load(ads_model.getIcon_url()).placeholder(R.drawable.place_holder).into(imgAds);
                    Picasso.with(this).load(ads_model.getBanner_url()).placeholder(R.drawable.place_holder).into(imgAdsBanner);
                    Button btnStart = dialog.findViewById(R.id.adsInstall);
                    btnStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String packageName = ads_model.getPackage_id();
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            // Records the promoted package together with this category id through
                            // AppUtils before leaving for the store.
                            AppUtils.storePromotionalAppPackageAndCatID(DetailedStickerAdsActivity.this, ads_model.getPackage_id(), currentCatId);
                            // The market scheme needs a store app to handle it; if starting it
                            // throws, the web store URL is opened instead, and finally dismisses
                            // the dialog either way.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    return true;//Show only one dialog
                }
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closed here because onCreate opened it; onResume and the click handlers rely on it
        // staying open until then.
        if(dataSource!=null)
            dataSource.closeDatabase();
    }

    private boolean isCategoryChanged(String url,String newUrl){
        try {
            int clientUpdate=Integer.parseInt(url.substring(2,url.indexOf("_",2)));
            int serverRelease=Integer.parseInt(newUrl.substring(2,newUrl.indexOf("_",2)));
            if(clientUpdate>=serverRelease)
                return false;
        }
        catch (Exception e){}
        return true;
    }
    private boolean isAdsChanged(String url,String newUrl){
        try {
            int clientUpdate=Integer.parseInt(url.substring(url.lastIndexOf("_")+1));
            int serverRelease=Integer.parseInt(newUrl.substring(newUrl.lastIndexOf("_")+1));
            if(serverRelease<=clientUpdate)
                return false;
        }
        catch (Exception e){}
        return true;
    }
    /**
     * Uses image bytes cached in the database for this URL when present; otherwise Picasso loads
     * the URL with placeholder and error images. An OutOfMemoryError during decode is swallowed,
     * leaving the banner unset.
     */
    private void showBannerImage(String url){
        try{
            byte[]bannerImage=dataSource.getImageByUrl(url);
            if(bannerImage!=null){

                Bitmap bitmap = BitmapFactory.decodeByteArray(bannerImage,0,bannerImage.length);
                imgViewBanner.setImageBitmap(bitmap);
            }
            else{
                Picasso.with(this).load(url).placeholder(R.drawable.place_holder).error(R.drawable.error).into(imgViewBanner);
            }
        }catch(OutOfMemoryError e){}

    }

    /**
     * Shared by both network paths in showBannerAndStickers. A null body is shown as an empty
     * grid, and the response object is passed to StoreStickersService under the sticker_main
     * extra.
     */
    private Callback<StickerMain> callbackStickers =new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            StickerMain stickerMain=response.body();
            StickerItem[] stickerItems= stickerMain!=null?stickerMain.getItems():new StickerItem[0];
            StickerAdapter stickerAdapter=new StickerAdapter(stickerItems,DetailedStickerAdsActivity.this);
            gridView.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
            gridView.setAdapter(stickerAdapter);
            Intent intent=new Intent(DetailedStickerAdsActivity.this, StoreStickersService.class);
            intent.putExtra("sticker_main",stickerMain);
            startService(intent);

        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            //no sticker
            gridView.setVisibility(View.INVISIBLE);
            // On failure the grid is hidden and the hint text is shown in its place.
            tvHint.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Example: with stickerCount 12 and 8 local stickers, a connected device fetches from the
     * server, while an offline one shows the 8 local ones. A null or empty local set triggers a
     * fetch whatever the network state, and if that fails the hint is shown.
     */
    private void showBannerAndStickers(int currentCatId, String banner_uri, int stickerCount) {
        showBannerImage(banner_uri);
        StickerItem[]stickerItems=dataSource.getImagesByCatId(currentCatId,3);
        if(AppUtils.isNetworkAvailable(this)&&stickerItems!=null&&stickerItems.length!=stickerCount){
            callMainSticker=apiInterface.getStickerMain(currentCatId);
            callMainSticker.enqueue(callbackStickers);
        }
        else if(stickerItems!=null&&stickerItems.length>0){
            StickerAdapter stickerAdapter=new StickerAdapter(stickerItems,this);
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(stickerAdapter);
        }
        else{
                callMainSticker = apiInterface.getStickerMain(currentCatId);
                callMainSticker.enqueue(callbackStickers);
        }

    }


    /**
     * Each outcome is posted with runOnUiThread, so toasts and the activity launch happen on the
     * UI thread whichever thread delivers the picker callback. A null path or unreadable
     * dimensions show a toast, and a valid image goes to ShowAd.
     */
    private void verifyImagePath(final String selectedImagePath) {
        if (selectedImagePath != null) {
            if (!verifyImageHeightAndWidth(selectedImagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd(selectedImagePath);
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailedStickerAdsActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Passes the image path, the editor's option names and the current category to EditorActivity,
     * then finishes, so back from the editor does not return here.
     */
    public void ShowAd(String selectedImagePath) {

        String options[] = {"ADJUST", "FILTERS", "TEXT", "STICKERS", "CROP", "ROTATE", "FOCUS"};
        Intent intent = new Intent(DetailedStickerAdsActivity.this, EditorActivity.class);
        intent.putExtra("editOptions", options);
        intent.putExtra("imagePath", selectedImagePath);
        intent.putExtra("sticker_category",currentCatId);
        startActivity(intent);
        finish();

    }

    /**
     * inJustDecodeBounds makes the decode read only the image header into outWidth and outHeight
     * without allocating pixels. An IOException is only printed, and the result then rests on
     * whatever bounds remain; a width or height of 0 rejects the image.
     */
    private boolean verifyImageHeightAndWidth(String selectedImagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(selectedImagePath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return !(options.outWidth == 0 || options.outHeight == 0);
    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        try {
            verifyImagePath(images.get(0).getOriginalPath());
        } catch (Exception e) {
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(String message) {

    }
}
