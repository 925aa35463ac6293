/*
 * Streams a file from a torrent through a bound engine service, gated by a purchase of
 * Product.TORRENT_STREAM. onResume reads the torrent path and file index from the intent, then
 * either binds the service or shows the purchase dialog. onConnected takes the ServiceMessenger
 * and sends LAUNCH, and every reply arrives in onEvent. A TORRENT_INFO reply loads the torrent and
 * shows its file list, a picked file sends TORRENT_START, and the TORRENT_START reply builds a
 * MediaFile for MediaActionLauncher. startFlag links these steps: it is set when a file is picked,
 * kept across recreation, and cleared by the first TORRENT_START reply that opens the player.
 */
package tv.elvelin.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.elvelin.BaseActivity;
import tv.elvelin.R;
import tv.elvelin.browser.ui.fragment.TorrentContentFragment;
import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.dialogs.TorrentEngineUpdateDialogFragment;
import tv.elvelin.dialogs.purchase.BuyPurchaseDialogFragment;
import tv.elvelin.views.ProgressView;
import tv.elvelin.views.TorrentDownloadView;

import unnamed.AuthUtils;
import unnamed.BundleCommand;
import unnamed.DownloadRequestListener;
import unnamed.EngineStatus;
import unnamed.EngineUpdateCallbacks;
import unnamed.EngineUtils;
import unnamed.CommandArg;
import unnamed.FillRemainingBehavior;
import unnamed.IapPreferences;
import unnamed.MediaActionLauncher;
import unnamed.MediaFileBuilder;
import unnamed.NotificationHelper;
import unnamed.TorrentFileSelection;
import unnamed.PrefsRegistry;
import unnamed.Product;
import unnamed.PurchaseState;
import unnamed.ServiceConnectionCallback;
import unnamed.CommandName;
import unnamed.ServiceMessenger;
import unnamed.SessionListener;
import unnamed.TorrentFileListener;
import unnamed.TorrentServiceConnection;
import unnamed.UpdateState;
import unnamed.UriUtils;

