package ru.elrivik.upnpstack.upnp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ru.elrivik.upnpstack.upnp.control.ControlResponse;
import ru.elrivik.upnpstack.xml.Node;

/**
 * An action of a service, with its own argument values: each {@link Service#getAction(String)}
 * gives a fresh copy, so threads don't share values.
 */
public class Action {

    private final Service service;
    private final Node node;
    private final List<Argument> arguments = new ArrayList<>();
    private UPnPStatus status = new UPnPStatus();
    private UPnPStatus controlStatus = new UPnPStatus();

    /** An action that belongs to no service; posting it fails. */
    public Action(Node actionNode) {
        this((Service) null, actionNode);
    }

    /** An action that belongs to no service; the service node is not read. */
    public Action(Node serviceNode, Node actionNode) {
        this((Service) null, actionNode);
    }

    Action(Service service, Node actionNode) {
        this.service = service;
        this.node = actionNode;
        Node list = actionNode.getNode("argumentList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            if (list.getNode(i).isName("argument")) {
                arguments.add(new Argument(list.getNode(i)));
            }
        }
    }

    public String getName() {
        return node.getNodeValue("name");
    }

    public void setName(String name) {
        node.setNode("name", name);
    }

    List<Argument> getArgumentList() {
        return arguments;
    }

    public Argument getArgument(String name) {
        for (Argument argument : arguments) {
            if (argument.getName().equals(name)) {
                return argument;
            }
        }
        return null;
    }

    /** "" when the action has no such argument. */
    public String getArgumentValue(String name) {
        Argument argument = getArgument(name);
        return argument == null ? "" : argument.getValue();
    }

    /** 0 when the argument is missing or not a number. */
    public int getArgumentIntegerValue(String name) {
        try {
            return Integer.parseInt(getArgumentValue(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Does nothing when the action has no such argument. */
    public void setArgumentValue(String name, String value) {
        Argument argument = getArgument(name);
        if (argument != null) {
            argument.setValue(value);
        }
    }

    public void setArgumentValue(String name, int value) {
        setArgumentValue(name, Integer.toString(value));
    }

    /** The error status a device-side handler sets; code 0 means success. */
    public void setStatus(int code, String description) {
        status = new UPnPStatus(code, description);
    }

    public void setStatus(int code) {
        setStatus(code, UPnPStatus.codeToString(code));
    }

    public UPnPStatus getStatus() {
        return status;
    }

    /** The outcome of the last postControlAction: code 0, or the fault's code and description. */
    public UPnPStatus getControlStatus() {
        return controlStatus;
    }

    /**
     * Sends the action with its input arguments to the service's control URL and, on success,
     * stores the output arguments. A SOAP fault or a failed request returns false and sets
     * getControlStatus().
     */
    public boolean postControlAction() {
        if (service == null) {
            controlStatus = new UPnPStatus(401, UPnPStatus.codeToString(401));
            return false;
        }
        Node request = new Node("u", getName());
        request.setAttribute("xmlns:u", service.getServiceType());
        for (Argument argument : arguments) {
            if (argument.isInDirection()) {
                request.setNode(argument.getName(), argument.getValue());
            }
        }
        byte[] body = ControlResponse.envelope(request.toString()).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(service.getDevice().getAbsoluteURL(service.getControlURL())).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"" + service.getServiceType() + "#" + getName() + "\"");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            Node envelope = null;
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                if (in != null) {
                    envelope = UPnP.getXMLParser().parse(in);
                }
            } catch (Exception ignore) {
            }
            Node soapBody = ControlResponse.getBody(envelope);
            if (code == 200 && soapBody != null && soapBody.getNNodes() > 0) {
                Node response = soapBody.getNode(0);
                for (int i = 0; i < response.getNNodes(); i++) {
                    setArgumentValue(response.getNode(i).getLocalName(), response.getNode(i).getValue());
                }
                controlStatus = new UPnPStatus();
                return true;
            }
            UPnPStatus fault = soapBody == null ? null : ControlResponse.findError(soapBody);
            controlStatus = fault != null ? fault : new UPnPStatus(code == 200 ? 501 : code, "HTTP " + code);
        } catch (Exception e) {
            controlStatus = new UPnPStatus(501, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }
}
