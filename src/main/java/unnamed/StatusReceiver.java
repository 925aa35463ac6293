/*
 * Receives parsed Dune status XML, keeps the latest PlayerStatus and tells a listener of each
 * change.
 */
package unnamed;

import ru.elrivik.upnpstack.xml.Node;

public class StatusReceiver implements XmlCallback {
    private final Object lock = new Object();
    private PlayerStatus status = PlayerStatus.createIdle();
    private DuneStatusListener listener;

    private void notifyListener(PlayerStatus newStatus) {
        // Listener calls hold the lock, so setListener waits until a notification in progress is
        // done.
        synchronized (this.lock) {
            if (this.listener != null) {
                // Passes the new status first and the still-stored previous one second, which is
                // why callers notify before setStatus.
                this.listener.onStatusChanged(newStatus, this.status);
            }
        }
    }

    private void notifyPlaybackEnded() {
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onPlaybackEnded();
            }
        }
    }

    private void setStatus(PlayerStatus status) {
        this.status = status;
    }

    public PlayerStatus getStatus() {
        return this.status;
    }

    public void setListener(DuneStatusListener listener) {
        synchronized (this.lock) {
            this.listener = listener;
        }
    }

    @Override
    public void onNode(Node statusNode) {
        PlayerStatus newStatus = PlayerStatus.fromXml(statusNode);
        notifyListener(newStatus);
        setStatus(newStatus);
    }

    @Override
    public void onResult(boolean success) {
        // Any finished request resets to an idle status; only a successful one also reports that
        // playback ended.
        PlayerStatus idle = PlayerStatus.createIdle();
        notifyListener(idle);
        setStatus(idle);
        if (success) {
            notifyPlaybackEnded();
        }
    }
}
