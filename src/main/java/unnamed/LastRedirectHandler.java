package unnamed;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows redirects as the default handler does and remembers the target of the last one ("" until
 * a redirect is followed).
 */
public class LastRedirectHandler extends DefaultRedirectHandler {
    private volatile String lastUrl = "";

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        URI location = super.getLocationURI(response, context);
        lastUrl = location.toString();
        return location;
    }

    public String getLastUrl() {
        return lastUrl;
    }
}
