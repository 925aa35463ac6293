/*
 * Lists every .torrent file that the MediaStore knows about on external storage, and opens the
 * tapped one in TorrentActivity. The query runs through a CursorLoader started in onViewCreated,
 * and each result is swapped into the adapter. Clicks take the file URI from the adapter and send
 * it with the bittorrent MIME type.
 */
package tv.elvelin.browser.fragments.torrent;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import tv.elvelin.browser.TorrentActivity;
import tv.elvelin.browser.fragments.AbstractGridFragment;

import unnamed.TorrentListAdapter;

public class TorrentListFragment extends AbstractGridFragment
    implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

  public void showCursor(Loader<Cursor> loader, Cursor cursor) {
    CursorAdapter adapter = (CursorAdapter) getAdapter();
    // changeCursor closes the previously shown cursor.
    adapter.changeCursor(cursor);
  }

  @Override
  protected ListAdapter createAdapter() {
    TorrentListAdapter adapter = new TorrentListAdapter(getActivity(), null);
    adapter.setFragment(this);
    return adapter;
  }

  @Override
  protected boolean shouldShowTopFragment() {
    return false;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Builds the selection mime_type = 'application/x-bittorrent'. appendEscapedSQLString quotes
    // the value and doubles any quotes inside it. The null projection returns all columns.
    StringBuilder query = new StringBuilder();
    query.append("mime_type").append(" = ");
    DatabaseUtils.appendEscapedSQLString(query, "application/x-bittorrent");
    return new CursorLoader(getActivity(), MediaStore.Files.getContentUri("external"), null,
        query.toString(), null, null);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
    Intent intent = new Intent(getActivity(), TorrentActivity.class);
    TorrentListAdapter adapter = (TorrentListAdapter) getAdapter();
    // Data and type are set together because setData alone would clear the type, and setType alone
    // would clear the data.
    intent.setDataAndType(adapter.getFileUri(position), "application/x-bittorrent");
    startActivity(intent);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    showCursor(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initLoader reuses an existing loader with id 0 and its last result, so a recreated view gets
    // the cursor back without querying again.
    getLoaderManager().initLoader(0, null, this);
    setItemClickListener(this);
  }
}
