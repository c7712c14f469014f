/*
 * Shows a tabbed catalogue of templates: a master JSON file gives a base URL and a list of
 * categories, each category's own JSON file lists its templates, and the parsed result feeds a
 * ViewPagerAdapter bound to the TabLayout. When the device is online, onCreate reuses the master
 * model and category list saved as Gson JSON in cachePreferences() if the stored "time" stamp is
 * under a day old; otherwise it starts DownloadMasterJsonFileFromServer. That task shows a
 * blocking dialog, downloads the master file and calls fetchJsonData on its worker thread, which
 * fetches every category file, fills the shared masterJsonModel and mCategoryModels fields and
 * saves them; onPostExecute then builds the pager from those fields. Subclasses can change the
 * master URL and the preferences store by overriding masterJsonUrl and cachePreferences. An
 * interstitial ad is kept loaded and offered whenever another activity returns a result here.
 */
package com.alnoza.templates.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoza.templates.Adapters.ViewPagerAdapter;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.POJO_classes.MasterJsonModel;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemplateMainActivity extends AppCompatActivity {

    /**
     * Base URL taken from the master file; fetchJsonData prefixes it to every category codefile
     * and to each template's preview and metafile path, and it is also saved under the "BASEURL"
     * key.
     */
    public String mBaseUrl = null;
    /**
     * Request code checked in onActivityResult; only a result returned under this code with
     * RESULT_OK is passed back to this activity's caller.
     */
    public static int CALLING_MASKINGSAMPLE = 101;
    /**
     * Assigned only on the online path of onCreate, so a launch that starts offline leaves it at
     * whatever value it already had, which is 0 if no online launch has run in this process.
     */
    public static int mWatermarkDrawable;
    private Context context;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private RelativeLayout mNoInternet;
    /**
     * Filled either from the cached Gson JSON or by fetchJsonData on the download thread, then
     * read by onPostExecute on the UI thread; a non-null value is one of the two conditions for
     * building the pager.
     */
    private MasterJsonModel masterJsonModel;
    /**
     * One entry per master category, in tab order, with null for a category whose file failed with
     * a URL or I/O error. fetchJsonData appends to this list rather than replacing it, while the
     * cached path replaces it with whatever Gson reads, which can be null.
     */
    private ArrayList<CategoryModel> mCategoryModels = new ArrayList<>();
    /**
     * Created only when the device is online, so onActivityResult checks it for null before
     * showing it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Cache store returned by cachePreferences(); it holds the keys "time",
     * "MasterJsonModelObject", "ArrayListCategoryModelObject" and "BASEURL".
     */
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor needs API 21, so older devices keep the colour from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.template_activity_main);
        // Must be set before cachePreferences() is called two lines below, because its default
        // implementation builds the preferences from this context.
        context = this;
        initViews();
        mSharedPreferences = cachePreferences();
        // An offline launch does not read the cache at all: it hides the tabs and shows the
        // no-internet layout instead.
        if (isConnectedToInternet()) {
            mWatermarkDrawable = R.mipmap.watermark;
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AppUtils.FULL_SCREEN_AD_ID);
            // One ad is loaded now and another each time one is closed, so that onActivityResult
            // can find a loaded ad to show.
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            // Cached data is reused for one day before downloading again
            if ((System.currentTimeMillis() - mSharedPreferences.getLong("time", 0)) < 86400000L) {
                // This branch runs only when the stored stamp is under 86400000 ms (24 × 60 × 60 ×
                // 1000) old; a first launch has no "time" key, reads 0, and so takes the final
                // else instead. Any exception while reading the cache, such as malformed stored
                // JSON, falls through to the catch and downloads again.
                try {
                    Gson gson = new Gson();
                    String jsonMaster = mSharedPreferences.getString("MasterJsonModelObject", null);
                    masterJsonModel = gson.fromJson(jsonMaster, MasterJsonModel.class);
                    // A null master model means nothing usable was saved under this key, so the
                    // else branch downloads instead.
                    if (masterJsonModel != null) {
                        mBaseUrl = masterJsonModel.getBaseUrl();
                        // Rewrites "BASEURL" from the cached model so that the key stays in step
                        // with the model used for this launch.
                        final SharedPreferences.Editor mEdit1 = mSharedPreferences.edit();
                        mEdit1.putString("BASEURL", mBaseUrl);
                        Log.e("TAG", "base:" + mBaseUrl.toString());
                        mEdit1.commit();
                        String json = mSharedPreferences.getString("ArrayListCategoryModelObject", null);
                        // The TypeToken passes Gson the generic element type, so the list is
                        // rebuilt as CategoryModel objects and not as plain maps.
                        mCategoryModels = gson.fromJson(json, new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType());
                        if (mCategoryModels != null) {
                            // The adapter receives the categories in a Bundle under "CATEGORY",
                            // the same key onPostExecute uses after a download.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CATEGORY", mCategoryModels);
                            adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                            Log.e("TAG", "categr:" + mCategoryModels.toString());
                        } else {
                            // Each download branch stamps "time" before the task starts, not after
                            // it succeeds, so within the next day the cached path is taken even if
                            // this download fails: it reads whatever an earlier successful
                            // download saved, or downloads again if nothing was saved.
                            final SharedPreferences.Editor mEdit = mSharedPreferences.edit();
                            mEdit.putLong("time", System.currentTimeMillis());
                            mEdit.commit();
                            Log.e("TAG", "time else part");
                            // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on the
                            // shared thread pool instead of the serial executor used by plain
                            // execute().
                            new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, masterJsonUrl());
                        }
                    } else {
                        final SharedPreferences.Editor mEdit = mSharedPreferences.edit();
                        mEdit.putLong("time", System.currentTimeMillis());
                        mEdit.commit();
                        Log.e("TAG", "time else else part");
                        new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, masterJsonUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    final SharedPreferences.Editor mEdit = mSharedPreferences.edit();
                    mEdit.putLong("time", System.currentTimeMillis());
                    mEdit.commit();
                    Log.e("TAG", "time exception");
                    new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, masterJsonUrl());
                }
            } else {
                // Reached when the cache is a day old or older, or has never been stamped.
                final SharedPreferences.Editor mEdit = mSharedPreferences.edit();
                mEdit.putLong("time", System.currentTimeMillis());
                mEdit.commit();
                Log.e("TAG", "time last else");
                new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, masterJsonUrl());
            }
        } else {
            // With no network the pager is left without an adapter.
            tabLayout.setVisibility(View.GONE);
            mNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The master file this browser shows; the greetings and invitations browsers return theirs.
     */
    protected String masterJsonUrl() {
        return AppUtils.TEMPLATES_MASTER_JSON_URL;
    }

    /**
     * Holds the cached catalogue; each browser keeps its own so that none shows another's data.
     */
    protected SharedPreferences cachePreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Has to run after setContentView, because the views are looked up in that layout; both
     * branches of onCreate use these three fields.
     */
    void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mNoInternet = (RelativeLayout) findViewById(R.id.rl_nointernet);
    }


    /**
     * Builds a request that includes a test-device entry and loads it into mInterstitialAd, which
     * must already exist; the ad can be shown only after this load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Runs on the download task's worker thread. It parses the master JSON text (version, baseurl,
     * category_count, and a categories array of Cat_Name and codefile), then downloads and parses
     * each category file in turn, filling masterJsonModel and mCategoryModels. Nothing reaches the
     * preferences until every category has been tried, so a failure before the commit leaves the
     * earlier cache as it was.
     */
    private void fetchJsonData(String values) {
        try {
            JSONObject jsonObject = new JSONObject(values);
            masterJsonModel = new MasterJsonModel();
            masterJsonModel.setVersion(jsonObject.getString("version"));
            masterJsonModel.setBaseUrl(jsonObject.getString("baseurl"));
            mBaseUrl = masterJsonModel.getBaseUrl();
            // This editor holds BASEURL now but commits it only at the end, together with both
            // models.
            SharedPreferences.Editor mEdit = mSharedPreferences.edit();
            mEdit.putString("BASEURL", mBaseUrl);
            // category_count is stored as given; the loop below uses the length of the categories
            // array, not this count.
            masterJsonModel.setCategoryCount(jsonObject.getInt("category_count"));

            MasterJsonModel.Category category;
            List<MasterJsonModel.Category> catogoriesList = new ArrayList<>();

            // The category URL is the base joined directly to codefile: base b/ with codefile
            // c.json gives b/c.json, and no separator is added.
            for (int categories = 0; categories < jsonObject.getJSONArray("categories").length(); categories++) {
                category = new MasterJsonModel.Category();
                category.setCategoryName(jsonObject.getJSONArray("categories").getJSONObject(categories).getString("Cat_Name"));
                category.setCategoryUrl(mBaseUrl + jsonObject.getJSONArray("categories").getJSONObject(categories).getString("codefile"));
                catogoriesList.add(category);
            }

            masterJsonModel.setCategoryArray(catogoriesList);
            List<MasterJsonModel.Category> catList = masterJsonModel.getCategoryList();
            for (int i = 0; i < catList.size(); i++) {
                // A MalformedURLException or IOException leaves only this category's page empty
                // (a null keeps the later pages in line with their tabs); a JSON error leaves the loop and aborts the whole parse through the
                // outer catch.
                try {
                    // Allow network access on the calling thread
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    URL url = new URL(catList.get(i).getCategoryUrl());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Each category gets up to 10 s to connect and 10 s for each blocking read, so
                    // five slow categories can keep the dialog up for 100 s or more.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    InputStream stream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    // readLine strips line endings, so each line gets "\n" back; the JSON parser
                    // ignores this whitespace.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }
                    reader.close();
                    connection.disconnect();
                    String response = buffer.toString();
                    // A category file must have categoryname, count and a templates array whose
                    // entries carry preview, metafile and lock.
                    JSONObject categoryLevelJsonObject = new JSONObject(response);
                    CategoryModel tempCategory = new CategoryModel();
                    tempCategory.setCatName(categoryLevelJsonObject.getString("categoryname"));
                    tempCategory.setCatCount(categoryLevelJsonObject.getInt("count"));
                    CategoryModel.Templates template;
                    List<CategoryModel.Templates> templates = new ArrayList<>();
                    for (int j = 0; j < categoryLevelJsonObject.getJSONArray("templates").length(); j++) {
                        template = new CategoryModel.Templates();
                        // Preview and metafile are stored as full URLs by prefixing the base; lock
                        // is kept as the raw integer.
                        template.setTemplatePreview(mBaseUrl + categoryLevelJsonObject.getJSONArray("templates").getJSONObject(j).getString("preview"));
                        template.setTemplateMetafile(mBaseUrl + categoryLevelJsonObject.getJSONArray("templates").getJSONObject(j).getString("metafile"));
                        template.setTemplateLock(categoryLevelJsonObject.getJSONArray("templates").getJSONObject(j).getInt("lock"));
                        templates.add(template);
                    }
                    tempCategory.setTemplateArray(templates);
                    // Appended in loop order, so entry i matches category i of the master file.
                    mCategoryModels.add(tempCategory);
                } catch (MalformedURLException e) {
                    mCategoryModels.add(null);
                    e.printStackTrace();
                } catch (IOException e) {
                    mCategoryModels.add(null);
                    e.printStackTrace();
                }
            }

            // Both models are stored as Gson JSON under the keys that onCreate reads back on the
            // cached path.
            Gson gson = new Gson();
            mEdit.putString("MasterJsonModelObject", gson.toJson(masterJsonModel));
            String json = gson.toJson(mCategoryModels);
            mEdit.putString("ArrayListCategoryModelObject", json);
            mEdit.commit();
        } catch (Exception jsonExp) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "Problem while fetching Masterjson data.", Toast.LENGTH_SHORT).show();
                }
            });
            jsonExp.printStackTrace();
            finish();
        }

    }


    /**
     * Downloads the master file from the URL handed to executeOnExecutor and parses it through
     * fetchJsonData on the worker thread, while a non-cancellable dialog blocks the screen; all
     * three callbacks share the dialog field.
     */
    class DownloadMasterJsonFileFromServer extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute on the UI thread before doInBackground starts, so every error
         * path below has a dialog to dismiss.
         */
        MaterialDialog dialog;

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only the first URL argument is used.
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                InputStream stream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                reader.close();
                connection.disconnect();
                String values = buffer.toString();
                if (values != null) {
                    // The category downloads happen inside this call, so the task stays in
                    // doInBackground, with the dialog showing, until every category file has been
                    // tried.
                    fetchJsonData(values);
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    if ((TemplateMainActivity.this).isFinishing()) {
                        return null;
                    } else {
                        dialog.dismiss();
                        finish();
                    }
                }
            } catch (SocketTimeoutException socketTOExp) {
                // Caught before IOException, its superclass, so a timeout on the master file gets
                // its own message; a timeout on a category file is handled inside fetchJsonData
                // instead.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
                // When the activity is already finishing, the dialog is left for onPostExecute,
                // which dismisses it in that case.
                if ((TemplateMainActivity.this).isFinishing()) {
                    return null;
                } else {
                    dialog.dismiss();
                    finish();
                }
            } catch (IOException ioExp) {
                // Other I/O failures on the master file end here, including a malformed URL and an
                // HTTP error status, which makes getInputStream throw.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                });
                if ((TemplateMainActivity.this).isFinishing()) {
                    return null;
                } else {
                    dialog.dismiss();
                    finish();
                }
                ioExp.printStackTrace();
            } catch (Exception e) {
                // Any remaining exception gets the generic message and the same close-down as the
                // other branches.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                });
                if ((TemplateMainActivity.this).isFinishing()) {
                    return null;
                } else {
                    dialog.dismiss();
                    finish();
                }
                e.printStackTrace();
            }
            // The result is always null; onPostExecute reads the shared fields and ignores its
            // argument.
            return null;
        }

        @Override
        protected void onPreExecute() {
            dialogg();
        }

        /**
         * Back-press and outside-touch cancelling are both turned off, so the dialog closes only
         * through the dismiss calls in this task.
         */
        private void dialogg() {
            dialog = new MaterialDialog.Builder(context)
                    .backgroundColor(ContextCompat.getColor(context, R.color.white))
                    .title(R.string.fetching)
                    .titleColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .content(R.string.please_wait)
                    .contentColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A bad master file finishes the activity in the background: its dialog goes here.
            if ((TemplateMainActivity.this).isFinishing()) {
                dialog.dismiss();
            }
            try {
                // The pager is built only when both shared fields are set; otherwise the dismissal
                // above is all this method does.
                if (masterJsonModel != null && mCategoryModels != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CATEGORY", mCategoryModels);
                    adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // A finishing activity's dialog was dismissed above.
                    if ((TemplateMainActivity.this).isFinishing()) {
                        return;
                    } else {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if ((TemplateMainActivity.this).isFinishing()) {
                    return;
                } else {
                    dialog.dismiss();
                    Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }


    /**
     * Returns true only when there is an active network that reports itself connected; any
     * exception gives false. It checks the device's link, not whether the server can be reached.
     */
    public boolean isConnectedToInternet() {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if ((activeNetwork != null) && (activeNetwork.isConnected())) {
                isConnected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The ad is offered for every returned result, whatever its request code, before any
        // result is passed on.
        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The editor's saved picture goes back to the screen that opened this browser.
        if (requestCode == CALLING_MASKINGSAMPLE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
