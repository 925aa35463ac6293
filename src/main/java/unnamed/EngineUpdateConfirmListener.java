/*
 * Confirm-button handler for the torrent engine update dialog that reports the engine captured at
 * construction to the fragment's listener.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.TorrentEngineUpdateDialogFragment;

public class EngineUpdateConfirmListener implements DialogInterface.OnClickListener {
    final TorrentEngineUpdateDialogFragment fragment;
    final BundleCommand engine;

    public EngineUpdateConfirmListener(TorrentEngineUpdateDialogFragment fragment, BundleCommand engine) {
        this.fragment = fragment;
        this.engine = engine;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The clicked item index is ignored; the result is always the BundleCommand given to the
        // constructor.
        TorrentEngineUpdateDialogFragment.getListener(fragment).onEngineChosen(engine);
    }
}
