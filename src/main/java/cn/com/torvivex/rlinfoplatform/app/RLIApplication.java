package cn.com.torvivex.rlinfoplatform.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.BadgeManager;
import cn.com.torvivex.rlinfoplatform.utils.Common;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import org.litepal.LitePalApplication;

/**
 * The app's Application: keeps the screen metrics and the app context for static use, starts
 * Fresco, JPush and Logger, and tracks whether any activity is started (Constants.ISBACKGROUD).
 * A started activity also starts the message badge's count again.
 */
public class RLIApplication extends LitePalApplication {

    private static DisplayMetrics mMetrics;
    private static Context mAppContext;
    private Common mActivityManager = new Common();
    /** Number of activities between onStart and onStop. */
    private int mStartedCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The setting rli.server (host:port) points the app at a backend; without it the code's own hosts stand.
        String server = System.getProperty("rli.server");
        if (server != null) {
            RLIapi.HOST_PORT = "http://" + server;
            RLIapi.WEB_HOST_PORT = RLIapi.HOST_PORT + "/Vue";
            RLIapi.MODULE_URL = RLIapi.HOST_PORT + "/admin/WebView/";
            RLIapi.RABBITMQ_HOST = server.substring(0, server.lastIndexOf(':'));
            RLIapi.GET_POLYV_LIST = RLIapi.HOST_PORT + "/uc/services/rest?method=getNewList";
        }
        mMetrics = getResources().getDisplayMetrics();
        mAppContext = getApplicationContext();
        Fresco.initialize(this);
        JPushInterface.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
                Constants.ISBACKGROUD = false;
                BadgeManager.resetCount();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
                // The app counts as in the background once no activity is started.
                Constants.ISBACKGROUD = mStartedCount <= 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static DisplayMetrics getMetrics() {
        return mMetrics;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public Common getActivityManager() {
        return mActivityManager;
    }
}
