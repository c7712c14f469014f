/*
 * An SQLite helper that declares four tables, a template table, a category table, an app ad table
 * and an apps-and-games table, as column-name constants and CREATE statements. The tables are
 * created when the database is first opened. On any version change all four are dropped and
 * created again, so stored rows do not survive an upgrade. The package-private constants let code
 * in the same package name these tables and columns.
 */
package com.evnonex.textonpic.newlaunchscreen.launchwithjson;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LaunchDB extends SQLiteOpenHelper {
    private static String DB_NAME = "LaunchDB";
    /**
     * Raising this value makes the next open run onUpgrade, which empties the database.
     */
    private static int DB_VERSION = 2;

    static final String TABLE_CATEGORY = "launch_sticker";
    static final String TABLE_AP_AD = "app_ad";

    /*
     values for table Category
     */
    static final String CATEGORY_ID = "cat_id";
    static final String CATEGORY_NAME = "cat_name";
    static final String CATEGORY_LOCK_TYPE = "lock_type";
    static final String CATEGORY_ITEM_COUNT = "item_count";
    static final String CATEGORY_BANNER_URL = "banner_url";
    static final String CATEGORY_ICON_URL = "icon_url";

    /**
     * COL_CAT_NAME and CATEGORY_NAME both resolve to "cat_name", so the template and category
     * tables use the same column name.
     */
    static String COL_ID                = "id";
    static String COL_CAT_NAME          = "cat_name";
    static String COL_TEMPLATE_THUMB_URL    = "thumb_url";

    static String TEMPLATE_TABLE            = "template_table";

    /**
     * This instance field can use APP_IMAGE_URL, declared further down, because that constant is
     * inlined at compile time. Every one of the four tables declares app_image_url NOT NULL, so an
     * insert without it fails in each table.
     */
    private String CREATE_TEMPLATE_TABLE    = "CREATE TABLE "+TEMPLATE_TABLE + " ("
                                                  +COL_TEMPLATE_THUMB_URL+" TEXT, "+APP_IMAGE_URL+" text NOT NULL, "
                                                  +COL_CAT_NAME+ " TEXT)";

    private static final String CREATE_TABLE_CATEGORY =
            "create table " + TABLE_CATEGORY + "(" + CATEGORY_NAME + " text,"
                    + CATEGORY_ID + " integer,"
                    + CATEGORY_LOCK_TYPE + " integer,"
                    + CATEGORY_ICON_URL + " text,"
                    + CATEGORY_BANNER_URL + " text," + " text,"
                    + LaunchDB.APP_IMAGE_URL + " text NOT NULL, "
                    + CATEGORY_ITEM_COUNT + " integer)";




    /* table apps and games
     */

    static final String TABLE_APPS_GAMES = "appsngamesInfo";

    static final String APP_IMAGE_URL = "app_image_url";
    static final String APP_PACKAGE = "app_package";
    static final String APP_NAME = "app_name";
    static final String APP_ICON_URL = "thum_url";


    /**
     * app_package is the primary key here, so a second row for the same package conflicts, while
     * the app ad table has no key and accepts duplicates.
     */
    private static final String CREATE_TABLE_GAMES_INFO =
            "create table " + TABLE_APPS_GAMES + "( "
                    + APP_PACKAGE + " text primary key,"
                    + APP_NAME + " text,"
                    + APP_IMAGE_URL + " text NOT NULL)";

            // table apps_ad
    private static final String CREATE_TABLE_APP_AD =
            "create table " + TABLE_AP_AD + "(" + APP_ICON_URL + " text,"
                    + APP_PACKAGE + " text,"
                    + APP_IMAGE_URL + " text NOT NULL, "
                    + APP_NAME + " text)";


    /**
     * SQLiteOpenHelper opens the file lazily, so onCreate or onUpgrade runs only on the first
     * readable or writable database request.
     */
    LaunchDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // All four statements share one try, so if one throws, the later ones are skipped and the
        // error is only printed; onCreate still returns normally.
        try {
            sqLiteDatabase.execSQL(CREATE_TEMPLATE_TABLE);
            sqLiteDatabase.execSQL(CREATE_TABLE_CATEGORY);
            sqLiteDatabase.execSQL(CREATE_TABLE_APP_AD);
            sqLiteDatabase.execSQL(CREATE_TABLE_GAMES_INFO);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {

        // The old and new version numbers are ignored, and IF EXISTS lets this run even when a
        // table was never created.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_AP_AD);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TEMPLATE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS_GAMES);

        onCreate(sqLiteDatabase);
    }
}
