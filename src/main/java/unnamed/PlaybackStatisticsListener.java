/*
 * Turns player commands into video-view reports: each SEND_DATA command queues a new
 * MediaStatisticsTask for the renderer device on the statistics executor. Other command types are
 * ignored.
 */
package unnamed;

import tv.elvelin.services.control.data.ParcelableNetworkDevice;

public class PlaybackStatisticsListener {

    private final ParcelableNetworkDevice device;

    public PlaybackStatisticsListener(final ParcelableNetworkDevice device, final boolean localPlayer) {
        if (localPlayer) {
            // For a local player the device is swapped once, here, for its local-player form, and
            // every later report uses that form.
            this.device = device.asLocalPlayer();
        } else {
            this.device = device;
        }
    }

    public void onPlayerEvent(final PlayerCommand command) {
        if (command.getPlayerType() == PlayerCommandType.SEND_DATA) {
            StatisticsTaskExecutor.getInstance().execute(new MediaStatisticsTask(command, device));
        }
    }
}
