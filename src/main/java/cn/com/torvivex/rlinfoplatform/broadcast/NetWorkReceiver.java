/*
 * Reacts to a custom network broadcast by checking the active network. With no network it shows a
 * toast; otherwise it only logs whether the link is connected and, if so, whether it is mobile or
 * Wi‑Fi.
 */
package cn.com.torvivex.rlinfoplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

/**
 * 说明：检测网络的广播接收器
 */
public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * Context given at construction; the no-network toast is shown through it rather than through
     * the context passed to onReceive.
     */
    private Context broadcastContext;
    public NetWorkReceiver(Context context) {
        broadcastContext = context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so the receiver has to be registered for exactly this
        // action string to do anything.
        if ("cn.com.torvivex.broadcast.NETWORKINFO".equals(intent.getAction())) {
            ConnectivityManager manger = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manger.getActiveNetworkInfo();
            if (networkInfo == null) {
                Toast.makeText(broadcastContext, R.string.toast_nonetwork, Toast.LENGTH_SHORT).show();
            } else if (networkInfo.isConnected()) {
                /**有网络连接**/
                LogUtils.logi("网络有链接");
                // A connected network of a type other than mobile or Wi‑Fi produces only the
                // connected log line above.
                int networkType = networkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    LogUtils.logi("移动网络");
                } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                    LogUtils.logi("Wifi网络");
                }
            } else {
                /**无网络连接**/
                LogUtils.logi("网络无链接");
            }
        }
    }
}
