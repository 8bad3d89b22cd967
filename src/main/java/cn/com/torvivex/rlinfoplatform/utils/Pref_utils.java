/*
 * Keeps string and boolean values under keys in one private SharedPreferences file, named by
 * PREF_NAME and looked up again on each call through getPreferences. Each getter returns the given
 * default when the key is absent.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's one SharedPreferences file.
 */
public class Pref_utils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // read right after this put already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** false when the key was never written */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
