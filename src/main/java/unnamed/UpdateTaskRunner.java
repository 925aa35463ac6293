/*
 * Drives one update loader at a time and reports its stage to an UpdateStateListener. The running
 * flag admits one start() or resume() at a time until onLoadEnd clears it. state records LOAD or
 * INSTALL as the loader reports them and returns to null at the end. start() creates a loader
 * through EngineUtils when no stage is recorded and otherwise only reports the recorded one.
 * resume() reruns the kept loader only when the given stage matches the recorded one.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateTaskRunner implements LoaderListener, LoaderCallback {
    private final UpdateStateListener listener;
    private final AtomicBoolean running;

    private UpdateState state;
    private AsyncLoader<?> task;

    public UpdateTaskRunner(UpdateStateListener listener) {
        this.listener = listener;
        this.running = new AtomicBoolean();
    }

    /**
     * Reports IN_PROGRESS first, then attaches this runner as the loader's listener and executes
     * the loader.
     */
    private void runTask() {
        listener.onStateChanged(UpdateState.IN_PROGRESS);
        task.setLoaderListener(this);
        task.execute();
    }

    public void start() {
        if (running.compareAndSet(false, true)) {
            if (state == null) {
                task = EngineUtils.createLoader(this);
                runTask();
            } else {
                // Nothing is started, so the flag is released right away.
                running.set(false);
                listener.onStateChanged(state);
            }
        }
    }

    public void resume(UpdateState state) {
        if (running.compareAndSet(false, true)) {
            if (this.state == state) {
                runTask();
            } else {
                // Released before start() so that its own compareAndSet can succeed.
                running.set(false);
                start();
            }
        }
    }

    public void markInProgress() {
        if (running.get()) {
            listener.onStateChanged(UpdateState.IN_PROGRESS);
        }
    }

    @Override
    public void onLoadStarted(AsyncLoader<?> loader) {
        state = UpdateState.LOAD;
        task = loader;
        listener.onStateChanged(state);
    }

    @Override
    public void onLoadFinished(AsyncLoader<?> loader) {
        state = UpdateState.INSTALL;
        task = loader;
        listener.onStateChanged(state);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
        // Detaching the loader and clearing state lets the next start() build a fresh loader.
        task.setLoaderListener((LoaderListener) null);
        state = null;
        running.set(false);
    }

    @Override
    public void onProgress(int percent) {
        listener.onProgress(percent);
    }
}
