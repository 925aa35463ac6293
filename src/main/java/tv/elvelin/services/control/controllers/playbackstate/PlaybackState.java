/*
 * Immutable player Condition paired with a mutable seek flag. The pair is carried between
 * components as a Bundle under the keys "player_condition" and "player_seek_available"; fromBundle
 * and toBundle use the same keys.
 */
package tv.elvelin.services.control.controllers.playbackstate;

import android.os.Bundle;

public class PlaybackState {
    private final Condition playerCondition;
    private boolean seekAvailable;

    public PlaybackState(Condition initialCondition) {
        // Seek defaults to available.
        this(initialCondition, true);
    }

    public PlaybackState(Condition initialCondition, boolean seekAvailable) {
        playerCondition = initialCondition;
        this.seekAvailable = seekAvailable;
    }

    public static PlaybackState fromBundle(Bundle settings) {
        // Enum.valueOf throws NullPointerException when the key is missing and
        // IllegalArgumentException for an unknown name.
        Condition stateName = Condition.valueOf(settings.getString("player_condition"));
        PlaybackState result = new PlaybackState(stateName);
        // A missing seek key reads as true, the same as the one-argument constructor.
        result.setSeekAvailable(settings.getBoolean("player_seek_available", true));
        return result;
    }

    public void setSeekAvailable(boolean canSeek) {
        seekAvailable = canSeek;
    }

    public boolean isSeekAvailable() {
        return seekAvailable;
    }

    public Condition getCondition() {
        return playerCondition;
    }

    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.putString("player_condition", playerCondition.name());
        result.putBoolean("player_seek_available", seekAvailable);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Produces text such as "PAUSED seek - false".
        result.append(playerCondition).append(" seek - ").append(seekAvailable);
        return result.toString();
    }

    public enum Condition {
        NO_MEDIA,
        PLAYING,
        PAUSED,
        STOPPED,
        BUFFERING,
        INITIALIZING,
        DEINITIALIZING;
    }
}
