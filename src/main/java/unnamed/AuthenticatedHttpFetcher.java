/*
 * Opens an HTTP GET stream for a URI through one shared client, after registering credentials
 * taken from the URI's user-info for that URI's host and port. The singleton takes its client from
 * HttpClientHolder when the class loads, and setCredentials casts it to DefaultHttpClient, so that
 * client has to be one. A 401 response has its entity drained and raises IllegalAccessException,
 * which lets callers tell a refused login apart from other I/O errors. For any other status the
 * body stream is returned, and the caller owns it.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AuthenticatedHttpFetcher {

    private static final AuthenticatedHttpFetcher INSTANCE = new AuthenticatedHttpFetcher();
    private final HttpClient httpClient;

    public static AuthenticatedHttpFetcher getInstance() {
        return INSTANCE;
    }

    private AuthenticatedHttpFetcher() {
        this.httpClient = HttpClientHolder.getInstance().getClient();
    }

    private void setCredentials(final String userInfo, final String host, final int port) {
        final DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        final CredentialsProvider credentialsProvider = defaultHttpClient.getCredentialsProvider();
        // Splits the user-info on ':'. For example, "user:pw" gives user "user" and password "pw",
        // while "user" or "user:" gives an empty password.
        final String[] index = userInfo.split(":");
        // A URI without an explicit port gives -1, which AuthScope treats as any port on that
        // host.
        credentialsProvider.setCredentials(new AuthScope(host, port),
                new UsernamePasswordCredentials(index[0], index.length > 1 ? index[1] : ""));
    }

    public InputStream openStream(final URI resourceUri) throws IOException, IllegalAccessException {
        final String userInfo = resourceUri.getUserInfo();

        if (TextUtils.isEmpty(userInfo)) {
            // With no user-info, " : " splits into a user and a password of one space each, so the
            // host still gets a credential entry.
            setCredentials(" : ", resourceUri.getHost(), resourceUri.getPort());
        } else {
            setCredentials(userInfo, resourceUri.getHost(), resourceUri.getPort());
        }
        final HttpGet getQuery = new HttpGet(resourceUri);
        final HttpResponse response = httpClient.execute(getQuery);
        final int status = response.getStatusLine().getStatusCode();

        if (status == 401) {
            if (response.getEntity() != null) {
                // Consuming the entity releases the connection back to the shared client before
                // the exception is thrown.
                response.getEntity().consumeContent();
            }
            throw new IllegalAccessException("Authorization fail.");
        } else {
            return response.getEntity().getContent();
        }
    }

}
