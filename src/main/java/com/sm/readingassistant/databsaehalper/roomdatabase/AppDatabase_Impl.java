package com.sm.readingassistant.databsaehalper.roomdatabase;

import androidx.i.f;
import androidx.i.h;

import com.sm.readingassistant.databsaehalper.roomdatabase.dao.FavTextDao;
import com.sm.readingassistant.databsaehalper.roomdatabase.dao.FavTextDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    private volatile FavTextDao _favTextDao;
    @Override
    protected androidx.j.a.c b(androidx.i.a_2 configuration) {
        // Version 1 must match the version passed by AppDatabase; the hash pair identifies the
        // schema.
        final h _openCallback = new h(configuration, new h.a_2(1) {
            @Override
            public void a(androidx.j.a.b _db) {
                // Drops the table, so any stored rows are lost on this path.
                _db.c("DROP TABLE IF EXISTS `FavTextModel`");
            }

            @Override
            public void b(androidx.j.a.b _db) {
                // id AUTOINCREMENT; inserts that pass 0 let SQLite assign the id (see nullif in
                // the DAO).
                _db.c("CREATE TABLE IF NOT EXISTS `FavTextModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT, `savedData` TEXT, `fileSavedDate` INTEGER NOT NULL, `fileType` TEXT, `isSelected` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema hash at row id 42 so a later open can compare it with the
                // expected hash.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8e9924992e4b96efea34dd44068efbdf\")");
            }

            @Override
            public void c(androidx.j.a.b _db) {
                // Keeps the opened database before the registered callbacks see it.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                // Callback list may be null when none were registered.
                if (AppDatabase_Impl.this.c_3 != null) {
                    final int _size = AppDatabase_Impl.this.c_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b) AppDatabase_Impl.this.c_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void d(androidx.j.a.b _db) {
                if (AppDatabase_Impl.this.c_3 != null) {
                    final int _size = AppDatabase_Impl.this.c_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b) AppDatabase_Impl.this.c_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            protected void e(androidx.j.a.b _db) {
                // Expected columns; the flag marks NOT NULL and the number is the primary key
                // position, so id is 1 and the rest 0.
                final HashMap<String, androidx.i.b.a_2.a_3> _columnsFavTextModel = new HashMap<String, androidx.i.b.a_2.a_3>(6);
                _columnsFavTextModel.put("id", new androidx.i.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsFavTextModel.put("fileName", new androidx.i.b.a_2.a_3("fileName", "TEXT", false, 0));
                _columnsFavTextModel.put("savedData", new androidx.i.b.a_2.a_3("savedData", "TEXT", false, 0));
                _columnsFavTextModel.put("fileSavedDate", new androidx.i.b.a_2.a_3("fileSavedDate", "INTEGER", true, 0));
                _columnsFavTextModel.put("fileType", new androidx.i.b.a_2.a_3("fileType", "TEXT", false, 0));
                _columnsFavTextModel.put("isSelected", new androidx.i.b.a_2.a_3("isSelected", "INTEGER", true, 0));
                final HashSet<androidx.i.b.a_2.b> _foreignKeysFavTextModel = new HashSet<androidx.i.b.a_2.b>(0);
                final HashSet<androidx.i.b.a_2.d> _indicesFavTextModel = new HashSet<androidx.i.b.a_2.d>(0);
                final androidx.i.b.a_2 _infoFavTextModel = new androidx.i.b.a_2("FavTextModel", _columnsFavTextModel, _foreignKeysFavTextModel, _indicesFavTextModel);
                final androidx.i.b.a_2 _existingFavTextModel = androidx.i.b.a_2.a(_db, "FavTextModel");
                // Opening fails if the on-disk table differs from this description in any column,
                // key or index.
                if (!_infoFavTextModel.equals(_existingFavTextModel)) {
                    throw new IllegalStateException("Migration didn't properly handle FavTextModel(com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel).\n"
                            + " Expected:\n" + _infoFavTextModel + "\n"
                            + " Found:\n" + _existingFavTextModel);
                }
            }
        }, "8e9924992e4b96efea34dd44068efbdf", "f46f8b93f36376e04b16a6e872ba5f18");
        final androidx.j.a.c.b _sqliteConfig = androidx.j.a.c.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
        final androidx.j.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected androidx.i.d c() {
        // Tracks FavTextModel so observers are told when it changes.
        return new androidx.i.d(this, "FavTextModel");
    }

    @Override
    public FavTextDao favTextDao() {
        // Double-checked lazy creation; the volatile field makes the unsynchronized first read see
        // a fully built DAO.
        if (_favTextDao != null) {
            return _favTextDao;
        } else {
            synchronized(this) {
                if(_favTextDao == null) {
                    _favTextDao = new FavTextDaoImpl(this);
                }
                return _favTextDao;
            }
        }
    }
}
