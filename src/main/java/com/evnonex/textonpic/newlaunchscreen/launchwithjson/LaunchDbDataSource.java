/*
 * Stores and reads launch-screen content in a local SQLite database from LaunchDB, mapping rows of
 * the template table, launch_sticker, app_ad and appsngamesInfo to and from Category objects. Each
 * method opens the database through dbHelper, puts the handle in the shared sqlite field, runs its
 * query or insert loop and closes the handle on its normal path. Because they share that field,
 * each call replaces the handle left by the previous one. Insert methods report only the last
 * insert's row id, and read methods return an empty list when no row matches.
 */
package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnonex.textonpic.newlaunchscreen.launchwithjson.LaunchDataModel.Category;

import java.util.ArrayList;
import java.util.List;

public class LaunchDbDataSource {
    private LaunchDB dbHelper;//call db class
    /**
     * Reassigned at the start of every method, so it holds nothing that a later call reads.
     */
    private SQLiteDatabase sqlite;
    /**
     * Projection for getCrossPromoData; these names must match the keys written by
     * insertCrossPromoData, or getColumnIndex will not find them.
     */
    private String[] GAMES_TABLE_COLUMNS = {"app_package", "app_name", "app_image_url"};

    LaunchDbDataSource(Context context) {
        dbHelper = new LaunchDB(context);
    }

    /**
     * Adds one template row per Category with thumb URL, category name and image URL. result is
     * overwritten on each pass, so for three items it holds the third insert's row id, or -1 if
     * that insert failed, even when earlier rows were stored; an empty list returns 0.
     */
    public long insertTemplateData(List<Category> categoryList) {
        long result = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            for (int i = 0; i < categoryList.size(); i++) { //this loop for insert list
                ContentValues values = new ContentValues();
                values.put(LaunchDB.COL_TEMPLATE_THUMB_URL, categoryList.get(i).getThumbUrl());
                values.put(LaunchDB.COL_CAT_NAME, categoryList.get(i).getCategoryName());
                values.put("app_image_url", categoryList.get(i).getImageUrl());

                // Checked per item, so with no database handle the loop runs but inserts nothing
                // and result stays 0.
                if (sqlite != null) {
                    try {
                        result = sqlite.insert(LaunchDB.TEMPLATE_TABLE, null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            sqlite.close();
        } catch (Exception e) {
            e.printStackTrace();
            sqlite.close();
        }
        return result;
    }


    /**
     * Returns the template rows whose category-name column equals cat_name. The value is bound
     * through "?", so it is never spliced into the SQL text; String.valueOf turns a null argument
     * into the text "null", which then matches only rows stored with that literal name.
     */
    public List<Category> getTemplateData(String cat_name) {
        List<Category> templateData = new ArrayList<>();
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.rawQuery("select * from " + LaunchDB.TEMPLATE_TABLE + " where " + LaunchDB.COL_CAT_NAME + " = ?", new String[]{String.valueOf(cat_name)});
            // moveToFirst is false for an empty result, leaving the list empty; the model is fully
            // filled before moveToNext, so advancing first does not skip a row.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Category model = new Category();
                    model.setThumbUrl(cursor.getString(cursor.getColumnIndex(LaunchDB.COL_TEMPLATE_THUMB_URL)));
                    model.setCategoryName(cursor.getString(cursor.getColumnIndex(LaunchDB.COL_CAT_NAME)));
                    model.setImageUrl(cursor.getString(cursor.getColumnIndex("app_image_url")));
                    cursor.moveToNext();
                    templateData.add(model);
                }
            }
            cursor.close();
            sqlite.close();
        }
        return templateData;
    }


