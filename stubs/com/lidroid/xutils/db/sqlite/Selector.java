// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Array;

/** Builds a select over an entity's table; every value is bound as a parameter. */
public class Selector {
    private final Class<?> entityType;
    private String columns = "*";
    private final StringBuilder where = new StringBuilder();
    private String groupBy;
    private final SqlInfo sqlInfo = new SqlInfo();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String column, String op, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append(column).append(' ').append(op).append(' ');
        if ("in".equalsIgnoreCase(op.trim())) {
            where.append('(');
            for (int i = 0; i < Array.getLength(value); i++) {
                where.append(i == 0 ? "?" : ",?");
                sqlInfo.args.add(String.valueOf(Array.get(value, i)));
            }
            where.append(')');
        } else {
            where.append('?');
            sqlInfo.args.add(String.valueOf(value));
        }
        return this;
    }

    public Selector and(String column, String op, Object value) {
        return where(column, op, value);
    }

    public Selector select(String... columns) {
        this.columns = String.join(",", columns);
        return this;
    }

    public Selector groupBy(String column) {
        this.groupBy = column;
        return this;
    }

    public SqlInfo toSqlInfo(int limit) {
        sqlInfo.setSql("SELECT " + columns + " FROM " + entityType.getAnnotation(Table.class).name() + where
                + (groupBy == null ? "" : " GROUP BY " + groupBy) + (limit > 0 ? " LIMIT " + limit : ""));
        return sqlInfo;
    }
}
