// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Maps @Table/@Column entities onto the SQLite file at a path. */
public class DbUtils {
    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens the string as a file path, ignores context and builds a new instance on each call;
     * xUtils' create(Context, String) takes a database name in the app's database folder and
     * reuses one instance per name.
     */
    public static DbUtils create(Context context, String path) {
        return new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null));
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        return findFirst(Selector.from(entityType).where(idField(entityType).getAnnotation(Column.class).column(), "=", id));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, 0);
    }

    public List<DbModel> findDbModelAll(Selector selector) throws DbException {
        return findDbModelAll(selector.toSqlInfo(0));
    }

    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> models = new ArrayList<DbModel>();
        try (Cursor cursor = rawQuery(sqlInfo)) {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                models.add(model);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return models;
    }

    /**
     * Writes every non-id column and takes no column names, whereas xUtils' update can also be
     * given the names of the columns to write.
     */
    public void update(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("UPDATE " + type.getAnnotation(Table.class).name() + " SET ");
        List<Object> args = new ArrayList<Object>();
        try {
            for (Field field : columns(type)) {
                if (field != id) {
                    sql.append(args.isEmpty() ? "" : ",").append(field.getAnnotation(Column.class).column()).append("=?");
                    args.add(field.get(entity));
                }
            }
            sql.append(" WHERE ").append(id.getAnnotation(Column.class).column()).append("=?");
            args.add(id.get(entity));
            log(sql.toString());
            if (allowTransaction) {
                database.beginTransaction();
            }
            try {
                database.execSQL(sql.toString(), args.toArray());
                if (allowTransaction) {
                    database.setTransactionSuccessful();
                }
            } finally {
                if (allowTransaction) {
                    database.endTransaction();
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = rawQuery(selector.toSqlInfo(limit))) {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).column());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    // Only int and double fields keep their type; any other field gets the
                    // column's string, whereas xUtils converts long, boolean, Date and more
                    // through its column converters.
                    if (field.getType() == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else if (field.getType() == double.class) {
                        field.setDouble(entity, cursor.getDouble(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return list;
    }

    private Cursor rawQuery(SqlInfo sqlInfo) {
        log(sqlInfo.getSql());
        return database.rawQuery(sqlInfo.getSql(), sqlInfo.getArgs());
    }

    private void log(String sql) {
        if (debug) {
            Log.d("DbUtils", sql);
        }
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Only fields marked @Column count as columns, whereas xUtils also maps unmarked fields
        // under their own names.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(type + " has no @Id");
    }
}
