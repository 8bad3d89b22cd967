/*
 * Logging helpers: logd writes to Android Log under a tag (default "==="), and logi goes through
 * the Logger library.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import android.util.Log;

import com.orhanobut.logger.Logger;

/**
 * log 日志工具类，用于区分我的日志，不是第三方的日志
 *
 */

public class LogUtils {

    private static final String TAG = "===";
    private final boolean DEBUG_ALLOW = true;


    public static void logd(String msg) {
        logd(TAG, msg);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);


    }

    /**
     * Uses Logger's own tag, not TAG.
     */
    public static void logi(String msg) {
        Logger.i(msg);
    }
}
