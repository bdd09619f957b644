/*
 * Stores and reads rows of the idiom_chat table through the RoomDatabase passed to the
 * constructor. The constructor builds three reusable statements: an insert, an update keyed by id,
 * and a delete of lower ids. Each write method runs its statement inside a transaction on that
 * database and commits only if no exception escapes. The two read methods run a SELECT, copy each
 * cursor row field by field into a new ChatInfoModel, and close the cursor and release the query
 * in a finally block, so a failure partway through still frees both.
 */
package com.elvotro.crazyidiom.home_info.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.qihoo360.crazyidiom.common.model.ChatInfoModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ChatDaoImpl implements ChatDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChatInfoModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatInfoModel;

  // Holds the DELETE ... WHERE id < ? statement used by deleteChatsBefore. acquire hands out the
  // compiled statement and release returns it.
  private final SharedSQLiteStatement __deletionAdapterOfChatInfoModel;

  public ChatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatInfoModel = new EntityInsertionAdapter<ChatInfoModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites any row that already has the same id. nullif turns an id of
        // 0 into NULL, so SQLite assigns the next autoincrement id. For example, a model with id 0
        // gets a fresh id, while a model with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `idiom_chat`(`id`,`name`,`avatar`,`redNum`,`isOwner`,`isOpen`,`chatType`,`content`,`adScreenId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatInfoModel value) {
        // Parameter indexes follow the column order in the query, from 1 for id through 9 for
        // adScreenId. A null string binds SQL NULL instead of calling bindString.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getRedNum() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRedNum());
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false, and the readers below turn any
        // nonzero value back into true.
        _tmp = value.isOwner() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOpen() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindLong(7, value.getChatType());
        if (value.getContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContent());
        }
        if (value.getAdScreenId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAdScreenId());
        }
      }
    };
    this.__updateAdapterOfChatInfoModel = new EntityDeletionOrUpdateAdapter<ChatInfoModel>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT changes only the row whose id equals the model's id. If no such row
        // exists, nothing is changed and nothing is inserted.
        return "UPDATE OR ABORT `idiom_chat` SET `id` = ?,`name` = ?,`avatar` = ?,`redNum` = ?,`isOwner` = ?,`isOpen` = ?,`chatType` = ?,`content` = ?,`adScreenId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatInfoModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getRedNum() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRedNum());
        }
        final int _tmp;
        _tmp = value.isOwner() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOpen() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindLong(7, value.getChatType());
        if (value.getContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContent());
        }
        if (value.getAdScreenId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAdScreenId());
        }
        // The tenth parameter fills the WHERE clause with the same id bound as the first, so the
        // row keeps its key.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__deletionAdapterOfChatInfoModel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM idiom_chat WHERE id < (?)";
      }
    };
  }

  @Override
  public void insertChat(ChatInfoModel chatInfoModels) {
    // endTransaction commits only if setTransactionSuccessful was reached, so an exception from
    // insert rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatInfoModel.insert(chatInfoModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChats(ChatInfoModel... ChatInfoModels) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the shared update statement once for each model. All of the updates
      // commit together, or none do if one throws. An empty array updates nothing but still opens
      // and commits a transaction.
      __updateAdapterOfChatInfoModel.handleMultiple(ChatInfoModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChatsBefore(int id) {
    // The shared statement is taken before the transaction starts and returned in the finally
    // block after the transaction ends, so it is released even when the delete throws.
    final SupportSQLiteStatement _stmt = __deletionAdapterOfChatInfoModel.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The query has a single placeholder, so the id always goes to index 1. The comparison is
      // strict: passing 5 removes rows 1 through 4 and keeps row 5.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deletionAdapterOfChatInfoModel.release(_stmt);
    }
  }

  @Override
  public List<ChatInfoModel> getAllChats() {
    final String _sql = "SELECT * FROM idiom_chat";
    // The query takes no arguments, hence the count of 0. The acquired RoomSQLiteQuery is given
    // back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if a
      // column is absent, which aborts the read before any row is mapped.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfRedNum = _cursor.getColumnIndexOrThrow("redNum");
      final int _cursorIndexOfIsOwner = _cursor.getColumnIndexOrThrow("isOwner");
      final int _cursorIndexOfIsOpen = _cursor.getColumnIndexOrThrow("isOpen");
      final int _cursorIndexOfChatType = _cursor.getColumnIndexOrThrow("chatType");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfAdScreenId = _cursor.getColumnIndexOrThrow("adScreenId");
      // The list is sized to the row count up front. An empty table yields an empty list, not
      // null.
      final List<ChatInfoModel> _result = new ArrayList<ChatInfoModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatInfoModel _item;
        _item = new ChatInfoModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        // getString returns null for a NULL column, so the string fields of a returned model may
        // be null.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpRedNum;
        _tmpRedNum = _cursor.getString(_cursorIndexOfRedNum);
        _item.setRedNum(_tmpRedNum);
        final boolean _tmpIsOwner;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOwner);
        _tmpIsOwner = _tmp != 0;
        _item.setOwner(_tmpIsOwner);
        final boolean _tmpIsOpen;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOpen);
        _tmpIsOpen = _tmp_1 != 0;
        _item.setOpen(_tmpIsOpen);
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.setChatType(_tmpChatType);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpAdScreenId;
        _tmpAdScreenId = _cursor.getString(_cursorIndexOfAdScreenId);
        _item.setAdScreenId(_tmpAdScreenId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatInfoModel> getRecentChats() {
    // Rows are ordered by id descending and capped at 500, so the newest ids come first. With ids
    // 1 to 620 stored, this returns 620 down to 121.
    final String _sql = "SELECT * FROM idiom_chat order by id desc limit 500";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfRedNum = _cursor.getColumnIndexOrThrow("redNum");
      final int _cursorIndexOfIsOwner = _cursor.getColumnIndexOrThrow("isOwner");
      final int _cursorIndexOfIsOpen = _cursor.getColumnIndexOrThrow("isOpen");
      final int _cursorIndexOfChatType = _cursor.getColumnIndexOrThrow("chatType");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfAdScreenId = _cursor.getColumnIndexOrThrow("adScreenId");
      // The mapping is identical to the one in getAllChats. A change to the column set has to be
      // made in both loops and in both binders above.
      final List<ChatInfoModel> _result = new ArrayList<ChatInfoModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatInfoModel _item;
        _item = new ChatInfoModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpRedNum;
        _tmpRedNum = _cursor.getString(_cursorIndexOfRedNum);
        _item.setRedNum(_tmpRedNum);
        final boolean _tmpIsOwner;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOwner);
        _tmpIsOwner = _tmp != 0;
        _item.setOwner(_tmpIsOwner);
        final boolean _tmpIsOpen;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOpen);
        _tmpIsOpen = _tmp_1 != 0;
        _item.setOpen(_tmpIsOpen);
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.setChatType(_tmpChatType);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpAdScreenId;
        _tmpAdScreenId = _cursor.getString(_cursorIndexOfAdScreenId);
        _item.setAdScreenId(_tmpAdScreenId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
