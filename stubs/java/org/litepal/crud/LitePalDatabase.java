// Helper of the LitePal stand-in, written for this project: opens the app's SQLite database, makes
// one table per model class on first use and maps fields to columns by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePalDatabase {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    private LitePalDatabase() {
    }

    public static synchronized SQLiteDatabase db() {
        if (helper == null) {
            // The database name is fixed as litepal.db at version 1, and onUpgrade does nothing.
            // LitePal instead reads the name and version from litepal.xml and upgrades its tables
            // when that version rises.
            helper = new SQLiteOpenHelper(LitePalApplication.getContext(), "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made on first use of each model class
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The table name of a model class; the table is created the first time. */
    public static synchronized String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        if (!tables.contains(modelClass)) {
            // Each model's table is created the first time that class is used, with the fields it
            // has then. A table that already exists is never altered, so a field added later gets
            // no column. LitePal instead creates its tables from the mapping list in litepal.xml.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db().execSQL(sql.append(')').toString());
            tables.add(modelClass);
        }
        return name;
    }

    /** The model's non-static fields of a stored type, except its own id field. */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only String, primitive int, long, boolean, double and float, and Date get a column here.
     * Fields of boxed types such as Integer, or of short, char or byte, are skipped, whereas
     * LitePal also stores those.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class) {
            return "REAL";
        }
        return null;
    }

    static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getName();
                Class<?> type = field.getType();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (type == String.class) {
                    values.put(name, (String) value);
                } else if (type == int.class) {
                    values.put(name, (Integer) value);
                } else if (type == long.class) {
                    values.put(name, (Long) value);
                } else if (type == boolean.class) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (type == Date.class) {
                    values.put(name, ((Date) value).getTime());
                } else if (type == double.class) {
                    values.put(name, (Double) value);
                } else {
                    values.put(name, (Float) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** A new instance of the model class filled from the cursor's current row. */
    public static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index == -1) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (type == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (type == Date.class) {
                    field.set(model, cursor.isNull(index) ? null : new Date(cursor.getLong(index)));
                } else if (type == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else {
                    field.setFloat(model, cursor.getFloat(index));
                }
            }
            setId(model, cursor.getLong(cursor.getColumnIndex("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Gives the model its row id, in LitePalSupport and in the model's own long/int id field. */
    static void setId(Object model, long id) {
        if (model instanceof LitePalSupport) {
            ((LitePalSupport) model).baseObjId = id;
        }
        try {
            for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || !field.getName().equalsIgnoreCase("id")) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getType() == long.class) {
                        field.setLong(model, id);
                    } else if (field.getType() == int.class) {
                        field.setInt(model, (int) id);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
