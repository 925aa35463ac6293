/*
 * Binds to the device's ConnectionManager:1 service, loads that service's description from an
 * asset and answers three actions with values for a single connection. Sink formats come from
 * ProtocolInfoList, and connection status comes from the two fields below.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.StateVariable;

public class RendererConnectionManagerService
        implements ActionListener, QueryListener {

    private final Service service;
    private ProtocolStatus protocolStatus = ProtocolStatus.UNKNOWN;
    private ProtocolInfo connectionInfo = null;

    public RendererConnectionManagerService(final Device rootDevice, final Context context)
            throws IOException, ServiceException {
        service = rootDevice.getService("urn:schemas-upnp-org:service:ConnectionManager:1");
        try (InputStream in = context.getAssets().open("cm_service_description.xml")) {
            service.loadSCPD(in);
        } catch (ScpdLoadException e) {
            throw new ServiceException(e);
        }
        service.setActionListener(this);
        service.setQueryListener(this);
    }

    @Override
    public boolean actionControlReceived(Action action, ActionResponse response) {
        if ("GetCurrentConnectionIDs".equals(action.getName())) {
            // Exactly one connection, with ID "0", is ever reported.
            action.setArgumentValue("ConnectionIDs", "0");
            return true;
        }
        if ("GetProtocolInfo".equals(action.getName())) {
            action.setArgumentValue("Sink", ProtocolInfoList.getSinkProtocolInfo());
            // Source is null because this renderer only receives media.
            action.setArgumentValue("Source", null);
            return true;
        }
        if ("GetCurrentConnectionInfo".equals(action.getName())) {
            // -1 marks that no AVTransport or rendering-control instance ID is tied to the
            // connection.
            action.setArgumentValue("AVTransportID", "-1");
            action.setArgumentValue("RcsID", "-1");
            // Sent as null whenever no connection info is set.
            action.setArgumentValue("ProtocolInfo", connectionInfo == null ? null : connectionInfo.toString());
            action.setArgumentValue("PeerConnectionManager", "");
            action.setArgumentValue("PeerConnectionID", "-1");
            action.setArgumentValue("Direction", "Input");
            action.setArgumentValue("Status", protocolStatus.toString());
            return true;
        }
        // Any other action name is left unhandled.
        return false;
    }

    @Override
    public boolean queryControlReceived(StateVariable variable) {

        return false;
    }
}
