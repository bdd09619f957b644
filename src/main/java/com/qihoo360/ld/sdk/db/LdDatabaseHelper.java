/*
 * Process-wide SQLiteOpenHelper for ldsdk.db, which holds the single api_call_record table. init
 * must run before getInstance, which otherwise throws. The first init also marks live rows older
 * than local midnight 365 days ago as deleted, so they drop out of counts and become rows that
 * ApiRecordDao.insertRecord reuses. Writable access goes through acquireWritableDatabase, which
 * opens the database once and returns the cached handle after that.
 */
package com.qihoo360.ld.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo360.ld.sdk.util.DeviceInfo;
import com.qihoo360.ld.sdk.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class LdDatabaseHelper extends SQLiteOpenHelper {
    private String tag = LdDatabaseHelper.class.getSimpleName();

    private static LdDatabaseHelper instance;
    /**
     * Counts calls to acquireWritableDatabase; only the change from 0 to 1 opens the database.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase writableDb;


    private LdDatabaseHelper(Context context) {
        super(context, "ldsdk.db", null, 1);
        Logger.log("MyDatabaseHelper ldsdk.db");

    }

    /**
     * Only the first call does anything; later calls, even with another context, leave the
     * existing instance in place.
     */
    public static synchronized void init(Context context) {
        if (null == instance) {
            instance = new LdDatabaseHelper(context);
            /*初始化的时候完成一次1年过期记录清理*/
            long lastYearTime = DeviceInfo.getStartTimeDaysAgo(365);
            // getInstance succeeds here because instance was assigned just above.
            SQLiteDatabase helper = LdDatabaseHelper.getInstance().acquireWritableDatabase();
            String where = "deleted=? AND time <?";
            String[] whereArgs = new String[]{"0",
                    String.valueOf(lastYearTime)};
            ContentValues contentValues = new ContentValues();
            contentValues.put("deleted", 1);
            helper.update("api_call_record", contentValues, where, whereArgs);
        }
    }

    /**
     * The first call opens and caches the writable handle; every later call returns that same
     * handle while the counter keeps rising.
     */
    public synchronized SQLiteDatabase acquireWritableDatabase() {
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            writableDb = getWritableDatabase();
            Logger.log("getWritableDatabase");
        }
        return writableDb;
    }

    /**
     * Calls SQLiteOpenHelper each time; no handle is cached here.
     */
    public synchronized SQLiteDatabase readableDatabase() {
        return getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.log("onCreate ldsdk.db");
        // deleted is 0 for live rows and 1 for rows that inserts may overwrite; api_result holds
        // encrypted text or "".
        db.execSQL("create table api_call_record(id INTEGER primary key autoincrement,appkey VARCHAR(60) not null,id_type INTEGER not null,time INTEGER not null,create_time INTEGER not null,api_state INTEGER not null,api_result NVARCHAR(200) not null,deleted INTEGER not null);");
        // The index columns match the filters used by countRecords and queryRecordTimes.
        db.execSQL("CREATE INDEX api_call_record_index ON api_call_record (id_type , appkey , time);");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log("onUpgrade 1");

    }


    public static synchronized LdDatabaseHelper getInstance() {
        if (null == instance) {
            throw new IllegalStateException(LdDatabaseHelper.class.getSimpleName() +
                    " is not initialized, call init(..) method first.");
        }
        return instance;
    }
}
