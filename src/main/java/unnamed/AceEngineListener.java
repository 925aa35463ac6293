/*
 * Callbacks by which routed engine traffic reaches AceEngineController: sending protocol messages,
 * stopping reads, and reporting playback, state, status and torrent info.
 */
package unnamed;

public interface AceEngineListener
{

    public abstract void disconnect();

    public abstract void notifyPlaying();

    public abstract void requestTorrentInfo(String s);

    public abstract void sendCommand(ProtocolMessage protocolmessage);

    public abstract void sendState(String s);

    public abstract void startPlayback(String s);

    public abstract void updateStatus(String s);
}
