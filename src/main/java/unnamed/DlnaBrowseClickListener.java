/*
 * Handles a click by wrapping all items of the fragment's adapter in a MediaFileTask with the ask
 * action and starting it through a TaskFragment.
 */
package unnamed;

import android.view.View;

import tv.elvelin.browser.ui.fragment.DLNABrowseFragment;
import tv.elvelin.browser.utils.task.TaskFragment;

public class DlnaBrowseClickListener implements View.OnClickListener {

    final DLNABrowseFragment fragment;

    public DlnaBrowseClickListener(DLNABrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The task gets the adapter's whole item list, not a single item.
        MediaFileTask mediaUrlTask = new MediaFileTask(DLNABrowseFragment.adapterOf(fragment)
                .getItems(), MediaAction.ASK_ACTION);
        TaskFragment.obtain(fragment.getFragmentManager()).start(mediaUrlTask);
    }
}
