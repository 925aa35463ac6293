/*
 * Runs a Task and hands its result to a ResultCallback along with a validity flag. An optional
 * LoaderListener is told when the call starts and ends. execute() starts a new thread that calls
 * load() through AsyncLoaderTask, unless cancel() was called first, in which case load() runs on
 * the calling thread. The listener and the callback therefore run on whichever thread did the
 * loading.
 */
package unnamed;

public class AsyncLoader<T> {
    private final Task<T> source;
    private final ResultCallback<T> callback;
    private LoaderListener listener;
    /**
     * False until cancel(); decides whether execute() spawns a thread.
     */
    private boolean synchronous;
    private Validator<T> validator;

    public AsyncLoader(Task<T> source) {
        this(source, null);
    }

    public AsyncLoader(Task<T> source, ResultCallback<T> callback) {
        this.source = source;
        this.callback = callback;
        this.synchronous = false;
    }

    private void deliver(T result) {
        boolean valid = this.isValid(result);
        if (this.callback != null) {
            this.callback.onResult(result, valid);
        }
    }

    private boolean isValid(T res) {
        // Without a validator, every result counts as valid, including null.
        return this.validator != null ? this.validator.validate(res) : true;
    }

    final void load() {
        this.notifyLoadStart();
        T newResult = this.source.call();
        // onLoadEnd fires before the callback sees the result.
        this.notifyLoadEnd();
        this.deliver(newResult);
    }

    private void notifyLoadStart() {
        if (listener != null) {
            this.listener.onLoadStart();
        }
    }

    private void notifyLoadEnd() {
        if (listener != null) {
            this.listener.onLoadEnd();
        }
    }

    private void startThread() {
        Thread t = new Thread(this.createTask());
        t.setPriority(Thread.NORM_PRIORITY - 1);
        t.start();
    }

    private Runnable createTask() {
        return new AsyncLoaderTask(this);
    }

    /**
     * Makes {@link #execute()} load on the calling thread instead of a new one.
     */
    public void cancel() {
        this.synchronous = true;
    }

    public void setLoaderListener(LoaderListener listener) {
        this.listener = listener;
    }

    public void setValidator(Validator<T> validator) {
        this.validator = validator;
    }

    public void execute() {
        if (this.synchronous) {
            this.load();
        } else {
            this.startThread();
        }
    }
}
