package unnamed;

import com.google.android.gms.cast.CastDevice;

/**
 * Этот тип используется для получения обновлений в списке устройств в сети
 */
public interface CastListener {

    /**
     * Called as cast devices appear on and leave the network.
     */
    void onCastDeviceAdded(CastDevice device);

    void onCastDeviceRemoved(CastDevice device);
}
