/*
 * Lists one page of a Yandex Disk folder and encodes its items as cache rows. fetchPage stores the
 * reply for the requested page index. Both hasMorePages and buildRows read that reply's _embedded
 * object, so they depend on a prior fetch.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class YandexDiskTask extends ListingTask<YandexDiskRequest> {
    private final YandexDiskClient client;
    private CloudListing response;

    protected YandexDiskTask(CloudRequest request) {
        super((YandexDiskRequest) request);
        client = YandexDiskClient.getInstance();
    }

    @Override
    protected boolean fetchPage(YandexDiskRequest request, int pageIndex) {
        String path = request.getParameter(RequestParameter.REQUEST_PATH);

        response = client.listFiles(path, pageIndex);
        // An empty reply counts as a failed fetch.
        return !response.isEmpty();
    }

    @Override
    protected boolean hasMorePages() {
        CloudListing embedded = new CloudListing(response.get("_embedded"));

        int total = embedded.getOrDefault("total", 0);
        int offset = embedded.getOrDefault("offset", 0);
        int limit = embedded.getOrDefault("limit", 0);

        // For total 45, offset 20 and limit 20, 45 > 40, so another page follows. Missing values
        // default to 0 and end paging.
        return total > (offset + limit);
    }

    @Override
    protected List<ContentValues> buildRows() {
        List<ContentValues> files = new ArrayList<ContentValues>();
        JsonArray itemsArr = (JsonArray) new CloudListing(response.get("_embedded"))
                .get("items");

        if (itemsArr != null) {
            for (Object rawItem : itemsArr) {
                CloudListing item = new CloudListing(rawItem);

                // Folders have type dir; files are classified by their mime_type and dropped by
                // shouldInclude when it is unknown.
                boolean isDir = item.getOrDefault("type", "").equals("dir");
                MediaType mediaType = MediaUtils.typeFromMime(item.getOrDefault("mime_type", ""));

                if (shouldInclude(isDir, mediaType)) {
                    ContentValues values = new ContentValues();

                    values.put("is_dir", isDir ? 1 : 0);
                    values.put("type", mediaType.name());

                    // Only files get mime and preview columns.
                    if (!isDir) {
                        values.put("mime",
                                MediaUtils.protocolInfo(item.getOrDefault("mime_type", "")));
                        values.put("preview",
                                item.getOrDefault("preview", ""));
                    }

                    // The item's md5 field serves as file id and is empty when absent.
                    values.put("file_id", item.getOrDefault("md5", ""));
                    values.put("file_name", item.getOrDefault("name", "Unknown"));
                    values.put("path", item.getOrDefault("path", ""));
                    // The client builds the download URL from the item path, passing an empty path
                    // when none is given.
                    values.put("url", client.buildDownloadUrl(item.getOrDefault("path", "")));

                    files.add(values);
                }
            }
        }

        return files;
    }

}
