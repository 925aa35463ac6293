package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ServiceStartListener;

public class ControlServiceStartReceiver extends BroadcastReceiver {

    private ServiceStartListener listener;

    public void setListener(final ServiceStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (listener != null) {
            listener.onStartRequested();
        }
    }
}
