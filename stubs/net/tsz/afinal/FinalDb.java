// Stand-in for afinal's FinalDb (not served by any registry): a small object store over Android's SQLite that makes each table from its @Table class and saves, updates, deletes and queries with values bound as parameters.
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FinalDb {
	private static final String TAG = "FinalDb";
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> madeTables = Collections.synchronizedSet(new HashSet<String>());

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/**
	 * Opens (or makes) the named database. The file's version number is left to the app's own
	 * SQLiteOpenHelper on the same file; when it is older than dbVersion the listener is told.
	 */
	public static FinalDb create(Context context, String dbName, int dbVersion, boolean isDebug,
			DbUpdateListener listener) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		int oldVersion = db.getVersion();
		// Without a listener an older file is left as it is in this stub, unlike afinal, which
		// then drops all of its tables; a new file reads version 0, so it never reaches the
		// listener.
		if (listener != null && oldVersion != 0 && oldVersion < dbVersion) {
			listener.onUpgrade(db, oldVersion, dbVersion);
		}
		return new FinalDb(db, isDebug);
	}

	public void save(Object entity) {
		TableInfo table = table(entity.getClass());
		ContentValues values = table.values(entity, table.idValue(entity) != 0);
		log("insert into " + table.name + " " + values);
		long rowId = db.insertOrThrow(table.name, null, values);
		// This stub's save writes the new row id back into the entity, which afinal's save does
		// not do (afinal sets the id only in saveBindId).
		table.setId(entity, rowId);
	}

	public void save(List<?> entities) {
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * An entity whose id is 0 is inserted; one with an id updates its row, or is inserted under
	 * that id when the row is gone.
	 */
	public void saveOrUpdate(Object entity) {
		TableInfo table = table(entity.getClass());
		if (table.idValue(entity) == 0 || updateRow(table, entity) == 0) {
			save(entity);
		}
	}

	public void update(Object entity) {
		updateRow(table(entity.getClass()), entity);
	}

	private int updateRow(TableInfo table, Object entity) {
		ContentValues values = table.values(entity, false);
		log("update " + table.name + " " + values + " where " + table.idColumn + " = " + table.idValue(entity));
		return db.update(table.name, values, table.idColumn + " = ?",
				new String[] { String.valueOf(table.idValue(entity)) });
	}

	public void updateBatch(Class<?> clazz, UpdateSet set, Where where) {
		TableInfo table = table(clazz);
		List<Object> args = new ArrayList<Object>();
		args.add(set.value);
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.name).append(" SET ")
				.append(set.column).append(" = ?");
		appendWhere(sql, where, args);
		exec(sql.toString(), args.toArray());
	}

	public void delete(Object entity) {
		TableInfo table = table(entity.getClass());
		log("delete from " + table.name + " where " + table.idColumn + " = " + table.idValue(entity));
		db.delete(table.name, table.idColumn + " = ?", new String[] { String.valueOf(table.idValue(entity)) });
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public void deleteByWhere(Class<?> clazz, Where where) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(table(clazz).name);
		appendWhere(sql, where, args);
		exec(sql.toString(), args.toArray());
	}

	public <T> List<T> findAll(Class<?> clazz) {
		return findAllByWhere(clazz, null, null, null);
	}

	public <T> List<T> findAll(Class<?> clazz, OrderBy orderBy, Limit limit) {
		return findAllByWhere(clazz, null, orderBy, limit);
	}

	public <T> List<T> findAllByWhere(Class<?> clazz, Where where) {
		return findAllByWhere(clazz, where, null, null);
	}

	public <T> List<T> findAllByWhere(Class<?> clazz, Where where, OrderBy orderBy) {
		return findAllByWhere(clazz, where, orderBy, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAllByWhere(Class<?> clazz, Where where, OrderBy orderBy, Limit limit) {
		TableInfo table = table(clazz);
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.name);
		appendWhere(sql, where, args);
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy.toSql());
		}
		if (limit != null) {
			sql.append(" LIMIT ").append(limit.count);
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = query(sql.toString(), args);
		try {
			while (cursor.moveToNext()) {
				result.add((T) table.read(cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public long count(Class<?> clazz, Where where) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table(clazz).name);
		appendWhere(sql, where, args);
		Cursor cursor = query(sql.toString(), args);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void execSQL(Class<?> clazz, String sql, Object[] bindArgs) {
		table(clazz);
		exec(sql, bindArgs == null ? new Object[0] : bindArgs);
	}

	public void destroy() {
		db.close();
	}

	private void appendWhere(StringBuilder sql, Where where, List<Object> args) {
		if (where != null) {
			sql.append(" WHERE ").append(where.toSql());
			Collections.addAll(args, where.args());
		}
	}

	private void exec(String sql, Object[] args) {
		log(sql);
		db.execSQL(sql, args);
	}

	private Cursor query(String sql, List<Object> args) {
		log(sql);
		String[] strings = new String[args.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = String.valueOf(args.get(i));
		}
		return db.rawQuery(sql, strings);
	}

	private void log(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}

	/**
	 * The mapping of a class, its table made in this database on first use.
	 */
	private TableInfo table(Class<?> clazz) {
		TableInfo table;
		synchronized (TABLES) {
			table = TABLES.get(clazz);
			if (table == null) {
				table = new TableInfo(clazz);
				TABLES.put(clazz, table);
			}
		}
		if (!madeTables.contains(table.name)) {
			exec(table.createSql(), new Object[0]);
			madeTables.add(table.name);
		}
		return table;
	}

	private static final class TableInfo {
		final String name;
		final Constructor<?> constructor;
		Field idField;
		String idColumn;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		final List<String> defaults = new ArrayList<String>();

		TableInfo(Class<?> clazz) {
			Table annotation = clazz.getAnnotation(Table.class);
			name = annotation != null ? annotation.name() : clazz.getName().replace('.', '_');
			try {
				constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(clazz + " has no constructor without arguments", e);
			}
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				Id id = field.getAnnotation(Id.class);
				if (id != null) {
					idField = field;
					idColumn = id.column();
					continue;
				}
				Property property = field.getAnnotation(Property.class);
				fields.add(field);
				columns.add(property != null ? property.column() : field.getName());
				defaults.add(property != null ? property.defaultValue() : "");
			}
			if (idField == null) {
				throw new IllegalArgumentException(clazz + " has no @Id field");
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (")
					.append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (int i = 0; i < fields.size(); i++) {
				sql.append(", ").append(columns.get(i)).append(' ').append(sqlType(fields.get(i).getType()));
				if (defaults.get(i).length() > 0) {
					sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(defaults.get(i)));
				}
			}
			return sql.append(')').toString();
		}

		long idValue(Object entity) {
			Object id = get(idField, entity);
			return id == null ? 0 : ((Number) id).longValue();
		}

		void setId(Object entity, long rowId) {
			set(idField, entity, rowId);
		}

		ContentValues values(Object entity, boolean withId) {
			ContentValues values = new ContentValues();
			if (withId) {
				values.put(idColumn, idValue(entity));
			}
			for (int i = 0; i < fields.size(); i++) {
				Object value = get(fields.get(i), entity);
				String column = columns.get(i);
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof Integer) {
					values.put(column, (Integer) value);
				} else if (value instanceof Long) {
					values.put(column, (Long) value);
				} else if (value instanceof Double) {
					values.put(column, (Double) value);
				} else {
					values.put(column, (String) value);
				}
			}
			return values;
		}

		Object read(Cursor cursor) {
			Object entity;
			try {
				entity = constructor.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot make " + name + " row", e);
			}
			int idIndex = cursor.getColumnIndex(idColumn);
			if (idIndex >= 0) {
				setId(entity, cursor.getLong(idIndex));
			}
			for (int i = 0; i < fields.size(); i++) {
				int index = cursor.getColumnIndex(columns.get(i));
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Field field = fields.get(i);
				Class<?> type = field.getType();
				Object value;
				if (type == String.class) {
					value = cursor.getString(index);
				} else if (type == double.class || type == Double.class) {
					value = cursor.getDouble(index);
				} else {
					value = cursor.getLong(index);
				}
				set(field, entity, value);
			}
			return entity;
		}

		/**
		 * The column type of a field type, or null for a type that is not stored.
		 */
		static String sqlType(Class<?> type) {
			if (type == String.class) {
				return "TEXT";
			} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
				return "INTEGER";
			} else if (type == double.class || type == Double.class) {
				return "REAL";
			}
			return null;
		}

		private static Object get(Field field, Object entity) {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Sets a field from a column value; whole numbers are narrowed to the field's type.
		 */
		private static void set(Field field, Object entity, Object value) {
			Class<?> type = field.getType();
			if (value instanceof Long && (type == int.class || type == Integer.class)) {
				value = ((Long) value).intValue();
			}
			try {
				field.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
