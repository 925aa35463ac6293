// Stand-in for a DLNA media server on the network (a NAS or PC server that can't be had here): a
// MediaServer:1 device on 127.0.0.1, served and announced over SSDP by the app's own UPnP stack.
// Its ContentDirectory Browse lists a folder on disk as DIDL-Lite (sub-folders as containers,
// files as items with an http-get resource; object ids are paths under the folder, "0" is the
// folder itself), and it serves those files under /files/ (Range and HEAD as the stack does).
// Run alone: java standins.MediaServerStandIn <folder> [port] (SSDP on 127.0.0.1 unless
// upnp.ssdp.address says otherwise).
package standins;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import ru.elrivik.upnpstack.http.HTTPRequest;
import ru.elrivik.upnpstack.http.HTTPResponse;
import ru.elrivik.upnpstack.net.HostInterface;
import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.UPnP;
import ru.elrivik.upnpstack.xml.Node;

import unnamed.ActionListener;
import unnamed.ActionResponse;
import unnamed.XmlParser;

public class MediaServerStandIn extends Device implements ActionListener {

    public static final String UDN = "uuid:5e7d0000-0000-4000-8000-00000000d115";
    private static final String CDS = "urn:schemas-upnp-org:service:ContentDirectory:1";
    private static final String DESCRIPTION = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
            + "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>"
            + "<friendlyName>Stand-in NAS</friendlyName><manufacturer>standins</manufacturer>"
            + "<modelName>MediaServerStandIn</modelName><UDN>" + UDN + "</UDN><serviceList><service>"
            + "<serviceType>" + CDS + "</serviceType><serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>"
            + "<SCPDURL>/cds.xml</SCPDURL><controlURL>/cds/control</controlURL><eventSubURL>/cds/event</eventSubURL>"
            + "</service></serviceList></device></root>";
    private static final String[][] BROWSE_ARGS = {{"ObjectID", "in"}, {"BrowseFlag", "in"}, {"Filter", "in"},
            {"StartingIndex", "in"}, {"RequestedCount", "in"}, {"SortCriteria", "in"}, {"Result", "out"},
            {"NumberReturned", "out"}, {"TotalMatches", "out"}, {"UpdateID", "out"}};

    private final File root;

    /** Serves the folder root on the given HTTP port once started. */
    public MediaServerStandIn(File root, int port) throws Exception {
        super(new ByteArrayInputStream(DESCRIPTION.getBytes(StandardCharsets.UTF_8)));
        this.root = root;
        StringBuilder scpd = new StringBuilder("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>"
                + "<action><name>Browse</name><argumentList>");
        for (String[] arg : BROWSE_ARGS) {
            scpd.append("<argument><name>").append(arg[0]).append("</name><direction>").append(arg[1])
                    .append("</direction><relatedStateVariable>A_ARG_TYPE_").append(arg[0])
                    .append("</relatedStateVariable></argument>");
        }
        scpd.append("</argumentList></action></actionList><serviceStateTable/></scpd>");
        Service cds = getService(CDS);
        cds.loadSCPD(new ByteArrayInputStream(scpd.toString().getBytes(StandardCharsets.UTF_8)));
        cds.setActionListener(this);
        setHTTPPort(port);
    }

    /** Serves the folder args[0] on port args[1] (default 8200) until the process ends. */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("upnp.ssdp.address") == null) {
            System.setProperty("upnp.ssdp.address", "127.0.0.1");
        }
        UPnP.setXMLParser(new XmlParser());
        MediaServerStandIn server = new MediaServerStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8200);
        if (!server.start()) {
            throw new IllegalStateException("port " + server.getHTTPPort() + " is taken");
        }
        System.out.println("Serving " + args[0] + " at " + server.getLocation());
        Thread.currentThread().join();
    }

    private String idOf(File file) {
        return root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg" : ext.equals("jpg") ? "image/jpeg"
                : "application/octet-stream";
    }

    private static Node child(Node parent, String name, String value) {
        Node node = new Node(name);
        node.setValue(value);
        parent.addNode(node);
        return node;
    }

    private Node toDidl(File file, String parentId) {
        Node node = new Node(file.isDirectory() ? "container" : "item");
        node.setAttribute("id", idOf(file));
        node.setAttribute("parentID", parentId);
        node.setAttribute("restricted", "1");
        String name = file.getName();
        if (file.isDirectory()) {
            child(node, "dc:title", name);
            child(node, "upnp:class", "object.container.storageFolder");
            return node;
        }
        String mime = mimeOf(name);
        child(node, "dc:title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        String kind = mime.startsWith("video") ? "videoItem" : mime.startsWith("audio") ? "audioItem" : "imageItem";
        child(node, "upnp:class", "object.item." + kind);
        try {
            String path = URLEncoder.encode(idOf(file), "UTF-8").replace("+", "%20").replace("%2F", "/");
            Node res = child(node, "res", HostInterface.getHostURL(HostInterface.getInterface(), getHTTPPort(), "/files/" + path));
            res.setAttribute("protocolInfo", "http-get:*:" + mime + ":*");
            res.setAttribute("size", Long.toString(file.length()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return node;
    }

    @Override
    public boolean actionControlReceived(Action action, ActionResponse response) {
        String id = action.getArgumentValue("ObjectID");
        File dir = "0".equals(id) ? root : new File(root, id);
        File[] children = dir.listFiles();
        if (id.contains("..") || children == null) {
            action.setStatus(701, "No such object");
            return false;
        }
        Arrays.sort(children);
        int start = Math.min(action.getArgumentIntegerValue("StartingIndex"), children.length);
        int count = action.getArgumentIntegerValue("RequestedCount");
        int end = count == 0 ? children.length : Math.min(children.length, start + count);
        Node didl = new Node("DIDL-Lite");
        didl.setAttribute("xmlns", "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/");
        didl.setAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        didl.setAttribute("xmlns:upnp", "urn:schemas-upnp-org:metadata-1-0/upnp/");
        for (int i = start; i < end; i++) {
            didl.addNode(toDidl(children[i], id));
        }
        action.setArgumentValue("Result", didl.toString());
        action.setArgumentValue("NumberReturned", end - start);
        action.setArgumentValue("TotalMatches", children.length);
        action.setArgumentValue("UpdateID", 0);
        return true;
    }

    @Override
    protected void httpGetRequestRecieved(HTTPRequest req) {
        String uri = req.getURI();
        if (uri == null || !uri.startsWith("/files/")) {
            super.httpGetRequestRecieved(req);
            return;
        }
        try {
            File file = new File(root, URLDecoder.decode(uri.substring(7), "UTF-8"));
            if (uri.contains("..") || !file.isFile()) {
                req.returnResponse(404);
                return;
            }
            HTTPResponse res = new HTTPResponse();
            res.setStatusCode(200);
            res.setContentType(mimeOf(file.getName()));
            res.setContentLength(file.length());
            res.setContentInputStream(new FileInputStream(file));
            req.post(res);
        } catch (IOException e) {
            req.returnResponse(500);
        }
    }
}
