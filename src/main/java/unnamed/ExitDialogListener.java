package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the screen that shows the dialog.
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public ExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
