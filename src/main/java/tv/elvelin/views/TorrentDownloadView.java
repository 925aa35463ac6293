/*
 * A download row that inflates torrent_download_view into itself and keeps its title, subtitle,
 * percent, progress bar and cancel button. showWithTitle and hide switch between VISIBLE and GONE,
 * so a hidden row takes no space. The cancel button's TorrentDownloadClickListener receives this
 * view. The static getListener gives that listener the DownloadRequestListener, which stays null
 * until setListener is called.
 */
package tv.elvelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.elvelin.R;
import unnamed.DownloadRequestListener;
import unnamed.TorrentDownloadClickListener;

public class TorrentDownloadView extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;
    private TextView percentView;
    private ProgressBar progressBar;
    private ImageButton cancelButton;

    private DownloadRequestListener listener;

    public TorrentDownloadView(Context context) {
        super(context);
        init(context);
    }

    public TorrentDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TorrentDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.torrent_download_view, this);
        titleView = (TextView) view.findViewById(R.id.torrent_title_view);
        progressBar = (ProgressBar) view.findViewById(R.id.torrent_progress_bar);
        subtitleView = (TextView) view.findViewById(R.id.torrent_subtitle_view);
        percentView = (TextView) view.findViewById(R.id.torrent_percent_view);
        cancelButton = (ImageButton) view.findViewById(R.id.torrent_cancel_button);
        // One click listener is created per view, holding this view.
        cancelButton.setOnClickListener(new TorrentDownloadClickListener(this));
    }

    public final void hide() {
        setVisibility(GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The bar and the text get the same integer, e.g. 42 shows as 42%; %% prints a literal
        // percent sign.
        percentView.setText(String.format("%d%%", progress));
    }

    public final void showWithTitle(String title) {
        titleView.setText(title);
        setVisibility(VISIBLE);
    }

    public void setListener(DownloadRequestListener listener) {
        this.listener = listener;
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Reads the private field for code outside the class.
     */
    public static DownloadRequestListener getListener(TorrentDownloadView torrentDownloadView) {
        return torrentDownloadView.listener;
    }
}
