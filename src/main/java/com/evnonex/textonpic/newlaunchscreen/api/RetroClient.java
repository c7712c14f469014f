package com.evnonex.textonpic.newlaunchscreen.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the cross-promotion lists.
 */
public class RetroClient {

    private static final String ROOT_URL = "https://launchfeed.example/";

    private static Retrofit getRetrofitInstance() {
        // Callbacks touch views, so they run on the main thread, as Retrofit does on a device, also
        // where Retrofit does not detect Android.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(ROOT_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }
}
