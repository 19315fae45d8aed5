/*
 * Opens kedao.db through SQLiteOpenHelper and defines its single search_history table of keywords
 * with their update time. onUpgrade does nothing, so raising the version leaves the schema
 * unchanged.
 */
package com.kd.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of kedao.db. onCreate may run on a database that already holds the table (DataHelper
 * calls it on every construction), so it only creates what is missing.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // keyword is unique so that saving a keyword again replaces its row.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history (keyword TEXT UNIQUE, updatetime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
