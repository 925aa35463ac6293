/*
 * Finds torrent files in the device's external media store with a cursor loader started in
 * onViewCreated, and lists their titles. The loaded cursor replaces the adapter's cursor. A click
 * opens the file in TorrentActivity as a file URI with the torrent MIME type.
 */
package tv.elvelin.browser.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import tv.elvelin.browser.TorrentActivity;
import tv.elvelin.browser.ui.AbstractViewSwitchFragment;

import unnamed.ItemAdapter;
import unnamed.CursorRecyclerAdapter;
import unnamed.ColumnLayoutConfig;
import unnamed.ListLayoutConfig;
import unnamed.GridLayoutConfig;
import unnamed.TitleCursorAdapter;
import unnamed.SqlWhereBuilder;

public class TorrentListFragment extends AbstractViewSwitchFragment<Cursor> implements LoaderCallbacks {

    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor data) {
        ((CursorRecyclerAdapter) getAdapter()).changeCursor(data);
    }

    @Override
    public void configureFab(FloatingActionButton fab) {
    }

    // Torrent files are matched by MIME type or by file extension
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The MIME type goes through whereEqualsEscaped, while the LIKE pattern is appended as raw
        // SQL; SQLite's LIKE ignores ASCII case, so names ending in .TORRENT also match.
        final SqlWhereBuilder where = new SqlWhereBuilder()
                .whereEqualsEscaped(MediaStore.Files.FileColumns.MIME_TYPE, "application/x-bittorrent");
        where.or().append("_data LIKE '%.torrent'");

        // A null projection returns all columns, so the DATA column read in onItemClick is
        // present; selection args stay null because the values are written into the clause.
        return new CursorLoader(getActivity(), MediaStore.Files.getContentUri("external"),
                null, where.toString(), null, null);
    }

    @Override
    protected ItemAdapter<Cursor> createAdapter() {
        return new TitleCursorAdapter(null, this);
    }

    @Override
    protected ColumnLayoutConfig<?> createSwitchedLayout(boolean singleView) {
        if (singleView) {
            return new ListLayoutConfig(getActivity(), false);
        } else {
            return new GridLayoutConfig(getActivity());
        }
    }

    @Override
    public void onItemClick(int position) {
        final Cursor fileInfo = getAdapter().getItem(position);
        final int fileNameIndex = fileInfo.getColumnIndex(MediaStore.Files.FileColumns.DATA);

        final String filePath = "file://" + fileInfo.getString(fileNameIndex);
        final Intent i = new Intent(getActivity(), TorrentActivity.class);
        i.setDataAndType(Uri.parse(filePath), "application/x-bittorrent");
        startActivity(i);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loader id 0 with no arguments; initLoader keeps an existing loader across view
        // recreation.
        getLoaderManager().initLoader(0, null, this);
    }
}
