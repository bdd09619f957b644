/*
 * Implements the answer database for Room. It supplies the open helper that creates, checks and
 * opens the game_q_answer table, an invalidation tracker for that table, a routine that empties
 * it, and a lazily created DAO. RoomOpenHelper uses the delegate below: createAllTables runs on a
 * fresh file, validateMigration compares the table on disk with the expected columns, and onOpen
 * hands the connection to the RoomDatabase before the registered callbacks run. The prebuilt file
 * copied by GameAnswerDatabase has to match this table layout, or the open fails.
 */
package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class GameAnswerDatabase_Impl extends GameAnswerDatabase {
  /**
   * Volatile, so the unlocked first read in getAnswerDao sees a fully built DAO.
   */
  private volatile AnswerGameDao _answerGameDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches only game_q_answer, so observers are told only about changes to that table.
    return new InvalidationTracker(this, "game_q_answer");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The two hash strings are the identity values
    // RoomOpenHelper compares with the one stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // level is the primary key, so each level holds exactly one question row; type may not be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_q_answer` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity value so that later opens can compare it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"eda250bce045ba1f7e145e7093bd72fd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the question table; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `game_q_answer`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes creation on to callbacks registered on the builder, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is set up on it before any user
        // callback sees the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout: level is a non-null INTEGER at primary-key position 1, question and
        // option_list are nullable TEXT, type is a non-null INTEGER, and there are no foreign keys
        // or indices. Any difference on disk, such as a missing type column, throws an
        // IllegalStateException that shows both layouts.
        final HashMap<String, TableInfo.Column> _columnsGameQAnswer = new HashMap<String, TableInfo.Column>(4);
        _columnsGameQAnswer.put("level", new TableInfo.Column("level", "INTEGER", true, 1));
        _columnsGameQAnswer.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsGameQAnswer.put("option_list", new TableInfo.Column("option_list", "TEXT", false, 0));
        _columnsGameQAnswer.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameQAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameQAnswer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameQAnswer = new TableInfo("game_q_answer", _columnsGameQAnswer, _foreignKeysGameQAnswer, _indicesGameQAnswer);
        final TableInfo _existingGameQAnswer = TableInfo.read(_db, "game_q_answer");
        if (! _infoGameQAnswer.equals(_existingGameQAnswer)) {
          throw new IllegalStateException("Migration didn't properly handle game_q_answer(com.qihoo360.crazyidiom.common.model.AnswerGameBean).\n"
                  + " Expected:\n" + _infoGameQAnswer + "\n"
                  + " Found:\n" + _existingGameQAnswer);
        }
      }
    }, "eda250bce045ba1f7e145e7093bd72fd", "b85d442fdd73e61d136682b7bad47283");
    // Opens the file named in the configuration, such as idiom_answer.db, through the factory's
    // helper with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties the question table in one transaction.
   */
  @Override
  public void clearAllTables() {
    // The writable database is fetched before the transaction starts. Ending the transaction in
    // finally without setTransactionSuccessful rolls the delete back if it throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `game_q_answer`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public AnswerGameDao getAnswerDao() {
    // Returns without locking once the DAO exists; the synchronized check builds it only once, so
    // all callers share one instance.
    if (_answerGameDao != null) {
      return _answerGameDao;
    } else {
      synchronized(this) {
        if(_answerGameDao == null) {
          _answerGameDao = new AnswerGameDaoImpl(this);
        }
        return _answerGameDao;
      }
    }
  }
}
