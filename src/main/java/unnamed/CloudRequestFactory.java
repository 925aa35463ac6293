/*
 * Maps each CloudProvider value to a storage client and builds a provider-specific CloudRequest
 * from a Bundle of arguments. createRequest first sets a request-type or content-type parameter
 * for the provider, then sets the request path. Any provider value not covered by a switch raises
 * IllegalArgumentException.
 */
package unnamed;

import android.os.Bundle;

public final class CloudRequestFactory {
    /**
     * Returns whatever each client class's getInstance yields, so the same enum value always maps
     * to the same client class.
     */
    public static CloudClient createStorage(CloudProvider provider) {
        switch (provider) {
            case DROPBOX:
                return DropboxClient.getInstance();

            case BOX:
                return BoxClient.getInstance();

            case YANDEX_DISK:
                return YandexDiskClient.getInstance();

            case ONEDRIVE:
                return OneDriveClient.getInstance();

            case GOOGLE_DRIVE:
                return GoogleDriveClient.getInstance();

            default:
                throw new IllegalArgumentException("Wrong cloud resource.");

        }
    }

    /**
     * args must be non-null for every provider, because the path lookup after the switch reads it.
     */
    public static CloudRequest createRequest(CloudProvider provider, Bundle args) {
        CloudRequest request;

        switch (provider) {
            case DROPBOX:
                request = new DropboxRequest();
                request.setParameter(RequestParameter.REQUEST_TYPE, "GET");
                break;
            case BOX:
                request = new BoxRequest();
                request.setParameter(RequestParameter.REQUEST_TYPE, "GET");
                break;
            case YANDEX_DISK:
                request = new YandexDiskRequest();
                request.setParameter(RequestParameter.REQUEST_TYPE, "GET");
                break;
            case ONEDRIVE:
                request = new OneDriveRequest();
                request.setParameter(RequestParameter.REQUEST_TYPE, "GET");
                break;
            case GOOGLE_DRIVE:
                request = new GoogleDriveRequest();
                // Google Drive is the only provider without a REQUEST_TYPE; it reads CONTENT_TYPE
                // from "cloud_content_type" instead, and a missing key gives null from
                // Bundle.getString.
                request.setParameter(RequestParameter.CONTENT_TYPE, args.getString("cloud_content_type"));
                break;

            default:
                throw new IllegalArgumentException("Wrong cloud resource.");
        }

        // A "cloud_path" key that is present wins even if its value is null; only an absent key
        // falls back to provider.getRootPath().
        request.setParameter(RequestParameter.REQUEST_PATH,
                args.containsKey("cloud_path") ? args.getString("cloud_path") : provider.getRootPath());

        return request;

    }

}
