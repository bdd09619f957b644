/*
 * Builds one page of API call history. It counts the matching records, fetches the call times for
 * the requested page and fills an APIUseInfo that is handed to the callback. Both reads use the
 * database and transaction opened by ApiRecordQuery.
 */
package com.qihoo360.ld.sdk.record;

import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.ld.sdk.APIUseCallBack;
import com.qihoo360.ld.sdk.APIUseInfo;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.db.ApiRecordDao;
import com.qihoo360.ld.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class QueryTransaction implements ApiRecordDao.Transaction {
    final LDConfig config;
    final ApiRecordQueryInfo queryInfo;
    final APIUseInfo info;
    final APIUseCallBack callback;

    QueryTransaction(LDConfig config, ApiRecordQueryInfo queryInfo, APIUseInfo info, APIUseCallBack callback) {
        this.config = config;
        this.queryInfo = queryInfo;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        int totalSize = ApiRecordDao.countRecords(db, config.getAppkey(), queryInfo.idType.getType(), queryInfo.startTime, queryInfo.endTime);
        Logger.log("queryAPICallRecord totalCount: " + totalSize);
        // pageNum starts at 1: pageNum 3 with pageSize 10 gives offset 20. Casting to long before
        // multiplying keeps the product out of int overflow.
        long offset = (long) (queryInfo.pageNum - 1) * queryInfo.pageSize;
        Logger.log("offset: " + offset);
        // A pageNum of 0 or less gives a negative offset, which becomes 0 and so returns the first
        // page.
        if (offset < 0) {
            offset = 0;
        }
        List<Long> list = new ArrayList<>();
        // The page query is skipped when the offset lies past the last record; for example, 15
        // records and offset 20 give an empty list.
        if (offset < totalSize) {
            list = ApiRecordDao.queryRecordTimes(db, config.getAppkey(), queryInfo.idType.getType(), queryInfo.pageSize, offset, queryInfo.startTime, queryInfo.endTime);
        }
        // success is true whether or not any records were found.
        info.setSuccess(true);
        info.setErrorCode(queryInfo.status);
        info.setStartTime(queryInfo.startTime);
        info.setEndTime(queryInfo.endTime);
        info.setTotalSize((long) totalSize);
        info.setPageNum(queryInfo.pageNum);
        // Rounds the page count up: 25 records at pageSize 10 give 2 + 1 = 3 pages, and 20 records
        // give 2. A pageSize of 0 throws ArithmeticException here.
        int rem = totalSize % queryInfo.pageSize != 0 ? 1 : 0;
        int totalPageNum = totalSize / queryInfo.pageSize + rem;
        info.setTotalNum(totalPageNum);
        info.setApiHistory(list);
        callback.onValue(info);
    }
}
