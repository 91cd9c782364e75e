/*
 * Backs a version 1 SQLite database that holds a single AuthUserEntity table keyed by a text id.
 * createOpenHelper builds the platform helper. Its callback creates the table and records an
 * identity hash on first open, checks the live table against the expected columns, and wires the
 * invalidation tracker on every open. authDao hands out one lazily built DAO per database, and
 * clearAllTables empties the table off the main thread.
 */
package com.dorriren.preggie.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.radar.dao.AuthUserDao;
import app.radar.dao.AuthUserDaoImpl;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AuthRoomDatabase_Impl extends AuthRoomDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block in authDao is seen fully built
   * by threads that read it without the lock.
   */
  private volatile AuthUserDao _authDao;

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AuthUserEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed. The full checkpoint moves WAL contents into the main file.
      // VACUUM is skipped while a caller's outer transaction is still open, because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only
    // AuthUserEntity is watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AuthUserEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version this helper expects. The two strings after
    // the delegate are compared with the hash stored in room_master_table when an existing file is
    // opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL id key and the NOT NULL last_login must match onValidateSchema below, or
        // the next open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AuthUserEntity` (`id` TEXT NOT NULL, `login` TEXT, `name` TEXT, `email` TEXT, `avatar` TEXT, `last_login` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdcc1da3b8b6230d36a2d91e5a409bb3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AuthUserEntity`");
        // Runs on a destructive migration, and registered callbacks are told only after the table
        // is gone.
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
        // The database reference and the invalidation tracker are set before user callbacks run,
        // so a callback that queries or observes tables finds them ready.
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
        final HashMap<String, TableInfo.Column> _columnsAuthUserEntity = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, NOT NULL flag and primary-key position. id is NOT NULL and
        // key column 1, while position 0 marks the other columns as non-key.
        _columnsAuthUserEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAuthUserEntity.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, 1));
        _columnsAuthUserEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsAuthUserEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsAuthUserEntity.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsAuthUserEntity.put("last_login", new TableInfo.Column("last_login", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysAuthUserEntity = new HashSet(0);
        final HashSet _indicesAuthUserEntity = new HashSet(0);
        final TableInfo _infoAuthUserEntity = new TableInfo("AuthUserEntity", _columnsAuthUserEntity, _foreignKeysAuthUserEntity, _indicesAuthUserEntity);
        final TableInfo _existingAuthUserEntity = TableInfo.read(_db, "AuthUserEntity");
        // TableInfo equality compares columns, foreign keys and indices. For example, a nullable
        // last_login in the live table would differ from the expected NOT NULL, and the false
        // result carries both schemas in its message and fails the open.
        if (!_infoAuthUserEntity.equals(_existingAuthUserEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AuthUserEntity(com.dorriren.preggie.data.model.room.entity.auth.AuthUserEntity).\n"
                  + " Expected:\n" + _infoAuthUserEntity + "\n"
                  + " Found:\n" + _existingAuthUserEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fdcc1da3b8b6230d36a2d91e5a409bb3", "0d54558cc0e2d90106deb3f3dd502d1e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public AuthUserDao authDao() {
    // This is the lock-free fast path. The null check is repeated under the lock so that two
    // racing first calls still create only one DAO.
    if (_authDao != null) {
      return _authDao;
    } else {
      synchronized(this) {
        if(_authDao == null) {
          _authDao = new AuthUserDaoImpl(this);
        }
        return _authDao;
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
    // Maps the DAO class to the converters it declares, so the database can check them against the
    // converters supplied at setup.
    _typeConvertersMap.put(AuthUserDao.class, AuthUserDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
