/*
 * On click, hides the download view, then asks its DownloadRequestListener for a download if one
 * is set.
 */
package unnamed;

import android.view.View;

import tv.elvelin.views.TorrentDownloadView;

public class TorrentDownloadClickListener implements View.OnClickListener {

    final TorrentDownloadView view;

    public TorrentDownloadClickListener(TorrentDownloadView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.hide();
        // The view is hidden even when no listener is set.
        if (TorrentDownloadView.getListener(this.view) != null) {
            TorrentDownloadView.getListener(this.view).onDownloadRequested();
        }
    }

}
