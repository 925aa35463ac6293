package unnamed;

import tv.elvelin.R;
import android.widget.Toast;

import tv.elvelin.ElveLinApplication;

/**
 * Runs on the main thread. It shows a toast, then delivers false as the failure result.
 */
class FailureNotifier implements Runnable {
    final AccountRegistrationTask task;

    FailureNotifier(AccountRegistrationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.isCancelled()) {
            Toast.makeText(ElveLinApplication.getInstance(), R.string.fail_registration, Toast.LENGTH_LONG).show();
            task.deliver(false);
        }
    }
}
