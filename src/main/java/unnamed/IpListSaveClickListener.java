/*
 * Positive-button handler that writes the adapter's current IP list, including unsaved additions
 * and removals, through the fragment's DuneIpStorage.
 */
package unnamed;

import android.content.DialogInterface;

class IpListSaveClickListener implements DialogInterface.OnClickListener {

    final DuneIpDialogFragment fragment;

    IpListSaveClickListener(DuneIpDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        fragment.ipValidator.saveIpList(fragment.ipAdapter.getIpList());
    }

}
