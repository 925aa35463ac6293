/*
 * Manages one ongoing notification under the fixed id 300 through a single reused builder. The
 * constructor sets the icon and a default "reading now" text. update() replaces the title, text
 * and tap intent for a chosen torrent file, and show() posts the builder's current state, so
 * update must come before show for new content to appear. cancel() removes the notification.
 */
package unnamed;

import tv.elvelin.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    private static final int NOTIFICATION_ID = 300;

    private final NotificationCompat.Builder builder;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        // Ongoing keeps the user from swiping the notification away, and turning auto-cancel off
        // keeps it after a tap.
        builder.setOngoing(true)
               .setAutoCancel(false)
               .setSmallIcon(R.drawable.ic_notification)
               .setContentText(context.getText(R.string.reading_now));
    }

    private Intent createIntent(Context context, TorrentFileSelection torrentFile) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // The tap opens the torrent file through ACTION_VIEW within this app's own package and
        // passes the file index as an extra.
        intent.setDataAndType(Uri.parse(torrentFile.getPath()), "application/x-bittorrent");
        intent.putExtra("extra_torrent_file_index", torrentFile.getIndex());
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Returns the current builder state without posting it.
     */
    public Notification build() {
        return builder.build();
    }

    public void update(Context context, TorrentFileSelection torrentFile) {
        Intent intent = createIntent(context, torrentFile);
        builder.setContentTitle(torrentFile.getFileName())
               .setContentText(torrentFile.getPath())
               .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                                                           PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void show() {
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancel() {
        manager.cancel(NOTIFICATION_ID);
    }
}
