// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** One SQL statement and the values bound to its ? marks. */
public class SqlInfo {
    private String sql;
    final List<String> args = new ArrayList<String>();

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
