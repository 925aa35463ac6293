/*
 * Lists a OneDrive folder in a single call and encodes its entries as cache rows. fetchPage stores
 * the reply, and buildRows reads its data array, using OneDrive's own type field instead of mime
 * types to tell folders from media. toMediaType supplies the media types. The stored mime column
 * is a fixed DLNA protocol string per media type, regardless of each file's format.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class OneDriveTask extends ListingTask<OneDriveRequest> {
    private final OneDriveClient client;
    private CloudListing response;

    protected OneDriveTask(CloudRequest request) {
        super((OneDriveRequest) request);
        client = OneDriveClient.getInstance();
    }

    private String toDlnaProtocol(MediaType mediaType) {
        String result;
        // Returns one constant protocol-info string for each known media type and an empty string
        // otherwise; every audio file, for instance, is announced as audio/mpeg.
        switch (mediaType) {
            case AUDIO:
                result = "http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000";
                break;
            case IMAGE:
                result = "http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000";
                break;
            case VIDEO:
                result = "http-get:*:video/mp4:DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000";
                break;
            default:
                result = "";
        }
        return result;
    }

    private String formatDuration(MediaType type, long durationMs) {
        // Images get an empty duration; other types are formatted through StringCodec.
        return MediaType.IMAGE == type ? "" : StringCodec.formatTimeMillis(durationMs);
    }

    private MediaType toMediaType(String onedriveType) {
        // Only audio, video and photo map to media types. album, folder and any other value give
        // UNKNOWN, so folders rely on the separate isFolder check.
        if ("audio".equals(onedriveType)) {
            return MediaType.AUDIO;
        } else if ("video".equals(onedriveType)) {
            return MediaType.VIDEO;
        } else if ("photo".equals(onedriveType)) {
            return MediaType.IMAGE;
        }
        return MediaType.UNKNOWN;
    }

    @Override
    protected boolean fetchPage(OneDriveRequest request, int pageIndex) {
        response = client.listFiles(request.getParameter(RequestParameter.REQUEST_PATH));
        // An empty reply counts as a failed fetch. pageIndex is ignored because this listing is
        // not paged.
        return !response.isEmpty();
    }

    @Override
    protected boolean hasMorePages() {
        return false;
    }

    @Override
    protected List<ContentValues> buildRows() {
        List<ContentValues> files = new ArrayList<ContentValues>();
        JsonArray jsonFiles = (JsonArray) response.get("data");

        if (jsonFiles != null) {
            for (Object rawFile : jsonFiles) {
                CloudListing file = new CloudListing(rawFile);

                String onedriveType = file.getOrDefault("type", "");
                // Both albums and folders count as directories.
                boolean isFolder = "album".equals(onedriveType)
                        || "folder".equals(onedriveType);
                MediaType mediaType = toMediaType(onedriveType);

                // Entries that are neither folders nor audio, video or photo are skipped.
                if (shouldInclude(isFolder, mediaType)) {
                    ContentValues encoded = new ContentValues();

                    encoded.put("is_dir", isFolder ? 1 : 0);
                    encoded.put("type", mediaType.name());

                    if (isFolder) {
                        // Folders carry their item count instead of mime, preview and duration.
                        encoded.put("count",
                                file.getOrDefault("count", 0));
                    } else {
                        encoded.put("mime", toDlnaProtocol(mediaType));
                        encoded.put("preview", file.getOrDefault("picture", ""));
                        // A missing duration defaults to 0, which for audio or video is still
                        // formatted.
                        encoded.put("file_duration",
                                formatDuration(mediaType, file.getOrDefault("duration", 0).intValue()));
                    }

                    encoded.put("file_id", file.getOrDefault("id", ""));
                    encoded.put("file_name", file.getOrDefault("name", "Unknown"));
                    // The source field becomes the URL and is empty when absent.
                    encoded.put("url", file.getOrDefault("source", ""));

                    files.add(encoded);
                }
            }
        }

        return files;
    }

}
