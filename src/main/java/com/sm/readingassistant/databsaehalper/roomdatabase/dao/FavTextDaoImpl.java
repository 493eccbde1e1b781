/*
 * Implements FavTextDao against the FavTextModel table through the RoomDatabase passed in. The
 * constructor builds three statement adapters, for insert, delete and update, each binding a
 * model's fields to placeholders by position; each write method makes one adapter call inside its
 * own transaction. Both queries acquire a pooled RoomSQLiteQuery, read the cursor, then close it
 * and release the statement in finally, so both happen even if reading throws.
 */
package com.sm.readingassistant.databsaehalper.roomdatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavTextDaoImpl implements FavTextDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfFavTextModel;
    // Delete and update share one adapter type and differ only in their SQL and in how they bind
    // the model.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavTextModel;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavTextModel;

    public FavTextDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFavTextModel = new EntityInsertionAdapter<FavTextModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. A model with id 0 gets a fresh id, while one with id 5 is
                // stored as 5, and OR ABORT makes that insert fail if row 5 already exists.
                return "INSERT OR ABORT INTO `FavTextModel`(`id`,`fileName`,`savedData`,`fileSavedDate`,`fileType`,`isSelected`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavTextModel value) {
                stmt.bindLong(1, value.getId());
                // A null string is bound as SQL NULL; fileName, savedData and fileType are the
                // nullable TEXT columns.
                if (value.getFileName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFileName());
                }
                if (value.getSavedData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSavedData());
                }
                stmt.bindLong(4, value.getFileSavedDate());
                if (value.getFileType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileType());
                }
                final int _tmp;
                // The boolean is stored as 1 or 0 in the NOT NULL isSelected column, and getAll
                // reads any nonzero value back as true.
                _tmp = value.isSelected() ? 1 : 0;
                stmt.bindLong(6, _tmp);
            }
        };
        this.__deletionAdapterOfFavTextModel = new EntityDeletionOrUpdateAdapter<FavTextModel>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on id alone, so the model's other fields play no part, and an
                // id with no row deletes nothing.
                return "DELETE FROM `FavTextModel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavTextModel value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfFavTextModel = new EntityDeletionOrUpdateAdapter<FavTextModel>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten, id included, and OR ABORT makes a constraint failure
                // undo this statement.
                return "UPDATE OR ABORT `FavTextModel` SET `id` = ?,`fileName` = ?,`savedData` = ?,`fileSavedDate` = ?,`fileType` = ?,`isSelected` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavTextModel value) {
                stmt.bindLong(1, value.getId());
                if (value.getFileName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFileName());
                }
                if (value.getSavedData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSavedData());
                }
                stmt.bindLong(4, value.getFileSavedDate());
                if (value.getFileType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileType());
                }
                final int _tmp;
                _tmp = value.isSelected() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                // The seventh placeholder is the WHERE key. Binding the same id as the first keeps
                // the row's id unchanged, and a model whose id has no row updates nothing.
                stmt.bindLong(7, value.getId());
            }
        };
    }

    @Override
    public int countBySavedData(String text) {
        // There is no ORDER BY, so when several rows hold the same text, whichever row the query
        // returns first decides the result.
        final String _sql = "SELECT * FROM FavTextModel WHERE savedData = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (text == null) {
            // A null text binds NULL, and savedData = NULL is never true in SQL, so a null
            // argument yields 0.
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, text);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // Column 0 is id because of the column order in the CREATE statement, so this
                // returns the first match's id rather than a count. Insert never stores id 0,
                // because nullif replaces it, so 0 here means no row matched.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FavTextModel> getAll() {
        // Newest first: a larger fileSavedDate sorts earlier, so rows saved at 200 and 100 come
        // back as 200, then 100.
        final String _sql = "SELECT * FROM  FavTextModel ORDER BY fileSavedDate DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indices are found by name, so the loop does not depend on SELECT * column order;
            // getColumnIndexOrThrow fails at once if a column is missing.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
            final int _cursorIndexOfSavedData = _cursor.getColumnIndexOrThrow("savedData");
            final int _cursorIndexOfFileSavedDate = _cursor.getColumnIndexOrThrow("fileSavedDate");
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
            final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
            // The list is sized to the row count. The cursor starts before the first row, so
            // moveToNext visits each row once, and an empty table gives an empty list.
            final List<FavTextModel> _result = new ArrayList<FavTextModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FavTextModel _item;
                _item = new FavTextModel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // Each value goes through the model's setter, and a NULL TEXT column comes back as
                // a null string.
                _item.setId(_tmpId);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.setFileName(_tmpFileName);
                final String _tmpSavedData;
                _tmpSavedData = _cursor.getString(_cursorIndexOfSavedData);
                _item.setSavedData(_tmpSavedData);
                final long _tmpFileSavedDate;
                _tmpFileSavedDate = _cursor.getLong(_cursorIndexOfFileSavedDate);
                _item.setFileSavedDate(_tmpFileSavedDate);
                final String _tmpFileType;
                _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
                _item.setFileType(_tmpFileType);
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
                _tmpIsSelected = _tmp != 0;
                _item.setSelected(_tmpIsSelected);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(FavTextModel favTextModel) {
        // Begins a transaction; setTransactionSuccessful marks it successful and endTransaction
        // ends it, so a throwing insert is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFavTextModel.insert(favTextModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(FavTextModel favTextModel) {
        // The row is matched by id inside its own transaction, which is committed only when handle
        // returns without throwing.
        __db.beginTransaction();
        try {
            __deletionAdapterOfFavTextModel.handle(favTextModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(FavTextModel favTextModel) {
        // This uses the same transaction pattern as delete, so a failing UPDATE OR ABORT leaves
        // the table as it was.
        __db.beginTransaction();
        try {
            __updateAdapterOfFavTextModel.handle(favTextModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

}
