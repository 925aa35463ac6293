/*
 * Posted to the main thread by AccountRegistrationTask, and delivers true unless the task was
 * cancelled in the meantime.
 */
package unnamed;

class SuccessNotifier implements Runnable {
    final AccountRegistrationTask task;

    SuccessNotifier(AccountRegistrationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.isCancelled()) {
            task.deliver(true);
        }
    }
}
