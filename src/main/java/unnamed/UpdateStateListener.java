/*
 * Receives changes of update stage, along with the LoaderEvents callbacks such as onProgress.
 */
package unnamed;

public interface UpdateStateListener extends LoaderEvents {
    void onStateChanged(UpdateState state);
}
