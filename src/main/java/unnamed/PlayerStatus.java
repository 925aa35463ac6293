/*
 * Parses a Dune player's status XML into a map of name and value pairs and answers questions about
 * it: the playback state, the times, the URL and whether that URL names an image. createIdle gives
 * an empty status flagged idle, which the receiver holds before any status arrives and after a
 * request ends. getPlaybackState also clears the times when no file is playing, so callers that
 * read times should ask for the state first.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import ru.elrivik.upnpstack.xml.Node;

import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class PlayerStatus {
    private final Map<String, String> values = new HashMap<String, String>();
    private boolean idle;

    private int parseIntOrZero(String num) {
        // A missing key gives 0; a non-numeric value throws NumberFormatException.
        return num != null ? Integer.parseInt(num) : 0;
    }

    public static PlayerStatus createIdle() {
        PlayerStatus status = new PlayerStatus();
        status.idle = true;
        return status;
    }

    public static PlayerStatus fromXml(Node root) {
        PlayerStatus status = new PlayerStatus();
        for (int i = 0; i < root.getNNodes(); i++) {
            Node node = root.getNode(i);
            // Each child's name attribute is the key, so a repeated name keeps its last value.
            status.values.put(node.getAttributeValue("name"), node.getAttributeValue("value"));
        }
        return status;
    }

    private PlaybackState parsePlaybackState() {
        PlaybackState newState;
        String playbackState = this.values.get("playback_state");
        if ("playing".equals(playbackState)) {
            newState = new PlaybackState(PlaybackState.Condition.PLAYING);
        } else if ("paused".equals(playbackState)) {
            newState = new PlaybackState(PlaybackState.Condition.PAUSED);
        } else if ("stopped".equals(playbackState)) {
            newState = new PlaybackState(PlaybackState.Condition.STOPPED, false);
        } else if ("seeking".equals(playbackState)) {
            newState = new PlaybackState(PlaybackState.Condition.BUFFERING, false);
        } else if ("buffering".equals(playbackState)) {
            newState = new PlaybackState(PlaybackState.Condition.BUFFERING, false);
        } else if ("initializing".equals(playbackState)) {
            newState = new PlaybackState(PlaybackState.Condition.INITIALIZING, false);
        } else if ("deinitializing".equals(playbackState)) {
            newState = new PlaybackState(PlaybackState.Condition.DEINITIALIZING, false);
        } else {
            // An unknown or missing state drops the times, so getDuration and getPosition then
            // return 0.
            clearPlaybackTimes();
            newState = new PlaybackState(PlaybackState.Condition.NO_MEDIA, false);
        }
        return newState;
    }

    private void clearPlaybackTimes() {
        this.values.remove("playback_duration");
        this.values.remove("playback_position");
    }

    public boolean isIdle() {
        return this.idle;
    }

    public boolean isPausedAfterBuffer() {
        // True when paused right after buffering or seeking, going by previous_playback_state.
        return "paused".equals(this.values.get("playback_state")) && ("buffering".equals(this.values.get("previous_playback_state")) || "seeking".equals(this.values.get("previous_playback_state")));
    }

    public String getPlaybackUrl() {
        String url = this.values.get("playback_url");
        return url == null ? "" : url;
    }

    public boolean isImageUrl() {
        String url = this.values.get("playback_url");
        // The suffix test is case-sensitive, so a URL ending in .JPG is not treated as an image.
        return url != null && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".bmp"));
    }

    public PlaybackState getPlaybackState() {
        // The playback_state value counts only while player_state is file_playback; any other
        // player state means no media and clears the times.
        if ("file_playback".equals(this.values.get("player_state"))) {
            return parsePlaybackState();
        }
        clearPlaybackTimes();
        return new PlaybackState(PlaybackState.Condition.NO_MEDIA, false);
    }

    public int getDuration() {
        return parseIntOrZero(this.values.get("playback_duration"));
    }

    public int getPosition() {
        return parseIntOrZero(this.values.get("playback_position"));
    }
}
