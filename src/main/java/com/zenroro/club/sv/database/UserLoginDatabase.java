/*
 * SQLite helper for love_club.db that stores one row per login openid with uid, token, profile and
 * device fields. saveUserLogin uses hasUserLogin to choose between insert and updateUserLogin.
 * findUserLogin copies a matching row into the shared UserSession. One database handle is kept in
 * db; it is set in onCreate or on the first call that needs it, and close releases it.
 */
package com.zenroro.club.sv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;

public class UserLoginDatabase extends SQLiteOpenHelper {
    public static String[] loginColumns = new String[]{"uid", "token", "openid"};
    private AppLogger logger = AppLogger.getInstance();
    /**
     * Cached handle. The first method that finds it null opens it, with either getReadableDatabase
     * or getWritableDatabase, and later calls reuse that handle.
     */
    private SQLiteDatabase db;

    public UserLoginDatabase(Context context) {
        // Schema version 3 decides which onUpgrade branches run. The null factory means the
        // default cursor is used.
        super(context, "love_club.db", null, 3);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The database passed in during the first open is kept, so later calls do not reopen it.
        this.db = db;
        // openid is required but not unique. Keeping one row per openid relies on saveUserLogin
        // checking before it inserts.
        String CREATE_USER_LOGN_TB = " create table UserLoginInfoTb( uid integer, token text, imei text, macaddress text, openid text not null, nickname text, appface text ,sex integer);";
        db.execSQL(CREATE_USER_LOGN_TB);
        logger.debug("CREATE_USER_LOGIN_TB " + CREATE_USER_LOGN_TB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch runs when the upgrade passes through that version.
        if (oldVersion < 2 && newVersion >= 2) {
            db.execSQL("AlTER TABLE UserLoginInfoTb ADD imei text");
            db.execSQL("AlTER TABLE UserLoginInfoTb ADD macaddress text");
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("DROP TABLE IF EXISTS ThirdInfoTb");
        }
    }

    public void saveUserLogin(UserSession session, String openid) {
        if (db == null) {
            db = getWritableDatabase();
        }
        // Inserts only when no row has this openid; otherwise the existing rows are overwritten.
        if (!hasUserLogin(openid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", session.getUid());
            contentValues.put("token", session.getToken());
            contentValues.put("openid", openid);
            contentValues.put("nickname", session.getNickname());
            contentValues.put("appface", session.getAvatar());
            contentValues.put("sex", session.getSex());
            contentValues.put("imei", session.getDeviceId());
            contentValues.put("macaddress", session.getDeviceCode());
            db.insert("UserLoginInfoTb", null, contentValues);
            return;
        }
        updateUserLogin(session, openid);
    }

    /**
     * Updates every row with this openid. sex is written only when it is above 0, so a session sex
     * of 0 keeps a stored value such as 2.
     */
    public void updateUserLogin(UserSession session, String openid) {
        if (db == null) {
            db = getWritableDatabase();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", session.getUid());
        contentValues.put("token", session.getToken());
        contentValues.put("openid", openid);
        contentValues.put("nickname", session.getNickname());
        contentValues.put("appface", session.getAvatar());
        contentValues.put("imei", session.getDeviceId());
        contentValues.put("macaddress", session.getDeviceCode());
        if (session.getSex() > 0) {
            contentValues.put("sex", session.getSex());
        }
        String[] whereArgs = new String[]{openid};
        db.update("UserLoginInfoTb", contentValues,
                "openid = ?", whereArgs);
    }

    /**
     * Returns null when no row matches. On a match it fills and returns the shared UserSession
     * instance, not a new object; only the first row is read.
     */
    public UserSession findUserLogin(String openid) {
        if (db == null) {
            db = getReadableDatabase();
        }
        UserSession userInfo = null;
        String[] whereArgs = new String[]{openid};
        String SQL = "select * from UserLoginInfoTb where openid= ?";

        Cursor cursor = db.rawQuery(SQL, whereArgs);
        if (cursor.moveToNext()) {
            int uid = cursor.getInt(cursor.getColumnIndex("uid"));
            UserSession session = UserSession.getInstance();
            userInfo = session;
            session.setUid(uid);
            session.setToken(cursor.getString(cursor.getColumnIndex("token")));
            // The stored openid becomes the session's login key.
            session.setLoginKey(cursor.getString(cursor.getColumnIndex("openid")));
            session.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            session.setAvatar(cursor.getString(cursor.getColumnIndex("appface")));
            session.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
            session.setDeviceId(cursor.getString(cursor.getColumnIndex("imei")));
            session.setDeviceCode(cursor.getString(cursor.getColumnIndex("macaddress")));
        }
        // The cursor is closed on both the match and the no-match path.
        cursor.close();
        return userInfo;
    }

    /**
     * True as soon as at least one row has this openid.
     */
    public boolean hasUserLogin(String openid) {
        if (db == null) {
            db = getReadableDatabase();
        }
        boolean result = false;
        String[] whereArgs = new String[]{openid};
        String SQL = "select * from UserLoginInfoTb where openid= ?";
        Cursor cursor = db.rawQuery(SQL, whereArgs);
        if (cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
