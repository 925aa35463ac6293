/*
 * Checks a store purchase against a remote endpoint over HTTPS. validate sends a JSON POST only
 * when the purchase state is 0; any other state returns AVAILABLE with no request. Each instance
 * builds its own HttpClient with a thread-safe connection manager and 10-second timeouts. I/O
 * failures from execute reach the caller as IOException.
 */
package unnamed;

import java.io.IOException;
import java.security.KeyStore;

import lombok.Lombok;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Sends purchases to an HTTPS validation endpoint, using a trust store loaded from ConnectionProfile.
 */
public class PurchaseValidator {
    /**
     * This is built once when the class loads, so later changes to the ConnectionProfile base URL are not
     * seen.
     */
    private static final String validationUrl = ConnectionProfile.getInstance().getHttpsBaseUrl() + "/elvelin-connector/rs/elvelin/purchase/validation/";
    /**
     * Built at construction time, so an exception while loading the trust store is logged in
     * createConnectionManager rather than thrown from the constructor.
     */
    private final HttpClient httpClient = new DefaultHttpClient(createConnectionManager(), createHttpParams());

    private ClientConnectionManager createConnectionManager() {
        final HttpParams httpParams = new BasicHttpParams();
        // Allows up to 25 pooled connections in total and per route; a thread waiting for a free
        // connection gives up after 10000 ms.
        ConnManagerParams.setMaxTotalConnections(httpParams, 25);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(25));
        ConnManagerParams.setTimeout(httpParams, 10000);
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        try {
            // If the scheme cannot be built, the error is logged and the manager gets a registry
            // with no https scheme.
            schemeRegistry.register(createSslScheme());
        } catch (Exception e) {
            AppLog.logError("PurchaseValidator", "Cannot crate protected scheme.");
        }
        return new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    }

    private Scheme createSslScheme() {
        try {
            ConnectionProfile config = ConnectionProfile.getInstance();
            KeyStore trusted = KeyStore.getInstance("BKS");
            // The BKS store becomes the trust store for the socket factory. Its password comes
            // from ConnectionProfile.
            trusted.load(config.openKeyStream(), config.getSecret().toCharArray());
            SSLSocketFactory socketFactory = new SSLSocketFactory(trusted);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            return new Scheme("https", socketFactory, 443);
        } catch (Throwable t) {
            // sneakyThrow rethrows checked keystore or I/O exceptions without declaring them,
            // which lets the catch in createConnectionManager handle them.
            throw Lombok.sneakyThrow(t);
        }
    }

    private boolean isPurchased(Purchase purchase) {
        return purchase.getState() == 0;
    }

    private PurchaseState sendValidation(Purchase purchase) throws IOException {
        AppLog.logDebug("PurchaseValidator", purchase.toString());
        HttpResponse httpResponse = httpClient.execute(createPostRequest(purchase));
        AppLog.logDebug("PurchaseValidator", httpResponse.getStatusLine());
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        // Only the status code decides the result: 200 gives BOUGHT, while 403 or 500 gives
        // AVAILABLE rather than an error.
        return statusCode == 200 ? PurchaseState.BOUGHT : PurchaseState.AVAILABLE;
    }

    private HttpParams createHttpParams() {
        HttpParams params = new BasicHttpParams();
        // Connecting and each socket read time out separately after 10000 ms.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        return params;
    }

    private HttpPost createPostRequest(Purchase purchase) {
        try {
            HttpPost postRequest = new HttpPost(validationUrl);
            postRequest.setHeader("Content-type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jsonPurchaseInfo", purchase.getJsonPurchaseInfo());
            jsonObject.put("signature", purchase.getSignature());
            postRequest.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            return postRequest;
        } catch (Throwable t) {
            // JSON and encoding errors are rethrown unchecked, so they leave validate as runtime
            // exceptions rather than IOException.
            throw Lombok.sneakyThrow(t);
        }
    }

    public PurchaseState validate(Purchase purchase) throws IOException {
        return isPurchased(purchase) ? sendValidation(purchase) : PurchaseState.AVAILABLE;
    }
}
