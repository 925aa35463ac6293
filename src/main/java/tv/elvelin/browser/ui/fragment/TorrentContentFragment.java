/*
 * Lists the file names of one torrent passed as the fragment_torrent_info argument, and reports a
 * clicked file's id to the host activity when that activity implements TorrentFileListener.
 */
package tv.elvelin.browser.ui.fragment;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseArray;

import tv.elvelin.browser.ui.AbstractViewSwitchFragment;
import tv.elvelin.services.torrent.aceclient.tcp.message.ParcelableTorrentContent;

import unnamed.ItemAdapter;
import unnamed.ColumnLayoutConfig;
import unnamed.TorrentFileListener;
import unnamed.ListLayoutConfig;
import unnamed.GridLayoutConfig;
import unnamed.StringListAdapter;

public class TorrentContentFragment extends AbstractViewSwitchFragment<String> {

    /**
     * Stays null when the host does not implement the interface, which makes selection a no-op.
     */
    private TorrentFileListener hostListener;

    private void notifySelected(long id) {
        if (hostListener != null) {
            hostListener.onFileSelected(id);
        }
    }

    @Override
    protected ItemAdapter<String> createAdapter() {
        final ParcelableTorrentContent content = getArguments().getParcelable("fragment_torrent_info");
        // Without the argument, the list is simply empty.
        final SparseArray<String> fileList = content == null ? new SparseArray<String>() : content.getFileNames();

        return new StringListAdapter(fileList, this);
    }

    @Override
    protected ColumnLayoutConfig<?> createSwitchedLayout(boolean singleView) {
        if (singleView) {
            return new ListLayoutConfig(getActivity(), true);
        } else {
            return new GridLayoutConfig(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any other host is accepted, but nothing is reported to it.
        if (activity instanceof TorrentFileListener) {
            hostListener = (TorrentFileListener) activity;
        }
    }

    @Override
    public void configureFab(FloatingActionButton fab) {
    }

    @Override
    public void onItemClick(int position) {
        // The adapter's item id for the position is sent, not the position itself.
        notifySelected(getAdapter().getItemId(position));
    }
}
