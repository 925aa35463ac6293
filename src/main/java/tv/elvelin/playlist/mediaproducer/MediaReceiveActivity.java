/*
 * An activity that handles its incoming intent once created. Send, view, copy and SDK intents go
 * through a retained fragment, which builds an intent handler and resolves the source app and the
 * action. If the action is ASK_ACTION, a choice dialog is shown; otherwise the activity waits for
 * the handler to be ready and the playlist transfer to finish, showing a progress message
 * meanwhile. Player, player-control and torrent-view intents are forwarded elsewhere and the
 * activity finishes at once. Finishing detaches the fragment's listeners and cancels any transfer.
 */
package tv.elvelin.playlist.mediaproducer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import tv.elvelin.R;
import tv.elvelin.dialogs.action.SelectElvelinActionDialogFragment;
import tv.elvelin.player.PlayerFragmentActivity;
import tv.elvelin.receivers.ExternalViewReceiver;
import tv.elvelin.views.ProgressView;

import unnamed.ActionDialogCallbacks;
import unnamed.MediaAction;
import unnamed.MediaReceiveRunnable;
import unnamed.PlaylistListener;
import unnamed.PlaylistUriMatcher;
import unnamed.ReadyListener;
import unnamed.IntentType;
import unnamed.UriUtils;

public class MediaReceiveActivity extends AppCompatActivity implements ActionDialogCallbacks,
        PlaylistListener, ReadyListener {

    private ProgressView progressView;
    private ReceiveRetainFragment retainFragment;

    /**
     * Runs the action-or-continue step on the given activity from outside it.
     */
    public static void proceed(MediaReceiveActivity context) {
        context.showActionOrContinue();
    }

    private boolean isSupportedUri(Uri uri) {
        // A null URI is unsupported; otherwise the playlist matcher decides.
        return uri != null && new PlaylistUriMatcher().isPlaylistId(uri);
    }

    private boolean isIntentAction(IntentType type) {
        return type == IntentType.SDK_INTENT || type == IntentType.SEND_INTENT ||
                type == IntentType.VIEW_INTENT || type == IntentType.COPY_INTENT;
    }

    private void showMessage(int stringId) {
        progressView.setMessage(getString(stringId));
        progressView.showProgress();
    }

    private void startReceive(IntentType type) {
        // Order matters: the producer must be resolved before the action, because the preference
        // lookup in resolveAction is keyed on it. Each step keeps a value that survived from an
        // earlier activity instance.
        retainFragment.prepareHandler(type, getIntent(), this);
        retainFragment.resolveProducer(this);
        retainFragment.resolveAction(getIntent());
        showActionOrContinue();
    }

    private void handleIntent() {
        IntentType type = IntentType.fromIntent(getIntent());
        if (isIntentAction(type)) {
            // The retained fragment outlives activity recreation, so a recreated activity picks up
            // the existing handler, producer, action and transfer.
            retainFragment = ReceiveRetainFragment.getOrCreate(getSupportFragmentManager());
            startReceive(type);
        } else {
            dispatchAction(type);
        }
    }

    private void dispatchAction(IntentType type) {
        // Types other than these three match no case and nothing happens.
        switch (type) {
            case ELVELIN_PLAYER_INTENT:
                startPlayer();
                break;
            case PLAYER_CONTROL_INTENT:
                sendPlayControl();
                break;
            case VIEW_TORRENT_INTENT:
                openTorrentView();
                break;
        }
    }

    private void showActionOrContinue() {
        // ASK_ACTION hands the choice to the dialog; the result comes back through
        // onActionSelected, which skips this check.
        if (retainFragment.getAction() == MediaAction.ASK_ACTION) {
            SelectElvelinActionDialogFragment.show(getSupportFragmentManager(),
                    retainFragment.getProducer());
        } else {
            continueIfReady();
        }
    }

    private void continueIfReady() {
        // When the handler is not ready, a waiting message is shown; onReady later posts a
        // runnable for this activity to the UI thread.
        if (retainFragment.getIntentHandler().isReady()) {
            waitForResult();
        } else {
            showMessage(2131558622);
        }
    }

    private void waitForResult() {
        // A transfer that has already finished, for example before recreation, ends the activity.
        // Otherwise, attaching starts the transfer if none exists and makes this activity its
        // listener.
        if (retainFragment.isTransferComplete()) {
            this.finish();
        } else {
            retainFragment.attachListener(this);
            showMessage(2131558626);
        }
    }

    private void startPlayer() {
        Intent intent = getIntent();
        // The incoming intent is reused, with its extras and data, retargeted at the player as a
        // view action; setFlags replaces any flags it had.
        intent.setClass(this, PlayerFragmentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void sendPlayControl() {
        Intent broadcast = new Intent("tv.elvelin.start_play");
        // The boolean extra says whether the data URI is a playlist id.
        broadcast.putExtra("start_playback",
                isSupportedUri(getIntent().getData()));
        sendOrderedBroadcast(broadcast, null);
        finish();
    }

    private void openTorrentView() {
        Intent launch = ExternalViewReceiver.createLaunchIntent(this);
        launch.putExtra("start_torrent", true);
        // All extras of the incoming intent are copied, and its data URI is converted through
        // UriUtils.
        launch.putExtras(getIntent());
        launch.setData(UriUtils.resolveContentUri(getIntent().getData()));
        startActivity(launch);
        finish();
    }

/* === Callback Impl === */

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onResult(int result) {
        // A result of -2 gets its own message; any other value is formatted into the second string
        // as its argument.
        Toast.makeText(this, result == -2 ?
                getString(2131558625) : getString(2131558624, result),
                Toast.LENGTH_LONG).show();
        finish();
    }

/* === Interface Impl === */

    @Override
    public void onActionSelected(MediaAction mediaAction) {
        retainFragment.setAction(mediaAction);
        continueIfReady();
    }

    @Override
    public void onReady() {
        runOnUiThread(new MediaReceiveRunnable(this));
    }

/* === Base Override === */

    @Override
    public void finish() {
        if (retainFragment != null) {
            // Done before finishing so the handler no longer calls back into this activity and a
            // running transfer is cancelled.
            retainFragment.detachAll();
        }
        super.finish();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(-1, -1);
        super.onCreate(savedInstanceState);
        setContentView(2130903069);
        progressView = (ProgressView) findViewById(R.id.receive_progress);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Intent handling waits until after onCreate has set the layout and found the progress
        // view.
        handleIntent();
    }

}
