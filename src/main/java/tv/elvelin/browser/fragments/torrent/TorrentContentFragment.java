/*
 * Lists the files inside one torrent and reports a tap to the hosting activity as that file's
 * content index. The torrent comes as a parcelable under "fragment_torrent_info". Without one the
 * adapter is empty and the view shows its error state. The activity only receives taps if it
 * implements ContentSelectionListener; otherwise taps are ignored.
 */
package tv.elvelin.browser.fragments.torrent;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import tv.elvelin.R;
import tv.elvelin.browser.fragments.AbstractGridFragment;
import tv.elvelin.services.torrent.aceclient.tcp.message.ParcelableTorrentContent;

import unnamed.ContentSelectionListener;
import unnamed.TorrentContentAdapter;

public class TorrentContentFragment extends AbstractGridFragment implements AdapterView.OnItemClickListener {

  private ContentSelectionListener listener;

  private void notifySelected(int contentIndex) {
    if (listener != null) {
      listener.onContentSelected(contentIndex);
    }
  }

  @Override
  protected ListAdapter createAdapter() {
    TorrentContentAdapter adapter;
    ParcelableTorrentContent content =
        getArguments().getParcelable("fragment_torrent_info");

    if (content == null) {
      // A missing argument gives an empty file list instead of a null one, and onViewCreated then
      // shows the error state.
      adapter = new TorrentContentAdapter(getActivity(), new SparseArray<>());
    } else {
      adapter = new TorrentContentAdapter(getActivity(), content.getFiles());
    }
    adapter.setFragment(this);
    return adapter;
  }

  @Override
  protected boolean shouldShowTopFragment() {
    return false;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Optional: an activity that does not implement the listener is accepted, and taps then do
    // nothing.
    if (activity instanceof ContentSelectionListener) {
      listener = (ContentSelectionListener) activity;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Grid positions are mapped to the torrent's own file indexes by the adapter, which need not
    // match the positions.
    notifySelected(((TorrentContentAdapter) getAdapter()).getContentIndex(position));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setItemClickListener(this);
    setCaption(getString(R.string.content_list));
    if (getAdapter().isEmpty()) {
      showError();
    }
  }
}
