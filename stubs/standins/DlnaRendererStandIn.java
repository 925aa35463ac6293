// Stand-in for a DLNA media renderer on the network (a TV that can't be had here), served and
// announced over SSDP on 127.0.0.1 by the app's own UPnP stack. Its description names the given
// manufacturer ("Samsung ..." makes it the renderer side of SmartTvAppStandIn); AVTransport,
// RenderingControl and ConnectionManager take their SCPDs from the folder given (the app's assets).
// The actions keep one transport: SetAVTransportURI takes the URI and its DIDL-Lite, Play fetches
// the URI (GET with Range) and plays on the clock, Pause, Stop and Seek change it, the Get*
// actions read it back (the duration is the one the DIDL-Lite res gives), and SetVolume/GetVolume
// keep the volume.
package standins;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;

import unnamed.ActionListener;
import unnamed.ActionResponse;

public class DlnaRendererStandIn extends Device implements ActionListener {

    private static final String SINK = "http-get:*:video/mp4:*,http-get:*:audio/mpeg:*,http-get:*:image/jpeg:*";
    private final List<String> actions = new ArrayList<>();
    private String uri = "";
    private String metadata = "";
    private String state = "NO_MEDIA_PRESENT";
    private String fetched = "";
    private long positionMs;
    private long playingSince;
    private int volume = 50;

    /** Starts the renderer on a free port; SCPDs are read from scpdDir/{avt,rc,cm}_service_description.xml. */
    public DlnaRendererStandIn(String manufacturer, File scpdDir) throws Exception {
        super(new ByteArrayInputStream(description(manufacturer).getBytes(StandardCharsets.UTF_8)));
        String[][] services = {{"AVTransport", "avt"}, {"RenderingControl", "rc"}, {"ConnectionManager", "cm"}};
        for (String[] s : services) {
            try (InputStream in = new FileInputStream(new File(scpdDir, s[1] + "_service_description.xml"))) {
                getService("urn:schemas-upnp-org:service:" + s[0] + ":1").loadSCPD(in);
            }
            getService("urn:schemas-upnp-org:service:" + s[0] + ":1").setActionListener(this);
        }
        try (ServerSocket free = new ServerSocket(0)) {
            setHTTPPort(free.getLocalPort());
        }
        if (!start()) {
            throw new IllegalStateException("renderer did not start");
        }
    }

    private static String description(String manufacturer) {
        StringBuilder xml = new StringBuilder("<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + manufacturer
                + " TV</friendlyName><manufacturer>" + manufacturer + "</manufacturer><modelName>DlnaRendererStandIn"
                + "</modelName><modelNumber>1</modelNumber><UDN>uuid:" + UUID.randomUUID() + "</UDN><serviceList>");
        for (String[] s : new String[][] {{"AVTransport", "avt"}, {"RenderingControl", "rc"}, {"ConnectionManager", "cm"}}) {
            xml.append("<service><serviceType>urn:schemas-upnp-org:service:").append(s[0]).append(":1</serviceType>")
                    .append("<serviceId>urn:upnp-org:serviceId:").append(s[0]).append("</serviceId><SCPDURL>/")
                    .append(s[1]).append(".xml</SCPDURL><controlURL>/").append(s[1]).append("/control</controlURL>")
                    .append("<eventSubURL>/").append(s[1]).append("/event</eventSubURL></service>");
        }
        return xml.append("</serviceList></device></root>").toString();
    }

    /** The names of the actions received, in order. */
    public synchronized List<String> getActions() {
        return new ArrayList<>(actions);
    }

    public synchronized String getTransportState() {
        return state;
    }

    public synchronized String getUri() {
        return uri;
    }

    /** "status Content-Range" of the last fetch of the URI, e.g. "206 bytes 0-9/10". */
    public synchronized String getFetched() {
        return fetched;
    }

    public synchronized int getVolume() {
        return volume;
    }

