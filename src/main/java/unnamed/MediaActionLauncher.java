/*
 * Hands lists of media files to another app through an activity intent. Each single-file overload
 * wraps its file as a one-item list at position 0. Each list overload goes through
 * sendMediaIntent, which packs the files, the guid of the chosen item, this package's name and an
 * optional action name into one intent. If no activity accepts the intent, a toast is posted on
 * the main thread and false is returned. startPlayback instead sends an ordered broadcast with no
 * receiver permission.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.elvelin.connector.media.MediaFile;

public final class MediaActionLauncher {

    /**
     * Holds the application context, which OldVersionToast also reads to build its toast.
     */
    final Context context;

    public MediaActionLauncher(final Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean launchIntent(final Intent intent) {
        boolean result;

        try {
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
            // Posts through the main looper because the caller may be on any thread.
            new Handler(Looper.getMainLooper()).post(new OldVersionToast(this));
            result = false;
        }
        return result;
    }

    private boolean sendMediaIntent(final MediaAction action, final List<MediaFile> files,
                                    final int start) {
        final Intent intent = new Intent("tv.elvelin.action_mediacontent");
        // Clamps the position into 0..size-1. For example, start 7 with 3 files gives 2, and -1
        // gives 0. An empty list still reaches get(0) and throws IndexOutOfBoundsException.
        final int pos = Math.max(Math.min(start, files.size() - 1), 0);

        intent.putExtra("position_key", files.get(pos).getInfo().getGuid());
        final String packageName = context.getPackageName();

        intent.putExtra("producer_key", packageName);
        // The extra needs an ArrayList, so any List, including the fixed-size one from
        // Arrays.asList, is copied into one.
        intent.putParcelableArrayListExtra("media_content_key", new ArrayList<MediaFile>(files));
        // openMedia passes a null action, so its intent carries no action key.
        if (action != null) {
            intent.putExtra("media_action_key", action.name());
        }
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return launchIntent(intent);
    }

    public void startPlayback() {
        final Intent intent = new Intent("tv.elvelin.start_play");
        // No result receiver is given, so the outcome of the broadcast is not observed.
        context.sendOrderedBroadcast(intent, null);
    }

    public boolean openMedia(final List<MediaFile> files, final int position) {
        return sendMediaIntent(null, files, position);
    }

    public boolean openMedia(final MediaFile mediaFile) {
        return openMedia(Arrays.asList(mediaFile), 0);
    }

    public boolean addToPlaylist(final List<MediaFile> files, final int position) {
        return sendMediaIntent(MediaAction.ADD_TO_PLAYLIST, files, position);
    }

    public boolean addToPlaylist(final MediaFile mediaFile) {
        return addToPlaylist(Arrays.asList(mediaFile), 0);
    }

    public boolean addAndStart(final List<MediaFile> files, final int position) {
        return sendMediaIntent(MediaAction.ADD_AND_START, files, position);
    }

    public boolean addAndStart(final MediaFile mediaFile) {
        return addAndStart(Arrays.asList(mediaFile), 0);
    }

    public boolean createPlaylist(final List<MediaFile> files, final int position) {
        return sendMediaIntent(MediaAction.CREATE_NEW_PLAYLIST, files, position);
    }

    public boolean createPlaylist(final MediaFile mediaFile) {
        return createPlaylist(Arrays.asList(mediaFile), 0);
    }

    public boolean createAndStart(final List<MediaFile> files, final int position) {
        return sendMediaIntent(MediaAction.CREATE_AND_START, files, position);
    }

    public boolean createAndStart(final MediaFile mediaFile) {
        return createAndStart(Arrays.asList(mediaFile), 0);
    }

}
