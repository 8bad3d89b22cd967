// Stand-in for LitePal's LitePalSupport, written for this project: a model base class whose save()
// writes the object's fields to its table in Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;

public class LitePalSupport {

    long baseObjId;

    /** Inserts the row (or updates it when this object already has an id); true on success. */
    public boolean save() {
        String table = LitePalDatabase.table(getClass());
        ContentValues values = LitePalDatabase.values(this);
        if (baseObjId > 0) {
            LitePalDatabase.db().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = LitePalDatabase.db().insert(table, null, values);
        if (id == -1) {
            return false;
        }
        LitePalDatabase.setId(this, id);
        return true;
    }
}
