/*
 * Turns volume key events into volume commands on a player service client, with throttling and
 * acceleration. Each key-down takes a step from an accelerating counter, clamps the new level to
 * 0..max from the last known volume data, and sends it only if more than 300 ms have passed since
 * the last change; key-up resets the acceleration. setVolumeData refreshes the known volume from
 * outside, and release asks the service for the current volume.
 */
package unnamed;

import android.view.KeyEvent;

import tv.elvelin.services.control.data.media.PlayerVolumeData;
import tv.elvelin.views.PlayerNotificationView;

public class VolumeKeyHandler {
    private final PlayerServiceClient volumeController;
    private final PlayerNotificationView notificationView;
    private PlayerVolumeData volumeData;

    private int repeatCount;
    private long lastChangeTime;
    private boolean accelerating;

    public VolumeKeyHandler(PlayerServiceClient controller, PlayerNotificationView notificationView) {
        volumeController = controller;
        volumeData = new PlayerVolumeData(0);
        // Set to now, so a key press within 300 ms of construction is throttled.
        lastChangeTime = System.currentTimeMillis();
        this.notificationView = notificationView;

        resetAcceleration();
    }

    /**
     * Does nothing while the client is unregistered; otherwise it sends the level, keeps the old
     * maximum, records the time and shows the level.
     */
    private void applyVolume(int volume) {
        if (volumeController.isRegistered()) {
            volumeController.setVolume(volume);
            volumeData = new PlayerVolumeData(volume, volumeData.getMaxVolume());
            lastChangeTime = System.currentTimeMillis();
            notificationView.showMessage(volume);
        }
    }

    private void changeVolume(int volume, boolean longPress) {
        if (isThrottleElapsed()) applyVolume(volume);
        // A long press turns acceleration on even when the volume change itself was throttled.
        if (longPress) accelerating = true;
    }

    /**
     * The step starts at 1 and grows by 1 per key-down only once accelerating; after a long press
     * the following steps are 2, 3 and so on, capped at 20.
     */
    private int nextStep() {
        if (accelerating && repeatCount < 20)
            repeatCount++;

        return repeatCount;
    }

    private void onVolumeUp(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int step = nextStep();
            // Current 18, max 20 and step 5 give 20.
            int volume = Math.min(volumeData.getMaxVolume(), volumeData.getCurrentVolume() + step);
            changeVolume(volume, event.isLongPress());
        } else resetAcceleration();
    }

    private void onVolumeDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int step = nextStep();
            // Current 2 and step 3 give 0.
            int volume = Math.max(0, volumeData.getCurrentVolume() - step);
            changeVolume(volume, event.isLongPress());
        } else resetAcceleration();
    }

    private boolean isThrottleElapsed() {
        // Requires strictly more than 300 ms since the last applied change.
        return (lastChangeTime + 300L) < System.currentTimeMillis();
    }

    private void resetAcceleration() {
        repeatCount = 1;
        accelerating = false;
    }

    public void release() {
        if (volumeController.isRegistered()) {
            // Requests the current volume from the service; nothing is returned here.
            volumeController.getVolume();
        }
    }

    public void setVolumeData(Object data) {
        // Any other type, including null, leaves the current data unchanged.
        if (data instanceof PlayerVolumeData) {
            volumeData = (PlayerVolumeData) data;
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Only the two volume keys are consumed, on both key-down and key-up.
        boolean processed = true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                onVolumeUp(event);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                onVolumeDown(event);
                break;
            default:
                processed = false;
                break;
        }

        return processed;
    }
}
