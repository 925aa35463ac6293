// Stand-in for Google Play services' Cast entry points (not served here): options naming the
// device, and launching the receiver application on the CastDevice stand-in.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

    public static final Api<CastOptions> API = new Api<>();
    public static final CastApi CastApi = new CastApi();

    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
    }

    public static final class CastOptions {
        private final CastDevice device;

        CastOptions(CastDevice device) {
            this.device = device;
        }

        public CastDevice getDevice() {
            return device;
        }

        public static Builder builder(CastDevice device, Listener listener) {
            return new Builder(device);
        }

        public static final class Builder {
            private final CastDevice device;

            Builder(CastDevice device) {
                this.device = device;
            }

            public CastOptions build() {
                return new CastOptions(device);
            }
        }
    }

    public static final class CastApi {

        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) {
            final boolean ok = client.isConnected();
            if (ok) {
                CastDevice device = client.getCastOptions().getDevice();
                synchronized (device) {
                    device.runningApp = applicationId;
                }
            }
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return new Status(ok ? 0 : 2005);
                }
            });
        }

        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
            if (!client.isConnected()) {
                throw new IOException("Not connected");
            }
        }
    }
}
