/*
 * Wraps an OrmLite AndroidConnectionSource around a given SQLiteOpenHelper and offers generic
 * save, delete and query helpers built on per-class DAOs. Table configs from a raw resource, file
 * or stream are loaded into DaoManager's cache during construction. Subclasses supply createSchema
 * and upgradeSchema, which createTables and upgradeTables run with a special connection bound to
 * the helper's callback database. Filters arrive as ParallelStringList entries of key, value and
 * optional operator, and are turned into AND-chained where clauses; paging uses a page size of 10.
 * The save, delete and queryAll helpers print and swallow SQLException, while the query builders
 * let it propagate.
 */
package com.velnenex.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfigLoader;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.model.BaseOrmliteModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;

public abstract class OrmLiteDatabase {
	
	protected AndroidConnectionSource connectionSource = null;
	/**
	 * Only close sets this to false. After that, getConnectionSource still hands out the source
	 * but logs a warning.
	 */
	private volatile boolean open = true;
	/**
	 * Rows per page for queryPage and queryOrderedPaged. For example, queryPage with offset 3
	 * skips (3-1)*10 = 20 rows and returns at most 10.
	 */
	private int pageSize = 10;
	
	// Operators used in queries
	public static final String OP_EQ = "=";
	public static final String OP_LT = "<";
	public static final String OP_LE = "<=";
	public static final String OP_GT = ">";
	public static final String OP_GE = ">=";
	public static final String OP_LIKE = "LIKE";
	public static final String OP_NE = "<>";
	/**
	 * Both != and <> map to the same ne condition in addCondition.
	 */
	public static final String OP_NE_ALT = "!=";
	
	protected static Logger LOG = LoggerFactory.getLogger(DatabaseLogger.class);
	/**
	 * Passed into each AndroidDatabaseConnection that createTables or upgradeTables builds.
	 * Nothing in this class sets it, so it stays false unless a subclass assigns it.
	 */
	protected boolean cancelQueriesEnabled;	
	
	public OrmLiteDatabase(Context context, SQLiteOpenHelper databaseHelper, InputStream stream) {
		connectionSource = new AndroidConnectionSource(databaseHelper);
		// A null stream skips config loading, which is how a null file from openConfigFile is
		// handled.
		if (stream != null) {
			try {
				// Reads the table configs through a 4096-char buffer into DaoManager's cache, so
				// later createDao calls for those classes use them.
				DaoManager.addCachedDatabaseConfigs(DatabaseTableConfigLoader.loadDatabaseConfigFromReader(
						new BufferedReader(new InputStreamReader(stream), 4096)));
			} catch (SQLException e) {
				throw new IllegalStateException("Could not load object config file", e);
			} finally {
				// The stream is closed whether parsing succeeded or threw, and any error from
				// close is ignored.
				try {
					stream.close();
				} catch (IOException e) {
					// ignore any close exception
				}
			}
		}
	}

	/**
	 * Builds only the connection source and loads no table configs.
	 */
	public OrmLiteDatabase(SQLiteOpenHelper databaseHelper) {
		connectionSource = new AndroidConnectionSource(databaseHelper);
		LOG.trace("{}: constructed connectionSource {}", this, connectionSource);
	}
	
	public OrmLiteDatabase(Context context, SQLiteOpenHelper databaseHelper, int resourceId) {
		// The raw resource stream opened here is closed by the stream constructor after its
		// configs are read.
		this(context, databaseHelper, openConfigStream(context, resourceId));
	}

	public OrmLiteDatabase(Context context, SQLiteOpenHelper databaseHelper, File file) {
		// A null file yields a null stream, so no configs are loaded.
		this(context,databaseHelper, openConfigFile(file));
	}
	
	public ConnectionSource getConnectionSource() {
		// Access after close is logged with a stack trace but is not refused.
		if (!open) {
			LOG.warn(new IllegalStateException(), "Getting connectionSource was called after closed");
		}
		return connectionSource;
	}
	
    /**
     * For derived class to call to create the tables with the connection source. This will call
     * {@link #createSchema(SQLiteDatabase, ConnectionSource)} with either a new {@link DatabaseConnection} or if one
     * is already installed in the connection source, it will use that connection.
     */
	public final void createTables(SQLiteDatabase db) {
		boolean clearSpecial = false;
		ConnectionSource cs = getConnectionSource();
		// If a special connection is already installed, it is reused and left in place. Only a
		// connection installed by this call is cleared afterwards, which clearSpecial tracks.
		DatabaseConnection conn = cs.getSpecialConnection();
		if (conn == null) {
			// Wraps the db handed in by the helper callback, so DAO work inside createSchema runs
			// on that same database handle.
			conn = new AndroidDatabaseConnection(db, true, cancelQueriesEnabled);
			try {
				cs.saveSpecialConnection(conn);
				clearSpecial = true;
			} catch (SQLException e) {
				throw new IllegalStateException("Could not save special connection", e);
			}
		}
		try {
			createSchema(db, cs);
		} finally {
			if (clearSpecial) {
				cs.clearSpecialConnection(conn);
			}
		}
	}
	
