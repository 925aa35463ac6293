/*
 * Entry activity that uses its intent flags and extras to choose between restarting itself as a
 * task root, shutting the app down, or starting the control service and then forwarding to the
 * player, torrent or source pager screen. As task root it registers two receivers and starts
 * ControlService, and the service-started broadcast calls onServiceStarted, which opens the next
 * screen for result. A RESULT_OK from that screen, an is_exit extra or the application's exiting
 * flag leads to shutDown.
 */
package tv.elvelin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tv.elvelin.browser.SourcePagerActivity;
import tv.elvelin.browser.TorrentActivity;
import tv.elvelin.dialogs.MarketReviewDialogFragment;
import tv.elvelin.player.PlayerFragmentActivity;
import tv.elvelin.receivers.ControlServiceStartReceiver;
import tv.elvelin.receivers.InternalViewReceiver;
import tv.elvelin.services.ControlService;
import tv.elvelin.views.ProgressView;

import unnamed.AdRemovalManager;
import unnamed.BillingClient;
import unnamed.ControlServiceListener;
import unnamed.PlaylistManager;
import unnamed.ReviewPolicy;
import unnamed.StatisticsTaskExecutor;
import unnamed.StatisticsUtils;

public class ElveLinLauncher extends AppCompatActivity implements ControlServiceListener {
    private BroadcastReceiver internalReceiver;
    private ControlServiceStartReceiver controlReceiver;
    private ProgressView progressView;

    /**
     * Checks run in order. An intent without NEW_TASK is resent as a new task and this instance
     * finishes, and the relaunched instance then has the flag and falls through. If the app is
     * marked exiting, a forced shutdown follows. A task root does full startup and waits for the
     * service broadcast. Any other instance forwards player or torrent extras directly, or shuts
     * down if there are none.
     */
    private void routeStart() {
        if (hasNoNewTaskFlag()) {
            startActivity(buildRootIntent());
            finish();
        } else if (ElveLinApplication.getInstance().getExiting()) {
            shutDown(true);
        } else if (isTaskRoot()) {
            BillingClient.getInstance().connectAndRestore();
            registerControlReceiver();
            registerInternalReceiver();
            startControlService();
        } else if (!launchFromExtras(false)) {
            shutDown(true);
        } else finish();
    }

    /**
     * Clears the exiting flag first. Only a forced call stops ControlService. The activity
     * finishes here only when no review dialog is shown.
     */
    private void shutDown(boolean isForced) {
        ElveLinApplication.getInstance().setExiting(false);
        if (isForced) stopControlService();
        progressView.hideProgress();
        BillingClient.getInstance().disconnect();
        StatisticsTaskExecutor.getInstance().shutdown();
        if (ReviewPolicy.getInstance().shouldShowReview(false)) {
            MarketReviewDialogFragment.showDialog(getSupportFragmentManager());
        } else {
            finish();
        }
    }

    private void launchIntent(final Intent oIntent, final boolean isForResult) {
        if (isForResult) {
            startActivityForResult(oIntent, 0);
        } else {
            startActivity(oIntent);
        }
    }

    private Intent buildRootIntent() {
        // Reuses the launch intent object itself, and setFlags replaces all of its flags rather
        // than adding to them.
        Intent oIntent = getIntent();
        oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return oIntent;
    }

