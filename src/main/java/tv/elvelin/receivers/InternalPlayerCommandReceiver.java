/*
 * Parses each broadcast's extras into a PlayerCommand and passes it to the ResponseCallback if one
 * is set; parsing happens even without a listener.
 */
package tv.elvelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Command;
import unnamed.PlayerCommand;
import unnamed.ResponseCallback;

public class InternalPlayerCommandReceiver extends BroadcastReceiver {

    private ResponseCallback listener;

    public void setListener(final ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PlayerCommand playerCommand = Command.parsePlayerCommand(intent.getExtras());

        if (listener != null) {
            listener.onResponse(playerCommand);
        }
    }
}
