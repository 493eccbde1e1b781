/*
 * Implements AppDatabase with Room. createOpenHelper describes a single FavTextModel table at
 * schema version 1: it creates the table on first open, checks its shape after a migration, and
 * passes open and create events to registered callbacks. clearAllTables empties the table, and
 * favTextDao lazily creates one FavTextDaoImpl per database object.
 */
package com.sm.readingassistant.databsaehalper.roomdatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sm.readingassistant.databsaehalper.roomdatabase.dao.FavTextDao;
import com.sm.readingassistant.databsaehalper.roomdatabase.dao.FavTextDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Volatile, so a DAO set under the lock in favTextDao is visible to threads that read it
    // without locking.
    private volatile FavTextDao _favTextDao;
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is the schema version. The two hash strings after the delegate are given to
        // RoomOpenHelper, which checks them against what the opened database records.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `FavTextModel`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column order here sets the positions that SELECT * returns, so id is column 0,
                // which is the column countBySavedData in FavTextDaoImpl reads by position.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FavTextModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT, `savedData` TEXT, `fileSavedDate` INTEGER NOT NULL, `fileType` TEXT, `isSelected` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the same identity hash that is passed to RoomOpenHelper below, so
                // a later open can match the file's schema to this code.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8e9924992e4b96efea34dd44068efbdf\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker set up before any user
                // callback runs, so callbacks see a fully attached database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsFavTextModel = new HashMap<String, TableInfo.Column>(6);
                // Each Column gives name, type, NOT NULL flag and primary-key position. Here id is
                // NOT NULL at key position 1, while the TEXT columns allow null and use 0 for no
                // key.
                _columnsFavTextModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFavTextModel.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
                _columnsFavTextModel.put("savedData", new TableInfo.Column("savedData", "TEXT", false, 0));
                _columnsFavTextModel.put("fileSavedDate", new TableInfo.Column("fileSavedDate", "INTEGER", true, 0));
                _columnsFavTextModel.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
                _columnsFavTextModel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavTextModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavTextModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFavTextModel = new TableInfo("FavTextModel", _columnsFavTextModel, _foreignKeysFavTextModel, _indicesFavTextModel);
                final TableInfo _existingFavTextModel = TableInfo.read(_db, "FavTextModel");
                // TableInfo.read describes the table as it exists on disk. Any difference from
                // this shape, such as a missing column or changed nullability, stops the open with
                // an exception that lists both.
                if (!_infoFavTextModel.equals(_existingFavTextModel)) {
                    throw new IllegalStateException("Migration didn't properly handle FavTextModel(com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel).\n"
                            + " Expected:\n" + _infoFavTextModel + "\n"
                            + " Found:\n" + _existingFavTextModel);
                }
            }
        }, "8e9924992e4b96efea34dd44068efbdf", "f46f8b93f36376e04b16a6e872ba5f18");
        // The configured factory creates the helper with this database's file name and the
        // callback above, whose steps run when the file is opened.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        // The delete commits only once setTransactionSuccessful is reached; endTransaction in
        // finally closes the transaction either way.
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `FavTextModel`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only FavTextModel is watched, so only writes to it notify observers.
        return new InvalidationTracker(this, "FavTextModel");
    }

    @Override
    public FavTextDao favTextDao() {
        if (_favTextDao != null) {
            return _favTextDao;
        } else {
            // The second null check under the lock stops two threads that both missed the fast
            // path from each creating a DAO.
            synchronized(this) {
                if(_favTextDao == null) {
                    _favTextDao = new FavTextDaoImpl(this);
                }
                return _favTextDao;
            }
        }
    }
}
