/*
 * Stores an action listener and a control response for an action node through plain getters and
 * setters, alongside whatever NodeData holds.
 */
package ru.elrivik.upnpstack.upnp.xml;

import ru.elrivik.upnpstack.upnp.control.ControlResponse;

import unnamed.ActionListener;

/**
 * Holds the action listener and the control response of an action node.
 */
public class ActionData extends NodeData {

    /**
     * Both fields start null, so each getter returns null until its setter has run.
     */
    private ActionListener actionListener = null;
    private ControlResponse ctrlRes = null;

    public ActionListener getActionListener() {
        return actionListener;
    }

    public ControlResponse getControlResponse() {
        return ctrlRes;
    }

    public void setActionListener(ActionListener oListener) {
        actionListener = oListener;
    }

    public void setControlResponse(ControlResponse aResponse) {
        ctrlRes = aResponse;
    }


}
