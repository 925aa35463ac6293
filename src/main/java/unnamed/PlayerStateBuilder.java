/*
 * Fluent builder that fills one Intent with the action tv.elvelin.internal.player.state; each
 * setter adds one extra and returns the builder for chaining. build returns that same Intent
 * instance, so setter calls made after build still change it.
 */
package unnamed;

import android.content.Intent;

import tv.elvelin.connector.media.MediaFile;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;
import tv.elvelin.services.control.data.media.PlayerVolumeData;

public class PlayerStateBuilder {

    private final Intent intent = new Intent("tv.elvelin.internal.player.state");

    public Intent build() {
        return intent;
    }

    public PlayerStateBuilder setPosition(int position) {
        intent.putExtra("position", position);
        return this;
    }

    public PlayerStateBuilder setMedia(MediaFile data) {
        intent.putExtra("data", data);
        return this;
    }

    public PlayerStateBuilder setStatus(PlaybackState status) {
        // Stored as the Bundle from PlaybackState.toBundle, not as the state object itself.
        intent.putExtra("status", status.toBundle());
        return this;
    }

    public PlayerStateBuilder setVolume(PlayerVolumeData volume) {
        intent.putExtra("volume", volume);
        return this;
    }

    public PlayerStateBuilder setLaunched(boolean launched) {
        intent.putExtra("launched", launched);
        return this;
    }

    public PlayerStateBuilder setDuration(int duration) {
        intent.putExtra("duration", duration);
        return this;
    }

}
