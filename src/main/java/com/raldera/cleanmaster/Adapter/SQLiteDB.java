/*
 * Opens the InfoDB database and creates one AppInstall table in it. Each row holds an app label
 * and a package name, and the package name must be unique.
 */
package com.raldera.cleanmaster.Adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDB extends SQLiteOpenHelper{
    public static final String DATABASE_NAME = "InfoDB";
    /**
     * Raising this number makes devices that hold an older version run onUpgrade once when the
     * database is next opened.
     */
    public static final int DATABASE_VERSION= 4;
    public static final String TABLE_APPINSTALL= "AppInstall";
    public static final String APPINSTALL_label="ApplicationName";
    public static final String APPINSTALL_pkg="PackageName";

    public SQLiteDB(Context context){
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // The table name is written here as a literal, so it has to stay equal to
        // TABLE_APPINSTALL. The UNIQUE package column rejects a second row for the same package.
        String DATABASE_CREATE= "create table if not exists AppInstall(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                APPINSTALL_label+" Text not null,"+APPINSTALL_pkg+" Text not null UNIQUE)";
        db.execSQL(DATABASE_CREATE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Log.i("TEST", "upgrading db");
        // Upgrading drops every stored row and rebuilds an empty table, so no data survives a
        // version change.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_APPINSTALL);
        onCreate(db);
    }

}
