/*
 * Connection dialog button that opens the system Settings screen with an ACTION_SETTINGS intent.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import tv.elvelin.dialogs.ConnectionDialogFragment;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    final ConnectionDialogFragment fragment;

    public SettingsClickListener(ConnectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        // Started from the fragment, which must be attached to an activity at that moment or
        // startActivity throws.
        fragment.startActivity(settingsIntent);
    }
}
