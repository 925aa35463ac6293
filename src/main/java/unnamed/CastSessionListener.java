/*
 * Funnels Cast application disconnects and Google API connection suspensions into a single
 * DisconnectListener call; a successful connection is ignored.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastSessionListener extends Cast.Listener implements GoogleApiClient.ConnectionCallbacks {
    private final DisconnectListener listener;

    public CastSessionListener(DisconnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        super.onApplicationDisconnected(errorCode);
        notifyDisconnected();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        notifyDisconnected();
    }

    private void notifyDisconnected() {
        // Called without a null check, so the listener given to the constructor must not be null.
        listener.onDisconnected();
    }
}
