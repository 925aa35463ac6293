/*
 * Shows only an empty FrameLayout behind a warning dialog with an update message; since the dialog
 * cannot be cancelled, its single OK button, handled by an ExitDialogListener built with this
 * activity, is the way out.
 */
package tv.elvelin;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import unnamed.ExitDialogListener;

public class OldElveLinLauncher extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle(R.string.title_warning);
        builder.setMessage(R.string.msg_update_dialog);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new ExitDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
