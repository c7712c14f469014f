/*
 * Builds the sticker panel in several steps. onCreateView reads the arguments, preloads an
 * interstitial, opens the database and requests the master JSON. Either the server categories or,
 * on failure, the stored ones go to showCategories. That method builds the icon strip and calls
 * showStickers, which uses stored stickers or fetches them and passes the result to
 * StoreStickersService. A grid tap checks the category's lock, then sendBitmap decodes or
 * downloads the image and deliver hands it to the host. currentCatId, arrayCategory and the open
 * dataSource are shared by all these callbacks. The host must implement StickerSelectedListner.
 */
package com.evnonex.global.stickers.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inline sticker panel: the category strip and sticker grid of MainStickerActivity, starting on the
 * "sticker_category" argument, with the same locks (the ad lock uses the "ad_unit_id"
 * interstitial). A picked sticker goes to the host through StickerSelectedListner and the panel
 * stays open.
 */
public class MainStickerFragment extends Fragment implements CatagoryIconsAdapter.CatagoryIconsClickListner {
    private GridView gridView;
    private TextView tvHint;
    private RecyclerView recyclerViewIcons;
    private ApiInterface apiInterface;
    /**
     * Categories after the first four are dropped; adapter positions index into this array.
     */
    private MasterCategory[] arrayCategory;
    /**
     * Opened in onCreateView and closed in onDestroyView; every callback reads it.
     */
    private DbDataSource dataSource;
    /**
     * Default used when there are no arguments or no "sticker_category" key. showCategories
     * replaces it with the id actually shown.
     */
    private int currentCatId = 5;
    private InterstitialAd stickerInterstitialAd;
    private StickerSelectedListner stickerSelectedListner;

