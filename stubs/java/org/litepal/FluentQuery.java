// Stand-in for LitePal's FluentQuery, written for this project: runs a where() query on a model's
// table in Android's SQLite and reads the rows back into new model instances.
package org.litepal;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.litepal.crud.LitePalDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Rows in the order they were saved. */
    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /** The earliest saved row that matches, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        String table = LitePalDatabase.table(modelClass);
        return (int) DatabaseUtils.queryNumEntries(LitePalDatabase.db(), table, selection(conditions), args(conditions));
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        String table = LitePalDatabase.table(modelClass);
        Cursor cursor = LitePalDatabase.db().query(table, null, selection(conditions), args(conditions),
                null, null, "id", limit);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(LitePalDatabase.read(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
