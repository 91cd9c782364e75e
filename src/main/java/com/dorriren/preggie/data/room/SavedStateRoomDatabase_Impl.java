/*
 * Backs a version 1 SQLite database with two tables, SavedState and SavedMviState. Each is keyed
 * by a text customTag and has a required time and nullable BLOB payloads. createOpenHelper's
 * callback creates both tables on first open, validates both against the expected columns, and
 * wires the invalidation tracker on every open. savedStateDao lazily builds one DAO per database,
 * and clearAllTables empties both tables in one transaction off the main thread.
 */
package com.dorriren.preggie.data.room;

import app.radar.dao.SaveStateDao;
import app.radar.dao.SaveStateDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SavedStateRoomDatabase_Impl extends SavedStateRoomDatabase {
  /**
   * Volatile so that the DAO assigned under the lock in savedStateDao is seen fully built by
   * threads that read it without the lock.
   */
  private volatile SaveStateDao _savedStateDao;

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes, checkpoint and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure in the second rolls back the first and
      // neither table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SavedState`");
      _db.execSQL("DELETE FROM `SavedMviState`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even on failure. The full checkpoint copies the WAL into the main file. VACUUM runs
      // only when no outer transaction is still open, since SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Empty maps because neither table is an FTS table or sits behind a view, and both listed
    // tables are tracked for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SavedState","SavedMviState");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the expected schema version. The hash strings after the delegate are
    // checked against row 42 of room_master_table when an existing file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Types and NOT NULL flags must match onValidateSchema. For example, items, diffItems,
        // users and state are nullable BLOBs, while time is a required integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavedState` (`customTag` TEXT NOT NULL, `time` INTEGER NOT NULL, `items` BLOB, `diffItems` BLOB, `users` BLOB, `state` BLOB, PRIMARY KEY(`customTag`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavedMviState` (`customTag` TEXT NOT NULL, `time` INTEGER NOT NULL, `state` BLOB, PRIMARY KEY(`customTag`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7c9263e26ddcf204e74ac51cb4b880c0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables are dropped before the callbacks hear of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `SavedState`");
        _db.execSQL("DROP TABLE IF EXISTS `SavedMviState`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Sets the open database and starts the tracker before callbacks run, so observers added
        // from a callback track a live connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before migration steps alter tables.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSavedState = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, NOT NULL flag and primary-key position. customTag is NOT
        // NULL and key column 1, while the BLOB columns are nullable and non-key.
        _columnsSavedState.put("customTag", new TableInfo.Column("customTag", "TEXT", true, 1, null, 1));
        _columnsSavedState.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSavedState.put("items", new TableInfo.Column("items", "BLOB", false, 0, null, 1));
        _columnsSavedState.put("diffItems", new TableInfo.Column("diffItems", "BLOB", false, 0, null, 1));
        _columnsSavedState.put("users", new TableInfo.Column("users", "BLOB", false, 0, null, 1));
        _columnsSavedState.put("state", new TableInfo.Column("state", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysSavedState = new HashSet(0);
        final HashSet _indicesSavedState = new HashSet(0);
        final TableInfo _infoSavedState = new TableInfo("SavedState", _columnsSavedState, _foreignKeysSavedState, _indicesSavedState);
        final TableInfo _existingSavedState = TableInfo.read(_db, "SavedState");
        // A mismatch returns at once, so SavedMviState is not checked. The message holds both the
        // expected and the found schema and fails the open.
        if (!_infoSavedState.equals(_existingSavedState)) {
          return new RoomOpenHelper.ValidationResult(false, "SavedState(com.dorriren.preggie.data.model.room.entity.post.SavedState).\n"
                  + " Expected:\n" + _infoSavedState + "\n"
                  + " Found:\n" + _existingSavedState);
        }
        // The same check for SavedMviState, which has only customTag, time and state.
        final HashMap<String, TableInfo.Column> _columnsSavedMviState = new HashMap<String, TableInfo.Column>(3);
        _columnsSavedMviState.put("customTag", new TableInfo.Column("customTag", "TEXT", true, 1, null, 1));
        _columnsSavedMviState.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSavedMviState.put("state", new TableInfo.Column("state", "BLOB", false, 0, null, 1));
        final HashSet _foreignKeysSavedMviState = new HashSet(0);
        final HashSet _indicesSavedMviState = new HashSet(0);
        final TableInfo _infoSavedMviState = new TableInfo("SavedMviState", _columnsSavedMviState, _foreignKeysSavedMviState, _indicesSavedMviState);
        final TableInfo _existingSavedMviState = TableInfo.read(_db, "SavedMviState");
        if (!_infoSavedMviState.equals(_existingSavedMviState)) {
          return new RoomOpenHelper.ValidationResult(false, "SavedMviState(com.dorriren.preggie.data.model.room.entity.SavedMviState).\n"
                  + " Expected:\n" + _infoSavedMviState + "\n"
                  + " Found:\n" + _existingSavedMviState);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7c9263e26ddcf204e74ac51cb4b880c0", "e856303125aacb81529650adf30a47e4");
    // The context and file name come from the builder configuration, and the RoomOpenHelper above
    // becomes the callback for create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public SaveStateDao savedStateDao() {
    // This is the lock-free fast path. The null check is repeated under the lock so that
    // concurrent first calls still create a single DAO.
    if (_savedStateDao != null) {
      return _savedStateDao;
    } else {
      synchronized(this) {
        if(_savedStateDao == null) {
          _savedStateDao = new SaveStateDaoImpl(this);
        }
        return _savedStateDao;
      }
    }
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap _typeConvertersMap = new HashMap<>();
    // Registers the converters the DAO declares, keyed by its class, so they can be checked
    // against the converters supplied at setup.
    _typeConvertersMap.put(SaveStateDao.class, SaveStateDaoImpl.getTypeConverters());
    return _typeConvertersMap;
  }
}
