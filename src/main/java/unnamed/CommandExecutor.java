package unnamed;

class CommandExecutor implements Runnable {

    final TaskExecutor owner;
    final CloudRequest command;
    final long requestId;

    CommandExecutor(TaskExecutor owner, CloudRequest command, long requestId) {
        this.owner = owner;
        this.command = command;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        ListingTask<?> task = ListingTaskFactory.create(command);
        // The owner is the listener while execute runs and is detached once it returns.
        task.setListener(owner);
        task.execute(requestId);
        task.setListener(null);
    }
}
