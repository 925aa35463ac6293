/*
 * Callback that receives each new playback condition pushed by ImageLoadStateTracker.
 */
package unnamed;

import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public interface ConditionListener {

    void onConditionChanged(PlaybackState.Condition condition);

}
