/*
 * Keeps the one database handle that Model, TableInfo and the query builders all reach through
 * getDatabase, so initialize must run before any of them, and a second call closes the old handle
 * before opening another.
 */
package com.mirotra.android.core.db.orm;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirotra.android.core.db.orm.util.Log;

/**
 * Opens the app database. Each Model class gets its table the first time it is used.
 */
public final class ActiveAndroid {

    private static final String DB_NAME = "mnews.db";

    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Application application, boolean loggingEnabled) {
        Log.setEnabled(loggingEnabled);
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = application.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        // Emptying the cache makes the next lookup of each Model class run its CREATE TABLE IF NOT
        // EXISTS again, now on the new handle.
        TableInfo.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }
}
