package unnamed;

/**
 * The point at which playback last stopped: position and duration of the media.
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
    }

    public synchronized void clear() {
        position = 0;
        duration = 0;
    }
}
