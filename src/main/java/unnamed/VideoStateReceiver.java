/*
 * Applies video-state broadcasts to the player. It copies duration and position into state2, then
 * sets the transport state through successive setState calls in which later flags override earlier
 * ones.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.elvelin.services.renderer.LocalVideoplayerState;

class VideoStateReceiver extends BroadcastReceiver {
    VideoStateReceiver(final ElveLinPlayer controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.hasExtra(PlayerIntentKeys.KEY_STATE.toString())) {
            LocalVideoplayerState state = intent.getParcelableExtra(PlayerIntentKeys.KEY_STATE.toString());
            // During a pause-state check the stored duration and position are left unchanged.
            if (!state.isPauseStateCheck()) {
                controller.state2.setDuration(state.getDuration());
                controller.state2.setPosition(state.getPosition());
            }
            // Priority runs from playing to paused, buffering, ended and error. A report flagged
            // both paused and buffering ends as TRANSITIONING.
            controller.setState(TransportState.PLAYING);
            if (state.isPauseStateCheck()) {
                controller.setState(TransportState.PAUSED_PLAYBACK);
            }
            if (state.isBuffering()) {
                controller.setState(TransportState.TRANSITIONING);
            }
            if (state.isEnded()) {
                controller.setState(TransportState.STOPPED);
            }
            if (state.isError()) {
                controller.setState(TransportState.NO_MEDIA_PRESENT);
            }
        }
    }

    final ElveLinPlayer controller;
}
