package unnamed;

import ru.elrivik.upnpstack.upnp.StateVariable;

/**
 * Answers a QueryStateVariable request by setting the variable's value and returning true.
 */
public interface QueryListener {

    boolean queryControlReceived(StateVariable stateVar);
}
