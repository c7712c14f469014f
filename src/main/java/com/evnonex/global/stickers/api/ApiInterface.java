/*
 * Retrofit endpoints: one fetches the master category list, and the other puts a category id into
 * the path, so 5 requests meta/5.json.
 */
package com.evnonex.global.stickers.api;

import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {
    @GET("meta/master_dev.json")
    Call<MasterJson> getMasterJson();

    @GET("meta/{catagory_id}.json")
    Call<StickerMain> getStickerMain(@Path("catagory_id") int id);
}