public class TorrentActivity extends BaseActivity implements TorrentFileListener,
        EngineUpdateCallbacks, ServiceConnectionCallback, SessionListener,
        DownloadRequestListener {

    /**
     * Assigned in onConnected from the bound connection; onPause checks whether it is still null.
     */
    private ServiceMessenger messageBus;
    private MediaActionLauncher dispatcher;
    private TorrentServiceConnection controllerProvider;
    /**
     * Receives the current TorrentFileSelection in openPlayer and is then shown.
     */
    private NotificationHelper torrentService;
    private IapPreferences purchaseStore;
    private ProgressView progressView;
    private TorrentDownloadView downloadView;
    /**
     * Holds the path, the selected file index and the parsed torrent; restoreState rebuilds it,
     * and every onResume refills it from the intent.
     */
    private TorrentFileSelection torrentState;
    /**
     * True from a file pick until the TORRENT_START reply that opens the player. While it is true,
     * PREBUF also shows the progress overlay and DL resends TORRENT_START. Being atomic lets
     * startDownload test and clear it in one compareAndSet.
     */
    private final AtomicBoolean startFlag = new AtomicBoolean();

    /**
     * A fresh state is always created. Without a bundle, path and index keep the TorrentFileSelection
     * defaults. A missing index key restores as -1, the same value onDownloadRequested uses.
     */
    private void restoreState(Bundle savedInstanceState) {
        torrentState = new TorrentFileSelection();
        //  fetch torrent parameters from saved state
        if (savedInstanceState != null) {
            torrentState.setPath(savedInstanceState.getString("saved_torrent_path"));
            torrentState.setIndex(savedInstanceState.getLong("saved_torrent_file_index", -1L));
            // The flag reads as false when the key is absent, so a restored activity only
            // continues a start that was pending when its state was saved.
            startFlag.set(savedInstanceState.getBoolean("saved_torrent_start_flag"));
        }
    }

    /**
     * Copies the current path into the title and into the activity's intent data.
     */
    private void setSource(final String path) {
        setTitle(path);
        final Intent tempIntent = getIntent();
        tempIntent.setData(Uri.parse(path));
        setIntent(tempIntent);
    }

    /**
     * Maps an engine status to a subtitle and a progress value. resId starts at the PREBUF string,
     * and WAIT keeps it because it only breaks. Any state not listed returns before the view is
     * touched. With a start pending, PREBUF also shows the progress overlay and DL resends
     * TORRENT_START through requestStart.
     */
    private void showStatus(EngineStatus value) {
        int resId = 2131558430;
        switch (value.getState()) {
            case PREBUF:
                if (startFlag.get()) {
                    progressView.showProgressWithMessage(getString(resId));
                }
                break;
            case WAIT:
                break;
            case DL:
                resId = 2131558427;
                if (startFlag.get()) {
                    requestStart();
                }
                break;
            case ERR:
                resId = 2131558428;
                break;
            case BUF:
                resId = 2131558424;
                break;
            default:
                return;
        }
        // setup message and progress
        downloadView.setSubtitle(getString(resId));
        downloadView.setProgress(value.getProgress());
    }

    /**
     * Parses the torrent content from the TORRENT_INFO reply; the download view appears only when
     * isReady reports a usable selection.
     */
    private void addTorrentFile(final String path) {
        torrentState.setTorrent(AuthUtils
                .parseTorrentContent(path));
        if (torrentState.isReady()) {
            downloadView.showWithTitle(torrentState.getFileName());
        }
    }

    /**
     * compareAndSet(true, false) lets only the first TORRENT_START reply after a file pick open
     * the player; later replies find the flag false and do nothing. The path returned by the
     * engine is the media source, the mime type comes from the selected file name, and the cache
     * key becomes the media id.
     */
    private void startDownload(final String path) {
        if (startFlag.compareAndSet(true, false)) {
            openPlayer();
            // start download
            final MediaFile media = new MediaFileBuilder(path,
                    UriUtils.mimeTypeFromUrl(torrentState.getFileName()))
                    .setUrl(torrentState.getFileName())
                    .setId(torrentState.getCacheKey())
                    .build();
            dispatcher.createAndStart(media);
        }
    }

    /**
     * Shows the engine update dialog with the whole command, unless its CONFIRM argument reports
     * IN_PROGRESS.
     */
    private void showUpdateDialog(BundleCommand body) {
        final UpdateState state = UpdateState.valueOf(body
                .getArgument(CommandArg.CONFIRM));
        if (state != UpdateState.IN_PROGRESS) {
            final FragmentManager fm = getSupportFragmentManager();
            TorrentEngineUpdateDialogFragment.showDialog(fm, body);
        }
    }

    /**
     * Runs at the end of onCreate, after the toolbar and coordinator views are added. progressView
     * and downloadView are looked up here, and the other methods use them without null checks.
     */
    private void setupSystemBars() {
        progressView = (ProgressView) findViewById(R.id.progress_view);
        downloadView = (TorrentDownloadView) findViewById(R.id.download_view);
        setupNavigationDrawer();
        setDrawerContent(2130903142);
    }

    /**
     * Replaces R.id.container with a TorrentContentFragment that gets the parsed torrent as its
     * argument. onEvent calls it after addTorrentFile, so the argument is the newly parsed
     * torrent.
     */
    private void exitApp() {
        final TorrentContentFragment fragment = new TorrentContentFragment();
        final Bundle args = new Bundle();
        args.putParcelable("fragment_torrent_info", torrentState.getTorrent());
        fragment.setArguments(args);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();

    }

    /**
     * Pushes the current selection to the helper and then shows it, just before playback is handed
     * off.
     */
    private void openPlayer() {
        torrentService.update(this, torrentState);
        torrentService.show();
    }

    /**
     * Asks the engine for TORRENT_INFO on the current path and shows a progress message, which the
     * TORRENT_INFO branch of onEvent hides.
     */
    private void openSettings() {
        final BundleCommand cmd = new BundleCommand(CommandName.TORRENT_INFO);
        cmd.setArgument(CommandArg.FILE, torrentState.getPath());
        // send torrent engine request
        messageBus.sendRequest(cmd, false);
        // setup current state
        progressView.showProgressWithMessage(getString(2131558425));
    }

    /**
     * Sends TORRENT_START for the current path and file index, with the index as a decimal string:
     * 3L becomes "3", and the cleared value -1L becomes "-1".
     */
    private void requestStart() {
        progressView.showProgressWithMessage(getString(2131558430));
        final BundleCommand cmd = new BundleCommand(CommandName.TORRENT_START);
        cmd.setArgument(CommandArg.FILE, torrentState.getPath());
        cmd.setArgument(CommandArg.INDEX, Long.toString(torrentState.getIndex()));
        messageBus.sendRequest(cmd, false);
    }

    @Override
    public void onFileSelected(long index) {
        torrentState.setIndex(index);
        downloadView.showWithTitle(torrentState.getFileName());
        // write request status
        startFlag.set(true);
        requestStart();
    }

    @Override
    public void onEvent(BundleCommand body) {
        // Dispatches engine replies by command type; any other type is ignored.
        switch (body.getType()) {
            case UPDATE:
                showUpdateDialog(body);
                // setup current state
                progressView.showProgressWithMessage(getString(2131558530));
                break;
            case TORRENT_INFO:
                progressView.hideProgress();
                addTorrentFile(body.getArgument(CommandArg.FILE));
                // show content screen
                exitApp();
                // now subscribe to notifications about download
                messageBus.sendRequest(
                        new BundleCommand(CommandName.SUBSCRIBE), true);
                break;
            case TORRENT_STATUS:
                // STATE_DESCRIPTION carries the encoded status that EngineStatus.parse turns into
                // a state and a progress value.
                final EngineStatus value = EngineStatus.parse(body
                        .getArgument(CommandArg.STATE_DESCRIPTION));
                showStatus(value);
                break;
            case TORRENT_START:
                progressView.hideProgress();
                // The FILE argument of the reply is the playable path handed to startDownload.
                startDownload(body.getArgument(CommandArg.FILE));
                break;
            default:
                break;
        }
    }

    @Override
    public void onEngineChosen(BundleCommand item) {
        // Passes the chosen engine command on to the service unchanged.
        messageBus.sendRequest(item, false);
    }

    @Override
    public void onConnected() {
        // Follows the bind in onResume, so each reconnection registers this activity again and
        // resends LAUNCH.
        messageBus = controllerProvider.getTorrentManager();
        messageBus.setListener(this);
        messageBus.sendRequest(new BundleCommand(CommandName.LAUNCH), false);
    }

    @Override
    public void onDisconnected() {
        // Only detaches the listener; the messenger reference is kept.
        messageBus.clearListener();
    }

    @Override
    public void onReady() {
        // Hides the download view while the progress message is shown.
        progressView.showProgressWithMessage(getString(2131558431));
        downloadView.hide();
    }

    @Override
    public void onPlaying() {
        // If the selection is not ready, openSettings fetches the torrent info; otherwise the
        // current file title is shown again.
        progressView.hideProgress();
        // setup current item
        if (torrentState.isReady()) {
            downloadView.showWithTitle(torrentState.getFileName());
        } else {
            openSettings();
        }
    }

    @Override
    public void onShutdown() {
        Toast.makeText(this, 2131558432, Toast.LENGTH_SHORT).show();
        // Shows a short toast and then closes the activity.
        finish();
    }

    @Override
    public void onCancelled() {
        // KILL is sent only when no engine is installed on the device.
        if (!EngineUtils.isEngineInstalled(this)) {
            messageBus.sendRequest(new BundleCommand(CommandName.KILL), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets RESULT_OK up front, so the caller gets OK however the activity later finishes,
        // unless something sets another result.
        setResult(RESULT_OK);
        // setup toolbar
        addToolbarLayout(2130903135, new AppBarLayout.Behavior());
        addCoordinatorView(2130903074,
                2131427454,
                new FillRemainingBehavior());
        // setup managers
        dispatcher = new MediaActionLauncher(this);
        controllerProvider = new TorrentServiceConnection();
        torrentService = new NotificationHelper(getApplicationContext());
        // load purchase preferences
        final PrefsRegistry context = PrefsRegistry
                .getInstance(this);
        // The purchase preferences come from the shared PrefsRegistry and are checked on every
        // onResume.
        purchaseStore = context
                .get(IapPreferences.class);
        // restore state from bundle
        restoreState(savedInstanceState);
        // setup views
        setupSystemBars();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume follows onNewIntent, so storing the intent here lets onResume read the new path
        // and index.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // Undoes onResume in order: the download listener, then the status subscription and the
        // messenger listener, then the binding. The next onResume binds again, and onConnected
        // sends LAUNCH again.
        super.onPause();
        // clear listeners
        downloadView.setListener(null);
        if (messageBus != null) {
            // unsubscribe from download notifications
            messageBus.sendRequest(new BundleCommand(
                    CommandName.UNSUBSCRIBE),
                    true);
            // clear listener before disconnecting
            messageBus.clearListener();
        }
        controllerProvider.unbind(this);
    }

    @Override
    protected void onResume() {
        // Binds only when TORRENT_STREAM is BOUGHT; otherwise no connection is made and the
        // purchase dialog is shown.
        super.onResume();
        // add download listener
        downloadView.setListener(this);
        // collect parameters from intent
        torrentState.setFromIntent(getIntent());
        // update source from intent
        setSource(torrentState.getPath());
        // connect to the engine or offer the purchase
        if (purchaseStore
                .isPurchaseState(Product.TORRENT_STREAM,
                        PurchaseState.BOUGHT)) {
            controllerProvider.bind(this, this);
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            BuyPurchaseDialogFragment.show(fm,
                    Product.TORRENT_STREAM);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in restoreState. Saving the flag lets a file picked just
        // before recreation still open the player.
        outState.putString("saved_torrent_path", torrentState.getPath());
        outState.putLong("saved_torrent_file_index", torrentState.getIndex());
        outState.putBoolean("saved_torrent_start_flag", startFlag.get());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDownloadRequested() {
        // Clears the file index to -1, the value a restore without an index also gives, then asks
        // the engine to stop.
        torrentState.setIndex(-1L);
        messageBus.sendRequest(new BundleCommand(
                CommandName.TORRENT_STOP), false);
    }
}
