// Stand-in for LitePal's static LitePal API, written for this project: queries and deletes rows
// of a model's table in Android's SQLite (values always bound as parameters).
package org.litepal;

import org.litepal.crud.LitePalDatabase;

public class LitePal {

    /** conditions[0] is the SQL condition, the rest are its bound arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = LitePalDatabase.table(modelClass);
        return LitePalDatabase.db().delete(table, FluentQuery.selection(conditions), FluentQuery.args(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        String table = LitePalDatabase.table(modelClass);
        return LitePalDatabase.db().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }
}
