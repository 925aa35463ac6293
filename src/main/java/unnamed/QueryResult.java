package unnamed;

/**
 * The answer to a state variable query.
 */
public class QueryResult extends ru.elrivik.upnpstack.upnp.control.ControlResponse {
}
