package unnamed;

/**
 * Receives the result of a background task.
 */
public interface ResultCallback2<T> {
    void onResult(T result);
}
