/*
 * Opens and describes a database with a single table. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates, drops and checks the idiom_chat table at schema version 1, and the
 * invalidation tracker watches that same table. onOpen stores the opened database and starts the
 * tracker before any registered callbacks run. chatDao lazily builds one ChatDaoImpl bound to this
 * instance.
 */
package com.elvotro.crazyidiom.home_info.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class ChatDatabase_Impl extends ChatDatabase {
  // Declared volatile so that threads reading it without the lock see a fully built ChatDaoImpl
  // once it has been published inside the synchronized block in chatDao.
  private volatile ChatDao _chatDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "idiom_chat");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is declared NOT NULL. AUTOINCREMENT lets the NULL id produced by the
        // insert's nullif receive a new id that is never reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `idiom_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `redNum` TEXT NOT NULL, `isOwner` INTEGER NOT NULL, `isOpen` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, `content` TEXT NOT NULL, `adScreenId` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table records the schema identity hash. RoomOpenHelper compares it
        // with the first hash string passed below when the file is opened again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"442564e16732df58c9c6a0db24b13034\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `idiom_chat`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (ChatDatabase_Impl.this.mCallbacks != null) {
          int _size = ChatDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ChatDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned first so that the tracker setup and the callbacks that follow all
        // see this open database.
        ChatDatabase_Impl.this.mDatabase = _db;
        ChatDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ChatDatabase_Impl.this.mCallbacks != null) {
          int _size = ChatDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ChatDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of idiom_chat. The true flag marks each column NOT NULL. The
        // last Column argument is the column's position in the primary key: 1 for id and 0 for
        // every other column.
        final HashMap<String, TableInfo.Column> _columnsIdiomChat = new HashMap<String, TableInfo.Column>(9);
        _columnsIdiomChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIdiomChat.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsIdiomChat.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0));
        _columnsIdiomChat.put("redNum", new TableInfo.Column("redNum", "TEXT", true, 0));
        _columnsIdiomChat.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0));
        _columnsIdiomChat.put("isOpen", new TableInfo.Column("isOpen", "INTEGER", true, 0));
        _columnsIdiomChat.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0));
        _columnsIdiomChat.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsIdiomChat.put("adScreenId", new TableInfo.Column("adScreenId", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdiomChat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdiomChat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdiomChat = new TableInfo("idiom_chat", _columnsIdiomChat, _foreignKeysIdiomChat, _indicesIdiomChat);
        final TableInfo _existingIdiomChat = TableInfo.read(_db, "idiom_chat");
        // Any difference from the table actually on disk, in columns, types, nullability, key
        // positions, foreign keys or indices, stops the open with an exception that prints both
        // shapes.
        if (! _infoIdiomChat.equals(_existingIdiomChat)) {
          throw new IllegalStateException("Migration didn't properly handle idiom_chat(com.qihoo360.crazyidiom.common.model.ChatInfoModel).\n"
                  + " Expected:\n" + _infoIdiomChat + "\n"
                  + " Found:\n" + _existingIdiomChat);
        }
      }
    }, "442564e16732df58c9c6a0db24b13034", "819ead7da076ac9c228424c2370e9f6e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper, so the database name and the callback
    // above reach SQLite through it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `idiom_chat`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint runs. VACUUM runs only when no outer
      // transaction is still open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChatDao chatDao() {
    // The unlocked read serves the common case. The second null check under the lock ensures at
    // most one ChatDaoImpl is created per database instance.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        return _chatDao;
      }
    }
  }
}
