/*
 * Stores and loads plain Java objects in an SQLite database through reflection: the simple class
 * name is the table and each declared field name is a column. A single process-wide instance comes
 * from getInstance, and every public operation first calls initMyDbOpenHelper to pick the database
 * by name and version before it opens a readable or writable handle. Writes turn fields into
 * ContentValues by type, and each write runs inside its own transaction. Reads build the SQL from
 * whereSql and hand each cursor row to WinterProcessFactory.parseClass to rebuild an entity.
 */
package com.calrovia.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrovia.platform.log.Logger;
import com.calrovia.platform.tools.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataFactory {
	/**
	 * Context passed to the first getInstance call; it is used for file paths, package lookups and
	 * opening the helper.
	 */
	Context context = null;
	/**
	 * Supplies the fallback database name, the id column per table, per-field exclusions for
	 * update, and row-to-object parsing.
	 */
	WinterProcessFactory processFactory = null;
	/**
	 * Current open helper; closeDB sets it to null and the next operation creates it again through
	 * initMyDbOpenHelper.
	 */
	MyDBOpenHelper mMyDbOpenHelper = null;
	/**
	 * Explicit database name without the ".db" suffix; while it is null the name comes from
	 * processFactory or the app label.
	 */
	String dbname = null;
	/**
	 * Version handed to the open helper; setDateDBversion changes it.
	 */
	public int dBversion = 1;

	private DataFactory() {
	}

	private DataFactory(Context context) {
		this.context = context;
		processFactory = new WinterProcessFactory(context);
		initMyDbOpenHelper();
	}

	/**
	 * Shared instance, created once under the class lock in getInstance.
	 */
	private static DataFactory instence;

	/**
	 * A null context always throws, even when the instance already exists; after the first call,
	 * the context argument is ignored and the same object is returned.
	 */
	public synchronized static DataFactory getInstance(Context context) {
		if (context == null) {
			throw new WinterException("context cant't set null");
		}
		if (instence == null) {
			instence = new DataFactory(context);
		}
		return instence;
	}

	/**
	 * Blank names are logged and refused, so dbname keeps its old value and the method returns
	 * false.
	 */
	public boolean setDbname(String dbname) {
		if (StringUtils.isBlank(dbname)) {
			Logger.log("dbName can't set null");
			return false;
		} else {
			this.dbname = dbname;
			return true;
		}
	}

	/**
	 * Checks for a file by trying a read-only open; any exception, such as a missing file, yields
	 * false, and on success the name is also adopted through setDbname.
	 */
	public boolean existDB(String dbname) {
		SQLiteDatabase dbTest = null;
		try {
			String DB_NAME = dbname + ".db";
			// Builds the databases folder from the files folder, for example ".../pkg/files"
			// becomes ".../pkg/databases/", and "name" becomes ".../pkg/databases/name.db".
			String DB_PATH = context.getFilesDir().getAbsolutePath()
					.replace("files", "databases")
					+ "/";
			dbTest = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dbTest != null) {
				dbTest.close();
				// Adopting the name here means the next operation's initMyDbOpenHelper opens this
				// database.
				setDbname(dbname);
			}
		}
		return true;
	}

	/**
	 * 初始化数据库工具类，主要完成数据库创建工作
	 */
	private void initMyDbOpenHelper() {
		// With a set name a helper is requested on every call, so a new name or version takes
		// effect at once; without one, an existing helper is kept as it is.
		if (dbname != null) {
			mMyDbOpenHelper = MyDBOpenHelper.getInstance(context, dbname
					+ ".db", null, dBversion);
		} else {
			if (mMyDbOpenHelper == null) {
				try {
					if (processFactory.getDBname() != null) {
						mMyDbOpenHelper = MyDBOpenHelper.getInstance(context, processFactory
								.getDBname()
								+ ".db", null, dBversion);
					} else {
						// Last fallback: the application label becomes the file name, for example
						// a label "Notes" gives "Notes.db".
						PackageManager packageManager = context
								.getPackageManager();
						ApplicationInfo applicationInfo = packageManager
								.getApplicationInfo(context.getPackageName(), 0);
						String applicationName = (String) packageManager
								.getApplicationLabel(applicationInfo);
						mMyDbOpenHelper = MyDBOpenHelper.getInstance(context, applicationName
								+ ".db", null, dBversion);
					}
				} catch (WinterException e) {
					e.printStackTrace();
					throw e;
				} catch (PackageManager.NameNotFoundException e) {
					// If the package cannot be found, the trace is printed and mMyDbOpenHelper may
					// stay null, which makes the caller fail when it opens the database.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Inserts one row into the table named after the object's simple class name; any failure ends
	 * the transaction without success and is rethrown.
	 */
	public void add(Object obj) throws Exception {
		if (obj == null) {
			throw new WinterException("the parameter of add()_Method  can't not null");
		}
		initMyDbOpenHelper();
		String tableName = obj.getClass().getSimpleName();
		// Only fields declared on the class itself are read, not inherited ones.
		Field[] fields = obj.getClass().getDeclaredFields();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				// Primitive fields are stored under their own SQLite type; char fields, arrays and
				// types outside java.* have no branch and are left out of the row.
				if (field.getType().getName().equals("boolean")) {
					values.put(field.getName(), field.getBoolean(obj));
				} else if (field.getType().getName().equals("byte")) {
					values.put(field.getName(), field.getByte(obj));
				} else if (field.getType().getName().equals("double")) {
					values.put(field.getName(), field.getDouble(obj));
				} else if (field.getType().getName().equals("float")) {
					values.put(field.getName(), field.getFloat(obj));
				} else if (field.getType().getName().equals("int")) {
					values.put(field.getName(), field.getInt(obj));
				} else if (field.getType().getName().equals("long")) {
					values.put(field.getName(), field.getLong(obj));
				} else if (field.getType().getName().equals("short")) {
					values.put(field.getName(), field.getShort(obj));
				} else if (field.getType().getName().equals("java.lang.String")) {
					values.put(field.getName(), (String) field.get(obj));
				} else if (field.getType().getName().equals("java.util.Date")) {
					// Dates are stored as the text returned by AidTools.fmtDate.
					values.put(field.getName(),
							AidTools.fmtDate((Date) field.get(obj)));
				} else if (field.getType().getName().matches("^java.*")) {
					Object value = field.get(obj);
					values.put(field.getName(), value == null ? null : value.toString());
				}

			}
			db.insert(tableName, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts every element in one transaction, each into its own class's table. On a failure the
	 * trace is printed and not rethrown, and because the transaction is not marked successful,
	 * none of the batch's rows are kept.
	 */
	public void adds(List<?> objlist) throws Exception {
		if (objlist == null) {
			throw new WinterException("the parameter of add()_Method  can't not null");
		}
		initMyDbOpenHelper();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object obj : objlist) {
				String tableName = obj.getClass().getSimpleName();
				Field[] fields = obj.getClass().getDeclaredFields();
				ContentValues values = new ContentValues();
				for (Field field : fields) {
					if (field.getType().getName().equals("boolean")) {
						values.put(field.getName(), field.getBoolean(obj));
					} else if (field.getType().getName().equals("byte")) {
						values.put(field.getName(), field.getByte(obj));
					} else if (field.getType().getName().equals("double")) {
						values.put(field.getName(), field.getDouble(obj));
					} else if (field.getType().getName().equals("float")) {
						values.put(field.getName(), field.getFloat(obj));
					} else if (field.getType().getName().equals("int")) {
						values.put(field.getName(), field.getInt(obj));
					} else if (field.getType().getName().equals("long")) {
						values.put(field.getName(), field.getLong(obj));
					} else if (field.getType().getName().equals("short")) {
						values.put(field.getName(), field.getShort(obj));
					} else if (field.getType().getName().equals(
							"java.lang.String")) {
						values.put(field.getName(), (String) field.get(obj));
					} else if (field.getType().getName().equals("java.util.Date")) {
						values.put(field.getName(),
								AidTools.fmtDate((Date) field.get(obj)));
					} else if (field.getType().getName().matches("^java.*")) {
						// Unlike add, this branch casts the value to String instead of calling
						// toString.
						values.put(field.getName(), (String) field.get(obj));
					}
				}
				db.insert(tableName, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes the rows whose id column equals the object's id value; the column name comes from
	 * processFactory.getIDName for the table.
	 */
	public void delete(Object obj) throws Exception {
		if (obj == null) {
			throw new WinterException("the parameter of  object() can't not null");
		}
		initMyDbOpenHelper();
		String tableName = obj.getClass().getSimpleName();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		String whereClause = null;
		String[] whereObj = new String[1];
		String key = processFactory.getIDName(tableName);
		whereClause = key + "= ?";
		Field[] fields = obj.getClass().getDeclaredFields();
		// Finds the field with the same name as the id column, for example a field "userId" set to
		// 7 gives "userId= ?" with the argument "7"; if no field matches, the argument stays null.
		for (Field field : fields) {
			if (field.getName().equals(key)) {
				Object value = field.get(obj);
				whereObj[0] = value == null ? null : value.toString();
			}
		}
		// Delete errors are printed and not rethrown, so the caller cannot tell a failed delete
		// from a successful one.
		db.beginTransaction();
		try {
			db.delete(tableName, whereClause, whereObj);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empty or null lists throw; all deletes share one transaction, so a failure part way through
	 * discards every earlier delete in the batch.
	 */
	public void deletes(List objlist) throws Exception {
		if (objlist == null || objlist.size() == 0) {
			throw new WinterException("the parameter of  object() can't not null");
		}
		initMyDbOpenHelper();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object obj : objlist) {
				String tableName = obj.getClass().getSimpleName();
				String whereClause = null;
				String[] whereObj = new String[1];
				String key = processFactory.getIDName(tableName);
				whereClause = key + "= ?";
				Field[] fields = obj.getClass().getDeclaredFields();
				for (Field field : fields) {
					if (field.getName().equals(key)) {
						// The id value is cast to String here, while the single delete uses
						// toString.
						whereObj[0] = (String) field.get(obj);
					}
				}
				db.delete(tableName, whereClause, whereObj);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Raw delete on the class's table; a null whereClause is passed straight to
	 * SQLiteDatabase.delete, which then removes every row.
	 */
	public void delete(Class<?> clazz, String whereClause, String[] whereObj) throws Exception {
		initMyDbOpenHelper();
		String tableName = clazz.getSimpleName();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(tableName, whereClause, whereObj);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes the row with SQLite's replace, so a row with a clashing key is replaced rather than
	 * refused; errors are printed and not rethrown.
	 */
	public void replace(Object obj) throws Exception {
		if (obj == null) {
			throw new WinterException("add()参数不能为空");
		}
		initMyDbOpenHelper();
		Logger.log("数据库版本为:"+dBversion);
		String tableName = obj.getClass().getSimpleName();
		Field[] fields = obj.getClass().getDeclaredFields();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			if (field.getType().getName().equals("boolean")) {
				values.put(field.getName(), field.getBoolean(obj));
			} else if (field.getType().getName().equals("byte")) {
				values.put(field.getName(), field.getByte(obj));
			} else if (field.getType().getName().equals("double")) {
				values.put(field.getName(), field.getDouble(obj));
			} else if (field.getType().getName().equals("float")) {
				values.put(field.getName(), field.getFloat(obj));
			} else if (field.getType().getName().equals("int")) {
				values.put(field.getName(), field.getInt(obj));
			} else if (field.getType().getName().equals("long")) {
				values.put(field.getName(), field.getLong(obj));
			} else if (field.getType().getName().equals("short")) {
				values.put(field.getName(), field.getShort(obj));
			} else if (field.getType().getName().equals("java.lang.String")) {
				values.put(field.getName(), (String) field.get(obj));
			} else if (field.getType().getName().equals("java.util.Date")) {
				values.put(field.getName(),
						AidTools.fmtDate((Date) field.get(obj)));
			} else if (field.getType().getName().matches("^java.*")) {
				values.put(field.getName(), (String) field.get(obj));
			}
		}
		db.beginTransaction();
		try {
			db.replace(tableName, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Updates the rows matched by the caller's clause with the object's field values, leaving out
	 * fields that processFactory.isWithout marks for this class.
	 */
	public void update(Object obj, String whereClause, String[] whereObj)
			throws Exception {
		if (obj == null) {
			throw new WinterException("update(object)不能为空");
		}
		initMyDbOpenHelper();
		String tableName = obj.getClass().getSimpleName();
		String clazzName = obj.getClass().getName();
		Field[] fields = obj.getClass().getDeclaredFields();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			// Excluded fields are skipped before the type check, so their columns keep their
			// stored values.
			if(processFactory.isWithout(clazzName, field)){
				continue ;
			}
			if (field.getType().getName().equals("boolean")) {
				values.put(field.getName(), field.getBoolean(obj));
			} else if (field.getType().getName().equals("byte")) {
				values.put(field.getName(), field.getByte(obj));
			} else if (field.getType().getName().equals("double")) {
				values.put(field.getName(), field.getDouble(obj));
			} else if (field.getType().getName().equals("float")) {
				values.put(field.getName(), field.getFloat(obj));
			} else if (field.getType().getName().equals("int")) {
				values.put(field.getName(), field.getInt(obj));
			} else if (field.getType().getName().equals("long")) {
				values.put(field.getName(), field.getLong(obj));
			} else if (field.getType().getName().equals("short")) {
				values.put(field.getName(), field.getShort(obj));
			} else if (field.getType().getName().equals("java.lang.String")) {
				values.put(field.getName(), (String) field.get(obj));
			} else if (field.getType().getName().equals("java.util.Date")) {
				values.put(field.getName(),
						AidTools.fmtDate((Date) field.get(obj)));
			} else if (field.getType().getName().matches("^java.*")) {
				values.put(field.getName(), (String) field.get(obj));
			}
		}
		db.beginTransaction();
		try {
			db.update(tableName, values, whereClause, whereObj);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the row count for the class's table, or 0 when the query fails or returns no row.
	 */
	public int getCount(Class<?> clazz, String whereClause, String[] whereArgs)
			throws WinterException {
		if (clazz == null) {
			throw new WinterException("getTotal(Class arg)参数不能为空");
		}
		initMyDbOpenHelper();
		String tableName = clazz.getSimpleName();
		String sql = "SELECT COUNT(*) FROM " + tableName;
		// For example whereClause "age > ?" gives "SELECT COUNT(*) FROM User where age > ? ; ".
		sql += " " + whereSql(whereClause) + " ; ";
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, whereArgs);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns one page of rows, or null when the page is empty; pages count from 1.
	 */
	public List pagingQquery(Class<?> clazz, String prepareStr, int pageSize,
			int pageNum, String whereClause, String[] whereArgs)
			throws WinterException {
		// Offset of the first row on the page: pageNum 3 with pageSize 20 gives OFFSET 40 LIMIT
		// 20, and pageNum 1 gives offset 0.
		int start = (pageNum - 1) * pageSize;
		initMyDbOpenHelper();
		String sql = "SELECT * from ";
		// A non-empty prepareStr is wrapped as a subquery and replaces the class's table; its rows
		// must still map onto clazz.
		if (prepareStr != null && prepareStr.length() != 0) {
			sql += "(" + prepareStr + ")";
		} else {
			sql += clazz.getSimpleName();
		}
		sql += " " + whereSql(whereClause) + " limit "
				+ pageSize + " OFFSET " + start;
		List list = null;
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, whereArgs);
		if (cursor != null) {
			try {
				if (cursor.getCount() != 0) {
					list = new ArrayList();
					while (cursor.moveToNext()) {
						// A row that fails to parse stops the loop, the trace is printed and the
						// rows parsed so far are returned.
						Object object = this.processFactory.parseClass(clazz,cursor);
						list.add(object);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns every matching row as an entity list, or null when there are none; a failed rawQuery
	 * is rethrown as WinterException carrying the built SQL.
	 */
	public List query(Class<?> clazz, String whereClause, String[] whereArgs)
			throws WinterException {
		if (clazz == null) {
			throw new WinterException("qquery(Class arg)参数不能为空");
		}
		initMyDbOpenHelper();
		String sql = "SELECT * from " + clazz.getSimpleName();
		sql += " " + whereSql(whereClause) + " ; ";
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, whereArgs);
		} catch (Exception e) {
			throw new WinterException("错误sql：" + sql);
		}
		try {
			// The cursor is closed after transEntity has read it, even when parsing throws.
			return transEntity(clazz, cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Runs arbitrary SQL without bind arguments; the caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor query(String sql) throws WinterException {
		if (sql == null || sql.equals("")) {
			throw new WinterException("Qquery(String sql)参数不能为空");
		}
		initMyDbOpenHelper();
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		return db.rawQuery(sql, null);
	}

	/**
	 * 传回最后一行记录对应的实体，无记录时返回 null
	 * 
	 * @param clazz
	 * @param whereClause
	 * @param whereArgs
	 * @throws Exception 
	 */
	public Object getEntity(Class<?> clazz, String whereClause, String[] whereArgs) throws Exception {
		if (clazz == null) {
			throw new WinterException("Entity(Class arg)参数不能为空");
		}
		initMyDbOpenHelper();
		String sql = "SELECT * from " + clazz.getSimpleName();
		sql += " " + whereSql(whereClause) + " ; ";
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, whereArgs);
		Object object = null;
		if (cursor != null) {
			try {
				// An empty result leaves the entity null; with rows present, only the last one is
				// parsed.
				if (cursor.getCount() != 0) {
					if (cursor.moveToLast()) {
						object = this.processFactory.parseClass(clazz,cursor);
					}else{
						object=clazz.newInstance();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return object;
	}
	
	/**
	 * Batch replace in one transaction; returns true only when every element was written and
	 * committed, and false after a printed failure that rolls back the whole batch.
	 */
	public boolean replaces(List objlist) throws Exception {
		if (objlist == null) {
			throw new WinterException("the parameter of add()_Method  can't not null");
		}
		boolean result=false;
		initMyDbOpenHelper();
		SQLiteDatabase db = mMyDbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object obj : objlist) {
				String tableName = obj.getClass().getSimpleName();
				Field[] fields = obj.getClass().getDeclaredFields();
				ContentValues values = new ContentValues();
				for (Field field : fields) {
					if (field.getType().getName().equals("boolean")) {
						values.put(field.getName(), field.getBoolean(obj));
					} else if (field.getType().getName().equals("byte")) {
						values.put(field.getName(), field.getByte(obj));
					} else if (field.getType().getName().equals("double")) {
						values.put(field.getName(), field.getDouble(obj));
					} else if (field.getType().getName().equals("float")) {
						values.put(field.getName(), field.getFloat(obj));
					} else if (field.getType().getName().equals("int")) {
						values.put(field.getName(), field.getInt(obj));
					} else if (field.getType().getName().equals("long")) {
						values.put(field.getName(), field.getLong(obj));
					} else if (field.getType().getName().equals("short")) {
						values.put(field.getName(), field.getShort(obj));
					} else if (field.getType().getName().equals(
							"java.lang.String")) {
						values.put(field.getName(), (String) field.get(obj));
					} else if (field.getType().getName().equals("java.util.Date")) {
						values.put(field.getName(),
								AidTools.fmtDate((Date) field.get(obj)));
					} else if (field.getType().getName().matches("^java.*")) {
						values.put(field.getName(), (String) field.get(obj));
					}
				}
				db.replace(tableName, null, values);
			}
			db.setTransactionSuccessful();
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}
	
	public String getDBName() {
		return this.dbname;
	}

	/**
	 * whereClause is raw SQL placed after "where" and may contain ? placeholders bound from the
	 * matching args array; a quoted '?' is a placeholder too.
	 */
	private static String whereSql(String whereClause) {
		// A blank clause adds no filter, so callers receive every row.
		if (StringUtils.isBlank(whereClause)) {
			return "";
		}
		// For example "name='?' and age>?" becomes "where name=? and age>?", so both are bound
		// from whereArgs in order.
		return "where " + whereClause.replace("'?'", "?");
	}
	
	/**
	 * 设置数据库版本 进行数据库版本升级
	 * @param version
	 */
    public void setDateDBversion(int version){
    	// Setting the same version does nothing; a new one is stored and the helper is requested
    	// again by initMyDbOpenHelper.
    	if(dBversion!=version){
    		dBversion=version;
    		initMyDbOpenHelper();
    	}
    }
    
    /**
     * Largest value of key among rows whose deleted column is 0, as text; the table must have a
     * deleted column, and key is placed into the SQL unquoted.
     */
    public String getMax(Class<?> clazz,String key){
    	initMyDbOpenHelper();
		String sql = "select max( "+key+" ) from (select * from " + clazz.getSimpleName();
		sql += " where deleted = 0)";
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		String max=null;
		// An aggregate always returns one row, so for an empty table the value read is SQL NULL
		// and getString gives null.
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor.moveToLast()) {
				max=cursor.getString(0);
			}else{
				max=cursor.getString(0);
			}
			cursor.close();
		}
		return max;
    }
    /**
     * Smallest value of key among rows whose deleted column is 0, read the same way as getMax.
     */
    public String getMin(Class<?>clazz,String key){
    	initMyDbOpenHelper();
		String sql = "select min( "+key+" ) from (select * from " + clazz.getSimpleName();
		sql += " where deleted = 0)";
		SQLiteDatabase db = mMyDbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		String min=null;
		if (cursor != null && cursor.getCount() != 0) {
			if (cursor.moveToLast()) {
				min=cursor.getString(0);
			}else{
				min=cursor.getString(0);
			}
			cursor.close();
		}
		return min;
    }
    
	/**
	 * 关闭连接
	 */
	public void closeDB(){
		// Throws if no helper is open; after this the next operation's initMyDbOpenHelper builds a
		// new one.
		mMyDbOpenHelper.close();
		mMyDbOpenHelper=null;
	}
	
	/**
     * 将 Cursor 转化为实体列表
     * 
     * @param clazz
     * @param cursor
     * @throws WinterException
     */
	public List transEntity(Class<?> clazz, Cursor cursor) throws WinterException{
		if (clazz == null) {
			throw new WinterException("query(Class arg)参数不能为空");
		}
		List list = null;
		if (cursor != null && cursor.getCount() != 0) {
			list = new ArrayList();
			while (cursor.moveToNext()) {
				try {
					Object object = this.processFactory.parseClass(clazz,cursor);
					list.add(object);
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure stops the conversion and is rethrown as WinterException
					// with the original message.
					throw new WinterException(e.getMessage());
				}
			}
		}
		return list;
	}
}
