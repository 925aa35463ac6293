// Stand-in for a UPnP network camera (a device that can't be had here): a DigitalSecurityCamera:1
// device on 127.0.0.1, served and announced over SSDP by the app's own UPnP stack. Made with a
// stream URL, its DigitalSecurityCameraMotionImage:1 service answers GetDefaultVideoURL with
// RetVideoURL, that URL; made without one, it has no services (a camera the user sets up).
package standins;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;

import unnamed.ActionListener;
import unnamed.ActionResponse;

public class UpnpCameraStandIn extends Device implements ActionListener {

    public static final String UDN = "uuid:5e7d0000-0000-4000-8000-0000000ca3e1";
    private static final String MOTION_IMAGE = "urn:schemas-upnp-org:service:DigitalSecurityCameraMotionImage:1";
    private static final String DESCRIPTION = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
            + "<deviceType>urn:schemas-upnp-org:device:DigitalSecurityCamera:1</deviceType>"
            + "<friendlyName>Stand-in Camera</friendlyName><manufacturer>standins</manufacturer>"
            + "<modelName>UpnpCameraStandIn</modelName><UDN>" + UDN + "</UDN><serviceList>%s</serviceList></device></root>";
    private static final String MOTION_SERVICE = "<service><serviceType>" + MOTION_IMAGE + "</serviceType>"
            + "<serviceId>urn:upnp-org:serviceId:DigitalSecurityCameraMotionImage</serviceId>"
            + "<SCPDURL>/motion.xml</SCPDURL><controlURL>/motion/control</controlURL><eventSubURL>/motion/event</eventSubURL>"
            + "</service>";
    private static final String SCPD = "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList><action>"
            + "<name>GetDefaultVideoURL</name><argumentList><argument><name>RetVideoURL</name><direction>out</direction>"
            + "<relatedStateVariable>DefaultVideoURL</relatedStateVariable></argument></argumentList></action>"
            + "</actionList><serviceStateTable/></scpd>";

    private final String videoUrl;

    /** Answers with videoUrl (null: no motion image service), on the given HTTP port once started. */
    public UpnpCameraStandIn(String videoUrl, int port) throws Exception {
        super(new ByteArrayInputStream(String.format(DESCRIPTION, videoUrl == null ? "" : MOTION_SERVICE)
                .getBytes(StandardCharsets.UTF_8)));
        this.videoUrl = videoUrl;
        if (videoUrl != null) {
            Service motion = getService(MOTION_IMAGE);
            motion.loadSCPD(new ByteArrayInputStream(SCPD.getBytes(StandardCharsets.UTF_8)));
            motion.setActionListener(this);
        }
        setHTTPPort(port);
    }

    @Override
    public boolean actionControlReceived(Action action, ActionResponse response) {
        action.setArgumentValue("RetVideoURL", videoUrl);
        return true;
    }
}
