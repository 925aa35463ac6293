/*
 * Lists a Dropbox folder in one metadata call and maps every child entry to a cache row. fetchPage
 * stores the folder's entry, and buildRows walks its contents. hasMorePages is always false, so
 * the page index is ignored.
 */
package unnamed;

import android.content.ContentValues;

import com.dropbox.client2.DropboxAPI;

import java.util.ArrayList;
import java.util.List;

public class DropboxTask extends ListingTask<DropboxRequest> {
    private final DropboxClient dropboxClient;
    private DropboxAPI.Entry rootEntry;

    protected DropboxTask(CloudRequest request) {
        super((DropboxRequest) request);
        dropboxClient = DropboxClient.getInstance();
    }

    @Override
    protected boolean fetchPage(DropboxRequest request, int pageIndex) {
        String path = request.getParameter(RequestParameter.REQUEST_PATH);
        rootEntry = DropboxClient.getInstance().getMetadata(path);
        return rootEntry != null;
    }

    @Override
    protected boolean hasMorePages() {
        return false;
    }

    @Override
    protected List<ContentValues> buildRows() {
        List<ContentValues> result = new ArrayList<ContentValues>();

        // A missing entry or contents list yields an empty result, which makes insertRows report
        // failure.
        if (rootEntry != null && rootEntry.contents != null) {
            // Every child is encoded; this task does not filter through shouldInclude.
            for (DropboxAPI.Entry entry : rootEntry.contents) {
                ContentValues values = new ContentValues();

                // The row id is StringCodec.md5 of the entry path rather than a provider id.
                values.put("file_id", StringCodec.md5(entry.path));
                values.put("is_dir", entry.isDir ? 1 : 0);
                values.put("type", MediaUtils.typeFromMime(entry.mimeType).name());

                // Only files get a mime column; preview, name, path and URL are set for folders
                // too.
                if (!entry.isDir) {
                    values.put("mime", MediaUtils.protocolInfo(entry.mimeType));
                }
                values.put("preview", dropboxClient.getThumbnailUrl(entry));
                values.put("file_name", entry.fileName());
                values.put("path", entry.path);
                values.put("url", dropboxClient.getMediaUrl(entry));

                result.add(values);
            }
        }
        return result;
    }

}
