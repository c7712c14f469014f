/*
 * Defines the on-device schema: a single images table keyed by URL, with non-null type and blob
 * columns. SQLiteOpenHelper runs onCreate the first time the database file is opened, and runs
 * onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.alnoza.templates.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MyDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "templateDb";
    /**
     * Raising this value makes onUpgrade drop and recreate the table, which discards every cached
     * image.
     */
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_IMAGES = "images";
    static final String IMAGES_IMAGE_URL = "image_url";
    static final String IMAGES_IMAGE_TYPE = "image_type";
    static final String IMAGES_IMAGE_DATA = "image_data";
    /**
     * The primary key on image_url makes a second insert for the same URL fail rather than replace
     * the stored row.
     */
    private static final String CREATE_TABLE_IMAGES = "create table " + TABLE_IMAGES
            + "(" + IMAGES_IMAGE_URL + " text primary key," +
            IMAGES_IMAGE_TYPE + " text NOT NULL," +
            IMAGES_IMAGE_DATA + " blob NOT NULL)";


    MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_IMAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        onCreate(db);
    }
}
