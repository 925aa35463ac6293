/*
 * Holds raw AVTransport replies (CurrentTransportState, the Actions list and CurrentURIMetaData)
 * and derives a PlaybackState and a MediaInfo from them on each call. setActions and setMetadata
 * are optional: without them, seeking is off and the media info is empty.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.xml.Node;

import tv.elvelin.connector.media.MediaInfo;
import tv.elvelin.services.control.controllers.playbackstate.PlaybackState;

public class PlaybackStateInfo {

    private final String transportState;
    private String actions;
    private String metadata;

    public PlaybackStateInfo(Action getTransportInfo) {
        transportState = getTransportInfo.getArgumentValue("CurrentTransportState");
    }

    /**
     * PLAYING, PAUSED_PLAYBACK and STOPPED map to their conditions, with seek support taken from
     * the actions. TRANSITIONING is buffering without seek. Any other string, null included, gives
     * NO_MEDIA.
     */
    private PlaybackState buildState() {
        if ("PLAYING".equals(transportState))
            return new PlaybackState(PlaybackState.Condition.PLAYING, canSeek());
        if ("PAUSED_PLAYBACK".equals(transportState))
            return new PlaybackState(PlaybackState.Condition.PAUSED, canSeek());
        if ("STOPPED".equals(transportState))
            return new PlaybackState(PlaybackState.Condition.STOPPED, canSeek());
        if ("TRANSITIONING".equals(transportState))
            return new PlaybackState(PlaybackState.Condition.BUFFERING, false);
        return new PlaybackState(PlaybackState.Condition.NO_MEDIA, false);
    }

    /**
     * A substring test, so Play,Stop,Pause,Seek gives true, as does any action name that contains
     * Seek.
     */
    private boolean canSeek() {
        return actions != null && actions.contains("Seek");
    }

    /**
     * The metadata is parsed again on every call, and unparsable metadata leaves the empty
     * MediaInfo. The item node is either the parsed root itself or its item child.
     */
    public MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = new MediaInfo();
        if (metadata != null) {
            final Node itemNode = MetadataUtils.parseMetadata(metadata);
            if (itemNode != null) {
                final Node itemWithinDidl = MetadataUtils.findItemNode(itemNode);
                mediaInfo = new DidlConverter().toMediaFile(itemWithinDidl).getInfo();
            }
        }
        return mediaInfo;
    }

    public void setActions(Action getCurrentTransportActions) {
        this.actions = getCurrentTransportActions.getArgumentValue("Actions");
    }

    public boolean sameStateAs(PlaybackStateInfo currentState) {
        return currentState != null && transportState.equals(currentState.transportState);
    }

    public void setMetadata(Action getInfoEx) {
        metadata = getInfoEx.getArgumentValue("CurrentURIMetaData");
    }

    public boolean isImage() {
        return MediaType.IMAGE == getMediaInfo().getType();
    }

    public PlaybackState getPlaybackState() {
        return buildState();
    }
}
