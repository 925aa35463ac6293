/*
 * Fetches a URL over HTTP and parses the response body into an XML node tree with the UPnP stack's
 * parser.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.elrivik.upnpstack.upnp.UPnP;
import ru.elrivik.upnpstack.xml.Node;

public class XmlFetcher {
    private void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    public Node fetchXml(String url) throws IOException, ScpdLoadException {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            return UPnP.getXMLParser().parse(connection.getInputStream());
        } finally {
            // Runs after parsing or any failure, so the connection is released either way; errors
            // still reach the caller.
            disconnect(connection);
        }
    }
}
