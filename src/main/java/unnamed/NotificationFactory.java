package unnamed;

import tv.elvelin.R;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import tv.elvelin.ElveLinLauncher;

/**
 * The control service's own ongoing notification: the app's name, and a tap opens the app.
 */
public class NotificationFactory {

    private static final String CHANNEL_ID = "control";

    public Notification build(Context context) {
        return create(context);
    }

    public Notification create(Context context) {
        String title = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, ElveLinLauncher.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .build();
    }
}
