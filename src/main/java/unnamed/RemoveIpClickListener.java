/*
 * Shared row click handler that removes the address stored in the clicked button's tag from the
 * adapter's list, then refreshes the list view.
 */
package unnamed;

import android.view.View;

class RemoveIpClickListener implements View.OnClickListener {

    final DuneIpListAdapter adapter;

    RemoveIpClickListener(DuneIpListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        adapter.ipList.remove(v.getTag());
        adapter.notifyDataSetChanged();
    }

}
