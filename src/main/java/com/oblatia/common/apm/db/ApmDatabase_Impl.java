/*
 * Defines the concrete Room database behind ApmDatabase. It declares a seven-table SQLite schema,
 * checks that schema after migrations, and hands out one lazily built DAO per table.
 * createOpenHelper wraps an anonymous RoomOpenHelper.Delegate for schema version 8 in the helper
 * made by the configuration's factory. RoomOpenHelper then calls createAllTables and onCreate for
 * a new file, validateMigration after migrating an existing one, and onOpen whenever a connection
 * opens. onOpen stores the connection in the inherited mDatabase and starts the tracker built by
 * createInvalidationTracker. clearAllTables empties the same seven tables, and each DAO getter
 * builds its implementation around this object the first time it is asked for.
 */
package com.oblatia.common.apm.db;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.RoomOpenHelper;

import com.oblatia.common.apm.db.block.ExceptionDao;
import com.oblatia.common.apm.db.block.ExceptionDaoImpl;
import com.oblatia.common.apm.db.crash.SqlRecordDao;
import com.oblatia.common.apm.db.crash.SqlRecordDaoImpl;
import com.oblatia.common.apm.db.launch.EventDao;
import com.oblatia.common.apm.db.launch.EventDaoImpl;
import com.oblatia.common.apm.db.network.HttpDao;
import com.oblatia.common.apm.db.network.HttpDaoImpl;
import com.oblatia.common.apm.db.patch.PatchDao;
import com.oblatia.common.apm.db.patch.PatchDaoImpl;
import com.oblatia.common.apm.db.perf.UIDao;
import com.oblatia.common.apm.db.perf.UIDaoImpl;
import com.oblatia.common.apm.db.tcp.WebViewDao;
import com.oblatia.common.apm.db.tcp.WebViewDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The delegate inside createOpenHelper reads and writes the inherited mCallbacks and mDatabase
 * fields. Each DAO implementation is constructed with this instance, so every DAO works through
 * the same open helper and invalidation tracker.
 */
public class ApmDatabase_Impl extends ApmDatabase {
  /**
   * Each of the seven DAO fields is volatile because the getters read it outside the lock.
   * Volatile guarantees that an unsynchronized read sees either null or a fully constructed DAO,
   * never one still being built. Within this class a field is only ever written once, from null to
   * an instance.
   */
  private volatile HttpDao httpDao;

  private volatile WebViewDao webViewDao;

  private volatile SqlRecordDao dbDao;

  private volatile UIDao uiDao;

  private volatile ExceptionDao exceptionDao;

  private volatile PatchDao patchDao;

  private volatile EventDao eventDao;

