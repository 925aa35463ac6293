/*
 * Drives a progress indicator on a floating action button and a notification view from two
 * sources: the command currently in flight and the attached player's condition. A pending command
 * takes priority; with none, update shows the player's state label or hides progress. Views are
 * attached and detached around their lifecycle, and each view call is null-guarded, so commands
 * can arrive while no views are attached; attachViews replays the current command's label. refresh
 * may post a HideProgressTask that later shows the stopped label.
 */
package unnamed;

import tv.elvelin.R;
import android.os.Handler;

import tv.elvelin.views.PlayerNotificationView;
import tv.elvelin.views.material.ProgressFloatingActionButton;

public class PlayerNotificationController {
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this class must be
     * created on a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * A single shared instance lets hideProgress cancel every pending post of it by reference.
     */
    private final Runnable hideRunnable = createHideRunnable();

    private ProgressFloatingActionButton fab;
    private PlayerNotificationView notificationView;
    private PlayerCommandType currentCommand;
    private PlaybackTracker player;

    private boolean isCurrentCommand(PlayerCommandType command) {
        return currentCommand != null && currentCommand.equals(command);
    }

    private Runnable createHideRunnable() {
        return new HideProgressTask(this);
    }

    /**
     * True only when a player is set and it reports buffering.
     */
    private boolean isPlayerPrepared() {
        return player != null && player.isBuffering();
    }

    /**
     * Conditions other than the three listed give 0, which showLabel ignores.
     */
    private int getPlayerStateLabel() {
        int label = 0;
        switch (player.getCondition()) {
            case INITIALIZING:
                label = R.string.action_initializing;
                break;
            case DEINITIALIZING:
                label = R.string.action_deinitializing;
                break;
            case BUFFERING:
                label = R.string.action_buffering;
                break;
        }
        return label;
    }

    /**
     * SEND_DATA and PLAY share the playing label, and unlisted commands give 0; currentCommand
     * must be non-null, since switching on null throws.
     */
    private int getCommandLabel() {
        int label = 0;
        switch (currentCommand) {
            case IS_REACHABLE:
                label = R.string.action_connecting;
                break;
            case SEND_DATA:
            case PLAY:
                label = R.string.action_playing;
                break;
            case PAUSE:
                label = R.string.action_pausing;
                break;
            case SEEK:
                label = R.string.action_seeking;
                break;
            case STOP:
                label = R.string.action_stopping;
                break;
        }
        return label;
    }

    private boolean shouldShowProgress() {
        return player != null && player.isPlaying() && player.getDuration() > 0;
    }

    /**
     * Acts only with no command pending: a buffering player shows its state label, and otherwise
     * progress is hidden.
     */
    public void update() {
        if (currentCommand == null)
            if (isPlayerPrepared())
                showLabel(this.getPlayerStateLabel());
            else
                hideProgress();
    }

    /**
     * Label 0 means no label and leaves the views untouched rather than hiding them.
     */
    public final void showLabel(int labelId) {
        if (labelId != 0) {
            if (fab != null) fab.setProgressVisible(true, false);
            if (notificationView != null) notificationView.setLevel(labelId);
        }
    }

    public void setCommand(PlayerCommandType command) {
        // Null is ignored, so the previous command stays current.
        if (command != null) {
            currentCommand = command;
            showLabel(this.getCommandLabel());
        }
    }

    public void setPlayer(PlaybackTracker controller) {
        player = controller;
    }

    public void attachViews(ProgressFloatingActionButton fab, PlayerNotificationView notificationView) {
        this.fab = fab;
        this.notificationView = notificationView;

        // Replays the pending command's label onto the newly attached views.
        if (currentCommand != null) showLabel(this.getCommandLabel());
    }

    public final void hideProgress() {
        // Cancels any scheduled stopped-label task before clearing the views.
        handler.removeCallbacks(hideRunnable);
        if (fab != null) fab.setProgressVisible(false, true);
        if (notificationView != null) notificationView.setLevel(0);
    }

    /**
     * Clears only when command equals the current one, so finishing an older command cannot clear
     * a newer one.
     */
    public void clearCommand(PlayerCommandType command) {
        if (isCurrentCommand(command)) {
            currentCommand = null;
            update();
        }
    }

    public void refresh() {
        if (currentCommand == null && !isPlayerPrepared())
            hideProgress();

        // While playing with a positive duration, the stopped label appears 3000 ms later unless
        // hideProgress cancels it first.
        if (this.shouldShowProgress())
            handler.postDelayed(hideRunnable, 3000L);
    }

    /**
     * Until attachViews runs again, label and hide calls skip the views.
     */
    public void detachViews() {
        fab = null;
        notificationView = null;
    }
}
