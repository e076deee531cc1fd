package com.talrinor.vpp.sofiametro.model;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Opens a database that ships as a packaged asset instead of being built in code.
 */
public class DatabaseOpenHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "vppspa.db";
    private static final int DATABASE_VERSION = 6;

    public DatabaseOpenHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        // Forcing upgrade at DATABASE_VERSION lets the bundled copy replace an older installed
        // one instead of running upgrade scripts.
        setForcedUpgrade(DATABASE_VERSION);
    }
}
