package com.evnonex.global.stickers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the tables DbDataSource reads and writes. Ids, types and counts are INTEGER columns, so
 * selections bound as strings ("cat_id=?") still match. A category id and an image URL are stored
 * once each.
 */
class MyDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "stickerDb";
    private static final int DATABASE_VERSION = 1;
    private static final String CREATE_TABLE_ADS = "create table ads(name text, desc text,"
            + " dest_url text, package_id text, priority integer, ad_icon text, ad_banner text)";
    private static final String CREATE_TABLE_INFO = "create table infoSticker(cat_count integer,"
            + " cat_type text, version text)";
    private static final String CREATE_TABLE_ADDLOCK = "create table addlock(addlockstatus integer,"
            + " catid integer, addlockPackage text)";
    private static final String CREATE_TABLE_CATEGORY = "create table category(cat_name text,"
            + " cat_id integer unique, lock_type integer, icon_url text, banner_url text, product_id text,"
            + " cat_version text, lock_status integer, item_count integer, json text)";
    private static final String CREATE_TABLE_IMAGES = "create table images(cat_id integer,"
            + " image_url text primary key, image_type integer, image_data blob)";

    MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_INFO);
        db.execSQL(CREATE_TABLE_ADDLOCK);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_IMAGES);
    }

    /**
     * Any version change drops every table and recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ads");
        db.execSQL("DROP TABLE IF EXISTS infoSticker");
        db.execSQL("DROP TABLE IF EXISTS addlock");
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS images");
        onCreate(db);
    }
}
