package com.valnezo.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's own database: the keyword whitelist per app and its synced version. */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * One helper per application context; init replaces it when it is given another.
     */
    private static DatabaseHelper instance;

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "valnezo_sdk.db", null, 1);
        this.context = context;
    }

    /** Opens the database of the app that context belongs to. */
    public static synchronized void init(Context context) {
        // The fallback covers a context whose getApplicationContext returns null. The helper never
        // holds an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This compares references, so a different application context gets a new helper.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
    }

    /** A writable handle; callers close it when done. Throws if init has not run. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseHelper.init has not run");
        }
        // SQLiteOpenHelper caches the open handle, and onCreate runs on the first call against a
        // new file.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The rows have no primary key, so the same word can be stored twice for an app.
        db.execSQL("CREATE TABLE white_list (app_id TEXT NOT NULL, word TEXT NOT NULL, insert_order INTEGER)");
        db.execSQL("CREATE INDEX white_list_word ON white_list (app_id, word)");
        // The primary key allows one metadata row per app.
        db.execSQL("CREATE TABLE white_list_metadata (app_id TEXT PRIMARY KEY, version INTEGER, sync_time INTEGER)");
    }

    /**
     * At version 1 nothing needs upgrading; raising the version number in the constructor needs
     * steps here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