  /**
   * Builds the helper that serves every connection to this database. The delegate carries version
   * 8 and the callbacks below, and the two hash strings are handed to RoomOpenHelper, which
   * compares them with the hash stored in room_master_table when a file opens.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The first string passed after this callback is the same one that createAllTables writes into
    // room_master_table. If the schema changes, both copies must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Creates every table. Each column's type and NOT NULL flag here must match the expectations
      // built in validateMigration, or validateMigration throws. IF NOT EXISTS makes a rerun harmless for tables that already
      // exist.
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // HttpBean has 23 columns. In every table here, each INTEGER column is NOT NULL and each
        // TEXT column may hold null, which is the pattern validateMigration expects. AUTOINCREMENT
        // stops SQLite from reusing an id, even after its row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HttpBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `totalMills` INTEGER NOT NULL, `firstPkg` INTEGER NOT NULL, `sentRequestAtMillis` INTEGER NOT NULL, `receivedResponseAtMillis` INTEGER NOT NULL, `dns` INTEGER NOT NULL, `tcp` INTEGER NOT NULL, `ssl` INTEGER NOT NULL, `httpCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `contentType` TEXT, `netType` INTEGER NOT NULL, `simOperatorName` TEXT, `host` TEXT, `ip` TEXT, `responseBodyLength` INTEGER NOT NULL, `requestBodyLength` INTEGER NOT NULL, `totalByte` INTEGER NOT NULL, `method` INTEGER NOT NULL, `newType` INTEGER NOT NULL)");
        // WebViewBean has 15 columns. It keeps HttpBean's basic timing and status columns, lacks
        // the request and response timestamps, host, ip and byte counts among others, and adds
        // blankTime and resource.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebViewBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `totalMills` INTEGER NOT NULL, `firstPkg` INTEGER NOT NULL, `dns` INTEGER NOT NULL, `tcp` INTEGER NOT NULL, `ssl` INTEGER NOT NULL, `httpCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `contentType` TEXT, `blankTime` INTEGER NOT NULL, `netType` INTEGER NOT NULL, `resource` TEXT)");
        // DbBean has 9 columns, matching the 9 entries validateMigration builds for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dbPath` TEXT, `dbSize` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `error` TEXT, `sql` TEXT, `execTime` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
        // UIBean has 7 columns, and page is its only nullable one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UIBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `page` TEXT, `interval` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `memPercent` INTEGER NOT NULL, `memory` INTEGER NOT NULL, `cpu` INTEGER NOT NULL)");
        // Backtick quoting lets desc, which is an SQL keyword, serve as a column name. The five
        // TEXT columns here may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExceptionBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `label` TEXT, `desc` TEXT, `reason` TEXT, `stack` TEXT, `extraInfo` TEXT)");
        // PatchBean has 7 columns. Only status and currentTime, apart from id, are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PatchBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `version` TEXT, `md5` TEXT, `status` INTEGER NOT NULL, `error` TEXT, `currentTime` INTEGER NOT NULL)");
        // EventBean has no UNIQUE constraint, so several rows may share the same eventId and tag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT, `tag` TEXT, `count` INTEGER NOT NULL)");
        // room_master_table is not one of the seven entity tables. dropAllTables does not drop it,
        // clearAllTables does not empty it and the invalidation tracker does not watch it, so it
        // survives both a clear and a destructive rebuild.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row key is fixed at 42, so INSERT OR REPLACE overwrites the one existing row instead
        // of adding a second. That matters when createAllTables runs again after dropAllTables has
        // left room_master_table in place.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"28888875837801217002b61fa7eb3385\")");
      }

      // Drops all seven tables. IF EXISTS lets this succeed when some tables were never created.
      // Any table added to createAllTables must also be dropped here.
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // When RoomOpenHelper rebuilds the file destructively, it runs this before
        // createAllTables, so every stored row in the seven tables is lost.
        _db.execSQL("DROP TABLE IF EXISTS `HttpBean`");
        _db.execSQL("DROP TABLE IF EXISTS `WebViewBean`");
        _db.execSQL("DROP TABLE IF EXISTS `DbBean`");
        _db.execSQL("DROP TABLE IF EXISTS `UIBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ExceptionBean`");
        _db.execSQL("DROP TABLE IF EXISTS `PatchBean`");
        _db.execSQL("DROP TABLE IF EXISTS `EventBean`");
      }

      // Passes _db to onCreate on every entry of mCallbacks, in list order. A null mCallbacks is
      // skipped, so no callbacks is not an error.
      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (ApmDatabase_Impl.this.mCallbacks != null) {
          // _size is read once before the loop, so a callback appended to mCallbacks during the
          // loop is not called in this pass.
          for (int _i = 0, _size = ApmDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ApmDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores _db in mDatabase first, so mDatabase already holds this connection when
      // internalInitInvalidationTracker(_db) and the mCallbacks run after it.
      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        ApmDatabase_Impl.this.mDatabase = _db;
        // This runs before any onOpen callback, so a callback that queries the database already
        // has tracking in place for the seven tables named in createInvalidationTracker.
        ApmDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ApmDatabase_Impl.this.mCallbacks != null) {
          // Each callback receives the same _db that is now held in mDatabase.
          for (int _i = 0, _size = ApmDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ApmDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Compares each table, in creation order, against a hand-built description of what it should
      // look like, taken against what TableInfo.read finds in the migrated file. It throws
      // IllegalStateException at the first mismatch, so later tables are not checked and the
      // message shows only the failing table. Each Column is built from its name, declared type,
      // NOT NULL flag and primary-key position.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The initial capacity 23 matches the 23 puts below. It is only a sizing hint, so a wrong
        // number affects resizing, while a missing or extra put changes the comparison.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsHttpBean = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(23);
        // Position 1 marks id as the first and only primary-key column. Every other column gets 0,
        // meaning it is not part of the key.
        _columnsHttpBean.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        // Example: if a migration had created url as TEXT NOT NULL, TableInfo.read would report
        // notNull true for it while this entry says false. The comparison below would then fail,
        // and the message would print both descriptions.
        _columnsHttpBean.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        _columnsHttpBean.put("startTime", new android.arch.persistence.room.util.TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsHttpBean.put("endTime", new android.arch.persistence.room.util.TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsHttpBean.put("totalMills", new android.arch.persistence.room.util.TableInfo.Column("totalMills", "INTEGER", true, 0));
        _columnsHttpBean.put("firstPkg", new android.arch.persistence.room.util.TableInfo.Column("firstPkg", "INTEGER", true, 0));
        _columnsHttpBean.put("sentRequestAtMillis", new android.arch.persistence.room.util.TableInfo.Column("sentRequestAtMillis", "INTEGER", true, 0));
        _columnsHttpBean.put("receivedResponseAtMillis", new android.arch.persistence.room.util.TableInfo.Column("receivedResponseAtMillis", "INTEGER", true, 0));
        _columnsHttpBean.put("dns", new android.arch.persistence.room.util.TableInfo.Column("dns", "INTEGER", true, 0));
        _columnsHttpBean.put("tcp", new android.arch.persistence.room.util.TableInfo.Column("tcp", "INTEGER", true, 0));
        _columnsHttpBean.put("ssl", new android.arch.persistence.room.util.TableInfo.Column("ssl", "INTEGER", true, 0));
        _columnsHttpBean.put("httpCode", new android.arch.persistence.room.util.TableInfo.Column("httpCode", "INTEGER", true, 0));
        _columnsHttpBean.put("errorCode", new android.arch.persistence.room.util.TableInfo.Column("errorCode", "INTEGER", true, 0));
        _columnsHttpBean.put("contentType", new android.arch.persistence.room.util.TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsHttpBean.put("netType", new android.arch.persistence.room.util.TableInfo.Column("netType", "INTEGER", true, 0));
        _columnsHttpBean.put("simOperatorName", new android.arch.persistence.room.util.TableInfo.Column("simOperatorName", "TEXT", false, 0));
        _columnsHttpBean.put("host", new android.arch.persistence.room.util.TableInfo.Column("host", "TEXT", false, 0));
        _columnsHttpBean.put("ip", new android.arch.persistence.room.util.TableInfo.Column("ip", "TEXT", false, 0));
        _columnsHttpBean.put("responseBodyLength", new android.arch.persistence.room.util.TableInfo.Column("responseBodyLength", "INTEGER", true, 0));
        _columnsHttpBean.put("requestBodyLength", new android.arch.persistence.room.util.TableInfo.Column("requestBodyLength", "INTEGER", true, 0));
        _columnsHttpBean.put("totalByte", new android.arch.persistence.room.util.TableInfo.Column("totalByte", "INTEGER", true, 0));
        _columnsHttpBean.put("method", new android.arch.persistence.room.util.TableInfo.Column("method", "INTEGER", true, 0));
        _columnsHttpBean.put("newType", new android.arch.persistence.room.util.TableInfo.Column("newType", "INTEGER", true, 0));
        // Both sets are empty because no CREATE statement declares a foreign key or an index.
        // Adding either in createAllTables requires adding it to the matching set here, or the
        // comparison fails.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysHttpBean = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesHttpBean = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        // The table name must be spelled exactly as in the CREATE statement, because
        // TableInfo.read looks the table up by this name.
        final android.arch.persistence.room.util.TableInfo _infoHttpBean = new android.arch.persistence.room.util.TableInfo("HttpBean", _columnsHttpBean, _foreignKeysHttpBean, _indicesHttpBean);
        // Reads the table as it actually exists in _db after the migrations ran, rather than
        // relying on what the migration code intended.
        final android.arch.persistence.room.util.TableInfo _existingHttpBean = android.arch.persistence.room.util.TableInfo.read(_db, "HttpBean");
        // Compares the whole description, so a single differing type, flag or key position, or one
        // extra or missing column, is enough to throw.
        if (! _infoHttpBean.equals(_existingHttpBean)) {
          throw new IllegalStateException("Migration didn't properly handle HttpBean(com.oblatia.common.apm.db.networkpref.HttpBean).\n"
                  + " Expected:\n" + _infoHttpBean + "\n"
                  + " Found:\n" + _existingHttpBean);
        }
        // WebViewBean expects the same 15 columns, with the same flags, as its CREATE statement.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsWebViewBean = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(15);
        _columnsWebViewBean.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWebViewBean.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        _columnsWebViewBean.put("startTime", new android.arch.persistence.room.util.TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsWebViewBean.put("endTime", new android.arch.persistence.room.util.TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsWebViewBean.put("totalMills", new android.arch.persistence.room.util.TableInfo.Column("totalMills", "INTEGER", true, 0));
        _columnsWebViewBean.put("firstPkg", new android.arch.persistence.room.util.TableInfo.Column("firstPkg", "INTEGER", true, 0));
        _columnsWebViewBean.put("dns", new android.arch.persistence.room.util.TableInfo.Column("dns", "INTEGER", true, 0));
        _columnsWebViewBean.put("tcp", new android.arch.persistence.room.util.TableInfo.Column("tcp", "INTEGER", true, 0));
        _columnsWebViewBean.put("ssl", new android.arch.persistence.room.util.TableInfo.Column("ssl", "INTEGER", true, 0));
        _columnsWebViewBean.put("httpCode", new android.arch.persistence.room.util.TableInfo.Column("httpCode", "INTEGER", true, 0));
        _columnsWebViewBean.put("errorCode", new android.arch.persistence.room.util.TableInfo.Column("errorCode", "INTEGER", true, 0));
        _columnsWebViewBean.put("contentType", new android.arch.persistence.room.util.TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsWebViewBean.put("blankTime", new android.arch.persistence.room.util.TableInfo.Column("blankTime", "INTEGER", true, 0));
        _columnsWebViewBean.put("netType", new android.arch.persistence.room.util.TableInfo.Column("netType", "INTEGER", true, 0));
        _columnsWebViewBean.put("resource", new android.arch.persistence.room.util.TableInfo.Column("resource", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysWebViewBean = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesWebViewBean = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoWebViewBean = new android.arch.persistence.room.util.TableInfo("WebViewBean", _columnsWebViewBean, _foreignKeysWebViewBean, _indicesWebViewBean);
        final android.arch.persistence.room.util.TableInfo _existingWebViewBean = android.arch.persistence.room.util.TableInfo.read(_db, "WebViewBean");
        if (! _infoWebViewBean.equals(_existingWebViewBean)) {
          throw new IllegalStateException("Migration didn't properly handle WebViewBean(com.oblatia.common.apm.db.webperf.WebViewBean).\n"
                  + " Expected:\n" + _infoWebViewBean + "\n"
                  + " Found:\n" + _existingWebViewBean);
        }
        // DbBean expects 9 columns. Only id carries a key position.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsDbBean = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(9);
        _columnsDbBean.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDbBean.put("dbPath", new android.arch.persistence.room.util.TableInfo.Column("dbPath", "TEXT", false, 0));
        _columnsDbBean.put("dbSize", new android.arch.persistence.room.util.TableInfo.Column("dbSize", "INTEGER", true, 0));
        _columnsDbBean.put("errorCode", new android.arch.persistence.room.util.TableInfo.Column("errorCode", "INTEGER", true, 0));
        _columnsDbBean.put("error", new android.arch.persistence.room.util.TableInfo.Column("error", "TEXT", false, 0));
        _columnsDbBean.put("sql", new android.arch.persistence.room.util.TableInfo.Column("sql", "TEXT", false, 0));
        _columnsDbBean.put("execTime", new android.arch.persistence.room.util.TableInfo.Column("execTime", "INTEGER", true, 0));
        _columnsDbBean.put("startTime", new android.arch.persistence.room.util.TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsDbBean.put("count", new android.arch.persistence.room.util.TableInfo.Column("count", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysDbBean = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesDbBean = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoDbBean = new android.arch.persistence.room.util.TableInfo("DbBean", _columnsDbBean, _foreignKeysDbBean, _indicesDbBean);
        final android.arch.persistence.room.util.TableInfo _existingDbBean = android.arch.persistence.room.util.TableInfo.read(_db, "DbBean");
        if (! _infoDbBean.equals(_existingDbBean)) {
          throw new IllegalStateException("Migration didn't properly handle DbBean(com.oblatia.common.apm.db.dbpref.DbBean).\n"
                  + " Expected:\n" + _infoDbBean + "\n"
                  + " Found:\n" + _existingDbBean);
        }
        // UIBean expects 7 columns, and page is the only one without NOT NULL.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsUIBean = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(7);
        _columnsUIBean.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUIBean.put("page", new android.arch.persistence.room.util.TableInfo.Column("page", "TEXT", false, 0));
        _columnsUIBean.put("interval", new android.arch.persistence.room.util.TableInfo.Column("interval", "INTEGER", true, 0));
        _columnsUIBean.put("startTime", new android.arch.persistence.room.util.TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsUIBean.put("memPercent", new android.arch.persistence.room.util.TableInfo.Column("memPercent", "INTEGER", true, 0));
        _columnsUIBean.put("memory", new android.arch.persistence.room.util.TableInfo.Column("memory", "INTEGER", true, 0));
        _columnsUIBean.put("cpu", new android.arch.persistence.room.util.TableInfo.Column("cpu", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysUIBean = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesUIBean = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoUIBean = new android.arch.persistence.room.util.TableInfo("UIBean", _columnsUIBean, _foreignKeysUIBean, _indicesUIBean);
        final android.arch.persistence.room.util.TableInfo _existingUIBean = android.arch.persistence.room.util.TableInfo.read(_db, "UIBean");
        if (! _infoUIBean.equals(_existingUIBean)) {
          throw new IllegalStateException("Migration didn't properly handle UIBean(com.oblatia.common.apm.db.uipref.UIBean).\n"
                  + " Expected:\n" + _infoUIBean + "\n"
                  + " Found:\n" + _existingUIBean);
        }
        // ExceptionBean expects 8 columns. type and timestamp are its only NOT NULL columns
        // besides id.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsExceptionBean = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(8);
        _columnsExceptionBean.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsExceptionBean.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "INTEGER", true, 0));
        _columnsExceptionBean.put("timestamp", new android.arch.persistence.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsExceptionBean.put("label", new android.arch.persistence.room.util.TableInfo.Column("label", "TEXT", false, 0));
        _columnsExceptionBean.put("desc", new android.arch.persistence.room.util.TableInfo.Column("desc", "TEXT", false, 0));
        _columnsExceptionBean.put("reason", new android.arch.persistence.room.util.TableInfo.Column("reason", "TEXT", false, 0));
        _columnsExceptionBean.put("stack", new android.arch.persistence.room.util.TableInfo.Column("stack", "TEXT", false, 0));
        _columnsExceptionBean.put("extraInfo", new android.arch.persistence.room.util.TableInfo.Column("extraInfo", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysExceptionBean = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesExceptionBean = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoExceptionBean = new android.arch.persistence.room.util.TableInfo("ExceptionBean", _columnsExceptionBean, _foreignKeysExceptionBean, _indicesExceptionBean);
        final android.arch.persistence.room.util.TableInfo _existingExceptionBean = android.arch.persistence.room.util.TableInfo.read(_db, "ExceptionBean");
        if (! _infoExceptionBean.equals(_existingExceptionBean)) {
          throw new IllegalStateException("Migration didn't properly handle ExceptionBean(com.oblatia.common.apm.db.exception.ExceptionBean).\n"
                  + " Expected:\n" + _infoExceptionBean + "\n"
                  + " Found:\n" + _existingExceptionBean);
        }
        // PatchBean expects 7 columns, which must stay in step with its CREATE statement.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsPatchBean = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(7);
        _columnsPatchBean.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPatchBean.put("url", new android.arch.persistence.room.util.TableInfo.Column("url", "TEXT", false, 0));
        _columnsPatchBean.put("version", new android.arch.persistence.room.util.TableInfo.Column("version", "TEXT", false, 0));
        _columnsPatchBean.put("md5", new android.arch.persistence.room.util.TableInfo.Column("md5", "TEXT", false, 0));
        _columnsPatchBean.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", true, 0));
        _columnsPatchBean.put("error", new android.arch.persistence.room.util.TableInfo.Column("error", "TEXT", false, 0));
        _columnsPatchBean.put("currentTime", new android.arch.persistence.room.util.TableInfo.Column("currentTime", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysPatchBean = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesPatchBean = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoPatchBean = new android.arch.persistence.room.util.TableInfo("PatchBean", _columnsPatchBean, _foreignKeysPatchBean, _indicesPatchBean);
        final android.arch.persistence.room.util.TableInfo _existingPatchBean = android.arch.persistence.room.util.TableInfo.read(_db, "PatchBean");
        if (! _infoPatchBean.equals(_existingPatchBean)) {
          throw new IllegalStateException("Migration didn't properly handle PatchBean(com.oblatia.common.apm.db.patchpref.PatchBean).\n"
                  + " Expected:\n" + _infoPatchBean + "\n"
                  + " Found:\n" + _existingPatchBean);
        }
        // EventBean expects 4 columns, the fewest of any table. It is also the last table checked,
        // so it is reached only if the six before it matched.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsEventBean = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
        _columnsEventBean.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventBean.put("eventId", new android.arch.persistence.room.util.TableInfo.Column("eventId", "TEXT", false, 0));
        _columnsEventBean.put("tag", new android.arch.persistence.room.util.TableInfo.Column("tag", "TEXT", false, 0));
        _columnsEventBean.put("count", new android.arch.persistence.room.util.TableInfo.Column("count", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysEventBean = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesEventBean = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoEventBean = new android.arch.persistence.room.util.TableInfo("EventBean", _columnsEventBean, _foreignKeysEventBean, _indicesEventBean);
        final android.arch.persistence.room.util.TableInfo _existingEventBean = android.arch.persistence.room.util.TableInfo.read(_db, "EventBean");
        if (! _infoEventBean.equals(_existingEventBean)) {
          throw new IllegalStateException("Migration didn't properly handle EventBean(com.oblatia.common.apm.db.eventpref.EventBean).\n"
                  + " Expected:\n" + _infoEventBean + "\n"
                  + " Found:\n" + _existingEventBean);
        }
      }
    }, "28888875837801217002b61fa7eb3385", "fe224ca77ae5e0fb2dcdad0686e53d18");
    // Only the context, file name and callback are set here. The version reaches the helper
    // through _openCallback, which RoomOpenHelper builds from the delegate's 8.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration chooses the concrete helper. _openCallback is what
    // receives that helper's create, upgrade and open events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker refers to tables by name, so these strings must match the CREATE statements
   * exactly.
   */
  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Lists all seven table names. A new table must be added here as well as to createAllTables,
    // dropAllTables, validateMigration and the DELETE block in clearAllTables.
    return new android.arch.persistence.room.InvalidationTracker(this, "HttpBean","WebViewBean","DbBean","UIBean","ExceptionBean","PatchBean","EventBean");
  }

  /**
   * Empties every table but keeps the tables. The DELETEs sit between beginTransaction() and
   * setTransactionSuccessful(). If any DELETE throws, setTransactionSuccessful() is skipped, while
   * endTransaction(), the checkpoint and VACUUM still run in the finally block.
   * DELETE does not reset SQLite's AUTOINCREMENT counters, so new ids continue from the highest id
   * used before the wipe.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries. The deletes, checkpoint and VACUUM below are blocking disk work.
    super.assertNotMainThread();
    // Getting the writable database can open or create the file. That runs the callbacks from
    // createOpenHelper before any DELETE executes.
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the RoomDatabase methods rather than through _db directly.
      // This way the invalidation tracker is synced at the start and refreshed once the outermost
      // transaction ends.
      super.beginTransaction();
      // The seven DELETEs succeed or fail together. If one throws, endTransaction runs without
      // setTransactionSuccessful and rolls back the deletes that already ran.
      _db.execSQL("DELETE FROM `HttpBean`");
      _db.execSQL("DELETE FROM `WebViewBean`");
      _db.execSQL("DELETE FROM `DbBean`");
      _db.execSQL("DELETE FROM `UIBean`");
      _db.execSQL("DELETE FROM `ExceptionBean`");
      _db.execSQL("DELETE FROM `PatchBean`");
      _db.execSQL("DELETE FROM `EventBean`");
      // Marks the transaction for commit, which can only happen after all seven deletes have
      // finished without throwing.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM rebuilds the file to give back the space freed by the deletes. It runs only when
      // _db.inTransaction() returns false.
      if (!_db.inTransaction()) {
        // SQLite refuses VACUUM inside a transaction, which is why it is guarded. If the caller
        // already held an outer transaction, endTransaction closed only the nested level, and the
        // file is not compacted on this call.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking. The common path returns the volatile field without locking. Only
   * when the field is null does the thread lock this object, check again and build HttpDaoImpl
   * around this database, so two racing first calls still receive the same HttpDao.
   */
  @Override
  public HttpDao getNetworkEventDao() {
    if (httpDao != null) {
      return httpDao;
    } else {
      // All seven getters lock on this, the database object itself, so they also contend with any
      // other code that synchronizes on it. In these getters the lock is held only while a DAO is
      // being constructed.
      synchronized(this) {
        // This second null check is needed because another thread may have built the DAO while
        // this one was waiting for the lock.
        if(httpDao == null) {
          httpDao = new HttpDaoImpl(this);
        }
        return httpDao;
      }
    }
  }

  /**
   * Follows the same pattern as the HttpDao getter, here for the WebViewDao held in webViewDao and
   * built as WebViewDaoImpl.
   */
  @Override
  public WebViewDao getTcpEventDao() {
    if (webViewDao != null) {
      return webViewDao;
    } else {
      synchronized(this) {
        if(webViewDao == null) {
          webViewDao = new WebViewDaoImpl(this);
        }
        return webViewDao;
      }
    }
  }

  /**
   * Follows the same pattern, returning the SqlRecordDao held in dbDao and built as
   * SqlRecordDaoImpl.
   */
  @Override
  public SqlRecordDao getCrashEventDao() {
    if (dbDao != null) {
      return dbDao;
    } else {
      synchronized(this) {
        if(dbDao == null) {
          dbDao = new SqlRecordDaoImpl(this);
        }
        return dbDao;
      }
    }
  }

  /**
   * Follows the same pattern, returning the UIDao held in uiDao and built as UIDaoImpl.
   */
  @Override
  public UIDao getPerfEventDao() {
    if (uiDao != null) {
      return uiDao;
    } else {
      synchronized(this) {
        if(uiDao == null) {
          uiDao = new UIDaoImpl(this);
        }
        return uiDao;
      }
    }
  }

  /**
   * Follows the same pattern, returning the ExceptionDao held in exceptionDao and built as
   * ExceptionDaoImpl.
   */
  @Override
  public ExceptionDao getBlockEventDao() {
    if (exceptionDao != null) {
      return exceptionDao;
    } else {
      synchronized(this) {
        if(exceptionDao == null) {
          exceptionDao = new ExceptionDaoImpl(this);
        }
        return exceptionDao;
      }
    }
  }

  /**
   * Follows the same pattern, returning the PatchDao held in patchDao and built as PatchDaoImpl.
   */
  @Override
  public PatchDao getStartupEventDao() {
    if (patchDao != null) {
      return patchDao;
    } else {
      synchronized(this) {
        if(patchDao == null) {
          patchDao = new PatchDaoImpl(this);
        }
        return patchDao;
      }
    }
  }

  /**
   * Follows the same pattern, returning the EventDao held in eventDao and built as EventDaoImpl.
   * As with the others, once eventDao is set, later calls return it without taking the lock.
   */
  @Override
  public EventDao getLaunchEventDao() {
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventDaoImpl(this);
        }
        return eventDao;
      }
    }
  }
}
