/*
 * Receives a loaded value together with a flag saying whether loading succeeded.
 */
package unnamed;

public interface ResultCallback<T> {
    void onResult(T loadResult, boolean success);
}
