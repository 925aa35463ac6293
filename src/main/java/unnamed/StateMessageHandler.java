/*
 * Turns a STATE message into a fresh PlaybackInfo by reading player timing and status, then media
 * metadata, and passes the result to SmartStatusTracker.update.
 */
package unnamed;

import tv.elvelin.connector.media.MediaInfo;

/**
 * This handler is responsible for tracking playback state changes
 * on the device and updating the listener.
 */
public class StateMessageHandler implements MessageHandler {

    private final SmartStatusTracker tracker;

    public StateMessageHandler(SmartStatusTracker tracker) {
        this.tracker = tracker;
    }

    private void readState(CloudListing message, PlaybackInfo info) {
        // Reads the nested player object and wraps it as its own listing.
        CloudListing player = new CloudListing(message.get((Object) "player"));
        // A missing duration or currentTime leaves that field at 0.
        if (player.has("duration")) {
            info.setDuration(player.get("duration", 0));
        }
        if (player.has("currentTime")) {
            info.setPosition(player.get("currentTime", 0));
        }
        // The status string must name a PlaybackStatus constant exactly, or valueOf throws
        // IllegalArgumentException; a missing status falls back to UNKNOWN.
        info.setStatus(PlaybackStatus.valueOf(player.get("status", PlaybackStatus.UNKNOWN.name())));
    }

    private void readMetadata(CloudListing message, PlaybackInfo info) {
        CloudListing metadata = new CloudListing(message.get((Object) "metadata"));

        // Any missing metadata field becomes an empty string, and the media type is derived from
        // the MIME string.
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setGuid(metadata.get("guid", ""));
        mediaInfo.setImageUrl(metadata.get("poster", ""));
        mediaInfo.setFlagTwo(false);
        mediaInfo.setTitle(metadata.get("name", ""));
        mediaInfo.setType(MediaUtils.typeFromMime(metadata.get("type", "")));
        mediaInfo.setParentId(metadata.get("parentId", ""));
        info.setMediaInfo(mediaInfo);
    }

    @Override
    public void onMessage(CloudListing message) {
        PlaybackInfo info = new PlaybackInfo();

        readState(message, info);
        readMetadata(message, info);
        tracker.update(info);
    }

    @Override
    public boolean accepts(CloudListing message) {
        return message.has("action") && "STATE".equalsIgnoreCase(message.get("action", ""));
    }

}
