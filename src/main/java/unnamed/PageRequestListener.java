/*
 * Reports a page request's cache URI and path on success or failure.
 */
package unnamed;

import android.net.Uri;

public interface PageRequestListener {
    void onSuccess(Uri requestUri, String operationPath);
    void onFailure(Uri requestUri, String operationPath);
}
