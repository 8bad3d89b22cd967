package cn.com.torvivex.rlinfoplatform.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.com.torvivex.rlinfoplatform.R;

/**
 * Keeps the count of messages that arrived while the app was in the background, since it was last
 * opened, and shows it as the number of a notification, which launchers show as the app icon badge.
 */
public class BadgeManager {

    private static final String CHANNEL_ID = "message";
    private static final int NOTIFICATION_ID = 1;
    private static int count = 0;

    public static void plusCount(int number) {
        count += number;
    }

    /**
     * Starts the count again, when the app is opened and its messages are seen.
     */
    public static void resetCount() {
        count = 0;
    }

    /**
     * Shows (or updates) the badge notification with the latest message content; tapping it
     * sends pendingIntent.
     */
    public static void setBadge(Context context, String content, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon2)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(content)
                .setNumber(count)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
