/*
 * Task that PlayerNotificationController posts with a delay; when run, it shows the stopped label
 * through the owner's showLabel.
 */
package unnamed;

import tv.elvelin.R;

class HideProgressTask implements Runnable {
    final PlayerNotificationController owner;

    HideProgressTask(PlayerNotificationController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showLabel(
                R.string.action_stopped);
    }
}
