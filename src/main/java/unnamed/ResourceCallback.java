/*
 * Status listener that can also receive a resolved Uri with its mime type.
 */
package unnamed;

import android.net.Uri;

public interface ResourceCallback extends RequestStatusListener {
    void onUriResult(Uri uri, String mimeType);
}
