package unnamed;

/**
 * Where playback stopped, handed to the review count: a stop after enough of the media, or its
 * end, counts as a view for the review prompt.
 */
public final class ResumeStore {
    private static final ResumeStore INSTANCE = new ResumeStore();

    public static ResumeStore getInstance() {
        return INSTANCE;
    }

    public synchronized void save(int position, int duration) {
        ReviewPolicy.getInstance().onSizeMeasured(position, duration);
    }

    public synchronized void clear() {
        ReviewPolicy.getInstance().incrementAttempts();
    }
}
