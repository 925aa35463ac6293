/*
 * Connects client requests, which arrive as bundled commands, with an external engine that is
 * reached two ways: a bound service through AceEngineServiceClient and a TCP control link through
 * TcpClient. handleRequest turns requests into protocol messages or into bind and unbind calls.
 * handleEngineMessage reacts to the engine service, and a usable port there opens the TCP link
 * with this controller as its AceEngineListener. Replies go out as Messages through two
 * broadcasters. TorrentSessionState is the shared record of torrent, index, stream URL, playing
 * flag and status, and shutdown clears it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import tv.elvelin.ElveLinApplication;
import tv.elvelin.services.TorrentService;

public class AceEngineController
    implements AceEngineListener, UpdateStateListener
{

    private final TcpClient tcpClient;
    private final TorrentService service;
    private final MessengerBroadcaster subscribers;
    /**
     * Supplied by the caller; every reply except status updates goes here, as a bare code or as a
     * -100 bundle.
     */
    private final MessengerBroadcaster replies;
    /**
     * Built with this controller as its UpdateStateListener, so its results come back through
     * onStateChanged and onProgress.
     */
    private final UpdateTaskRunner statusTracker;
    private final TorrentSessionState session;
    private final AceEngineServiceClient engineClient;

    public AceEngineController(TorrentService service, MessengerBroadcaster broadcaster, AceEngineServiceClient client)
    {
        this.service = service;
        replies = broadcaster;
        engineClient = client;
        tcpClient = new TcpClient();
        subscribers = new MessengerBroadcaster();
        statusTracker = new UpdateTaskRunner(this);
        session = new TorrentSessionState();
    }

    private void deliver(MessengerBroadcaster broadcaster, Message message)
    {
        broadcaster.broadcast(message);
    }

    private void forwardToTcp(ProtocolMessage message)
    {
        tcpClient.send(message);
    }

    /**
     * Both bundle senders wrap the bundle in a fresh Message with the given what; they differ only
     * in the broadcaster that receives it.
     */
    private void sendBundle(int what, Bundle bundle)
    {
        Message message = Message.obtain(null, what);
        message.setData(bundle);
        deliver(replies, message);
    }

    private void sendBundleToSubscribers(int what, Bundle bundle)
    {
        Message message = Message.obtain(null, what);
        message.setData(bundle);
        deliver(subscribers, message);
    }

    private void sendCode(int code)
    {
        deliver(replies, Message.obtain(null, code));
    }

    /**
     * SHUTDOWN is queued on the TCP link before the engine is unbound and reading stops. reset
     * leaves the playing flag alone, so it is cleared on its own line. Clients then receive -103,
     * which SessionReplyHandler maps to onShutdown.
     */
    private void shutdown()
    {
        forwardToTcp(MessageFactory.create(MessageType.SHUTDOWN));
        engineClient.unbindEngine();
        tcpClient.stopReading();
        session.setPlaying(false);
        session.reset();
        sendCode(-103);
        service.stopForeground(true);
    }

    /**
     * CONFIRM must hold the exact name of an UpdateState constant; Enum.valueOf throws
     * IllegalArgumentException for any other text and NullPointerException for null.
     */
    private void handleUpdate(BundleCommand command)
    {
        statusTracker.resume(UpdateState.valueOf(command.getArgument(CommandArg.CONFIRM)));
    }

    private void handleTorrentInfo(BundleCommand command)
    {
        String torrent = command.getArgument(CommandArg.FILE);
        ProtocolMessage message = MessageFactory.create(MessageType.LOADASYNC, AuthUtils.generateRandomId(), "TORRENT", torrent, "0", "0", "0");
        forwardToTcp(message);
    }

    private void handleTorrentStart(BundleCommand command)
    {
        String torrent = command.getArgument(CommandArg.FILE);
        String file = command.getArgument(CommandArg.INDEX);
        // A repeat for the same torrent and index sends nothing to the engine and only replays a
        // known stream URL. For example, a second ("a.torrent","2") request gets a reply only if
        // startPlayback has stored a URL since the first. Any other pair replaces the session,
        // which empties the URL and status, and then START is sent.
        if(session.matches(torrent, file))
        {
            sendPlaybackStart();
        } else
        {
            session.setTorrent(torrent, file);
            ProtocolMessage message = MessageFactory.create(MessageType.START, "TORRENT", torrent, file, "0", "0", "0");
            forwardToTcp(message);
        }
    }

    /**
     * Unlike KILL, this also shuts down the TCP executor, so any later send is rejected.
     */
    public void destroy()
    {
        shutdown();
        tcpClient.shutdown();
    }

    /**
     * The update runner is started only while the engine is unbound. markInProgress runs on every
     * launch, after the status code has gone out.
     */
    private void handleLaunch()
    {
        if(!engineClient.isBound())
        {
            statusTracker.start();
        }
        reportStatus();
        statusTracker.markInProgress();
    }

    /**
     * Gets every code that ServiceMessageHandler does not handle itself. Codes 4 and 8 are only
     * logged, and code 5 reports ready (-101).
     */
    public void handleEngineMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        // A positive arg1 is the TCP port. The session is marked playing as soon as the connect is
        // requested, before the socket exists.
        case 6: 
            if(message.arg1 > 0)
            {
                tcpClient.connect(message.arg1, this);
                session.setPlaying(true);
                break;
            }
            // no usable port: fall through and shut down

        case 7: 
            shutdown();
            break;

        case 4: 
            AppLog.writeToFile("AceEngineController", "UNPACKING");
            break;

        case 5: 
            sendCode(-101);
            break;

        case 8: 
            AppLog.writeToFile("AceEngineController", "CONNECTION");
            break;
        }
    }

    public void handleRequest(Messenger regulator, Bundle bundle)
    {
        BundleCommand command = BundleCommand.fromBundle(bundle);
        switch(command.getType())
        {
        case LAUNCH:
            handleLaunch();
            break;

        case UPDATE:
            handleUpdate(command);
            break;

        case TORRENT_INFO:
            handleTorrentInfo(command);
            break;

        case TORRENT_START:
            handleTorrentStart(command);
            break;

        // Sends STOP and clears the session but, unlike KILL, leaves the engine bound, the TCP
        // link open and the playing flag set.
        case TORRENT_STOP:
            forwardToTcp(MessageFactory.create(MessageType.STOP));
            session.reset();
            service.stopForeground(true);
            break;

        // sendStatus goes to all subscribers, so the new one gets the current status at once and
        // the others get it again.
        case SUBSCRIBE:
            subscribers.register(regulator);
            sendStatus();
            break;

        case UNSUBSCRIBE:
            subscribers.unregister(regulator);
            break;

        case KILL:
            shutdown();
            break;

        default:
            break;
        }
    }



    /**
     * -102 means playing and -101 means ready, which SessionReplyHandler maps to onPlaying and
     * onReady.
     */
    private void reportStatus()
    {
        engineClient.bindEngine();
        if(session.isPlaying())
        {
            sendCode(-102);
        }
        else
        {
            sendCode(-101);
        }
    }

    /**
     * Does nothing until a stream URL is known. The URL is then returned in a command named
     * TORRENT_START.
     */
    private void sendPlaybackStart()
    {
        if(session.hasStreamUrl())
        {
            BundleCommand command = new BundleCommand(CommandName.TORRENT_START);
            command.setArgument(CommandArg.FILE, session.getStreamUrl());
            sendBundle(-100, command.toBundle());
        }
    }

    private void sendStatus()
    {
        BundleCommand command = new BundleCommand(CommandName.TORRENT_STATUS);
        command.setArgument(CommandArg.STATE_DESCRIPTION, session.getStatus());
        sendBundleToSubscribers(-100, command.toBundle());
    }

    @Override
    public void onProgress(int messageId)
    {
        // messageId is used as a string resource id for a short toast. Without a playing session
        // the controller shuts down.
        Toast.makeText(ElveLinApplication.getInstance(), messageId, 0).show();
        if(!session.isPlaying())
            shutdown();
    }

    @Override
    public void requestTorrentInfo(String filePath)
    {
        BundleCommand command = new BundleCommand(CommandName.TORRENT_INFO);
        command.setArgument(CommandArg.FILE, filePath);
        sendBundle(-100, command.toBundle());
    }

    @Override
    public void onStateChanged(UpdateState state)
    {
        BundleCommand command = new BundleCommand(CommandName.UPDATE);
        command.setArgument(CommandArg.CONFIRM, state.name());
        sendBundle(-100, command.toBundle());
    }

    @Override
    public void sendCommand(ProtocolMessage command)
    {
        tcpClient.send(command);
    }

    @Override
    public void disconnect()
    {
        tcpClient.stopReading();
    }

    @Override
    public void startPlayback(String streamUrl)
    {
        session.setStreamUrl(streamUrl);
        // Foreground first: the client posts its own notification under the same id on the reply,
        // and it must not be replaced by this plain one.
        service.startForeground(300, new NotificationHelper(service).build());
        sendPlaybackStart();
    }

    @Override
    public void notifyPlaying()
    {
        sendCode(-102);
    }

    @Override
    public void sendState(String message)
    {
        BundleCommand command = new BundleCommand(CommandName.STATE);
        command.setArgument(CommandArg.STATE_DESCRIPTION, message);
        sendBundle(-100, command.toBundle());
    }

    @Override
    public void updateStatus(String description)
    {
        session.setStatus(description);
        sendStatus();
    }
}
