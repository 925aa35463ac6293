package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import tv.elvelin.ElveLinApplication;

/**
 * Single process-wide client, built when the class loads. All callers share its connection pool,
 * its redirect handler and its cookie spec registry.
 */
public final class HttpClientHolder {

    private static final HttpClientHolder instance = new HttpClientHolder();

    private final HttpClient client;
    private final HttpContext httpContext;

    /*Max parallel requests
    */
    private static final int PARALLEL_REQUEST_COUNT = 25;

    private static final int TIMEOOT_IN_MILLIS = 10000;

    /*Max redirects count
     */
    private static final int MAX_REDIRECTS_COUNT = 10;

    private HttpClientHolder() {
        HttpParams parameters = new BasicHttpParams();
        // The total and per-route limits are both 25, so requests to one host can take the whole
        // pool.
        ConnManagerParams.setMaxTotalConnections(parameters, PARALLEL_REQUEST_COUNT);
        ConnManagerParams.setMaxConnectionsPerRoute(parameters, new ConnPerRouteBean(PARALLEL_REQUEST_COUNT));
        // This timeout is how long a request waits for a free pooled connection: 10000 ms.
        ConnManagerParams.setTimeout(parameters, TIMEOOT_IN_MILLIS);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        schemeRegistry.register(new Scheme("https", sf, 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(parameters, schemeRegistry);

        HttpParams httpParams = new BasicHttpParams();
        // Connecting and socket reads each get their own 10000 ms limit as well.
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOOT_IN_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOOT_IN_MILLIS);
        httpParams.setParameter(ClientPNames.MAX_REDIRECTS, MAX_REDIRECTS_COUNT);
        // This policy name is registered with the client further down; that registration must
        // happen before any request runs.
        httpParams.setParameter(ClientPNames.COOKIE_POLICY, "fixed_browser_compatibility");

        client = new DefaultHttpClient(cm, httpParams);
        ((DefaultHttpClient) client).setRedirectHandler(new LastRedirectHandler());
        httpContext = new BasicHttpContext();
        ((DefaultHttpClient)client).getCookieSpecs().register("fixed_browser_compatibility", new FixedBrowserCookieSpec());
        ((DefaultHttpClient) client).setCookieStore(new PersistentCookieStore(ElveLinApplication.getInstance()));
    }

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public HttpClient getClient() {
        return client;
    }

    /**
     * Installs a new LastRedirectHandler, dropping whatever URL the previous handler recorded.
     */
    public void resetRedirectHandler() {
        ((DefaultHttpClient) client).setRedirectHandler(new LastRedirectHandler());
    }

    /**
     * Throws ClassCastException if the redirect handler was replaced by anything other than a
     * LastRedirectHandler.
     */
    public String getLastRedirectUrl() {
        return ((LastRedirectHandler)((DefaultHttpClient) client).getRedirectHandler()).getLastUrl();
    }

}
