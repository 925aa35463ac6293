package ru.elrivik.upnpstack.upnp;

import ru.elrivik.upnpstack.upnp.xml.StateVariableData;
import ru.elrivik.upnpstack.xml.Node;

/**
 * A state variable of a service's SCPD; a QueryListener sets its value to answer a query.
 */
public class StateVariable {

    private final Node node;
    private final StateVariableData data = new StateVariableData();

    StateVariable(Node node) {
        this.node = node;
    }

    public String getName() {
        return node.getNodeValue("name");
    }

    public String getValue() {
        return data.getValue();
    }

    public void setValue(String value) {
        data.setValue(value);
    }
}
