package com.elvotro.crazyidiom.home_info.data;

import android.arch.persistence.room.d;
import android.arch.persistence.room.g;

import syratia.o;
import syratia.p;
import syratia.z;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class ChatDatabase_Impl extends ChatDatabase {
  private volatile ChatDao _chatDao;

  @Override
  protected d d() {
    return new d(this, "idiom_chat");
  }

  @Override
  protected p e(android.arch.persistence.room.a configuration) {
    final g _openCallback = new g(configuration, new g.a(1) {
      @Override
      public void a(o _db) {
        // Every column is NOT NULL, so a model with any null string field makes insert or update
        // fail on this table.
        _db.x("CREATE TABLE IF NOT EXISTS `idiom_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `redNum` TEXT NOT NULL, `isOwner` INTEGER NOT NULL, `isOpen` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, `content` TEXT NOT NULL, `adScreenId` TEXT NOT NULL)");
        _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash; opening checks it against the hash given below so a
        // changed schema is caught.
        _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"442564e16732df58c9c6a0db24b13034\")");
      }

      @Override
      public void b(o _db) {
        // Drops the table with its data; the columns must match the CREATE statement above for a
        // rebuild to give the same layout.
        _db.x("DROP TABLE IF EXISTS `idiom_chat`");
      }

      @Override
      protected void c(o _db) {
        if (ChatDatabase_Impl.this.f != null) {
          int _size = ChatDatabase_Impl.this.f.size();
          for (int _i = 0; _i < _size; _i++) {
            ChatDatabase_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(o _db) {
        // Keeps the opened handle before the callbacks run, so they see an open database.
        ChatDatabase_Impl.this.a_4 = _db;
        ChatDatabase_Impl.this.k(_db);
        if (ChatDatabase_Impl.this.f != null) {
          int _size = ChatDatabase_Impl.this.f.size();
          for (int _i = 0; _i < _size; _i++) {
            ChatDatabase_Impl.this.f.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(o _db) {
        // Expected layout, checked against the real table; any column name, type, NOT NULL flag or
        // key position that differs makes opening throw.
        final HashMap<String, z.a> _columnsIdiomChat = new HashMap<String, z.a>(9);
        // The last argument is the primary-key position: 1 for id, 0 for every other column.
        _columnsIdiomChat.put("id", new z.a("id", "INTEGER", true, 1));
        _columnsIdiomChat.put("name", new z.a("name", "TEXT", true, 0));
        _columnsIdiomChat.put("avatar", new z.a("avatar", "TEXT", true, 0));
        _columnsIdiomChat.put("redNum", new z.a("redNum", "TEXT", true, 0));
        _columnsIdiomChat.put("isOwner", new z.a("isOwner", "INTEGER", true, 0));
        _columnsIdiomChat.put("isOpen", new z.a("isOpen", "INTEGER", true, 0));
        _columnsIdiomChat.put("chatType", new z.a("chatType", "INTEGER", true, 0));
        _columnsIdiomChat.put("content", new z.a("content", "TEXT", true, 0));
        _columnsIdiomChat.put("adScreenId", new z.a("adScreenId", "TEXT", true, 0));
        final HashSet<z.b> _foreignKeysIdiomChat = new HashSet<z.b>(0);
        final HashSet<z.d> _indicesIdiomChat = new HashSet<z.d>(0);
        final z _infoIdiomChat = new z("idiom_chat", _columnsIdiomChat, _foreignKeysIdiomChat, _indicesIdiomChat);
        final z _existingIdiomChat = z.a(_db, "idiom_chat");
        if (! _infoIdiomChat.equals(_existingIdiomChat)) {
          throw new IllegalStateException("Migration didn't properly handle idiom_chat(com.qihoo360.crazyidiom.common.model.ChatInfoModel).\n"
                  + " Expected:\n" + _infoIdiomChat + "\n"
                  + " Found:\n" + _existingIdiomChat);
        }
      }
    }, "442564e16732df58c9c6a0db24b13034", "819ead7da076ac9c228424c2370e9f6e");
    final p.b _sqliteConfig = p.b.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final p _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public ChatDao chatDao() {
    // Double-checked lazy creation; _chatDao is volatile so other threads see a fully built DAO.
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