    /**
     * Reads every launch_sticker row.
     */
    public List<Category> getStickerData() {
        List<Category> stickerData = new ArrayList<>();
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.rawQuery("select * from launch_sticker", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Category model = new Category();
                    // Column names must match those written by insertIntoSticker; icon_url is read
                    // back into the thumb URL and banner_url into the banner field.
                    model.setCategoryName(cursor.getString(cursor.getColumnIndex("cat_name")));
                    model.setCategoryId(cursor.getInt(cursor.getColumnIndex("cat_id")));
                    model.setCategoryLockType(cursor.getInt(cursor.getColumnIndex("lock_type")));
                    model.setThumbUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
                    model.setCategoryBannerUlr(cursor.getString(cursor.getColumnIndex("banner_url")));
                    model.setCategoryCount(cursor.getInt(cursor.getColumnIndex("item_count")));
                    model.setImageUrl(cursor.getString(cursor.getColumnIndex("app_image_url")));
                    cursor.moveToNext();
                    stickerData.add(model);
                }
            }
            cursor.close();
            sqlite.close();
        }
        return stickerData;
    }

    /**
     * Writes one launch_sticker row per Category; the long row id from insert is cast to int, and
     * only the last item's id (or -1 on failure) is returned.
     */
    public int insertIntoSticker(List<Category> mLaunchDataModelList) {
        int result = 0;
        sqlite = dbHelper.getWritableDatabase();
        try {
            if (sqlite != null) {
                for (int i = 0; i < mLaunchDataModelList.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("cat_name", mLaunchDataModelList.get(i).getCategoryName());
                    values.put("cat_id", mLaunchDataModelList.get(i).getCategoryId());
                    values.put("lock_type", mLaunchDataModelList.get(i).getCategoryLockType());
                    values.put("icon_url", mLaunchDataModelList.get(i).getThumbUrl());
                    values.put("banner_url", mLaunchDataModelList.get(i).getCategoryBannerUlr());
                    values.put("item_count", mLaunchDataModelList.get(i).getCategoryCount());
                    values.put("app_image_url", mLaunchDataModelList.get(i).getImageUrl());

                    try {
                        result = (int) sqlite.insert("launch_sticker", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The handle is closed only when it was obtained; if an exception escapes the
                // loop, the outer catch logs it without closing.
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Reads every app_ad row; the thum_url spelling matches the key used by insertIntoAppsAd.
     */
    public List<Category> getAppAdData() {
        List<Category> mAppList = new ArrayList<>();
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.rawQuery("select * from app_ad", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Category model = new Category();
                    model.setThumbUrl(cursor.getString(cursor.getColumnIndex("thum_url")));
                    model.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
                    model.setAppPackage(cursor.getString(cursor.getColumnIndex("app_package")));
                    model.setImageUrl(cursor.getString(cursor.getColumnIndex("app_image_url")));
                    cursor.moveToNext();
                    mAppList.add(model);
                }
            }
            cursor.close();
            sqlite.close();
        }
        return mAppList;
    }

    /**
     * Same pattern as insertIntoSticker for app_ad: one row per item, returning the last insert's
     * id cast to int.
     */
    public int insertIntoAppsAd(List<Category> mLaunchDataModelList) {
        int result = 0;
        sqlite = dbHelper.getWritableDatabase();
        try {
            if (sqlite != null) {
                for (int i = 0; i < mLaunchDataModelList.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("thum_url", mLaunchDataModelList.get(i).getThumbUrl());
                    values.put("app_package", mLaunchDataModelList.get(i).getAppPackage());
                    values.put("app_name", mLaunchDataModelList.get(i).getAppName());
                    values.put("app_image_url", mLaunchDataModelList.get(i).getImageUrl());

                    try {
                        result = (int) sqlite.insert("app_ad", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when at least one appsngamesInfo row has this app_package, so duplicate rows still give
     * true; only the row count is read, not the row contents.
     */
    public boolean isPackageAvailable(String package_name) {
        boolean isPackageAvailable = false;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor c = sqlite.query("appsngamesInfo", null, "app_package=?", new String[]{String.valueOf(package_name)}, null, null, null);
            if (c.getCount() > 0) {
                isPackageAvailable = true;
            }
            c.close();
            sqlite.close();
        }
        return isPackageAvailable;
    }


    /**
     * Reads all appsngamesInfo rows, limited to the three columns in GAMES_TABLE_COLUMNS, into
     * Category objects with image URL, app name and package.
     */
    public List<Category> getCrossPromoData() {
        List<Category> mAppList = new ArrayList<>();
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.query("appsngamesInfo", GAMES_TABLE_COLUMNS,
                    null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Category model = new Category();
                    model.setImageUrl(cursor.getString(cursor.getColumnIndex("app_image_url")));
                    model.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
                    model.setAppPackage(cursor.getString(cursor.getColumnIndex("app_package")));
                    cursor.moveToNext();
                    mAppList.add(model);
                }
            }
            cursor.close();
            sqlite.close();
        }
        return mAppList;
    }

    /**
     * Adds one appsngamesInfo row per item; isPackageAvailable can check beforehand whether a
     * package is already stored.
     */
    public int insertCrossPromoData(List<Category> mLaunchDataModelList) {
        int result = 0;
        sqlite = dbHelper.getWritableDatabase();
        try {
            if (sqlite != null) {

                for (int i = 0; i < mLaunchDataModelList.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("app_package", mLaunchDataModelList.get(i).getAppPackage());
                    values.put("app_name", mLaunchDataModelList.get(i).getAppName());
                    values.put("app_image_url", mLaunchDataModelList.get(i).getImageUrl());

                    try {
                        result = (int) sqlite.insert("appsngamesInfo", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns 1 when the template table holds at least one row and 0 when it is empty. A count(*)
     * query always yields exactly one row, so reading column 0 after moveToFirst is valid even on
     * an empty table.
     */
    public int CheckDBEmpty() {
        sqlite = dbHelper.getReadableDatabase();
        int i = 0;
        String countQuery = "SELECT count(*) FROM " + LaunchDB.TEMPLATE_TABLE;
        Cursor mcursor = sqlite.rawQuery(countQuery, null);
        mcursor.moveToFirst();
        int count = mcursor.getInt(0);
        if (count > 0) {
            i = 1;
            mcursor.close();
            sqlite.close();
        } else {
            i = 0;
            mcursor.close();
            sqlite.close();
        }
        return i;
    }
}
