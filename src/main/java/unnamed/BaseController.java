package unnamed;

/**
 * Base of every device controller: holds its target, runs the command tasks one at a time on its
 * own executor and passes each result to the listener of the client that is connected.
 */
public abstract class BaseController<T, L extends CommandResultListener> implements CommandResultListener {

    private final Object lock = new Object();
    private final T target;
    private final CommandTaskExecutor executor = new CommandTaskExecutor();
    private L listener;

    protected BaseController(T target) {
        this.target = target;
        executor.setListener(this);
    }

    public abstract void handleCommand(Command<? extends CommandParameter> command);

    public T getTarget() {
        return target;
    }

    protected L getListener() {
        synchronized (lock) {
            return listener;
        }
    }

    public void setListener(L listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    /**
     * Called when a client takes this controller over.
     */
    public void onConnected(L listener) {
        setListener(listener);
    }

    public void clearHandler() {
        setListener(null);
    }

    protected void execute(CommandTask<?> task) {
        executor.submit(task);
    }

    protected void addListener(CommandTask<?> task) {
        execute(task);
    }

    protected void sendResponse(CommandType<? extends CommandParameter> type, StatusCode status) {
        CommandResult<?> result = CommandResult.create(type);
        result.setStatus(status);
        dispatch(result);
    }

    protected void dispatch(CommandResult<?> result) {
        L current = getListener();
        if (current != null) {
            current.onResult(result);
        }
    }

    @Override
    public void onResult(CommandResult<?> result) {
        dispatch(result);
    }

    public void shutdown() {
        clearHandler();
        executor.shutdown();
    }
}
