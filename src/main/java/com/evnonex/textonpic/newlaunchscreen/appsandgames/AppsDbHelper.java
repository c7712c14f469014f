package com.evnonex.textonpic.newlaunchscreen.appsandgames;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SqliteOpenHelper class which will be called to create/open database
 */
class AppsDbHelper extends SQLiteOpenHelper {

    //database Name
    private static final String DATABASE_NAME = "appsandgamesDb";

    //database version
    private static final int DATABASE_VERSION = 1;

    //table to store other app info
    static final String TABLE_APPS_GAMES = "appsngamesInfo";

    //columns of table
    static final String PACKAGE_NAME = "package_name";
    static final String APP_NAME = "app_name";
    /**
     * The image URL column is NOT NULL, so an insert without it fails.
     */
    static final String APP_IMAGE_URL = "app_image_url";

    //query to create table
    private static final String CREATE_TABLE_GAMES_INFO = "create table " +
            TABLE_APPS_GAMES + "( " + PACKAGE_NAME + " text primary key," +
            APP_NAME + " text," + APP_IMAGE_URL + " text NOT NULL)";

    /**
     * Changing DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    AppsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_GAMES_INFO);

    }

    /**
     * Any version change drops the table and recreates it empty, so every stored row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS_GAMES);

        onCreate(db);
    }
}
