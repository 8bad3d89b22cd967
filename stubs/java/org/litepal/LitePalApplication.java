// Stand-in for LitePal's LitePalApplication, written for this project: an Application that keeps
// itself as the Context used to open the app's SQLite database.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
