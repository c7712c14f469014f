/*
 * Reads and clears the app table created by AppsDbHelper. Each query method fetches a database
 * from the helper, runs one query, then closes its cursor and the database before returning
 * normally, so no handle stays open between calls. The sqlite field is scratch state that each
 * method overwrites, and rows come back as AppAndGame objects filled from the three columns.
 */
package com.evnonex.textonpic.newlaunchscreen.appsandgames;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AppsDbSource {

    /**
     * Reassigned by each method and closed at its normal end, so it is not usable between calls.
     */
    private SQLiteDatabase sqlite;
    private AppsDbHelper dbHelper;
    /**
     * Projection for the row readers; values are fetched by name through getColumnIndex, so
     * reordering this array changes nothing.
     */
    private String[] GAMES_TABLE_COLUMNS = new String[]{AppsDbHelper.PACKAGE_NAME,
            AppsDbHelper.APP_NAME, AppsDbHelper.APP_IMAGE_URL};

    public AppsDbSource(Context context) {
        dbHelper = new AppsDbHelper(context);
    }


    public void openDatabase() throws SQLException {

    }

    public void closeDatabase() {
        try {
            // Any failure while closing is printed and swallowed, so callers never see it.
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPackageAvailable(String package_name) {
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            // The package name is bound as a ? argument; a null name becomes the text "null"
            // through String.valueOf and matches only that literal key.
            Cursor cursor = sqlite.query(AppsDbHelper.TABLE_APPS_GAMES, null,
                    AppsDbHelper.PACKAGE_NAME + "=?",
                    new String[]{String.valueOf(package_name)}, null, null, null);
            // Since package_name is the primary key, the count is 0 or 1.
            if (cursor.getCount() > 0) {
                cursor.close();
                sqlite.close();
                return true;
            } else {
                cursor.close();
                sqlite.close();
                return false;
            }
        }
        return false;
    }

    public AppAndGame getGamesData(String package_name) {
        // When no row matches, this object is returned with no setter called, so callers get an
        // object rather than null.
        AppAndGame appAndGame = new AppAndGame();
        sqlite = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (sqlite != null) {
            try {
                cursor = sqlite.query(AppsDbHelper.TABLE_APPS_GAMES,
                        GAMES_TABLE_COLUMNS, AppsDbHelper.PACKAGE_NAME + "=?",
                        new String[]{String.valueOf(package_name)}, null, null, null);
                if (cursor.moveToFirst()) {
                    appAndGame.setApp_package
                            (cursor.getString(cursor.getColumnIndex(AppsDbHelper.PACKAGE_NAME)));

                    appAndGame.setApp_name
                            (cursor.getString(cursor.getColumnIndex(AppsDbHelper.APP_NAME)));

                    appAndGame.setImageUrl
                            (cursor.getString(cursor.getColumnIndex(AppsDbHelper.APP_IMAGE_URL)));

                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached only if the try block finishes without an exception; the finally block has
            // already closed the cursor.
            sqlite.close();
        }
        return appAndGame;
    }


    public List<AppAndGame> getAllGamesData() {
        sqlite = dbHelper.getWritableDatabase();
        List<AppAndGame> appAndGames = new ArrayList<AppAndGame>();
        Cursor cursor = null;
        if (sqlite != null) {
            try {
                cursor = sqlite.query(AppsDbHelper.TABLE_APPS_GAMES,
                        GAMES_TABLE_COLUMNS, null,
                        null, null, null, null);
                // i always equals the list size, so add(i, ...) appends; rows arrive in whatever
                // order SQLite returns without an ORDER BY.
                int i = 0;
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            AppAndGame appAndGame = new AppAndGame();
                            appAndGame.setApp_package
                                    (cursor.getString(cursor.getColumnIndex(AppsDbHelper.PACKAGE_NAME)));

                            appAndGame.setApp_name
                                    (cursor.getString(cursor.getColumnIndex(AppsDbHelper.APP_NAME)));

                            appAndGame.setImageUrl
                                    (cursor.getString(cursor.getColumnIndex(AppsDbHelper.APP_IMAGE_URL)));
                            appAndGames.add(i, appAndGame);
                            i++;
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            sqlite.close();
        }
        return appAndGames;
    }

    public boolean deleteImageTable() {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            // A null where clause removes every row but keeps the table; an already empty table
            // yields false.
            int rowsDeleted = sqlite.delete(AppsDbHelper.TABLE_APPS_GAMES,
                    null, null);
            sqlite.close();
            if (rowsDeleted > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


}
