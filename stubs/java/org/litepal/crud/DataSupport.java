// Stand-in for LitePal's older DataSupport API, written for this project: the same static calls as
// org.litepal.LitePal, and save() from LitePalSupport (Android's SQLite underneath).
package org.litepal.crud;

import org.litepal.FluentQuery;
import org.litepal.LitePal;

public class DataSupport extends LitePalSupport {

    public static FluentQuery where(String... conditions) {
        return LitePal.where(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.deleteAll(modelClass, conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return LitePal.delete(modelClass, id);
    }
}
