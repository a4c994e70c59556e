// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

/** One result row, every value held as a String. */
public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public void add(String column, String value) {
        dataMap.put(column, value);
    }

    public String getString(String column) {
        return dataMap.get(column);
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }
}
