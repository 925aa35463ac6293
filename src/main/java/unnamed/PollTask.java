/*
 * TimerTask that calls PlayerWatcher.poll on each tick of the watcher's timer thread.
 */
package unnamed;

import java.util.TimerTask;

class PollTask extends TimerTask {

    final PlayerWatcher watcher;

    PollTask(PlayerWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.poll();
    }
}
