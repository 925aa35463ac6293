/*
 * Converts VOLUME messages into OK GET_VOLUME results for the listener, scaling the device's
 * fractional value to a percentage.
 */
package unnamed;

import tv.elvelin.services.control.data.media.PlayerVolumeData;

/**
 * This class is responsible for tracking volume changes on the device
 * and updating the listener.
 */
public class VolumeHandler implements MessageHandler {

    private final CommandResultListener listener;

    public VolumeHandler(CommandResultListener listener) {
        this.listener = listener;
    }

    private void sendVolume(int value) {
        PlayerResult result = new PlayerResult(PlayerCommandType.GET_VOLUME);
        result.setValue(new PlayerVolumeData(value));
        result.setStatus(StatusCode.OK);
        listener.onResult(result);
    }

    @Override
    public void onMessage(CloudListing message) {
        int value = 0;
        Object volume = message.get((Object) "value");
        if (volume instanceof Integer) {
            Integer integer = (Integer) volume;
            // An Integer is scaled the same way, so 1 becomes 100 and 0 stays 0.
            value = (int) (integer * 100f);
        } else if (volume instanceof Double) {
            // A Double such as 0.75 becomes 75, truncated toward zero. A value of any other type,
            // or none at all, is reported as 0.
            value = (int) (100 * ((Double) volume));
        }
        sendVolume(value);
    }

    @Override
    public boolean accepts(CloudListing message) {
        return message.has("action") && "VOLUME".equalsIgnoreCase(message.get("action", ""));
    }
}
