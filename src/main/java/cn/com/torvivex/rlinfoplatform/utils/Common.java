package cn.com.torvivex.rlinfoplatform.utils;

import android.app.Activity;

import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The app's stack of web page activities. A page is found by the page ID its web content set
 * (HybridWebViewActivity.getPageID()).
 */
public class Common {

    private Stack<Activity> mActivityStack = new Stack<>();

    public void pushActivity(Activity activity) {
        // Activities that have already finished are dropped first.
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
        mActivityStack.push(activity);
    }

    /** Finishes and removes the activities whose page ID is pageID. */
    public void popActivityByID(String pageID) {
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity instanceof HybridWebViewActivity
                    && pageID != null && pageID.equals(((HybridWebViewActivity) activity).getPageID())) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}
