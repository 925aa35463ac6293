/*
 * Title-less dialog that shows the connection help layout and closes when its close button is
 * tapped, through a DismissClickListener bound to this dialog.
 */
package unnamed;

import tv.elvelin.R;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class ConnectionHelpDialog extends Dialog {
    final Context context;

    private final View.OnClickListener onClickListener = new DismissClickListener(this);

    public ConnectionHelpDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connection_help_dialog);
        bindCloseButton();
    }

    private void bindCloseButton() {
        // The layout must contain this id; otherwise findViewById returns null and the next line
        // fails.
        View closeButton = findViewById(R.id.connection_dialog_close_button);
        closeButton.setOnClickListener(onClickListener);
    }
}
