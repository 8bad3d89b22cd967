package cn.com.torvivex.rlinfoplatform.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.NewMainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载进度通知栏
 *
 */

public class NotificationUtil{

    private NotificationManager mManager = null;// 消息通知
    private Map<Integer, Notification> mNotifications = null;
    private Context mContext;
    private Notification mNotification;
    public NotificationUtil(Context context){
        mManager  = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifications = new HashMap<Integer, Notification>();
        mContext = context;
    }

    // 弹出通知栏
    public void showNotification(String fileName,int notificationId) {
        // Each notification is kept by its id, so updateNotification changes the one shown
        // for the id it is given.
        mNotification = new Notification();
        mNotification.tickerText = fileName + "开始下载";
        mNotification.when = System.currentTimeMillis();
        mNotification.icon = R.drawable.app_icon2;
        // Auto-cancel removes the notification once the user taps it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // 点击图标转移内容
        Intent intent = new Intent(mContext, NewMainActivity.class);
        // Tapping opens the main activity.
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        mNotification.contentIntent = pIntent;
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.tv_notifi_name,fileName);
        mNotification.contentView = remoteViews;
        mNotifications.put(notificationId, mNotification);
        mManager.notify(notificationId, mNotification);// 消息通知栏
    }

    // 移除通知
    public void cancelNotification(int notificationId) {
        // Removes the notification from the status bar and drops the id from the map.
        mManager.cancel(notificationId);// 移除通知
        mNotifications.remove(notificationId);
    }

    // 更新progeress
    public void updateNotification(int notificationId, int rate){
        // rate is a percentage against a maximum of 100. showNotification must run first for
        // this id, or there is no notification to update.
        Notification notification = mNotifications.get(notificationId);
        if (notification == null) {
            return;
        }
        notification.contentView.setProgressBar(R.id.pb_notifi, 100, rate, false);
        mManager.notify(notificationId, notification);// 消息通知栏
    }
}
