package ru.elrivik.upnpstack.upnp.control;

import ru.elrivik.upnpstack.upnp.UPnPStatus;
import ru.elrivik.upnpstack.xml.Node;

/**
 * SOAP envelopes of UPnP control: requests, responses and faults.
 */
public class ControlResponse {

    public static String envelope(String bodyContent) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + bodyContent + "</s:Body></s:Envelope>";
    }

    public static String fault(UPnPStatus status) {
        Node error = new Node("UPnPError");
        error.setAttribute("xmlns", "urn:schemas-upnp-org:control-1-0");
        error.setNode("errorCode", Integer.toString(status.getCode()));
        error.setNode("errorDescription", status.getDescription());
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + error + "</detail></s:Fault>");
    }

    /** The SOAP Body of a parsed envelope, or null. */
    public static Node getBody(Node envelope) {
        return envelope == null ? null : envelope.getNodeByLocalName("Body");
    }

    /** The UPnPError of a fault in the node, or null when there is none. */
    public static UPnPStatus findError(Node node) {
        if (node.getLocalName().equals("UPnPError")) {
            int code;
            try {
                code = Integer.parseInt(node.getNodeValue("errorCode").trim());
            } catch (NumberFormatException e) {
                code = 501;
            }
            return new UPnPStatus(code, node.getNodeValue("errorDescription"));
        }
        for (int i = 0; i < node.getNNodes(); i++) {
            UPnPStatus status = findError(node.getNode(i));
            if (status != null) {
                return status;
            }
        }
        return null;
    }
}
