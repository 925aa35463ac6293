package unnamed;

import tv.elvelin.R;
import android.text.TextUtils;
import android.widget.Toast;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.data.ParcelableNetworkDevice;

/**
 * It controls state of playback commands.
 */
public class PlaybackController {
    private final PlayerServiceClient player;
    private ParcelableNetworkDevice device;

    /**
     * Start-stop state holder
     */
    private static boolean pending;
    private final PlayerNotificationController notificationController;

    public PlaybackController(PlayerServiceClient player, PlayerNotificationController notificationController) {
        this.player = player;
        this.notificationController = notificationController;
    }

    private boolean hasValidResource(MediaFile file) {
        // A file is playable only with a primary resource holding a non-empty URL.
        return file != null && file.getPrimaryResource() != null && !TextUtils.isEmpty(file.getPrimaryResource().getUrl());
    }

    /**
     * Starts playback on device
     *
     * @param file media stream to play
     * @return true if playback start was requested
     */
    private boolean playOnPlayer(MediaFile file) {
        boolean result = false;
        if (player.isRegistered()) {
            PlayerCommandType command = player.sendData(
                    file
            );
            // The command returned by the player is shown in the notification.
            notificationController.setCommand(command);
            result = true;
        }

        return result;
    }

    /**
     * Starts playback on the connected player, if any
     *
     * @param file media stream to play
     */
    public void play(MediaFile file) {
        if (hasValidResource(file)) {
            // Set before sending; cleared below if the file could not be sent.
            pending = true;
            if (playOnPlayer(file)) {
                return;
            }
        } else {
            // Invalid files show an error and leave nothing pending.
            Toast.makeText(ElveLinApplication.getInstance(), R.string.card_details_no_resource_error, Toast.LENGTH_LONG).show();
        }

        // On error or when no player is connected
        pending = false;
    }

    /**
     * To be set whenever device is connected
     *
     * @param device device object which triggers player
     */
    public void setDevice(ParcelableNetworkDevice device) {
        // Only recorded here; play checks the player connection, not this device.
        this.device = device;
    }

    public boolean hasDevice() {
        return device != null;
    }

    public void stop() {
        // Stopping only clears the pending flag; nothing is sent to the player here.
        reset();
    }

    /**
     * Clears the pending play request
     */
    public void reset() {
        pending = false;
    }

    /**
     * @return whether play was requested
     */
    public boolean isPending() {
        return pending;
    }
}
