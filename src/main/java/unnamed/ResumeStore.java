package unnamed;

/**
 * The point at which playback last stopped: position and duration of the media. A stop after
 * enough of the media, or its end, counts as a view for the review prompt.
 */
public final class ResumeStore {
    private static final ResumeStore INSTANCE = new ResumeStore();
    private int position;
    private int duration;

    public static ResumeStore getInstance() {
        return INSTANCE;
    }

    public synchronized void save(int position, int duration) {
        this.position = position;
        this.duration = duration;
        ReviewPolicy.getInstance().onSizeMeasured(position, duration);
    }

    public synchronized void clear() {
        ReviewPolicy.getInstance().incrementAttempts();
        position = 0;
        duration = 0;
    }
}
