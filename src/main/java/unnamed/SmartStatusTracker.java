package unnamed;

public class SmartStatusTracker {

    private final PlaybackInfoListener listener;
    private PlaybackInfo info;

    public SmartStatusTracker(PlaybackInfoListener listener) {
        this.listener = listener;
        this.info = new PlaybackInfo();
    }

    /**
     * Compares the stored snapshot with the new one, so it must run before this.info is replaced.
     */
    private void notifyChanges(PlaybackInfo info) {
        if (this.info.getStatus() != info.getStatus()) {
            listener.onStatus(info.getStatus());
        }
        if (this.info.getDuration() != info.getDuration()) {
            listener.onDuration(info.getDuration());
        }
        if (this.info.getPosition() != info.getPosition()) {
            listener.onPosition(info.getPosition());
        }
        if (!this.info.getMediaInfo().equals(info.getMediaInfo())) {
            listener.onMediaInfo(info.getMediaInfo());
        }
    }

    /**
     * Replays every field regardless of change, but only once some status other than UNKNOWN has
     * been seen.
     */
    public void resend() {
        if (!this.info.getStatus().equals(PlaybackStatus.UNKNOWN)) {
            listener.onPosition(this.info.getPosition());
            listener.onDuration(this.info.getDuration());
            listener.onStatus(this.info.getStatus());
            listener.onMediaInfo(info.getMediaInfo());
        }
    }

    public void update(PlaybackInfo info) {
        // A new snapshot is kept only when it differs. Listeners hear each changed field once.
        if (!this.info.equals(info)) {
            notifyChanges(info);
            this.info = info;
        }
    }

    /**
     * Mutates the current snapshot in place, so a later identical update is not reported. Media
     * info is kept.
     */
    public void stop() {
        info.setStatus(PlaybackStatus.STOP);
        listener.onStatus(info.getStatus());
        info.setDuration(0);
        listener.onDuration(info.getDuration());
        info.setPosition(0);
        listener.onPosition(info.getPosition());
    }

    public boolean isImage() {
        return this.info.getMediaInfo().getType() == MediaType.IMAGE;
    }
}
