package ru.elrivik.upnpstack.upnp.xml;

import unnamed.QueryListener;
import unnamed.QueryResult;

/**
 * Holds the value and the query listener of a state variable node.
 */
public class StateVariableData extends NodeData {
    /**
     * Starts as an empty string rather than null, so getValue returns null only after
     * setValue(null).
     */
    private String value = "";
    private QueryListener queryListener = null;
    private QueryResult queryRes = null;

    public QueryListener getQueryListener() {
        return queryListener;
    }

    public String getValue() {
        return value;
    }

    public void setQueryListener(QueryListener oListener) {
        queryListener = oListener;
    }

    public void setValue(String sValue) {
        value = sValue;
    }
}
