/*
 * Sets up the editor screen's collapsing header and a three-column grid of promoted apps. The
 * context must be a MainActivityEditor whose layout already holds the four views it looks up. When
 * offline, the header fills the screen, the grid is hidden and the app bar cannot be dragged. When
 * online, the header takes part of the screen and LoadCross fetches the app list asynchronously
 * through RetroClient. On success it caches the list as JSON, drops this app's own package and
 * fills the grid, where a tap opens that app's Play Store page. On failure it falls back to the
 * offline layout and also hides toolbarView.
 */
package com.evnonex.textonpic.newlaunchscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.evnonex.textonpic.MainActivityEditor;
import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.adapter.FirstScreenCrossPromoAdapter;
import com.evnonex.textonpic.newlaunchscreen.api.RetroClient;
import com.evnonex.textonpic.newlaunchscreen.crosspromotion.AppsList;
import com.evnonex.textonpic.newlaunchscreen.crosspromotion.CrossPromotionList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossPromotion {

    private Context context;
    private AppBarLayout appBarLayout;

    private CollapsingToolbarLayout collapsingToolbarLayout;

    private RecyclerView recycler_view_crosspromtionl;
    private RecyclerView.LayoutManager layoutManager;
    private View toolbarView;
    /**
     * The field is set in onResponse and read by the item click listener. The listener therefore
     * indexes the same filtered list that was handed to the adapter, keeping positions aligned.
     */
    private List<AppsList> appsLists;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    public void crossPromotion() {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
        toolbarView = ((MainActivityEditor) context).findViewById(R.id.toolbarView);
        appBarLayout = (AppBarLayout) ((MainActivityEditor) context).findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) ((MainActivityEditor) context).findViewById(R.id.collapsingLayout);
        recycler_view_crosspromtionl = (RecyclerView) ((MainActivityEditor) context).findViewById(R.id.recycler_view_crosspromtion);

        // When offline, LoadCross is still called below, and its failure callback applies this
        // layout again.
        if (!((MainActivityEditor) context).isConnectedToInternet()) {
            recycler_view_crosspromtionl.setVisibility(View.GONE);
            collapsingToolbarLayout.setBackgroundResource(R.drawable.firstscreenbg);
            ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
            // The header gets the full display height in pixels, so the background image covers
            // the whole screen.
            params.height = context.getResources().getDisplayMetrics().heightPixels;
            collapsingToolbarLayout.setLayoutParams(params);
            collapsingToolbarLayout.setTitleEnabled(false);

            // Lock the app bar so it cannot be dragged
            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
            // The behavior read back here is the one installed on the line above. Its drag
            // callback returning false keeps the bar fixed.
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return false;
                }
            });
        } else {
            ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
            float factor = 1.7f;
            // Example: a 1920 px high display gives 1920 / 1.7 = 1129.41, which the int cast
            // truncates to 1129 px.
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels / factor);
            collapsingToolbarLayout.setLayoutParams(params);
            collapsingToolbarLayout.setBackgroundResource(R.drawable.half_image);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                // Both fields belong to this one listener. scrollRange is cached on the first
                // callback, once layout has given the app bar its total scroll range.
                boolean isShow = true;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // verticalOffset runs from 0 when expanded to minus scrollRange when
                    // collapsed, so a zero sum means fully collapsed. isShow records whether the
                    // bar was last seen collapsed.
                    if (scrollRange + verticalOffset == 0) {
                        collapsingToolbarLayout.setTitle("Try our new Apps");
                        isShow = true;
                    } else if (isShow) {
                        collapsingToolbarLayout.setTitle("Try our new Apps");
                        isShow = false;
                    }
                    // The colours and typeface are reapplied on every offset change, including the
                    // first one.
                    collapsingToolbarLayout.setExpandedTitleColor(context.getResources().getColor(R.color.white));
                    collapsingToolbarLayout.setCollapsedTitleTextColor(context.getResources().getColor(R.color.white));
                    collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
                    collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
                }
            });
        }

        // The layout manager is created here but attached only when a successful response fills
        // the grid.
        layoutManager = new GridLayoutManager(context, 3);

        LoadCross();
    }

    private void LoadCross() {

        Call<CrossPromotionList> call = RetroClient.getApiService().getMyJSON();
        // enqueue returns at once, and Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can touch views directly.
        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", "Success");
                    appsLists = response.body().getItemArray();
                    Gson gson = new Gson();
                    // The list is serialised before ReomveExistingAppsListPkgName runs, so the
                    // cached "json_string" still includes this app's own entry.
                    String json = gson.toJson(appsLists);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("json_string", json).commit();
                    recycler_view_crosspromtionl.setVisibility(View.VISIBLE);
                    try {

                        // Filtering happens before the adapter is built, so this app never appears
                        // in its own grid, and click positions match the filtered list.
                        ReomveExistingAppsListPkgName(appsLists);

                        FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                        recycler_view_crosspromtionl.setAdapter(adapter);
                        recycler_view_crosspromtionl.setLayoutManager(layoutManager);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // A new touch listener is added on each successful response. It maps the
                    // tapped position to a package name and passes the Play Store details URL to
                    // the activity's actionView.
                    recycler_view_crosspromtionl.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            String pkgName = appsLists.get(position).getAppPackage();

                            ((MainActivityEditor) context).actionView("https://play.google.com/store/apps/details?id=" + pkgName);

                        }
                    }));

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                Log.e("failure", "failure");
                // This path mirrors the offline branch of crossPromotion, and additionally hides
                // toolbarView.
                recycler_view_crosspromtionl.setVisibility(View.GONE);
                collapsingToolbarLayout.setBackgroundResource(R.drawable.firstscreenbg);
                ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
                params.height = context.getResources().getDisplayMetrics().heightPixels;
                collapsingToolbarLayout.setLayoutParams(params);
                collapsingToolbarLayout.setTitleEnabled(false);
                toolbarView.setVisibility(View.GONE);
                ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Removes in place every entry whose package equals this app's package, ignoring case.
     * Example: [A, self, self, B] removes at i=1, steps back to 0, advances to 1, removes again
     * and ends as [A, B].
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {

        for(int i=0;i<appsLists.size();i++){
            if(appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())){
                appsLists.remove(i);
                // The next entry has moved into place i.
                i--;
            }
        }
    }
}
