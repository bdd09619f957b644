/*
 * Implements the riddle database for Room. It creates, checks and opens the game_q_riddle table,
 * which has the same four columns as the answer table, tracks changes to it, and can empty it.
 * Unlike the answer database, it exposes no DAO. The open helper delegate has to agree with what
 * is on disk: validateMigration throws when the table does not match the expected columns.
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
public class GameRiddleDatabase_Impl extends GameRiddleDatabase {

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only game_q_riddle is watched for changes.
    return new InvalidationTracker(this, "game_q_riddle");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Declares schema version 1 with this database's own pair of identity hash strings, which are
    // checked against room_master_table when it opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per level, since level is the primary key; option_list holds the options as
        // text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_q_riddle` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity value that later opens compare against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"838d8b5b274ff58a53512a5a9c5ba0c1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes only the riddle table; room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `game_q_riddle`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs every registered onCreate callback in order on the new database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database keeps the open connection and starts change tracking on it before the user
        // callbacks run.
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
        // Expects level as a non-null INTEGER primary key, question and option_list as nullable
        // TEXT, type as a non-null INTEGER, and no keys or indices. A mismatch with the table on
        // disk throws an IllegalStateException listing what was expected and what was found.
        final HashMap<String, TableInfo.Column> _columnsGameQRiddle = new HashMap<String, TableInfo.Column>(4);
        _columnsGameQRiddle.put("level", new TableInfo.Column("level", "INTEGER", true, 1));
        _columnsGameQRiddle.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsGameQRiddle.put("option_list", new TableInfo.Column("option_list", "TEXT", false, 0));
        _columnsGameQRiddle.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameQRiddle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameQRiddle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameQRiddle = new TableInfo("game_q_riddle", _columnsGameQRiddle, _foreignKeysGameQRiddle, _indicesGameQRiddle);
        final TableInfo _existingGameQRiddle = TableInfo.read(_db, "game_q_riddle");
        if (!_infoGameQRiddle.equals(_existingGameQRiddle)) {
          throw new IllegalStateException("Migration didn't properly handle game_q_riddle(com.qihoo360.crazyidiom.common.model.RiddleGameBean).\n"
                  + " Expected:\n" + _infoGameQRiddle + "\n"
                  + " Found:\n" + _existingGameQRiddle);
        }
      }
    }, "838d8b5b274ff58a53512a5a9c5ba0c1", "69d9a4cbe389d0766913540a21d46bbe");
    // Builds the helper for the configured file name with the callback above attached.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties the riddle table in one transaction.
   */
  @Override
  public void clearAllTables() {
    // The delete runs inside a transaction that is always ended in finally, so a failure before
    // setTransactionSuccessful leaves the rows in place.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `game_q_riddle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
