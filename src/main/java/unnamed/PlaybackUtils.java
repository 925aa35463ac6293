package unnamed;

import android.app.Activity;
import android.content.Intent;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.connector.media.MediaResource;

public final class PlaybackUtils {
    /**
     * Retrieves media list instance
     *
     * @param info media info
     * @return iterator for media list
     */
    public static MediaList getMediaList(MediaInfo info) {
        MediaList list = MediaListFactory.createMediaList();
        // Keeps the current list when it already holds the info. Otherwise it is replaced, except
        // when the info has an empty GUID and the current list is not empty.
        if (!list.contains(info) && (!"".equals(info.getGuid()) || list.isEmpty())) {
            // The old list is released before the new one replaces it.
            list.release();
            list = MediaListFactory.createForInfo(info);
        }
        return list;
    }

    /**
     * Sets intent only if it requests playback start
     *
     * @param activity player activity
     * @param intent   intent to set
     */
    public static void setIntentIfStartPlayback(Activity activity, Intent intent) {
        // Intents without the start flag are ignored, so the activity keeps its current intent and
        // extras.
        if (intent.getBooleanExtra("start_playback", false)) {
            activity.setIntent(intent);
        }
    }

    public static void setPositionRestoreRequired(Activity activity, boolean required) {
        Intent intent = activity.getIntent();
        // Writes into the activity's existing intent and sets it back so later getIntent calls see
        // the flag; the activity must have an intent.
        intent.putExtra("position_restore_required", required);
        activity.setIntent(intent);
    }

    /**
     * Selects quality from shared preferences or selects available quality
     */
    public static void selectQuality(MediaFile mediaFile) {
        PrefsRegistry registry = PrefsRegistry.getInstance(ElveLinApplication.getInstance());
        KnownHosts preferences = registry.get(KnownHosts.class);
        MediaQuality quality = preferences.getQuality();
        MediaResource resource = mediaFile.getPrimaryResource();

        if(resource != null) {
            if (resource.getUrls().containsKey(quality)) {
                resource.setQuality(quality);
            } else {
                // Preferred quality not offered by this resource, so the first available one is
                // taken instead.
                selectAvailableQuality(resource);
            }
        }

    }

    /**
     * Goes through all the qualities to prioritize selection
     * of one of the supported qualities
     *
     * @param resource media resource holding all qualities
     */
    private static void selectAvailableQuality(MediaResource resource) {
        // Enum declaration order is the priority order; a resource with no URLs keeps its quality
        // unchanged.
        for (MediaQuality quality : MediaQuality.values()) {
            if (resource.getUrls().containsKey(quality)) {
                resource.setQuality(quality);
                break;
            }
        }
    }

    /**
     * Get whether playback must be started from the retrieved intent
     *
     * @param activity player activity
     * @return start playback flag
     */
    public static boolean isStartPlayback(Activity activity) {
        // Null-safe: a missing activity or intent reads as false.
        return activity != null && activity.getIntent() != null && activity.getIntent().getBooleanExtra("start_playback", false);
    }

    /**
     * Get whether playback position needs to be restored
     *
     * @param activity        player activity
     * @param playbackTracker tracker containing last position
     * @return restore position flag
     */
    public static boolean isPositionRestoreRequired(Activity activity, PlaybackTracker playbackTracker) {
        // True only while media is actively playing, is not an image, and the intent carries the
        // restore flag.
        return !(!playbackTracker.isPlaying() || !playbackTracker.isActivelyPlaying()) && !playbackTracker.isImage() &&
                (activity.getIntent() != null && activity.getIntent().getBooleanExtra("position_restore_required", false));
    }

    /**
     * Whether start playback can be initialized
     *
     * @param list the list item should be taken from
     * @return true if start is possible
     */
    public static boolean canPlayFromList(MediaList list) {
        // Any non-local list may start playback; a local list only when empty.
        return !(list instanceof LocalMediaList) || list.isEmpty();
    }

    /**
     * Whether playback needs to be reloaded when player is started
     *
     * @param list            media list
     * @param playbackTracker playback tracker
     * @param requestedId     id of media requested by user
     * @return true if playback must be reloaded
     */
    public static boolean needsReload(MediaList list, PlaybackTracker playbackTracker, int requestedId) {
        // Reload only a non-empty local list whose position differs from the requested id, or
        // whose tracker reports stopped; a null tracker counts as not stopped.
        return list instanceof LocalMediaList && !list.isEmpty() &&
                (requestedId != list.getPosition() || (playbackTracker != null && playbackTracker.isStopped()));
    }

    public static void setStartPlayback(Activity activity, boolean state) {
        Intent intent = activity.getIntent();
        intent.putExtra("start_playback", state);
        activity.setIntent(intent);
    }
}
