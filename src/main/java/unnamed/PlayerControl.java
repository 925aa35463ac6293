/*
 * Transport contract for a player: commands return a TransportResult, and getters report the
 * loaded URL, title, state, mute flag and volume as a double against getMaxVolume.
 */
package unnamed;

import java.util.Date;

import tv.elvelin.services.renderer.LocalVideoplayerState;

public interface PlayerControl {
    TransportResult play();

    TransportResult pause();

    TransportResult stop();

    TransportResult setVolume(int volume);

    TransportResult load(String uri, String title);

    LocalVideoplayerState getPlayerStatus();

    TransportResult setStopTime(Date date);

    TransportResult setMuted(boolean mute);

    String getUrl();

    String getTitle();

    TransportState getState();

    boolean isMuted();

    double getVolume();

    double getMaxVolume();
}
