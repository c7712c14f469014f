/*
 * Creates the shared Retrofit-style API interface and opens the sticker database through
 * apiClientCall.
 */
package com.evnonex.textonpic;

import android.content.Context;

import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.db.DbDataSource;

public class Utility {

    public DbDataSource dataSource;
    public static ApiInterface apiInterface;
    private Context context;

    public Utility(Context context) {
        this.context = context;
    }

    public void apiClientCall(Context context) {
        this.context = context;
        // apiInterface is static, so each call replaces it for every instance, while a new
        // DbDataSource is created and opened on each call.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        dataSource = new DbDataSource(context);
        dataSource.openDatabase();
    }

}
