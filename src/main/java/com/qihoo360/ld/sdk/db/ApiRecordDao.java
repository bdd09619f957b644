/*
 * Stores and reads rows of the api_call_record SQLite table, obtaining the database from
 * LdDatabaseHelper. insertRecord writes one API call and reuses the id of a row marked deleted=1
 * when one exists, so soft-deleted rows are overwritten instead of the table growing. countRecords
 * and queryRecordTimes both filter live rows (deleted=0) by appkey, id type and an inclusive time
 * range. QueryTransaction runs them one after the other on the same database inside one
 * transaction, so the total and the page are read from the same data.
 */
package com.qihoo360.ld.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.ld.sdk.util.DeviceInfo;
import com.qihoo360.ld.sdk.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ApiRecordDao {

    /**
     * Unit of work run against an open database; ApiRecordQuery wraps execute between
     * beginTransaction and endTransaction.
     */
    public interface Transaction {
        void execute(SQLiteDatabase db) throws Exception;
    }


    /**
     * 插入使用api记录
     */
    public static long insertRecord(String appkey, int idType, long time, long createTime, String apiResult) throws SQLException {
        SQLiteDatabase db = LdDatabaseHelper.getInstance().acquireWritableDatabase();
        String selection = "deleted=?";
        String[] selectionArgs = {"1"};
        String[] columns = {"id"};
        // Looks for soft-deleted rows; only the first row's id is taken, so each insert recycles
        // at most one of them.
        Cursor cursor = db.query("api_call_record", columns, selection, selectionArgs
                , null, null, null, null);
        Long id = null;
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("id"));
            }
        } finally {
            cursor.close();
        }
        // api_state is 1 only when a non-empty result was given; the stored text is then the
        // Base64 ciphertext from DeviceInfo.encryptString, or the plain text if encryption failed.
        int apiState = 0;
        if (apiResult != null && !apiResult.isEmpty()) {
            apiState = 1;
            apiResult = DeviceInfo.encryptString(apiResult);

        }
        // A null result becomes "" because api_result is declared not null.
        apiResult = apiResult == null ? "" : apiResult;
        ContentValues contentValues = new ContentValues();
        contentValues.put("appkey", appkey);
        contentValues.put("id_type", idType);
        contentValues.put("time", time);
        contentValues.put("deleted", 0);
        contentValues.put("create_time", createTime);
        contentValues.put("api_state", apiState);
        contentValues.put("api_result", apiResult);
        if (id != null) {//复用已软删除记录的主键覆盖
            contentValues.put("id", id);
        }
        // With CONFLICT_REPLACE, a row carrying a recycled id replaces the old row entirely;
        // without an id, autoincrement assigns a new one. A failed insert returns -1, which the
        // check below turns into an exception.
        long recordId = db.insertWithOnConflict("api_call_record", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        Logger.log("recordId: " + recordId);
        if (recordId < 0) {
            throw new SQLException(String.format("error insert record:%s", recordId));
        }
        return recordId;
    }

    /**
     * 查询使用api总数量
     */
    public static int countRecords(SQLiteDatabase db, String appkey, int idType, long startTime, long endTime) {
        // Both time bounds are inclusive; the count is the number of rows the full query returns.
        String selection = "deleted=? AND id_type=? AND appkey=? AND time>=? AND time<=?";
        String[] selectionArgs = {"0",
                String.valueOf(idType), appkey, String.valueOf(startTime), String.valueOf(endTime)};
        Cursor cursor = db.query("api_call_record", null, selection, selectionArgs
                , null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 获取几条使用api记录
     */
    public static List<Long> queryRecordTimes(SQLiteDatabase db, String appkey, int idType, int pageSize, long offset, long startTime, long endTime) {
        Logger.log("getRecordTimesByLimit pageSize: " + pageSize + " ,offset: " + offset);
        List<Long> list = new ArrayList<>();
        String selection = "deleted=? AND id_type=? AND appkey=? AND time >=? AND time <=?";
        String[] selectionArgs = {"0",
                String.valueOf(idType), appkey, String.valueOf(startTime), String.valueOf(endTime)};
        String orderBy = "create_time DESC";
        // SQLite's "offset,count" LIMIT form: offset 20 and pageSize 10 give "20,10", which is
        // rows 21 to 30 in create_time order, newest first.
        String limit = String.valueOf(offset) + "," + String.valueOf(pageSize);
        Cursor cursor = db.query("api_call_record", new String[]{"time"}
                , selection, selectionArgs, null, null, orderBy, limit);
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getLong(cursor.getColumnIndex("time")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


}
