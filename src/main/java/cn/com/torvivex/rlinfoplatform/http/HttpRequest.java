package cn.com.torvivex.rlinfoplatform.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class HttpRequest {

    private static HttpRequest mInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;

    private HttpRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized HttpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpRequest(context);
        }
        return mInstance;
    }

    /** A stopped queue is dropped, so a new one is made for the next request. */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public void sendReqeust(Request<?> request) {
        getRequestQueue().add(request);
    }

    /** Cancels every request carrying this tag. */
    public void cancelRequest(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void stopQueue() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }
}
