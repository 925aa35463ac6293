/*
 * Holds the PLAYER_CONTROLLER lock in HibernationManager while playback is active, and gives it up
 * when playback stops or the player is reported unreachable. Media info and playback state go into
 * a PlaybackTracker, whose isStopped result decides between adding and removing the lock.
 */
package unnamed;

import android.content.Context;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.utils.power.HibernationManager;
import tv.elvelin.utils.power.HibernationManager.LockCustomer;

public class PlayerHibernationController implements CommandResultListener,
        PlaybackListener {

    private final HibernationManager hibernationManager;
    private final PlaybackTracker playbackTracker;

    public PlayerHibernationController(Context context) {
        hibernationManager = HibernationManager.getInstance(context);
        playbackTracker = new PlaybackTracker(null);
    }

    public void acquireHibernationLock() {
        hibernationManager.addLock(LockCustomer.PLAYER_CONTROLLER);
    }

    @Override
    public void onResult(CommandResult<?> commandResult) {
        // Only a failed IS_REACHABLE result removes the lock; other command types and OK results
        // leave it as it is.
        if (commandResult.getType() == PlayerCommandType.IS_REACHABLE
                && commandResult.getStatus() != StatusCode.OK) {
            setHibernationLock(false);
        }
    }

    @Override
    public void onMediaInfoChanged(MediaInfo mediaInfo) {
        playbackTracker.setMediaInfo(mediaInfo);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState playbackState) {
        playbackTracker.setPlaybackState(playbackState);
        // Every state change either adds or removes the lock, so each non-stopped state calls
        // addLock again.
        if (playbackTracker.isStopped()) {
            setHibernationLock(false);
        } else {
            acquireHibernationLock();
        }
    }

    public void setHibernationLock(boolean rescheduleTask) {
        // Removes the PLAYER_CONTROLLER lock; rescheduleTask is passed straight through to
        // removeLock.
        hibernationManager.removeLock(LockCustomer.PLAYER_CONTROLLER, rescheduleTask);
    }

}
