/*
 * Keeps the sticker catalogue in local SQLite across five tables: ads, infoSticker, category,
 * addlock and images. Most methods fetch a handle from dbHelper into the shared sqlite field, run
 * one query or write, close the handle and return. Unlocks are kept apart from the category rows:
 * unLockCategory inserts into addlock, lockCategory and lockAllCategory delete from it, and
 * isCategoryLockStatusUnlocked reads it. Images are looked up either by URL or by category plus
 * type; getImageByUrl backs the icon adapter's cache check.
 */
package com.evnonex.global.stickers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.StickerItem;

import java.util.ArrayList;

public class DbDataSource {
    /**
     * Shared handle that each database method reassigns and closes itself; it does not keep a
     * connection open between calls.
     */
    private SQLiteDatabase sqlite;
    private MyDbHelper dbHelper;
    /**
     * Columns read by getImagesByCatId: image_url is also the key for getImageByUrl, and
     * image_data holds the raw blob.
     */
    private String[] IMAGES_TABLE_COLUMNS ={"cat_id","image_url","image_type","image_data"};

    public DbDataSource(Context context) {
        dbHelper = new MyDbHelper(context);
    }

    public void openDatabase() throws SQLException {
    }
    /**
     * Closes the helper itself; any exception is printed and not rethrown.
     */
    public void closeDatabase(){
        try{
            dbHelper.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes one ad row and maps model fields to columns, for example description to desc and
     * icon_url to ad_icon. A failed insert is printed and the handle is still closed; a failure to
     * open the database is also only printed.
     */
    public void insertIntoAdsTable(Ads_Model adsModel){
        try{
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite !=null) {
                ContentValues values = new ContentValues();
                values.put("name",adsModel.getName());
                values.put("desc",adsModel.getDescription());
                values.put("dest_url",adsModel.getDestination_url());
                values.put("package_id",adsModel.getPackage_id());
                values.put("priority",adsModel.getPriority());
                values.put("ad_icon",adsModel.getIcon_url());
                values.put("ad_banner",adsModel.getBanner_url());
                try {
                    sqlite.insert("ads", null,
                            values);
                }catch (Exception e){
                    e.printStackTrace();
                }
                sqlite.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns all ads sorted by priority in ascending order, or null rather than an empty list
     * when the table has no rows, so callers must check for null.
     */
    public ArrayList<Ads_Model> getAdsInAscendingOrder(){
        sqlite = dbHelper.getReadableDatabase();
        Cursor cursor =null;
        ArrayList<Ads_Model> adsList =null;
        if(sqlite !=null){
            cursor = sqlite.query("ads", new String[]{"name","dest_url","desc","package_id"
            ,"priority", "ad_icon","ad_banner"}, null, null, null, null,"priority");
            if(cursor.moveToFirst()){
                adsList = new ArrayList<>();
                do{
                    Ads_Model ads_model = new Ads_Model();
                    ads_model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    ads_model.setDestination_url(cursor.getString(cursor.getColumnIndex("dest_url")));
                    ads_model.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
                    ads_model.setPackage_id(cursor.getString(cursor.getColumnIndex("package_id")));
                    ads_model.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
                    ads_model.setIcon_url(cursor.getString(cursor.getColumnIndex("ad_icon")));
                    ads_model.setBanner_url(cursor.getString(cursor.getColumnIndex("ad_banner")));
                    adsList.add(ads_model);
                }while (cursor.moveToNext());
            }
            cursor.close();
            sqlite.close();
        }
        return adsList;
    }
    /**
     * Replaces the whole ads table by clearing it and then inserting each model in array order. A
     * null array throws NullPointerException after the delete has already run.
     */
    public void updateAdsTable(Ads_Model[] adsModels){
        sqlite = dbHelper.getWritableDatabase();
        if(sqlite !=null) {
            sqlite.delete("ads", null, null);
            // Each insert opens the database again and closes it.
            sqlite.close();
            for(Ads_Model ads_model:adsModels){
                insertIntoAdsTable(ads_model);
            }
        }
    }

    /**
     * Adds a row to infoSticker without clearing it first. Returns the new row id cast to int, 0
     * when the database was null or something threw, and -1 when SQLite's insert reports a failure
     * without throwing.
     */
    public int insertIntoInfoTable(int count,String catType,String version){
        sqlite = dbHelper.getWritableDatabase();
        int insertID=0;
        try {
            ContentValues values = new ContentValues();
            values.put("cat_count", count);
            values.put("cat_type", catType);
            values.put("version", version);

            if (sqlite !=null) {
                try {
                    insertID = (int) sqlite.insert("infoSticker", null,
                            values);
                }catch (Exception e){
                    e.printStackTrace();
                }
                sqlite.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return insertID;
    }

    /**
     * Deletes every addlock row, so isCategoryLockStatusUnlocked then returns false for every
     * category.
     */
    public void lockAllCategory(){
        sqlite = dbHelper.getWritableDatabase();
        if(sqlite !=null){
            sqlite.delete("addlock", null, null);
            sqlite.close();
        }
    }

    /**
     * Deletes all info rows and then inserts the new count, type and version, so only that row
     * remains when both steps succeed. The return value follows the same rules as
     * insertIntoInfoTable.
     */
    public int updateInfoTable(int count,String catType,String version){
        int insertID=0;
        try{
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite !=null) {
                sqlite.delete("infoSticker", null, null);
                ContentValues values = new ContentValues();
                values.put("cat_count", count);
                values.put("cat_type", catType);
                values.put("version", version);
                if (sqlite !=null) {
                    try {
                        insertID = (int) sqlite.insert("infoSticker", null,
                                values);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                sqlite.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return insertID;
    }

    /**
     * Reads the version from the first row the query returns; with no ORDER BY, which row that is
     * has no fixed rule if several exist. Returns null when the table is empty.
     */
    public String getVersionNameFromInfo(){
        String version=null;
        sqlite = dbHelper.getReadableDatabase();
        if(sqlite !=null){
            Cursor cursor =null;
            cursor = sqlite.query("infoSticker",new String[] {"version"},null , null, null, null, null);
            if (cursor.moveToFirst()) {
                version =cursor.getString(cursor.getColumnIndex("version"));
            }
            cursor.close();
            sqlite.close();
        }
        return version;
    }

    /**
     * Inserts a category with cat_version and json left empty and lock_status 0. It does not look
     * for an existing row with the same cat_id first. The id follows the same 0 and -1 rules as
     * the other inserts.
     */
    public int insertIntoCategory(MasterCategory masterCategory){
        sqlite = dbHelper.getWritableDatabase();
        int insertID=0;
        try {
            if (sqlite !=null) {
                ContentValues values = new ContentValues();
                values.put("cat_name", masterCategory.getCat_Name());
                values.put("cat_id", masterCategory.getCat_Id());
                values.put("lock_type", masterCategory.getLock());
                values.put("icon_url", masterCategory.getIcon_Image());
                values.put("banner_url", masterCategory.getBanner_Image());
                values.put("product_id", masterCategory.getInapp_product_id());
                values.put("cat_version", "");
                values.put("lock_status", 0);
                values.put("item_count", masterCategory.getCount());
                values.put("json", "");
                try {
                    insertID = (int) sqlite.insert("category", null,
                            values);
                }catch (Exception e){
                    e.printStackTrace();
                }
                sqlite.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return insertID;
    }

    /**
     * Returns categories in query order, or null when the table is empty or the query threw. The
     * array is sized from getCount, so every slot gets filled.
     */
    public MasterCategory[] getAllCategories(){
        sqlite = dbHelper.getWritableDatabase();
        Cursor cursor =null;
        MasterCategory[] masterCategoryList =null;
        if(sqlite !=null){
            try {
                cursor = sqlite.query("category", new String[]{"cat_name", "cat_id"
                        , "lock_type", "icon_url", "banner_url","lock_status"}, null, null, null, null, null);
                if(cursor.getCount() > 0) {
                    masterCategoryList = new MasterCategory[cursor.getCount()];
                    if (cursor.moveToFirst()) {
                        int index = 0;
                        do {
                            MasterCategory masterCategory = new MasterCategory();
                            masterCategory.setCat_Name(cursor.getString(cursor.getColumnIndex("cat_name")));
                            masterCategory.setCat_Id(cursor.getInt(cursor.getColumnIndex("cat_id")));
                            masterCategory.setLock(cursor.getInt(cursor.getColumnIndex("lock_type")));
                            masterCategory.setIcon_Image(cursor.getString(cursor.getColumnIndex("icon_url")));
                            masterCategory.setBanner_Image(cursor.getString(cursor.getColumnIndex("banner_url")));
                            masterCategory.setLock_Status(cursor.getInt(cursor.getColumnIndex("lock_status")));
                            masterCategoryList[index] = masterCategory;
                            index++;
                        } while (cursor.moveToNext());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(cursor !=null) {
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return masterCategoryList;
    }

    /**
     * True when at least one category row has this cat_id.
     */
    public boolean isCategoryAvailable(int catID){
        Cursor cursor =null;
        sqlite = dbHelper.getReadableDatabase();
        boolean isAvailable=false;
        if(sqlite !=null){
            cursor = sqlite.query("category", null, "cat_id=?", new String[]{String.valueOf(catID)}, null, null, null);
            isAvailable = cursor.getCount() > 0;
            cursor.close();
            sqlite.close();
        }
        return isAvailable;
    }
    /**
     * Records an unlock by inserting status 1 with the category id and package name into addlock;
     * the category table's lock_status column is not touched.
     */
    public void unLockCategory(int catID,String pack){
        sqlite = dbHelper.getWritableDatabase();
        if(sqlite !=null){
            ContentValues values = new ContentValues();
            values.put("addlockstatus", 1);
            values.put("catid", catID);
            values.put("addlockPackage", pack);
            try {
                sqlite.insert("addlock", null,
                        values);
            }catch (Exception e){
                e.printStackTrace();
            }
            sqlite.close();
        }
    }
    /**
     * Removes every addlock row for this category, however many unLockCategory calls added.
     */
    public void lockCategory(int catID){
        sqlite = dbHelper.getWritableDatabase();
        if(sqlite !=null){
            sqlite.delete("addlock", "catid =?", new String[]{String.valueOf(catID)});
            sqlite.close();
        }
    }

    /**
     * Checks only the first matching addlock row: true when its status is 1, and false when no row
     * exists.
     */
    public boolean isCategoryLockStatusUnlocked(int catId){
        Cursor cursor = null;
        sqlite = dbHelper.getReadableDatabase();
        boolean isUnlocked = false;
        if(sqlite !=null){
            cursor = sqlite.query("addlock",new String[] {"addlockstatus"}, "catid=?", new String[]{String.valueOf(catId)},null, null, null);
            if (cursor.moveToFirst()) {
                int unlockstatus = cursor.getInt(cursor.getColumnIndex("addlockstatus"));
                isUnlocked = unlockstatus == 1;
            }
            cursor.close();
            sqlite.close();
        }
        return isUnlocked;
    }

    /**
     * Returns the stored lock_type, or 11 when no category has this id or the database handle was
     * null.
     */
    public int getCategoryLockType(int catId){
        Cursor cursor = null;
        sqlite = dbHelper.getReadableDatabase();
        int locktype = 11;
        if(sqlite !=null){
            cursor = sqlite.query("category",new String[] {"lock_type"}, "cat_id=?", new String[]{String.valueOf(catId)},null, null, null);
            if (cursor.moveToFirst()) {
                locktype = cursor.getInt(cursor.getColumnIndex("lock_type"));
            }
            cursor.close();
            sqlite.close();
        }
        return locktype;
    }


    /**
     * Stores one image blob with its category, URL and type. Returns the new row id: 0 when the
     * handle was null or an exception was thrown, and -1 when SQLite rejects the insert.
     */
    public long insertImage(ImageModel imageModel){
        long inserted_id=0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cat_id", imageModel.getCat_id());
            values.put("image_url", imageModel.getUrl());
            values.put("image_type", imageModel.getType());
            values.put("image_data", imageModel.getImageBytes());

            if (sqlite !=null) {
                try {
                    inserted_id = sqlite.insert("images",null,values);
                }catch (Exception e){
                    e.printStackTrace();
                }
                sqlite.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return inserted_id;
    }


    /**
     * Counts rows with DatabaseUtils.queryNumEntries and is true when there is at least one.
     */
    public boolean checkImagesTable(){
        sqlite = dbHelper.getWritableDatabase();
        long count =0;
        if(sqlite !=null){
            count = DatabaseUtils.queryNumEntries(sqlite, "images");
            sqlite.close();
        }
        return count>0;
    }
    public byte[] getImageByUrl(String imgUrl){
        sqlite = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        byte[] image = null;
        if (sqlite !=null){
            try {
                // String.valueOf turns a null imgUrl into the text "null", so a null URL matches
                // no real row instead of passing a null argument.
                cursor = sqlite.query("images", new String[]{"image_data"}, "image_url=?", new String[]{String.valueOf(imgUrl)}, null, null, null);
                // Only the first match is used; null is returned when no row has this URL.
                if (cursor.moveToFirst()) {
                    image = cursor.getBlob(cursor.getColumnIndex("image_data"));
                }
            }finally {
                if(cursor !=null){
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return image;
    }
    /**
     * Builds StickerItems for one category and image type, or returns null when nothing matches.
     * item_id is set from cat_id, so every item in the result carries the category id, not a
     * per-image id.
     */
    public StickerItem[] getImagesByCatId(int catId,int type){
        sqlite = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        StickerItem[]  images = null;
        if (sqlite !=null){
            try {
                cursor = sqlite.query("images", IMAGES_TABLE_COLUMNS, "cat_id=? and image_type =?", new String[]{String.valueOf(catId), String.valueOf(type)}, null, null, null);
                if (cursor.moveToFirst()) {
                    images = new StickerItem[cursor.getCount()];
                    int index=0;
                    do{
                        StickerItem stickerItem = new StickerItem();
                        stickerItem.setItem_id(cursor.getInt(cursor.getColumnIndex("cat_id")));
                        stickerItem.setActualitem_url(cursor.getString(cursor.getColumnIndex("image_url")));
                        stickerItem.setImageBytes(cursor.getBlob(cursor.getColumnIndex("image_data")));
                        images[index] =stickerItem;
                        index++;
                    }while (cursor.moveToNext());
                }
            }finally {
                if(cursor !=null){
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return images;
    }

    /**
     * True once both tables are empty, also when either had no rows.
     */
    public boolean deleteImagesAndCategoryTable(){
        // The ads, infoSticker and addlock tables are left as they are.
        sqlite = dbHelper.getWritableDatabase();
        if(sqlite !=null){
            sqlite.delete("category",null,null);
            sqlite.delete("images",null,null);
            sqlite.close();
            return true;
        }
        return false;
    }
}
