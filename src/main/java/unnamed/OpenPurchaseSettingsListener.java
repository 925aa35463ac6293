/*
 * Dialog button handler that starts SettingsFragmentActivity with an explicit ACTION_VIEW intent
 * whose data URI names the purchases section, launching it from the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import tv.elvelin.dialogs.purchase.BuyPurchaseDialogFragment;
import tv.elvelin.preferences.SettingsFragmentActivity;

public class OpenPurchaseSettingsListener implements DialogInterface.OnClickListener {

    final BuyPurchaseDialogFragment fragment;

    public OpenPurchaseSettingsListener(BuyPurchaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the fragment's activity as the context, so the fragment must still be attached when
        // the button is clicked.
        Intent intent = new Intent(fragment.getActivity(), SettingsFragmentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("elvelin_settings://purchases"));
        fragment.startActivity(intent);
    }

}
