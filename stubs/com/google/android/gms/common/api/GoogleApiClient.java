// Stand-in for Google Play services' GoogleApiClient (not served here). It connects to the Cast
// device stand-in named in the Cast options: that succeeds while the device is on the network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        private Cast.CastOptions options;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            if (options instanceof Cast.CastOptions) {
                this.options = (Cast.CastOptions) options;
            }
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options, callbacks);
        }
    }

    private final Cast.CastOptions options;
    private final ConnectionCallbacks callbacks;
    private volatile boolean connected;

    GoogleApiClient(Cast.CastOptions options, ConnectionCallbacks callbacks) {
        this.options = options;
        this.callbacks = callbacks;
    }

    public Cast.CastOptions getCastOptions() {
        return options;
    }

    public ConnectionResult blockingConnect(long time, TimeUnit unit) {
        connected = options != null && options.getDevice().isOnline();
        if (connected && callbacks != null) {
            callbacks.onConnected(null);
        }
        return new ConnectionResult(connected ? 0 : 7);
    }

    public void connect() {
        blockingConnect(0, TimeUnit.MILLISECONDS);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected && options.getDevice().isOnline();
    }
}