	/**
     * For derived class to update the schema with the connection source. This will call
     * {@link #upgradeSchema(SQLiteDatabase, ConnectionSource, int, int)} with either a new {@link DatabaseConnection}
     * or if one is already installed in the connection source, it will use that connection.
     */
	public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Follows the same install, use and clear sequence as createTables, passing the version
		// pair unchanged to upgradeSchema.
		boolean clearSpecial = false;
		ConnectionSource cs = getConnectionSource();
		DatabaseConnection conn = cs.getSpecialConnection();
		if (conn == null) {
			conn = new AndroidDatabaseConnection(db, true, cancelQueriesEnabled);
			try {
				cs.saveSpecialConnection(conn);
				clearSpecial = true;
			} catch (SQLException e) {
				throw new IllegalStateException("Could not save special connection", e);
			}
		}
		try {
			upgradeSchema(db, cs, oldVersion, newVersion);
		} finally {
			if (clearSpecial) {
				cs.clearSpecialConnection(conn);
			}
		}
	}

	/*
	 * Derived class must override to create database.
	 */
	public abstract void createSchema(SQLiteDatabase db, ConnectionSource connectionSource);
	
	/*
	 * Derived class must override to upgrade database
	 */
	public abstract void upgradeSchema(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion);	

	public void close() {
		// Closes the shared connection source. Every DAO created from it depends on it afterwards.
		connectionSource.close();
		open = false;
	}
	
	public boolean isOpen() {
		return open;
	}

	public <D extends Dao<T, ?>, T> D createDao(Class<T> clazz) throws SQLException {
		// Goes through getConnectionSource, so calling this after close logs a warning but still
		// proceeds.
		return DaoManager.createDao(getConnectionSource(), clazz);
	}

	/**
	 * Return an instance of a RuntimeExceptionDao for a particular class which is a wrapper around the normal dao which
	 * converts SQLException into RuntimeExceptions
	 */
	@SuppressWarnings("unchecked")
	public <D extends RuntimeExceptionDao<T, ?>, T> D createRuntimeDao(Class<T> clazz) {
		try {
			Dao<T, Object> dao = createDao(clazz);
			// The wrapper rethrows each DAO SQLException as a RuntimeException. Creation failures
			// here are rethrown the same way.
			return (D) new RuntimeExceptionDao<T, Object>(dao);
		} catch (SQLException e) {
			throw new RuntimeException("Could not create RuntimeExcepitionDao for class " + clazz, e);
		}
	}
	
	@Override
	public String toString() {
		// Uses the identity hash from super.hashCode, matching the default Object form shown by
		// the trace in the constructor.
		return getClass().getSimpleName() + "@" + Integer.toHexString(super.hashCode());
	}
	
	private static InputStream openConfigStream(Context context, int resourceId) {
		InputStream stream = context.getResources().openRawResource(resourceId);
		if (stream == null) {
			throw new IllegalStateException("Could not find object config file with id " + resourceId);
		}
		return stream;
	}

	private static InputStream openConfigFile(File file) {
		try {
			return (file == null ? null : new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException("Could not open config file " + file, e);
		}
	}

	/**
	 * 获取操作dao的实例对象，创建失败时返回null
	 */
	public <T> Dao<T, Integer> getDao(Class<T> c){
		// Returns null when DAO creation fails, after printing the stack trace.
		Dao<T, Integer> dao=null;
		try {
			dao=createDao(c);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}
	
	/**
	 * 保存一个List<T>
	 */
	@SuppressWarnings("unchecked")
	public <T> void saveAll(List<T> list){
		if(null==list||list.size()<=0)
			return;
		// The DAO is chosen from the first element's class and used for every element. Each
		// element is saved on its own, so one failure is printed and the loop moves on.
		Dao dao = getDao(list.get(0).getClass());
		for(T t:list){
			try {
				// createOrUpdate inserts the row when its id is absent and updates it otherwise.
				dao.createOrUpdate(t);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存一个对象
	 */
	@SuppressWarnings("unchecked")
	public <T> void save(T t) {
		if(null==t)
			return;
		Dao dao = getDao(t.getClass());
		try {
			dao.createOrUpdate(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存一个对象
	 * @param model 必须继承 BaseOrmliteModel
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseOrmliteModel> void createOrUpdateModel(T model) {
		if(null==model)
			return;
		// The cast is needed because getClass returns a wildcard class. It lets the DAO be typed
		// to the model's own type.
		Dao<T, Integer> dao = getDao((Class<T>)model.getClass());
		try {
			dao.createOrUpdate(model);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据条件删除记录
	 */
	public <T> void deleteByQuery(Class<T> clazz,ParallelStringList fieldNames,ParallelStringList fieldValues){
		try {
			// Loads the matching rows with query, where fieldValues serves as its ordering list,
			// then deletes that list. No match gives an empty list, which deleteList ignores.
			deleteList(query(clazz,fieldNames, fieldValues));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除该类的全部记录
	 */
	public <T> void deleteAllOf(Class<T> clazz){
		// queryAll returns null on failure, and deleteList returns early on null.
		deleteList(queryAll(clazz));
	}

	/**
	 * 删除一个对象
	 */
	@SuppressWarnings("unchecked")
	public <T> void delete(T t) {
		if(null==t)
			return;
		Dao dao = getDao(t.getClass());
		try {
			dao.delete(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除一个列表
	 */
	@SuppressWarnings("unchecked")
	public <T> void deleteList(List<T> list) {
		if(null==list||list.size()==0)
			return;
		// The whole list is deleted through one DAO call, using the DAO of the first element's
		// class.
		Dao dao = getDao(list.get(0).getClass());
		try {
			dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询全部的记录
	 */
	public <T> List<T> queryAll(Class<T> clazz) {
		if(null==clazz)
			return null;
		// Returns null if the DAO could not be created or the query throws.
		Dao<T, Integer> dao = getDao(clazz);
		List<T> list = null;
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据查询条件查询记录表
	 * @param clazz					//要查询的表名
	 * @param fieldNames		//查询条件
	 * @param fieldValues		//排序字段名及是否升序
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> query(Class<T> clazz,ParallelStringList fieldNames,ParallelStringList fieldValues) throws SQLException {
		// An offset of 0 means no paging, so every matching row is returned.
		return queryPage(clazz, fieldNames, fieldValues, 0);
	}
	
	public <T> List<T> queryPage(Class<T> clazz,ParallelStringList fieldNames,ParallelStringList fieldValues, long offset) throws SQLException {
		if(null==clazz)
			return null;
		Dao<T, Integer> dao = getDao(clazz);
		QueryBuilder<T, Integer> qb = dao.queryBuilder();
		// A where object is created only when there are conditions. buildWhereClause does nothing
		// for an empty list, so a null where is never touched.
		Where<T, Integer> where = (fieldNames != null && fieldNames.size() > 0) ? qb.where() : null;
		if(offset>0) { //如果offset<=0, 就不进行分页
			// offset is a 1-based page number. Offset 1 skips 0 rows and takes 10; offset 3 skips
			// 20 rows.
			qb.offset((offset - 1) * pageSize);
			qb.limit(pageSize);
		}
		buildWhereClause(where, fieldNames);
		if(fieldValues!=null&&fieldValues.size()>0){//添加排序语句
			for(int i=0;i<fieldValues.size();i++){
				// Each pair is a column name and "true" for ascending. Any other value, null
				// included, gives false from Boolean.valueOf, meaning descending. Orders apply in
				// list order.
				qb.orderBy(fieldValues.getKey(i), Boolean.valueOf(fieldValues.getValue(i)));
			}
		}
		return qb.query();
	}
	

	/**
	 * Query and return the result count
	 */
	public <T> long countWhere(Class<T> clazz, ParallelStringList fieldNames) throws SQLException {
		if(null==clazz)
			return 0L;
		Dao<T, Integer> dao = getDao(clazz);
		QueryBuilder<T, Integer> qb = dao.queryBuilder();
		Where<T, Integer> where = (fieldNames != null && fieldNames.size() > 0) ? qb.where() : null;
		buildWhereClause(where, fieldNames);
		// countOf counts the rows matched by the same where clause that the query helpers would
		// build.
		return qb.countOf();
	}
	
	/**
	 * Building the where clause from where pairs
	 */
	private <T> void buildWhereClause(Where<T, Integer> where, ParallelStringList pairs) throws SQLException {
		if (pairs != null && pairs.size() > 0) {
			boolean isFirst  = true;
			for (int i = 0; i < pairs.size(); i++) {
				// Puts AND between conditions, so entries a, b, c become a AND b AND c.
				if (!isFirst) {
					where.and();
				}
				// The extra slot of each entry holds the operator, and the key names the column.
				addCondition(where, pairs.getExtra(i), pairs.getKey(i), pairs.getValue(i));
				isFirst = false;
			}
		}
	}

	/**
	 * Appends each condition to the where clause, each one followed by AND.
	 */
	public <T> void appendConditions(Where<T, Integer> where, ParallelStringList pairs) throws SQLException {
		if (pairs != null && pairs.size() > 0) {
			for (int i = 0; i < pairs.size(); i++) {
				// Each condition is followed by and, so the caller must add one more condition
				// after this call to complete the clause.
				addCondition(where, pairs.getExtra(i), pairs.getKey(i), pairs.getValue(i));
				where.and();
			}
		}
	}
	
	private <T> Where addCondition(Where<T, Integer> where, String operator, String key, String value) throws SQLException {
		// A blank operator means equality.
		if (StringUtils.isBlank(operator)) {
			where.eq(key, value);
		} else {
			switch(operator) {
			case OP_EQ:
				where.eq(key, value);
				break;
			case OP_GE:
				where.ge(key, value);
				break;
			case OP_GT:
				where.gt(key, value);
				break;
			case OP_LE:
				where.le(key, value);
				break;
			case OP_LIKE:
				where.like(key, value);
				break;
			case OP_LT:
				where.lt(key, value);
				break;
			case OP_NE:
			case OP_NE_ALT:
				where.ne(key, value);
				break;
			// Any unrecognised operator string also falls back to equality.
			default:
				where.eq(key, value);
			}
		}		
		return where;
	}

	/**
	 * 按条件查询记录表并排序
	 * @param fieldNames //要查询的字段名
	 * @param fieldNames_order	//要排序的字段名
	 * @param values_order //按该字段降序，只查询小于该值的记录
	 */
	public <T> List<T> queryOrdered(Class<T> clazz,ParallelStringList fieldNames,ParallelStringList fieldNames_order,ParallelStringList values_order) throws SQLException {
		// Always pages, so only the first pageSize rows are returned.
		return queryOrderedPaged(clazz, fieldNames, fieldNames_order, values_order, true);
	}
    public <T> List<T> queryOrderedPaged(Class<T> clazz,ParallelStringList fieldNames,ParallelStringList fieldNames_order,ParallelStringList values_order, boolean paging) throws SQLException {
        if(null==clazz)
            return null;
        Dao<T, Integer> dao = getDao(clazz);
        QueryBuilder<T, Integer> qb = dao.queryBuilder();
        // A where is needed if there are equality filters or a bound value in values_order.
        Where<T, Integer> where = ((fieldNames != null && fieldNames.size() > 0)
                || (values_order != null && values_order.size() > 0)) ? qb.where() : null;
        boolean isFirst  = true;
        if (fieldNames != null && fieldNames.size() > 0) {
            for (int i = 0; i < fieldNames.size(); i++) {
                if (!isFirst) {
                    where.and();
                }
                where.eq(fieldNames.getKey(i), fieldNames.getValue(i));
                isFirst = false;
            }
        }
        if(fieldNames_order!=null&&fieldNames_order.size()>0){//添加排序语句
            for(int i=0;i<fieldNames_order.size();i++){
                qb.orderBy(fieldNames_order.getKey(i), Boolean.valueOf(fieldNames_order.getValue(i)));
            }
        }
        // Only the first values_order entry is used. It keeps rows whose column is strictly below
        // the value, e.g. ("id","50") keeps ids under 50.
        if(values_order!=null&&values_order.size()>0){//按降序查询小于该值的记录
            if (!isFirst) {
                where.and();
            }
            where.lt(values_order.getKey(0), values_order.getValue(0));
            // This descending order is added after any fieldNames_order orders, so it only breaks
            // ties among them.
            qb.orderBy(values_order.getKey(0), false);
        }
        // Paging always takes the first page. Moving further relies on passing the last seen value
        // in values_order, not on an offset.
        if (paging) {
            qb.offset((long)0);
            qb.limit(pageSize);
        }
        return qb.query();
    }
    
 	public <T> List<T> queryByIds(List<Integer> ids, Class<T> clazz) throws SQLException{
 		Dao<T, Integer> dao = getDao(clazz);
 		// Filters on a column literally named id, so the entity must have one.
 		Where<T, Integer> where = dao.queryBuilder().where();
 		where.in("id", ids);
 		return where.query();
 	}
 	
}
