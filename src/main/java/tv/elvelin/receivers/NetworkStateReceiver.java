/*
 * Reports connectivity as a set of Connection values to one NetworkStateListener. register stores
 * the listener and context and subscribes to CONNECTIVITY_ACTION, and unregister undoes both and
 * drops the listener. Each broadcast re-queries ConnectivityManager rather than reading the
 * intent.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

import unnamed.NetworkStateListener;

public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkStateListener listener;
    private Context registeredContext;

    private void notifyListener(final Set<Connection> connection) {
        if (listener != null) {
            listener.onConnectionsChanged(connection);
        }
    }

    /**
     * A device lacking that network type yields null, which counts as not connected.
     */
    private boolean isNetworkConnected(final ConnectivityManager manager, final int connectionType) {
        NetworkInfo networkInfo = manager.getNetworkInfo(connectionType);
        return networkInfo != null && networkInfo.isConnected();
    }

    public void unregister() {
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(this);
            listener = null;
            registeredContext = null;
        }
    }

    /**
     * Replaces any listener given before.
     */
    public void register(final Context context, final NetworkStateListener listener) {
        this.listener = listener;
        registeredContext = context;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registeredContext.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Set<Connection> statesSet = new HashSet<>();

        // Wi-Fi and Ethernet both count as NETWORK and mobile data as MOBILE. For example, Wi-Fi
        // plus mobile gives {NETWORK, MOBILE}, and no connection still delivers an empty set.
        if (isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_WIFI) || isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_ETHERNET)) {
            statesSet.add(Connection.NETWORK);
        }

        if (isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_MOBILE)) {
            statesSet.add(Connection.MOBILE);
        }

        notifyListener(statesSet);
    }

    public enum Connection {
        NETWORK, MOBILE
    }
}
