package unnamed;

/**
 * The SOAP response being built for an action handed to an {@link ActionListener}.
 */
public class ActionResponse extends ru.elrivik.upnpstack.upnp.control.ControlResponse {
}
