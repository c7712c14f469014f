/*
 * Caches image bytes in a local SQLite table, keyed by URL, through MyDbHelper. insertImage and
 * getImageByUrl each obtain a database from the helper, run one statement and close it again, so
 * callers never need to call openDatabase, which is empty, before using them. closeDatabase
 * releases the helper when the caller is finished with it.
 */
package com.alnoza.templates.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evnonex.global.stickers.model.ImageModel;

public class DbDataSource {

    private SQLiteDatabase sqlite;
    private MyDbHelper dbHelper;

    private String[] IMAGES_TABLE_COLUMNS = {MyDbHelper.IMAGES_IMAGE_URL,
            MyDbHelper.IMAGES_IMAGE_TYPE, MyDbHelper.IMAGES_IMAGE_DATA };

    public DbDataSource(Context ctx) {
        dbHelper = new MyDbHelper(ctx);
    }

    public void openDatabase() throws SQLException {

    }

    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new row id. SQLite returns -1 when it rejects the row, for example a URL that is
     * already stored (it is the primary key) or a null type or byte array. The method returns 0
     * when an exception is caught instead.
     */
    public long insertImage(ImageModel mDatabaseImgModel) {

        long returnvalue = 0;

        try {
            sqlite = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(MyDbHelper.IMAGES_IMAGE_URL, mDatabaseImgModel.getUrl());
            values.put(MyDbHelper.IMAGES_IMAGE_TYPE, mDatabaseImgModel.getType());
            values.put(MyDbHelper.IMAGES_IMAGE_DATA, mDatabaseImgModel.getImageBytes());

            if (sqlite != null) {
                try {
                    returnvalue = sqlite.insert(MyDbHelper.TABLE_IMAGES, null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the database even when the inner insert threw, since that exception is
                // caught just above.
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnvalue;

    }



    public byte[] getImageByUrl(String url) {

        Cursor c = null;
        byte[] characters = null;

        // Unlike insertImage, a failure to open the database here is not caught and reaches the
        // caller.
        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {
            try {

                // String.valueOf turns a null url into the text "null", so that lookup matches
                // only a row stored under that literal URL.
                c = sqlite.query(MyDbHelper.TABLE_IMAGES, new String[] {MyDbHelper.IMAGES_IMAGE_DATA},
                        MyDbHelper.IMAGES_IMAGE_URL + "=?", new String[]{String.valueOf(url)}, null, null, null);


                // Because the URL is the primary key, at most one row matches. With no match,
                // characters stays null.
                if (c.moveToFirst()) {
                    characters = c.getBlob(c.getColumnIndex(MyDbHelper.IMAGES_IMAGE_DATA));
                }
            } finally {

                if (c != null)
                    c.close();
            }
            sqlite.close();
        }

        return characters;

    }
  
}
