/*
 * Click handler for the add button in the IP dialog; each click calls the fragment's addIpAddress
 * and ignores its boolean result.
 */
package unnamed;

import android.view.View;

class AddIpButtonListener implements View.OnClickListener {

    final DuneIpDialogFragment fragment;

    AddIpButtonListener(DuneIpDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.addIpAddress();
    }

}
