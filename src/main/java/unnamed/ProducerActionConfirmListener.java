/*
 * Confirm handler for the action dialog opened for a content producer: it records the selected
 * action as the last action and as the action for the producer in the fragment arguments, then
 * submits the selection.
 */
package unnamed;

import android.content.DialogInterface;

import tv.elvelin.dialogs.action.SelectElvelinActionDialogFragment;
import tv.elvelin.playlist.mediaproducer.ContentProducer;

public class ProducerActionConfirmListener implements DialogInterface.OnClickListener {
    final SelectElvelinActionDialogFragment fragment;

    public ProducerActionConfirmListener(SelectElvelinActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The producer is read from the fragment arguments under "content_producer", so arguments
        // must be set before the dialog is shown.
        ContentProducer producer = fragment.getArguments().getParcelable("content_producer");
        SelectElvelinActionDialogFragment.viewModelOf(fragment).setLastAction(SelectElvelinActionDialogFragment.selectedActionOf(fragment));
        SelectElvelinActionDialogFragment.viewModelOf(fragment).setAction(producer, SelectElvelinActionDialogFragment.selectedActionOf(fragment));
        SelectElvelinActionDialogFragment.submitSelectionOf(fragment);
    }
}
