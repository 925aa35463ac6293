/*
 * Implements the X_MS_MediaReceiverRegistrar service on a UPnP device by loading its SCPD from
 * assets and answering its actions. IsAuthorized and IsValidated always report Result 1, and
 * RegisterDevice returns an empty response message. Any other action, and every state-variable
 * query, is declined by returning false.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import ru.elrivik.upnpstack.upnp.Action;
import ru.elrivik.upnpstack.upnp.Device;
import ru.elrivik.upnpstack.upnp.Service;
import ru.elrivik.upnpstack.upnp.StateVariable;

public class RegistrarService implements ActionListener, QueryListener {

  private final Service service;

  /**
   * Throws IOException if the asset can't be opened, and ServiceException wrapping an SCPD load
   * failure; the asset stream is closed either way.
   */
  public RegistrarService(Device device, AssetManager assets) throws IOException, ServiceException {
    service = device.getService("urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1");
    InputStream in = assets.open("media_receiver_registar_service_description.xml");
    try {
      service.loadSCPD(in);
    } catch (ScpdLoadException e) {
      throw new ServiceException(e);
    } finally {
      in.close();
    }

    // Listeners are registered only after the SCPD loads, so a failed construction leaves none
    // attached.
    service.setActionListener(this);
    service.setQueryListener(this);
  }


  @Override
  public boolean queryControlReceived(StateVariable variable) {
    return false;
  }

  @Override
  public boolean actionControlReceived(Action action, ActionResponse response) {
    String name = action.getName();
    if ("IsAuthorized".equals(name)
        || "IsValidated".equals(name)) {
      action.getArgument("Result").setValue(1);
      return true;
    } else if ("RegisterDevice".equals(name)) {
      action.getArgument("RegistrationRespMsg").setValue("");

      return true;
    }
    return false;
  }
}
