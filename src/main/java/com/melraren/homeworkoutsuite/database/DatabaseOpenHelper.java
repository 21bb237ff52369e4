/*
 * Opens, through SQLiteAssetHelper, a SQLite database copied from an asset named after the current
 * locale plus .sql, at version 1.
 */
package com.melraren.homeworkoutsuite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.LocaleResolver;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Loads database asset file according to current locale
 * */

class DatabaseOpenHelper extends SQLiteAssetHelper {

    /**
     * Resolved once, when the class loads, so a later locale change does not switch files within
     * the same process.
     */
    private final static String DATABASE_NAME = LocaleResolver.getLocale() + Constants.DATABASE_EXTENSION;
    private final static int DATABASE_VERSION = 1;

    DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
