/*
 * Answers the ConnectionManager actions of a media server device: the constructor binds to the
 * device's ConnectionManager service, loads its description from an asset and registers this
 * object as both action and query listener. GetProtocolInfo reports a fixed list of http-get
 * source formats built from the MIME table, while the connection queries describe a single
 * connection with ID 0. State variable queries are not answered.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.StateVariable;

/**
 * Реализация UPnP сервиса управления соединением
 */
public class MediaServerConnectionManagerService implements ActionListener, QueryListener {

    private final Service service;

    /** MIME types supported by the media server. */
    private static final String[] mimeTypes = new String[] {
            "image/png", "image/jpeg", "image/jpg", "image/gif",
            "audio/mpeg", "audio/mpeg3", "audio/mp3", "audio/x-ms-wma",
            "video/mpeg4", "video/mp4", "video/mpeg", "video/mpeg2", "video/mp2t", "video/mp2p", "video/avi", "video/x-ms-wmv"};

    public MediaServerConnectionManagerService(final Device device, AssetManager assetManager) throws IOException, ServiceException {
        service = device.getService("urn:schemas-upnp-org:service:ConnectionManager:1");

        // The stream is closed by try-with-resources; an IOException from open propagates as is,
        // while a description load failure is wrapped as ServiceException.
        try (InputStream in = assetManager.open("cm_service_description.xml")) {
            service.loadSCPD(in);
        } catch (final ScpdLoadException ex) {
            throw new ServiceException(ex);
        }

        // Listeners are set only after the description has loaded, so a failed load leaves no
        // listener registered.
        service.setActionListener(this);
        service.setQueryListener(this);
    }

    @Override
    public boolean actionControlReceived(final Action action, final ActionResponse response) {
        boolean handled = false;
        String action_name = action.getName();
        if ("GetProtocolInfo".equals(action_name)) {
            StringBuilder output = new StringBuilder();
            for (int i = 0; i < mimeTypes.length; i++) {
                // For image/png this appends http-get:*:image/png: followed by its DLNA parameters
                // and a comma, so the trailing comma separates the last table entry from the fixed
                // entries appended below.
                output.append("http-get:*:").append(mimeTypes[i]).append(":").
                        append(MediaUtils.dlnaParams(mimeTypes[i])).append(",");
            }
            output.append("http-get:*:video/mpeg:").append("DLNA.ORG_PN=MPEG_TS_SD_NA_ISO;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=8d700000000000000000000000000000");
            output.append(",http-get:*:video/mpeg:").append("DLNA.ORG_PN=MPEG_TS_SD_KO_ISO;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=8d700000000000000000000000000000");
            output.append(",http-get:*:video/mpeg:").append("DLNA.ORG_PN=MPEG_TS_SD_JP_ISO;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=8d700000000000000000000000000000");
            action.getArgument("Source").setValue(output.toString());
            // Sink is empty, so only source formats are reported.
            action.getArgument("Sink").setValue("");
            handled = true;
        } else if ("GetCurrentConnectionIDs".equals(action_name)) {
            action.getArgument("ConnectionIDs").setValue(0);
            handled = true;
        } else if ("GetCurrentConnectionInfo".equals(action_name)) {
            // Only connection ID 0 is described; for any other ID no arguments are set and false
            // is returned.
            if (action.getArgumentIntegerValue("ConnectionID") == 0) {
                action.getArgument("RcsID").setValue(-1);
                action.getArgument("AVTransportID").setValue(-1);
                action.getArgument("PeerConnectionManager").setValue("");
                action.getArgument("PeerConnectionID").setValue(-1);
                action.getArgument("Direction").setValue("Output");
                action.getArgument("Status").setValue("Unknown");
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean queryControlReceived(final StateVariable variable) {
        return false;
    }
}