    public interface StickerSelectedListner {
        void onStickerSelected(Bitmap stickerbitmap);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // StickerSelectedListner.
        stickerSelectedListner = (StickerSelectedListner) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.global_sticker_fragment, container, false);
        // Stays null when the fragment was created without arguments.
        String adUnitId = null;
        if (getArguments() != null) {
            currentCatId = getArguments().getInt("sticker_category", 5);
            adUnitId = getArguments().getString("ad_unit_id");
        }
        gridView = view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = view.findViewById(R.id.tvStickerHint);
        recyclerViewIcons = view.findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());

        stickerInterstitialAd = new InterstitialAd(getActivity());
        stickerInterstitialAd.setAdUnitId(adUnitId);
        stickerInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once, so a new one is loaded after each close
                // to be ready for the next unlock.
                requestNewInterstitial();
            }
        });
        // The first load starts at once so an ad may be ready by the time a rewarded-video
        // category is tapped.
        requestNewInterstitial();

        dataSource = new DbDataSource(getActivity());
        dataSource.openDatabase();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The master JSON is fetched each time the view is created; its result decides which
        // categories are listed.
        apiInterface.getMasterJson().enqueue(callBackMaster);
        return view;
    }

    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            MasterJson masterJson = response.body();
            if (masterJson == null || masterJson.getCategories() == null) {
                // An empty body or a missing category list is handled like a network failure,
                // falling back to the categories stored locally.
                onFailure(call, null);
                return;
            }
            showCategories(masterJson.getCategories());
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            MasterCategory[] availableCatInLocal = dataSource.getAllCategories();
            if (availableCatInLocal != null) {
                showCategories(availableCatInLocal);
            } else {
                showHint();
            }
        }
    };

    /**
     * Drops the first four categories as MainStickerActivity does, then shows the one whose id is
     * currentCatId (the first one when it is not listed).
     */
    private void showCategories(MasterCategory[] categories) {
        // A response can arrive after the fragment has left its activity, hence the isAdded guard.
        // With four or fewer categories nothing is left after the drop.
        if (!isAdded() || categories.length <= 4) {
            showHint();
            return;
        }
        arrayCategory = new MasterCategory[categories.length - 4];
        // Example: 10 categories give an array of 6, holding the input's indices 4 to 9.
        System.arraycopy(categories, 4, arrayCategory, 0, arrayCategory.length);
        int position = 0;
        // The loop does not break, so the last matching id wins; with no match, position stays 0.
        for (int i = 0; i < arrayCategory.length; i++) {
            if (arrayCategory[i].getCat_Id() == currentCatId) {
                position = i;
            }
        }
        // Example: if currentCatId is 5 and no listed category has id 5, it becomes the id of
        // arrayCategory[0], so later lookups use a listed id.
        currentCatId = arrayCategory[position].getCat_Id();
        CatagoryIconsAdapter adapter = new CatagoryIconsAdapter(arrayCategory, getActivity(), position);
        adapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(adapter);
        recyclerViewIcons.scrollToPosition(position);
        showStickers(position);
    }

    @Override
    public void catagoryIconClicked(int position) {
        // NO_POSITION is ignored because it would index outside arrayCategory.
        if (position != RecyclerView.NO_POSITION) {
            currentCatId = arrayCategory[position].getCat_Id();
            showStickers(position);
        }
    }

    /**
     * Stored stickers are shown unless online with a stored count that differs from the server
     * count; otherwise they are fetched and handed to StoreStickersService.
     */
    private void showStickers(int position) {
        // Type 3 is the sticker type that StoreStickersService writes.
        StickerItem[] imagesByCategory = dataSource.getImagesByCatId(currentCatId, 3);
        // Example: 12 stored and a server count of 15 while online triggers a refetch. The same 12
        // while offline are shown. An empty or null result always triggers a fetch.
        if (imagesByCategory != null && imagesByCategory.length > 0 && !(AppUtils.isNetworkAvailable(getActivity())
                && imagesByCategory.length != arrayCategory[position].getCount())) {
            showGrid(imagesByCategory);
        } else {
            apiInterface.getStickerMain(currentCatId).enqueue(callbackStickers);
        }
    }

    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            StickerMain stickerMain = response.body();
            // isAdded is checked before getActivity() is used for the service Intent.
            if (!isAdded() || stickerMain == null || stickerMain.getItems() == null) {
                onFailure(call, null);
                return;
            }
            showGrid(stickerMain.getItems());
            // The grid shows the network items right away. The service then downloads and stores
            // their images, so the next visit can use the stored copies.
            Intent intent = new Intent(getActivity(), StoreStickersService.class);
            intent.putExtra("sticker_main", stickerMain);
            getActivity().startService(intent);
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            showHint();
        }
    };

    private void showGrid(StickerItem[] stickerItems) {
        if (!isAdded()) {
            return;
        }
        gridView.setAdapter(new StickerAdapter(stickerItems, getActivity()));
        gridView.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.GONE);
    }

    private void showHint() {
        // gridView is null only before onCreateView has run.
        if (gridView != null) {
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StickerItem item = (StickerItem) parent.getItemAtPosition(position);
            // When the stored lock type is 11, the lock from the server categories in
            // arrayCategory is used instead. If no category matches, the value stays 11 and the
            // tap does nothing.
            int status = dataSource.getCategoryLockType(currentCatId);
            if (status == 11) {
                for (MasterCategory category : arrayCategory) {
                    if (category.getCat_Id() == currentCatId) {
                        status = category.getLock();
                    }
                }
            }
            // Only 0, 3 and 1 lead anywhere; any other status, such as 2, ignores the tap.
            if (status == 0) {
                sendBitmap(item);
            } else if (status == 3) {
                // A promoted-app category sends the sticker once unlocked. Otherwise the sticker
                // is sent only when no promotion dialog could be shown, because every listed app
                // is installed or there are no ads.
                if (dataSource.isCategoryLockStatusUnlocked(currentCatId) || !showPromotionalAlert()) {
                    sendBitmap(item);
                }
            } else if (status == 1) {
                if (dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                    sendBitmap(item);
                } else {
                    // The unlock stays stored for the category, so later taps skip this dialog.
                    showAccessDialog();
                }
            }
        }
    };

    private void showAccessDialog() {
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setMessage("Watch this ad to unlock this sticker category.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // The category is unlocked as soon as the loaded ad is shown, not when
                            // it is closed.
                            if (stickerInterstitialAd.isLoaded()) {
                                stickerInterstitialAd.show();
                                dataSource.unLockCategory(currentCatId, "");
                            } else {
                                Toast.makeText(getActivity(), "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shows the promotion dialog for the first ad whose app is not installed. False when there is
     * none.
     */
    private boolean showPromotionalAlert() {
        // The ads are walked in the order the database returns them; the first app not installed
        // is the one promoted.
        ArrayList<Ads_Model> adsModelTemp = dataSource.getAdsInAscendingOrder();
        if (adsModelTemp == null) {
            return false;
        }
        for (final Ads_Model ads_model : adsModelTemp) {
            if (!AppUtils.isPackageInstalled(ads_model.getPackage_id(), getActivity().getPackageManager())) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.global_promotion_ad);
                ((TextView) dialog.findViewById(R.id.adsTitle)).setText(ads_model.getName());
                ((TextView) dialog.findViewById(R.id.adsDesc)).setText(ads_model.getDescription());
                ImageView adsIcon = dialog.findViewById(R.id.adsIcon);
                ImageView adsBanner = dialog.findViewById(R.id.adsBanner);
                Picasso.with(getActivity()).load(ads_model.getIcon_url()).placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(adsIcon);
                Picasso.with(getActivity()).load(ads_model.getBanner_url()).placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(adsBanner);
                Button getApp = dialog.findViewById(R.id.adsInstall);
                getApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String appPackageName = ads_model.getPackage_id();
                        // Records the package and the current category id through AppUtils before
                        // leaving for the store.
                        AppUtils.storePromotionalAppPackageAndCatID(getActivity(), appPackageName, currentCatId);
                        try {
                            // If no app handles the market: scheme, startActivity throws and the
                            // catch opens the web store page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (Exception exception) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        } finally {
                            // Runs whether or not either store could be opened.
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                // Only one dialog is shown per tap, even when several apps are missing.
                return true;
            }
        }
        return false;
    }

    /**
     * Stored bytes are decoded at once; otherwise the sticker is downloaded first.
     */
    private void sendBitmap(StickerItem item) {
        // Stickers already stored by StoreStickersService are found by their URL.
        byte[] imageByteArray = dataSource.getImageByUrl(item.getActualitem_url());
        if (imageByteArray != null) {
            deliver(BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length));
        } else {
            // Downloads off the main thread. onPostExecute runs on the main thread, so deliver can
            // touch the fragment.
            new GetBitmapAsyncTask() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    deliver(bitmap);
                }
            }.execute(item.getActualitem_url());
        }
    }

    private void deliver(Bitmap bitmap) {
        // bitmap is null when decoding or downloading fails. The listener is null after onDetach,
        // and a late download may finish after the fragment has left its activity.
        if (bitmap != null && stickerSelectedListner != null && isAdded()) {
            stickerSelectedListner.onStickerSelected(bitmap);
        }
    }

    private void requestNewInterstitial() {
        stickerInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a download finishing later cannot reach an activity that is gone.
        stickerSelectedListner = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataSource != null) {
            // Closing the database here pairs with the open in onCreateView.
            dataSource.closeDatabase();
        }
    }
}
