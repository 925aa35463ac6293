/*
 * Declares invoking an Action with a notify flag, plus access to a StatusCode and an untyped data
 * object.
 */
package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

public interface ActionDispatcher {
    public StatusCode getActionHandler();
    public boolean invokeAction(Action action, boolean notify);
    public Object getData();
}
