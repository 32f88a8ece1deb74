/*
 * A single shared SQLite helper for the app. setup() stores the static settings (name, storage
 * place, schema resource, version) and builds the one instance; getInstance() only works after
 * setup(), and release() closes and clears it. The constructor reads a raw SQL resource into
 * statements that onCreate and onUpgrade replay. Writes go straight to SQLiteDatabase, and the
 * batch forms run in one transaction. Reads map cursor rows to maps, strings or objects: each
 * object is built with its no-argument constructor and gets its @DbColumn fields filled by
 * reflection. The static enabled flag decides whether statements run and whether basic fields are
 * stored.
 */
package com.app.commonlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private final static String TAG = "SqliteHelper";
	/**
	 * Operation codes that batchWrite uses to choose insert, replace or update for each item.
	 */
	public final static int INSERT = 0x01;
	public final static int REPLACE = 0x02;
	public final static int UPDATE = 0x03;	
	private static final String DEFAULT_DB_NAME = "database.db3";
	// 是否开启DB记录写入读取操作
	private static boolean enabled = false;
	// 数据库是否存储在SD卡中
	private static boolean useExternalStorage = false;
	// 数据库版本号
	private static int dbVersion = 1;
	// SQL文件控制的资源文件ID
	private static int sqlResId;
	// 数据库路径
	private static String dbPath;
	// DatabaseHelper实例
	private static DatabaseHelper instance;
	// 基本类型映射
	private static Map<Class<?>, Class<?>> wrapperTypes;
	/**
	 * Statements from the sqlResId resource, split on ';' in the constructor and replayed by
	 * onCreate.
	 */
	private String[] sqlStatements;

	/**
	 * 判断是否为基本类型（基本类型和字符串）
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isBasicType(Class<?> type)
	{
		// Checks keys (primitives and String) and values (wrappers), so int.class, Integer.class
		// and String.class all count as basic.
		return wrapperTypes.containsKey(type) || wrapperTypes.containsValue(type);
	}

	/**
	 * 根据传入的类型返回Wrapper基本类型
	 * 
	 * @param type
	 * @return
	 */
	public static Class<?> toWrapper(Class<?> type)
	{
		// Primitives map to their wrapper; any other class comes back unchanged, e.g. int.class
		// gives Integer.class and Integer.class stays Integer.class.
		Class<?> wrapper = wrapperTypes.get(type);
		return wrapper != null ? wrapper : type;
	}

	/**
	 * String maps to itself, so it passes isBasicType and bindField can build it with its String
	 * constructor.
	 */
	static
	{
		wrapperTypes = new HashMap<Class<?>, Class<?>>();
		wrapperTypes.put(int.class, Integer.class);
		wrapperTypes.put(long.class, Long.class);
		wrapperTypes.put(float.class, Float.class);
		wrapperTypes.put(double.class, Double.class);
		wrapperTypes.put(boolean.class, Boolean.class);
		wrapperTypes.put(byte.class, Byte.class);
		wrapperTypes.put(short.class, Short.class);
		wrapperTypes.put(String.class, String.class);
	}

	public static boolean getEnabled()
	{
		return enabled;
	}

	/**
	 * 设置是否开启DB记录写入读取操作
	 * 
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled)
	{
		// Read at call time by onCreate, onUpgrade and bindField, so a change affects later schema
		// creation and row mapping.
		DatabaseHelper.enabled = enabled;
	}

	/**
	 * 释放数据库资源
	 */
	public static synchronized void release()
	{
		// 关闭数据库
		if (instance != null)
		{
			// Clearing the field lets the next setup() build a fresh helper with its new
			// arguments.
			instance.close();
			instance = null;
		}
	}

	/**
	 * 初始化数据库资源
	 * 
	 * @param context
	 *            上下文
	 * @param dbName
	 *            数据库名称
	 * @param useExternalStorage
	 *            数据库是否存储在SD卡中
	 * @param sqlResId
	 *            数据库sql文件资源ID
	 * @param dbVersion
	 *            数据库版本号
	 */
	public static synchronized void setup(Context context, String dbName, boolean useExternalStorage, int sqlResId,
			int dbVersion)
	{
		// Only the first call after start or release() has any effect; later calls are ignored
		// while an instance exists.
		if (instance == null)
		{
			if (TextUtils.isEmpty(dbName))
			{
				dbName = DEFAULT_DB_NAME;
			}
			DatabaseHelper.useExternalStorage = useExternalStorage;
			DatabaseHelper.sqlResId = sqlResId;
			// A version of 0 becomes 1, since SQLiteOpenHelper rejects versions below 1.
			DatabaseHelper.dbVersion = dbVersion == 0 ? 1 : dbVersion;
			// 是否存在外部存储卡
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{
				// Falls back to internal storage whenever external storage is not mounted, even if
				// it was requested.
				DatabaseHelper.useExternalStorage = false;
			}
			if (DatabaseHelper.useExternalStorage)
			{
				// External storage gives an absolute path ending in /Android/<dbName>; otherwise
				// only the bare name is kept, and SQLiteOpenHelper places it in the app's database
				// directory.
				dbPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Android/" + dbName;
			} else
			{
				dbPath = dbName;

			}
			// The constructor reads the static fields set above, so they must be assigned first.
			instance = new DatabaseHelper(context);
		}
	}

	public static synchronized DatabaseHelper getInstance()
	{
		if (instance == null)
		{
			// This is an Error, not an Exception, so callers' catch (Exception) blocks will not
			// catch it.
			throw new IllegalAccessError(
					"SqliteHelper instance is NULL, please call SqliteHelper.setup() method first..");
		}
		return instance;
	}

	protected DatabaseHelper(Context context)
	{
		super(context, dbPath, null, dbVersion);
		Resources res = context.getResources();
		// sqlResId must name a raw resource, or openRawResource throws and setup() fails.
		InputStream is = res.openRawResource(sqlResId);
		// Statements are parsed before the database is opened, because opening it may call
		// onCreate, which replays them.
		sqlStatements = readStatements(is);
		try
		{
			// 打开失败时删除数据库文件后重试
			getReadableDatabase();
		} catch (Exception e)
		{
			e.printStackTrace();
			// The retry is not guarded, so a second failure is thrown out of the constructor and
			// setup().
			deleteFile(dbPath);
			getReadableDatabase();
		}
	}

	public static boolean deleteFile(String path)
	{
		File file = new File(path);
		boolean result = false;
		// Directories and missing paths return false; only a regular file is removed.
		if (file.isFile() && file.exists())
		{
			result = file.delete();
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only if enabled was set before the database file was first created; otherwise the
		// database starts with none of the resource's tables.
		if (enabled && sqlStatements != null)
		{
			for (String sql : sqlStatements)
			{
				try
				{
					if (enabled)
					{
						db.execSQL(sql);
					}
				} catch (Exception ex)
				{
					// Each statement is tried on its own, so a failing one is printed and the rest
					// still run.
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion)
	{
		if (enabled)
		{
			// Upgrade replays the same create script on the existing data without dropping
			// anything; statements that were already applied may fail and are skipped.
			onCreate(db);
		}
	}

	public String[] readStatements(InputStream is)
	{
		StringBuffer sb = new StringBuffer();
		if (is != null)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			try
			{
				// Lines are joined with no separator, so 'id' followed by a line 'INTEGER' becomes
				// 'idINTEGER'; a line break inside a statement needs a space at one side.
				while ((line = reader.readLine()) != null)
				{
					// 跳过不以字母开头的非空行
					if (line.trim().length() > 0)
					{
						// A line whose first character is not a letter is dropped whole, e.g. a
						// '--' comment line; blank lines still pass.
						if (!line.trim().substring(0, 1).matches("[a-zA-z]+"))
						{
							continue;
						}
					}
					sb.append(line);
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					is.close();
					reader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// String.split drops trailing empty pieces, so a final ';' adds no empty statement; a null
		// stream gives one empty string.
		return sb.toString().split(";");
	}

	/**
	 * 插入一行记录
	 * 
	 * @param table
	 *            表名
	 * @param cv
	 *            ContentValues
	 * @return long 返回新插入行的行ID, 如果出现错误则返回-1.
	 */
	public long insertRow(String table, ContentValues cv)
	{
		// SQLiteOpenHelper caches the opened connection, so calling this on each write does not
		// reopen the file.
		SQLiteDatabase db = this.getWritableDatabase();
		return db.insert(table, null, cv);
	}

	/**
	 * 插入或替换
	 * 
	 * @param table
	 *            表名
	 * @param cv
	 *            ContentValues
	 * @return long 返回新插入行的行ID, 如果出现错误则返回-1.
	 */
	public long replaceRow(String table, ContentValues cv)
	{
		SQLiteDatabase db = getWritableDatabase();
		return db.replace(table, null, cv);
	}

	/**
	 * 更新数据库
	 * 
	 * @param table
	 *            要更新的表名
	 * @param values
	 *            ContentValues
	 * @param whereClause
	 *            where语句
	 * @param whereArgs
	 *            参数
	 * @return int 返回受影响的行数
	 */
	public int updateRow(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		SQLiteDatabase db = getWritableDatabase();
		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 删除记录
	 * 
	 * @param table
	 *            要修改的表名
	 * @param whereClause
	 *            可选的删除条件
	 * @param whereArgs
	 *            参数
	 * @return int 返回受影响的行数
	 */
	public int deleteRows(String table, String whereClause, String[] whereArgs)
	{
		SQLiteDatabase db = getWritableDatabase();
		// A null whereClause deletes every row of the table.
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * 批量插入
	 * 
	 * @param table
	 *            插入的表名
	 * @param contentValuesArr
	 *            对应的内容
	 * @return
	 */
	public int insertRows(String table, ContentValues[] contentValuesArr)
	{
		return batchWrite(table, contentValuesArr, INSERT, null, null);
	}

	/**
	 * 批量插入或替换
	 * 
	 * @param table
	 *            插入的表名
	 * @param contentValuesArr
	 *            对应的内容
	 * @return
	 */
	public int replaceRows(String table, ContentValues[] contentValuesArr)
	{
		return batchWrite(table, contentValuesArr, REPLACE, null, null);
	}

	/**
	 * 批量更新
	 * 
	 * @param table
	 *            表名
	 * @param contentValuesArr
	 *            对应的内容
	 * @return
	 */
	public int updateRowsBatch(String table, ContentValues[] contentValuesArr, String whereClause, String[] whereArgs)
	{
		return batchWrite(table, contentValuesArr, UPDATE, whereClause, whereArgs);
	}

	private int batchWrite(String table, ContentValues[] contentValuesArr, int method, String whereClause,
			String[] whereArgs)
	{
		// -1 means nothing to write (null or empty array); otherwise it is the index reached,
		// which equals the array length after a full pass even if some rows failed.
		int result = -1;
		if (contentValuesArr != null && contentValuesArr.length > 0)
		{
			SQLiteDatabase db = getWritableDatabase();
			// One transaction for all rows gives a single commit for the whole batch.
			db.beginTransaction();
			result = 0;
			try
			{
				for (; result < contentValuesArr.length; result++)
				{
					try
					{
						if (method == INSERT)
						{
							db.insert(table, null, contentValuesArr[result]);
						} else if (method == REPLACE)
						{
							db.replace(table, null, contentValuesArr[result]);
						}else if (method == UPDATE) {
							// Every item uses the same whereClause and whereArgs, so each update
							// hits the same rows and later values overwrite earlier ones.
							db.update(table, contentValuesArr[result], whereClause, whereArgs);
						}
					} catch (Exception ex)
					{
						// 单条记录失败时继续处理下一条
					}
				}
				// Reached even when single rows failed, since the inner catch swallows them, so
				// the rows that succeeded are committed.
				db.setTransactionSuccessful();
			} catch (Exception ex)
			{
				// Returns the index reached so far; endTransaction then rolls back, because
				// setTransactionSuccessful was not called.
				return result;
			} finally
			{
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 *            sql语句
	 * @param params
	 *            参数
	 * @return
	 */
	public boolean execSql(String sql, Object... params)
	{
		SQLiteDatabase db = getWritableDatabase();
		boolean result = true;
		try
		{
			// Any SQL error shows only as false; the exception itself is discarded.
			db.execSQL(sql, params);
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * 批量执行sql语句
	 * 
	 * @param sqls
	 *            sql语句
	 * @param params
	 *            参数
	 * @return
	 */
	public boolean execSqlBatch(String[] sqls, Object... params)
	{
		boolean result = true;
		if (sqls != null)
		{
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try
			{
				for (String sql : sqls)
				{
					// The same params are bound to every statement, and the first failure stops
					// the loop and rolls back all earlier statements.
					db.execSQL(sql, params);
				}
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
				result = false;
			} finally
			{
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * 执行select语句查询单个对象
	 * 
	 * @param sql
	 *            sql语句
	 * @param clazz
	 *            返回类型
	 * @param params
	 *            参数
	 * @return
	 */
	public <T> T queryObject(String sql, Class<T> clazz, String... params)
	{
		SQLiteDatabase db = getReadableDatabase();
		// An empty varargs array becomes null, the form rawQuery takes for a query without
		// arguments.
		Cursor cursor = db.rawQuery(sql, params == null || params.length <= 0 ? null : params);
		// cursorToObject reads only the first row and closes the cursor.
		return cursorToObject(cursor, clazz);
	}

	/**
	 * 执行select语句查询对象列表
	 * 
	 * @param sql
	 *            sql语句
	 * @param clazz
	 *            返回类型
	 * @param params
	 *            参数
	 * @return
	 */
	public <T> List<T> queryList(String sql, Class<T> clazz, String... params)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, params == null || params.length <= 0 ? null : params);
		return cursorToList(cursor, clazz);
	}

	/**
	 * 根据表名称查询数据库记录
	 * 
	 * @param table
	 *            表名称
	 * @param columns
	 *            需要查询的column名称
	 * @param selection
	 *            where条件(格式："name=? and password=?")
	 * @param selectionArgs
	 *            条件中非“？”的参数
	 * @param groupBy
	 *            分组column
	 * @param having
	 *            筛选条件
	 * @param orderBy
	 *            排序column
	 * @param limit
	 *            要查询的记录数量
	 * @return
	 */
	public <T> T queryObjectFromTable(Class<T> clazz, boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
	{
		SQLiteDatabase db = getReadableDatabase();
		return cursorToObject(db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,
				limit), clazz);
	}

	/**
	 * 根据表名称查询数据库记录
	 * 
	 * @param table
	 *            表名称
	 * @param columns
	 *            需要查询的column名称
	 * @param selection
	 *            where条件(格式："name=? and password=?")
	 * @param selectionArgs
	 *            条件中非“？”的参数
	 * @param groupBy
	 *            分组column
	 * @param having
	 *            筛选条件
	 * @param orderBy
	 *            排序column
	 * @param limit
	 *            要查询的记录数量
	 * @return
	 */
	public <T> List<T> queryListFromTable(Class<T> clazz, boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
	{
		SQLiteDatabase db = getReadableDatabase();
		return cursorToList(db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,
				limit), clazz);
	}

	public List<Map<String, Object>> queryMaps(String sql, String... params)
	{
		SQLiteDatabase db = getReadableDatabase();
		return cursorToMaps(db.rawQuery(sql, params == null || params.length <= 0 ? null : params));
	}

	public String queryString(String sql, String... params)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, params == null || params.length <= 0 ? null : params);
		String result = null;

		// No rows gives null; otherwise the first column of the first row, as text.
		if (c.moveToFirst())
		{
			result = c.getString(0);
		}
		c.close();
		return result;
	}

	/**
	 * 读取Cursor中的下一条记录并转换为对象。只能采用无参数构造方法
	 * 
	 * @param cursor
	 *            游标对象
	 * @param clazz
	 *            对象类型
	 * @return T 返回某个类型的对象，如果遍历出现异常可能返回null
	 */
	public <T> T cursorToObject(Cursor cursor, Class<T> clazz)
	{
		T object = null;
		try
		{
			if (cursor != null)
			{
				// Only the next row is read, so for a fresh cursor this is the first result, and
				// extra rows are ignored.
				if (cursor.moveToNext())
				{
					object = instantiateRow(cursor, clazz);
				}
			}
		} catch (Exception ex)
		{
			// 转换失败时返回null
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return object;
	}

	/**
	 * 遍历Cursor中的条目，转换为对象添加到List中并返回。只能采用无参数构造方法
	 * 
	 * @param cursor
	 *            游标对象
	 * @param clazz
	 *            对象类型
	 * @return List<T> 返回T类型List
	 */
	public <T> List<T> cursorToList(Cursor cursor, Class<T> clazz)
	{
		List<T> list = new ArrayList<T>();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				T t = null;
				try
				{
					// The first row that cannot be built ends the loop, and the rows mapped before
					// it are returned.
					t = (T) instantiateRow(cursor, clazz);
				} catch (Exception e)
				{
					break;
				}
				if (t != null)
				{
					list.add(t);
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 遍历Cursor中的条目数量，添加到List<Map<String, Object>>中，Map的key是表的字段name，key对应的value值,
	 * 返回List<Map<String, Object>>数据集合。
	 * 
	 * @param cursor
	 *            游标对象
	 * @return List<Map<String, Object>> 数据集合
	 */
	public List<Map<String, Object>> cursorToMaps(Cursor cursor)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (cursor.moveToFirst())
		{
			do
			{
				Map<String, Object> tmpMap = new HashMap<String, Object>();
				String keyName[] = cursor.getColumnNames(); // 表的字段name
				for (String key : keyName)
				{
					// Values are read with getString, so the number 42 arrives as "42" and SQL
					// NULL as null.
					tmpMap.put(key, cursor.getString(cursor.getColumnIndex(key)));
				}
				list.add(tmpMap);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 实例化具体对象
	 * 
	 * @param cursor
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	private <T> T instantiateRow(Cursor cursor, Class<T> clazz) throws Exception
	{
		// clazz needs a no-argument constructor; setAccessible lets a private one be used.
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		T t = constructor.newInstance();
		// Superclass fields are included, so inherited @DbColumn fields are filled too.
		List<Field> columnFields = getAllFields(clazz);
		for (Field field : columnFields)
		{
			if (!Modifier.isPublic(field.getModifiers()))
			{
				field.setAccessible(true);
			}
			try
			{
				bindField(t, field, cursor);
			} catch (Exception e)
			{
				// A field that fails is logged and left unchanged, and the other fields still
				// load.
				e.printStackTrace();
			}
		}
		return t;
	}

	/**
	 * 绑定对应的Field
	 * 
	 * @param object
	 * @param field
	 * @param cursor
	 * @throws Exception
	 * @throws IllegalAccessException
	 */
	private void bindField(Object object, Field field, Cursor cursor) throws Exception, IllegalAccessException
	{
		Class<?> type = field.getType();
		DbColumn dbColumn = field.getAnnotation(DbColumn.class);
		// A field without @DbColumn keeps its constructor value; this return also skips a
		// @DbTable-typed field that has no @DbColumn.
		if(dbColumn == null)
		{
			return;
		}
		String name = dbColumn.name().toLowerCase().trim();
		String[] annotations = dbColumn.alternateNames();
		String defaultVal = dbColumn.defaultValue();
		int length = dbColumn.maxLength();
		if (isBasicType(type))
		{
			Class<?> clazz = toWrapper(type);
			int columnIndex = cursor.getColumnIndex(name);
			// The main name is tried first, then each alternate in order; the first column found
			// wins.
			if (columnIndex == -1 && annotations != null && annotations.length > 0)
			{
				for (String alt : annotations)
				{
					columnIndex = cursor.getColumnIndex(alt.toLowerCase().trim());
					if (columnIndex != -1)
					{
						break;
					}
				}
			}
			if (columnIndex != -1)
			{
				String value = cursor.getString(columnIndex);
				// defaultValue replaces only SQL NULL; an empty string from the column is kept.
				if (value == null && !TextUtils.isEmpty(defaultVal))
				{
					value = defaultVal;
				}
				if (value != null)
				{
					// maxLength 0 means no limit; maxLength 3 turns "abcdef" into "abc" before
					// conversion.
					if (length > 0 && value.length() > length)
					{
						value = value.substring(0, length);
					}
					try
					{
						Constructor<?> construct = clazz.getConstructor(String.class);
						// Booleans are true only for "1" or any case of "true", so "0", "yes" and
						// "" give false; other types use their String constructor, e.g.
						// Integer("42"), and "4.2" throws.
						Object obj = clazz == Boolean.class
								? Boolean.valueOf("1".equals(value.trim()) || Boolean.parseBoolean(value.trim()))
								: construct.newInstance(value);
						// While disabled the value is converted but not stored, so objects keep
						// their constructor values.
						if (enabled)
						{
							field.set(object, obj);
						}
					} catch (Exception e)
					{
						// Rethrown so that instantiateRow logs it and moves on to the next field.
						throw new Exception(e);
					}
				}
			}
		} else if (type.getAnnotation(DbTable.class) != null)
		{
			// The nested object is filled from this same cursor row, so its column names must be
			// in this query; this branch does not check enabled.
			field.set(object, instantiateRow(cursor, type));
		}
	}

	private static List<Field> getAllFields(Class<?> clazz)
	{
		List<Field> fields = new ArrayList<Field>();
		// Declared fields of every access level are collected, then each superclass's in turn.
		Collections.addAll(fields, clazz.getDeclaredFields());
		collectSuperFields(fields, clazz);
		return fields;
	}

	private static void collectSuperFields(List<Field> fields, Class<?> clazz)
	{
		Class<?> superclass = clazz.getSuperclass();
		Field[] superFields = superclass.getDeclaredFields();
		// Recursion stops at the first superclass that declares no fields, e.g. Object for a class
		// that extends it directly.
		if (superFields.length > 0)
		{
			Collections.addAll(fields, superFields);
			collectSuperFields(fields, superclass);
		}
	}

}
