package ru.elrivik.upnpstack.upnp;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;
import ru.elrivik.upnpstack.upnp.control.ControlResponse;
import ru.elrivik.upnpstack.util.Debug;
import ru.elrivik.upnpstack.xml.Node;

import unnamed.ActionListener;
import unnamed.ActionResponse;
import unnamed.QueryListener;
import unnamed.ScpdLoadException;

/**
 * A service of a device's description. Its SCPD (actions and state variables) is loaded with
 * loadSCPD, or fetched from SCPDURL the first time it is needed.
 */
public class Service {

    private static final String CONTROL_NS = "urn:schemas-upnp-org:control-1-0";

    private final Device device;
    private final Node node;
    private Node scpd;
    private ActionListener actionListener;
    private QueryListener queryListener;

    Service(Device device, Node node) {
        this.device = device;
        this.node = node;
    }

    public Device getDevice() {
        return device;
    }

    public String getServiceType() {
        return node.getNodeValue("serviceType");
    }

    public String getServiceID() {
        return node.getNodeValue("serviceId");
    }

    public String getSCPDURL() {
        return node.getNodeValue("SCPDURL");
    }

    public String getControlURL() {
        return node.getNodeValue("controlURL");
    }

    public void loadSCPD(InputStream in) throws ScpdLoadException {
        Node root = UPnP.getXMLParser().parse(in);
        synchronized (this) {
            scpd = root;
        }
    }

    private synchronized Node getSCPDNode() {
        if (scpd == null && device.isRemote()) {
            try (InputStream in = new URL(device.getAbsoluteURL(getSCPDURL())).openStream()) {
                scpd = UPnP.getXMLParser().parse(in);
            } catch (Exception e) {
                Debug.message("SCPD of " + getServiceType() + ": " + e);
            }
        }
        return scpd;
    }

    public byte[] getSCPDData() {
        Node root = getSCPDNode();
        return root == null ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + root).getBytes(StandardCharsets.UTF_8);
    }

    private Node findInList(String list, String element, String name) {
        Node root = getSCPDNode();
        Node items = root == null ? null : root.getNode(list);
        for (int i = 0; items != null && i < items.getNNodes(); i++) {
            Node item = items.getNode(i);
            if (item.isName(element) && item.getNodeValue("name").equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** A new Action of that name, or null when the SCPD has none. */
    public Action getAction(String name) {
        Node action = findInList("actionList", "action", name);
        return action == null ? null : new Action(this, action);
    }

    public StateVariable getStateVariable(String name) {
        Node variable = findInList("serviceStateTable", "stateVariable", name);
        return variable == null ? null : new StateVariable(variable);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setQueryListener(QueryListener listener) {
        queryListener = listener;
    }

    /**
     * Answers a SOAP request to the control URL: the action goes to the ActionListener, and a
     * fault is sent when the listener returns false or sets an error status.
     */
    void controlRequestRecieved(HTTPRequest req) {
        String answer;
        try {
            Node body = ControlResponse.getBody(UPnP.getXMLParser().parse(req.getContentString()));
            Node call = body.getNode(0);
            String name = call.getLocalName();
            answer = "QueryStateVariable".equals(name) ? query(call.getNodeValue("varName")) : perform(call, name);
        } catch (Exception e) {
            answer = ControlResponse.fault(new UPnPStatus(402, UPnPStatus.codeToString(402)));
        }
        HTTPResponse res = new HTTPResponse();
        res.setStatusCode(answer.contains("<s:Fault>") ? 500 : 200);
        res.setContentType("text/xml; charset=\"utf-8\"");
        res.setHeader("EXT", "");
        res.setContent(answer.getBytes(StandardCharsets.UTF_8));
        req.post(res);
    }

    private String perform(Node call, String name) {
        Action action = getAction(name);
        if (action == null || actionListener == null) {
            return ControlResponse.fault(new UPnPStatus(401, UPnPStatus.codeToString(401)));
        }
        for (int i = 0; i < call.getNNodes(); i++) {
            action.setArgumentValue(call.getNode(i).getLocalName(), call.getNode(i).getValue());
        }
        boolean handled = actionListener.actionControlReceived(action, new ActionResponse());
        UPnPStatus status = action.getStatus();
        if (status.getCode() != 0) {
            return ControlResponse.fault(status);
        } else if (!handled) {
            return ControlResponse.fault(new UPnPStatus(501, UPnPStatus.codeToString(501)));
        }
        Node response = new Node("u", name + "Response");
        response.setAttribute("xmlns:u", getServiceType());
        for (Argument argument : action.getArgumentList()) {
            if (!argument.isInDirection()) {
                response.addNode(new Node(argument.getName()));
                response.getNode(response.getNNodes() - 1).setValue(argument.getValue());
            }
        }
        return ControlResponse.envelope(response.toString());
    }

    private String query(String varName) {
        StateVariable variable = getStateVariable(varName);
        if (variable == null || queryListener == null || !queryListener.queryControlReceived(variable)) {
            return ControlResponse.fault(new UPnPStatus(404, UPnPStatus.codeToString(404)));
        }
        Node response = new Node("u", "QueryStateVariableResponse");
        response.setAttribute("xmlns:u", CONTROL_NS);
        response.setNode("return", variable.getValue());
        return ControlResponse.envelope(response.toString());
    }
}
