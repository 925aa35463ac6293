/*
 * Picks the listing task that matches the request's target provider. Each task constructor casts
 * the request to its own request type, and a provider not handled here raises
 * IllegalArgumentException.
 */
package unnamed;

public final class ListingTaskFactory {

    public static ListingTask<?> create(CloudRequest request) {
        switch(request.getTarget()) {
            case YANDEX_DISK:
                return new YandexDiskTask(request);
            case DROPBOX:
                return new DropboxTask(request);
            case GOOGLE_DRIVE:
                return new GoogleDriveTask(request);
            case ONEDRIVE:
                return new OneDriveTask(request);
            case BOX:
                return new BoxTask(request);
        }
        throw new IllegalArgumentException("Unknown target resource: " + request.getTarget());
    }

}
