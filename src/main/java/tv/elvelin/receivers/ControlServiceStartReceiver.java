/*
 * Forwards every received broadcast to the optional ControlServiceListener as onServiceStarted;
 * with no listener set, broadcasts are ignored.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ControlServiceListener;

public class ControlServiceStartReceiver extends BroadcastReceiver {

    private ControlServiceListener listener;

    public void setListener(final ControlServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (listener != null) {
            listener.onServiceStarted();
        }
    }
}
