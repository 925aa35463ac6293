/*
 * Key handler for the auth dialog that treats the Back key as a failed authentication: it notifies
 * the dialog's callback, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import tv.elvelin.dialogs.auth.AbstractAuthDialog;

public class AuthKeyListener implements DialogInterface.OnKeyListener {
    final AbstractAuthDialog dialog;

    public AuthKeyListener(AbstractAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean processed = false;

        // Only Back is consumed; returning false for any other key lets the dialog handle it
        // normally.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AbstractAuthDialog.callbackOf(dialog).onAuthFailed();
            dialog.dismiss();
            processed = true;
        }

        return processed;
    }
}