    /** Position in seconds. */
    public synchronized int getPosition() {
        return (int) (position() / 1000);
    }

    private long position() {
        return "PLAYING".equals(state) ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    private void setState(String newState) {
        positionMs = position();
        playingSince = System.currentTimeMillis();
        state = newState;
    }

    private static String time(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private String duration() {
        Matcher m = Pattern.compile("duration=\"([0-9:]+)").matcher(metadata);
        return m.find() ? m.group(1) : "0:00:00";
    }

    private void fetch() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
            c.setRequestProperty("Range", "bytes=0-");
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            fetched = c.getResponseCode() + " " + c.getHeaderField("Content-Range");
            c.getInputStream().close();
        } catch (Exception e) {
            fetched = "failed " + e.getMessage();
        }
    }

    @Override
    public synchronized boolean actionControlReceived(Action action, ActionResponse response) {
        String name = action.getName();
        actions.add(name);
        switch (name) {
            case "GetProtocolInfo":
                action.setArgumentValue("Source", "");
                action.setArgumentValue("Sink", SINK);
                return true;
            case "SetAVTransportURI":
                uri = action.getArgumentValue("CurrentURI");
                metadata = action.getArgumentValue("CurrentURIMetaData");
                positionMs = 0;
                setState("STOPPED");
                return true;
            case "Play":
                if (uri.isEmpty()) {
                    action.setStatus(701, "Transition not available");
                    return false;
                }
                if ("STOPPED".equals(state)) {
                    fetch();
                }
                setState("PLAYING");
                return true;
            case "Pause":
                if (!"PLAYING".equals(state)) {
                    action.setStatus(701, "Transition not available");
                    return false;
                }
                setState("PAUSED_PLAYBACK");
                return true;
            case "Stop":
                setState(uri.isEmpty() ? "NO_MEDIA_PRESENT" : "STOPPED");
                positionMs = 0;
                return true;
            case "Seek":
                String[] hms = action.getArgumentValue("Target").split(":");
                if (!"REL_TIME".equals(action.getArgumentValue("Unit")) || hms.length != 3 || uri.isEmpty()) {
                    action.setStatus(711, "Illegal seek target");
                    return false;
                }
                setState(state);
                positionMs = (Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2])) * 1000;
                return true;
            case "GetTransportInfo":
                action.setArgumentValue("CurrentTransportState", state);
                action.setArgumentValue("CurrentTransportStatus", "OK");
                action.setArgumentValue("CurrentSpeed", "1");
                return true;
            case "GetMediaInfo":
                action.setArgumentValue("NrTracks", uri.isEmpty() ? 0 : 1);
                action.setArgumentValue("MediaDuration", duration());
                action.setArgumentValue("CurrentURI", uri);
                action.setArgumentValue("CurrentURIMetaData", metadata);
                action.setArgumentValue("PlayMedium", "NETWORK");
                return true;
            case "GetPositionInfo":
                action.setArgumentValue("Track", uri.isEmpty() ? 0 : 1);
                action.setArgumentValue("TrackDuration", duration());
                action.setArgumentValue("TrackMetaData", metadata);
                action.setArgumentValue("TrackURI", uri);
                action.setArgumentValue("RelTime", time(position() / 1000));
                action.setArgumentValue("AbsTime", time(position() / 1000));
                return true;
            case "GetCurrentTransportActions":
                action.setArgumentValue("Actions", "PLAYING".equals(state) ? "Pause,Stop,Seek" : uri.isEmpty() ? "" : "Play,Stop,Seek");
                return true;
            case "GetVolume":
                action.setArgumentValue("CurrentVolume", volume);
                return true;
            case "SetVolume":
                int desired = action.getArgumentIntegerValue("DesiredVolume");
                if (desired < 0 || desired > 100) {
                    action.setStatus(402, "Invalid args");
                    return false;
                }
                volume = desired;
                return true;
            default:
                action.setStatus(401, "Invalid action");
                return false;
        }
    }
}
