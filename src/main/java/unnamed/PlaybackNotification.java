/*
 * Builds one ongoing media notification with compact and expanded RemoteViews whose buttons start
 * ControlService with a notification_action extra, and whose body opens MediaReceiveActivity on
 * the playlists URI. Callers set title, cover and play/pause visibility on the views, then call
 * show, which attaches both views, posts under id 200 and sets the pending flag that
 * ImageLoadListener checks before reposting. notifyIfPending posts a NotificationFactory
 * notification once and clears the flag, and cancelNotification removes all of the manager's
 * notifications.
 */
package unnamed;

import tv.elvelin.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.playlist.mediaproducer.MediaReceiveActivity;
import tv.elvelin.services.ControlService;

public class PlaybackNotification {
    /**
     * True from show until notifyIfPending clears it; compareAndSet lets only one caller of
     * notifyIfPending win.
     */
    private final AtomicBoolean pending;
    private final NotificationManager notificationManager;
    /**
     * Built once and reused; show updates its view fields in place.
     */
    private final Notification notification;
    private final NotificationFactory notificationFactory;
    private final RemoteViews compactView;
    private final RemoteViews expandedView;

    /**
     * Last value given to setPlaying, read by isVisiblyPlaying.
     */
    private boolean playing;

    /**
     * The views are built and wired here but attached to the notification only in show.
     */
    public PlaybackNotification(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationFactory = new NotificationFactory();

        this.compactView = new RemoteViews(context.getPackageName(), R.layout.nettv_playback_small);
        bindCompactButtons(context);

        this.expandedView = new RemoteViews(context.getPackageName(), R.layout.nettv_playback_big);
        bindExpandedButtons(context);

        pending = new AtomicBoolean();

        notification = buildNotification(context);
    }

    /**
     * The compact layout gets play, pause and close; stop and resume exist only on the expanded
     * layout.
     */
    private void bindCompactButtons(Context context) {
        compactView.setOnClickPendingIntent(R.id.nettv_playback_play, createPlayIntent(context));
        compactView.setOnClickPendingIntent(R.id.nettv_playback_pause, createPauseIntent(context));
        compactView.setOnClickPendingIntent(R.id.nettv_playback_close, createCloseIntent(context));
    }

    private void bindExpandedButtons(Context context) {
        expandedView.setOnClickPendingIntent(R.id.nettv_playback_play, createPlayIntent(context));
        expandedView.setOnClickPendingIntent(R.id.nettv_playback_pause, createPauseIntent(context));
        expandedView.setOnClickPendingIntent(R.id.nettv_playback_stop, createStopIntent(context));
        expandedView.setOnClickPendingIntent(R.id.nettv_playback_resume, createResumeIntent(context));
        expandedView.setOnClickPendingIntent(R.id.nettv_playback_close, createCloseIntent(context));
    }

    /**
     * Each action uses its own request code, equal to its extra (play 1, pause 2, stop 3, resume
     * 4, close 5); with equal request codes, intents differing only in extras would resolve to one
     * shared PendingIntent and lose the distinct values.
     */
    private PendingIntent createPlayIntent(Context context) {
        Intent intent1 = new Intent(context, ControlService.class);
        intent1.putExtra("notification_action", 1);
        return PendingIntent.getService(context, 1, intent1, 0);
    }

    private PendingIntent createPauseIntent(Context context) {
        Intent intent2 = new Intent(context, ControlService.class);
        intent2.putExtra("notification_action", 2);
        return PendingIntent.getService(context, 2, intent2, 0);
    }

    private PendingIntent createStopIntent(Context context) {
        Intent stopIntent = new Intent(context, ControlService.class);
        stopIntent.putExtra("notification_action", 3);
        return PendingIntent.getService(context, 3, stopIntent, 0);
    }

    private PendingIntent createResumeIntent(Context context) {
        Intent stopIntent = new Intent(context, ControlService.class);
        stopIntent.putExtra("notification_action", 4);
        return PendingIntent.getService(context, 4, stopIntent, 0);
    }

    private PendingIntent createCloseIntent(Context context) {
        Intent stopIntent = new Intent(context, ControlService.class);
        stopIntent.putExtra("notification_action", 5);
        return PendingIntent.getService(context, 5, stopIntent, 0);
    }

    /**
     * Only the small icon, the ongoing flag (which keeps users from swiping it away) and the tap
     * target are set; text and images come from the views that show attaches.
     */
    private Notification buildNotification(Context context) {
        NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_media_play);
        builder.setOngoing(true);
        builder.setContentIntent(createContentIntent(context));
        return builder.build();
    }

    /**
     * Request code 0 with no flags returns any existing PendingIntent for an equal intent instead
     * of creating a new one.
     */
    private PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, MediaReceiveActivity.class);
        intent.setData(PlaylistUris.playlistsUri());
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * Applies to both layouts; RemoteViews only record the change, so it appears on the next show.
     */
    public void setIconResource(int id) {
        expandedView.setImageViewResource(R.id.playback_image, id);
        compactView.setImageViewResource(R.id.playback_image, id);
    }

    /**
     * Clearing the flag and posting happen only for the caller whose compareAndSet succeeds; using
     * id 200 replaces the notification posted by show.
     */
    public void notifyIfPending(Context context) {
        if (pending.compareAndSet(true, false)) {
            notificationManager.notify(200, notificationFactory.create(context));
        }
    }

    /**
     * Sets the same bitmap on both layouts; ImageLoadListener only passes a non-null image here.
     */
    public void setCoverBitmap(Bitmap loadedImage) {
        expandedView.setImageViewBitmap(R.id.playback_image, loadedImage);
        compactView.setImageViewBitmap(R.id.playback_image, loadedImage);
    }

    public void setTitle(String s) {
        expandedView.setTextViewText(R.id.playback_text, s);
        compactView.setTextViewText(R.id.playback_text, s);
    }

    /**
     * Play and pause swap visibility on both layouts; INVISIBLE keeps the hidden button's space,
     * so the row does not shift.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            expandedView.setViewVisibility(R.id.nettv_playback_play, View.INVISIBLE);
            compactView.setViewVisibility(R.id.nettv_playback_play, View.INVISIBLE);
            expandedView.setViewVisibility(R.id.nettv_playback_pause, View.VISIBLE);
            compactView.setViewVisibility(R.id.nettv_playback_pause, View.VISIBLE);

        } else {
            expandedView.setViewVisibility(R.id.nettv_playback_play, View.VISIBLE);
            compactView.setViewVisibility(R.id.nettv_playback_play, View.VISIBLE);
            expandedView.setViewVisibility(R.id.nettv_playback_pause, View.INVISIBLE);
            compactView.setViewVisibility(R.id.nettv_playback_pause, View.INVISIBLE);
        }
    }

    public boolean isPending() {
        return pending.get();
    }

    /**
     * Reposting under the same id updates the visible notification in place, and setting pending
     * makes later ImageLoadListener results repost too.
     */
    public void show() {
        pending.set(true);
        notification.contentView = compactView;
        notification.bigContentView = expandedView;
        notificationManager.notify(200, notification);
    }

    /**
     * True only while playing and after show, until notifyIfPending clears the flag.
     */
    public boolean isVisiblyPlaying() {
        return playing && isPending();
    }

    /**
     * Cancels every notification this manager has posted, not only id 200.
     */
    public void cancelNotification() {
        notificationManager.cancelAll();
    }
}
