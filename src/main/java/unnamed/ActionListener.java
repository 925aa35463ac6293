package unnamed;

import ru.elrivik.upnpstack.upnp.Action;

/**
 * Handles a SOAP action a device received. Input arguments are filled in; the handler sets the
 * output arguments, or an error status with {@link Action#setStatus(int, String)}. Returning false,
 * or leaving an error status, answers with a SOAP fault.
 */
public interface ActionListener {

    boolean actionControlReceived(Action action, ActionResponse response);
}
