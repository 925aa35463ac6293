/*
 * Turns image-state broadcasts from the playback component into transport states on the player
 * this receiver was built with. Intents without the state extra are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.elvelin.services.renderer.LocalVideoplayerState;

class ImageStateReceiver extends BroadcastReceiver {

    final ElveLinPlayer controller;

    ImageStateReceiver(final ElveLinPlayer controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.hasExtra(PlayerIntentKeys.KEY_STATE.toString())) {
            final LocalVideoplayerState state = intent.getParcelableExtra(PlayerIntentKeys.KEY_STATE.toString());
            // The checks run in order, so a later match overrides an earlier one. For example, a
            // report flagged both error and ended ends as STOPPED.
            if (state.isBuffering()) {
                controller.setState(TransportState.TRANSITIONING);
            } else {
                controller.setState(TransportState.PLAYING);
            }
            if (state.isError()) {
                controller.setState(TransportState.NO_MEDIA_PRESENT);
            }
            if (state.isEnded()) {
                controller.setState(TransportState.STOPPED);
            }
        }
    }
}
