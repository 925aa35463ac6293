/*
 * Collects named arguments for one UPnP action and turns them into a library Action in build. The
 * service's action is looked up only at that point.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Service;

public class UpnpActionRequest {

    private final String actionName;
    private final Service service;
    private final Map<String, String> arguments;

    public UpnpActionRequest(Service service, String actionName) {
        this.actionName = actionName;
        this.service = service;
        this.arguments = new HashMap<>();
    }

    public Action build() {
        Action action = service.getAction(actionName);
        // If the service has no action by this name, an EmptyAction with that name is used, so
        // callers still get an Action whose postControlAction returns false.
        if (action == null) {
            action = new EmptyAction();
            action.setName(actionName);
        }

        if (!arguments.isEmpty()) {
            for (String key : arguments.keySet()) {
                action.setArgumentValue(key, arguments.get(key));
            }
        }
        return action;
    }

    public void setArgument(String name, String value) {
        // Setting the same name again replaces its value. Arguments are kept in a HashMap, so
        // build applies them in no fixed order.
        arguments.put(name, value);
    }
}
