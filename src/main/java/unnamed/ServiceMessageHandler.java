/*
 * Sends each incoming service message to its handler. -10000 and -10001 add or remove replyTo in
 * the subscriber broadcaster. -100 passes replyTo and the data bundle to handleRequest. Every
 * other code, including those from the engine service, goes to handleEngineMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class ServiceMessageHandler extends Handler
{

    private final AceEngineController controller;
    private final MessengerBroadcaster subscribers;

    public ServiceMessageHandler(MessengerBroadcaster registry, AceEngineController controller)
    {
        subscribers = registry;
        this.controller = controller;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            controller.handleEngineMessage(message);
            break;

        case -10000: 
            subscribers.register(message.replyTo);
            break;

        case -10001: 
            subscribers.unregister(message.replyTo);
            break;

        case -100: 
            controller.handleRequest(message.replyTo, message.getData());
            break;
        }
        super.handleMessage(message);
    }
}
