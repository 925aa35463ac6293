/*
 * Lists one page of a Box folder and turns its entries into cache rows. The base task calls
 * fetchPage, which stores the reply in json. hasMorePages and buildRows then both read that same
 * reply, so they only give meaningful results after a fetch.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class BoxTask extends ListingTask<BoxRequest> {
    private CloudListing json;

    public BoxTask(CloudRequest request) {
        super((BoxRequest) request);
    }

    @Override
    protected boolean fetchPage(BoxRequest request, int pageIndex) {
        String path = request.getParameter(RequestParameter.REQUEST_PATH);
        json = BoxClient.getInstance().listFolder(path, pageIndex);
        // An empty reply counts as a failed fetch, which sends the base task to resolveState.
        return !json.isEmpty();
    }

    @Override
    protected boolean hasMorePages() {
        // Paging comes from the reply's counters. For example, total_count 250, offset 100 and
        // limit 100 give 250 > 200, so another page remains. Missing counters default to 0 and end
        // paging.
        int totalCount = json.getOrDefault("total_count", 0);
        int offset = json.getOrDefault("offset", 0);
        int limit = json.getOrDefault("limit", 0);
        return totalCount > (offset + limit);
    }

    @Override
    protected List<ContentValues> buildRows() {
        List<ContentValues> result = new ArrayList<ContentValues>();
        JsonArray entries = (JsonArray) json.get("entries");

        if (entries != null) {
            for (Object itemObj : entries) {
                CloudListing item = new CloudListing(itemObj);
                String name = item.getOrDefault("name", "Unknown");
                // The mime type is guessed from the entry name, and the media type is then derived
                // from that mime type.
                String uriPath = UriUtils.mimeTypeFromUrl(name);
                MediaType mediaType = MediaUtils.typeFromMime(uriPath);

                boolean isDir = "folder".equals(item.getOrDefault("type", ""));

                // Entries that are neither folders nor known media are dropped by shouldInclude.
                if (shouldInclude(isDir, mediaType)) {
                    String id = item.getOrDefault("id", "");
                    ContentValues values = new ContentValues();

                    values.put("is_dir", isDir ? 1 : 0);
                    values.put("type", mediaType.name());

                    // Folders get no mime or preview columns; every kept entry gets id, name and a
                    // content URL built from its id.
                    if (!isDir) {
                        values.put("mime", MediaUtils.protocolInfo(uriPath));
                        values.put("preview", BoxClient.getThumbnailUrl(id));
                    }
                    values.put("file_id", id);
                    values.put("file_name", name);
                    values.put("url", BoxClient.getContentUrl(id));

                    result.add(values);
                }
            }
        }
        return result;
    }

}