    private boolean hasNoNewTaskFlag() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0;
    }

    /**
     * start_player wins over start_torrent when both are set. The method returns false when
     * neither is set, so callers can pick a fallback.
     */
    private boolean launchFromExtras(final boolean isForResult) {
        boolean isLaunched = true;
        if (getIntent().getBooleanExtra("start_player", false)) {
            launchIntent(buildPlayerIntent(), isForResult);
        } else if (getIntent().getBooleanExtra("start_torrent", false)) {
            launchIntent(buildTorrentIntent(), isForResult);
        } else isLaunched = false;
        return isLaunched;
    }

    private void initProgressView() {
        progressView = (ProgressView) findViewById(R.id.progressView);
        progressView.hideProgress();
        progressView.setMessage(getString(R.string.full_screen_progress_text));
        // An ARGB value of 0 makes the background fully transparent.
        progressView.setBackgroundColor(0);
    }

    private void registerControlReceiver() {
        controlReceiver = new ControlServiceStartReceiver();
        // The listener is this activity, so the service-started broadcast reaches
        // onServiceStarted.
        controlReceiver.setListener(this);
        IntentFilter oFilter = new IntentFilter("tv.elvelin.controlServiceStarted");
        oFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(controlReceiver, oFilter);
    }

    private void registerInternalReceiver() {
        internalReceiver = new InternalViewReceiver();
        IntentFilter oInternalFilter = new IntentFilter("tv.elvelin.start_play");
        // Priority orders delivery only among receivers of an ordered broadcast.
        oInternalFilter.setPriority(2);
        registerReceiver(internalReceiver, oInternalFilter);
    }

    private void startControlService() {
        startService(new Intent(getApplicationContext(), ControlService.class));
    }

    private Intent buildPlayerIntent() {
        Intent oPlayerIntent = new Intent(this, PlayerFragmentActivity.class);
        Uri oUri = getIntent().getData();
        // Falls back to the current playlist when the launch intent carries no data URI.
        // start_playback defaults to true.
        oUri = oUri == null ? PlaylistManager.getInstance().getCurrentPlaylistUri() : oUri;
        oPlayerIntent.setData(oUri);
        oPlayerIntent.putExtra("start_playback", getIntent().getBooleanExtra("start_playback", true));
        oPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return oPlayerIntent;
    }

    private Intent buildTorrentIntent() {
        // Copies the launch intent with its data and extras, then setFlags drops the copied flags
        // and keeps only CLEAR_TOP.
        Intent vIntent = new Intent(getIntent());
        vIntent.setClass(this, TorrentActivity.class);
        vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return vIntent;
    }

    private Intent buildSourcePagerIntent() {
        return new Intent(this, SourcePagerActivity.class);
    }

    private void unregisterControlReceiver() {
        // Requires a non-null controlReceiver. Clearing the listener and field afterwards lets
        // finish and onBackPressed skip a second unregister.
        unregisterReceiver(controlReceiver);
        controlReceiver.setListener(null);
        controlReceiver = null;
    }

    private boolean stopControlService() {
        return stopService(new Intent(getApplicationContext(), ControlService.class));
    }

    @Override
    public void onServiceStarted() {
        if (!launchFromExtras(true)) {
            // Uses request code 0 like the other for-result launches, so onActivityResult checks
            // resultCode alone.
            startActivityForResult(buildSourcePagerIntent(), 0);
        }
        unregisterControlReceiver();
    }

    @Override
    public void finish() {
        // Each receiver is unregistered only if it is still held, since unregistering one that is
        // not registered throws.
        if (internalReceiver != null) {
            unregisterReceiver(internalReceiver);
            internalReceiver = null;
        }
        if (null != controlReceiver) {
            unregisterControlReceiver();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child closing with RESULT_OK shuts down without stopping the service, and other
        // results leave this activity up.
        if (resultCode == RESULT_OK) {
            shutDown(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed normally calls finish, which already drops the receiver, so this
        // only acts if the receiver is still held.
        if (null != controlReceiver) {
            unregisterControlReceiver();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elvelin_launcher);
        initProgressView();
        StatisticsUtils.ensureDeviceRegistered();
        routeStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        progressView.hideProgress();
        super.onNewIntent(intent);
        // An is_exit extra on a repeat launch forces shutdown, which includes stopping
        // ControlService.
        if (intent.getBooleanExtra("is_exit", false)) {
            shutDown(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad-removal state is reapplied whenever the launcher returns
        // to the foreground.
        AdRemovalManager.observeRemoval(getApplicationContext());
        AdRemovalManager.applyRemovalState(getApplicationContext());
    }
}
