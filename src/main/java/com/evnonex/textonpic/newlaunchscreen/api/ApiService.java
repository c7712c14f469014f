/*
 * Declares two Retrofit GET endpoints with paths relative to the client's base URL; each returns a
 * Call that the caller runs with execute or enqueue to get a parsed list.
 */
package com.evnonex.textonpic.newlaunchscreen.api;

import com.evnonex.textonpic.newlaunchscreen.crosspromotion.CrossPromotionList;
import com.evnonex.textonpic.newlaunchscreen.crosspromotion.CrossPromotionListHealthApp;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    @GET("mobilestores/https/cross_promo_photoapps/cross_promo_photo_apps.json")
    Call<CrossPromotionList> getMyJSON();

    @GET("mobilestores/https/cross_promo_fitness/cross_promo_health_fitness_firstscreen.json")
    Call<CrossPromotionListHealthApp> getMyJSONHealthApp();
}
