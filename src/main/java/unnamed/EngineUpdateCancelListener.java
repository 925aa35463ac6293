/*
 * Cancel-button handler for the torrent engine update dialog that forwards the click to the
 * fragment's listener as onCancelled.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.TorrentEngineUpdateDialogFragment;

public class EngineUpdateCancelListener implements DialogInterface.OnClickListener {
    final TorrentEngineUpdateDialogFragment fragment;

    public EngineUpdateCancelListener(TorrentEngineUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The listener is fetched from the fragment at click time, so it must be set before the
        // button is pressed.
        TorrentEngineUpdateDialogFragment.getListener(fragment).onCancelled();
    }
}
