/*
 * Runs one paged query of API call records while holding a file lock and inside a database
 * transaction. The lock uses the same name that DeviceInfo.recordUseApi uses for inserts, so reads
 * and writes of the table go through the same lock when file locking is enabled in the config.
 * QueryTransaction does the reading and sends the result to the callback. Every error is logged
 * and swallowed, so on failure the callback is not called and nothing reaches the caller.
 */
package com.qihoo360.ld.sdk.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.ld.sdk.APIUseCallBack;
import com.qihoo360.ld.sdk.APIUseInfo;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.db.ApiRecordDao;
import com.qihoo360.ld.sdk.db.LdDatabaseHelper;
import com.qihoo360.ld.sdk.util.FileLock;
import com.qihoo360.ld.sdk.util.Logger;

import java.sql.SQLException;

/**
 * Queries API call records page by page.
 */

public final class ApiRecordQuery {
    /**
     * Queries one page of API call records and passes the result to the callback.
     *
     * @param ctx       Application context
     * @param config    LDConfig
     * @param queryInfo Query conditions
     * @param callBack  Receives the query result
     * @throws Exception Exception
     */
    public static void query(Context ctx, LDConfig config, ApiRecordQueryInfo queryInfo, APIUseCallBack callBack) throws Exception {
        FileLock fileLock = null;
        try {
            /**
             * 获取文件锁
             */
            fileLock = FileLock.create(ctx, "LD_SP_LOCK_FILE", config.isEnableFileLock());
            // The lock is taken before any database access and released in the outer finally, even
            // when the query throws.
            fileLock.lock();
            APIUseInfo info = new APIUseInfo();
            try {
                SQLiteDatabase db = LdDatabaseHelper.getInstance().readableDatabase();
                ApiRecordDao.Transaction transaction = new QueryTransaction(config, queryInfo, info, callBack);
                // Only java.sql.SQLException is caught here; any other exception skips
                // setTransactionSuccessful, so endTransaction rolls back, and it is then logged by
                // the enclosing catch.
                try {
                    db.beginTransaction();
                    transaction.execute(db);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    Logger.log("execute transaction error.", e);
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Logger.log("queryAPICallRecord err", e);
            }
        } catch (Exception e) {
            Logger.log("queryAPICallRecordWithFileLock", e);
        } finally {
            // 释放锁
            if(fileLock != null) {
                // Unlock comes before close; errors while releasing are ignored.
                try {
                    fileLock.unlock();
                    fileLock.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
