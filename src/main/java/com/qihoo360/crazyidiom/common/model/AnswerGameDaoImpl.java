/*
 * Stores and reads AnswerGameBean rows in the game_q_answer table of a Room database. One
 * insertion adapter, built in the constructor, binds each bean's four columns and turns the option
 * list into JSON through a shared converter. Reads reverse that step through the same converter.
 * Inserts run inside one transaction, and each query acquires a RoomSQLiteQuery that is released,
 * together with its cursor, in a finally block.
 */
package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import android.arch.persistence.db.SupportSQLiteStatement;

public class AnswerGameDaoImpl implements AnswerGameDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * One converter instance serves both the insert binding and getByLevel, so option_list is
     * written and read in the same JSON form.
     */
    private final GameAnswerDatabase.OptionListConverter optionConverter = new GameAnswerDatabase.OptionListConverter();

    public AnswerGameDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AnswerGameBean>(database) {
            @Override
            public String createQuery() {
                // On a unique-key conflict, INSERT OR REPLACE replaces the existing row instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `game_q_answer`(`level`,`question`,`option_list`,`type`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnswerGameBean value) {
                // Statement indexes are 1-based and follow the column order of the INSERT: level,
                // question, option_list, type.
                stmt.bindLong(1, value.level);
                // bindString does not take null, so a missing question is bound as SQL NULL
                // instead.
                if (value.question == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.question);
                }
                final String _tmp;
                _tmp = optionConverter.toJson(value.optionList);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                stmt.bindLong(4, value.type);
            }
        };
    }

    @Override
    public void insertAll(AnswerGameBean... bean) {
        // All beans in the batch commit together. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of the batch.
        database.beginTransaction();
        try {
            insertionAdapter.insert(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int count() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM game_q_answer", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // An empty cursor yields 0, although COUNT(*) normally returns exactly one row.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled statement in finally happens even when
            // reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AnswerGameBean getByLevel(int level) {
        // The second argument to acquire is the number of ? placeholders, here one, which is
        // filled at index 1 with the level.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM game_q_answer WHERE level = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, level);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
            final int _cursorIndexOfOptionList = _cursor.getColumnIndexOrThrow("option_list");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final AnswerGameBean _result;
            // Only the first matching row is read. When no row has this level the method returns
            // null, so callers must handle null.
            if (_cursor.moveToFirst()) {
                _result = new AnswerGameBean();
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.question = _cursor.getString(_cursorIndexOfQuestion);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfOptionList);
                // The stored JSON text, which may be null, is turned back into the option list.
                _result.optionList = optionConverter.fromJson(_tmp);
                _result.type = _cursor.getInt(_cursorIndexOfType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


}
