/*
 * Loads Google Drive files for one content type and maps them to cache rows. fetchPage makes sure
 * the client is ready, then loadByType fills the shared files list. The audio, image and video
 * types run a drive-wide mime query. The album type lists media and subfolders under one folder,
 * then decorates each subfolder with thumbnails of its image and video children. queryFiles pages
 * through results with fetchAllPages and returns null on any error, which loadByType reports as
 * failure. buildRows encodes whatever files holds, and there is only ever one page.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoogleDriveTask extends ListingTask<GoogleDriveRequest> {
    /**
     * Starts empty and non-null. An unrecognised content type leaves it that way, so the fetch
     * succeeds, buildRows yields nothing, insertRows fails and resolveState decides the state.
     */
    private List<File> files = new ArrayList<File>();
    private final GoogleDriveClient driveClient;

    public GoogleDriveTask(CloudRequest request) {
        super((GoogleDriveRequest) request);
        driveClient = GoogleDriveClient.getInstance();
    }

    @Override
    protected boolean fetchPage(GoogleDriveRequest request, int pageIndex) {
        // A client that is not ready gets one refreshAndWait call; if that fails, nothing is
        // loaded and the fetch reports failure.
        if (!driveClient.isReady() && !driveClient.refreshAndWait()) {
            return false;
        }

        String rootId = request.getParameter(RequestParameter.REQUEST_PATH);
        return loadByType(request.getParameter(RequestParameter.CONTENT_TYPE), rootId);
    }

    @Override
    protected boolean hasMorePages() {
        return false;
    }

    @Override
    protected List<ContentValues> buildRows() {
        List<ContentValues> result = new ArrayList<ContentValues>();

        if (files != null && !files.isEmpty()) {
            // Every file is encoded; this task does not filter through shouldInclude.
            for (File file : files) {
                ContentValues encoded = new ContentValues();
                // is_dir is stored as a Boolean here and read back with getAsBoolean. A folder is
                // any file whose mime type contains folder.
                encoded.put("is_dir", file.getMimeType().contains("folder"));
                encoded.put("type", MediaUtils.typeFromMime(file.getMimeType()).name());

                if (!encoded.getAsBoolean("is_dir")) {
                    encoded.put("mime", MediaUtils.protocolInfo(file.getMimeType()));
                }
                encoded.put("url", file.getDownloadUrl());
                encoded.put("file_name", file.getTitle());
                encoded.put("file_id", file.getId());
                encoded.put("preview", file.getThumbnailLink());
                encoded.put("contentLength", file.getFileSize());

                // Duration is written only when video metadata is present.
                File.VideoMediaMetadata metadata = file.getVideoMediaMetadata();
                if (metadata != null) {
                    encoded.put("duration",
                            StringCodec.formatTimeMillis(metadata.getDurationMillis()));
                }
                result.add(encoded);
            }
        }

        return result;
    }

    // Reads at most 10 pages of results.
    private List<File> fetchAllPages(Drive.Files.List requestBuilder) throws IOException {
        List<File> result = new ArrayList<File>();
        String nextPageToken = null;
        int fetchedPages = 0;

        // Stops early when a page has no next-page token. A null page throws
        // IllegalStateException, which queryFiles catches and turns into null.
        while (fetchedPages < 10) {
            FileList currentPage = requestBuilder.setPageToken(nextPageToken).execute();
            if (currentPage == null) {
                throw new IllegalStateException("Error While loading page occured!");
            }
            result.addAll(currentPage.getItems());
            if (currentPage.getNextPageToken() == null) {
                break;
            }
            nextPageToken = currentPage.getNextPageToken();
            fetchedPages++;
        }

        return result;
    }

    private void loadAlbum(String rootId) {
        // The album query returns media and folders directly inside rootId. If the query fails,
        // files is null and fetchFolderThumbnails returns at once.
        files = queryFiles(buildMediaQuery(rootId),
                "items(downloadUrl,id,mimeType,title,thumbnailLink,fileSize,videoMediaMetadata(durationMillis,height)),nextPageToken");
        // Must run after files is set, because it reads files to find the subfolders.
        fetchFolderThumbnails();
    }

    private void applyThumbnails(Map<String, List<String>> thumbnails) {
        // Entries whose id is a key in the map get their thumbnail link replaced by the
        // comma-joined group; for example, links a and b become a,b. All other entries keep their
        // own link.
        for (File file : files) {
            List<String> thumbnailsRef = thumbnails.get(file.getId());
            if (thumbnailsRef != null) {
                file.setThumbnailLink(joinThumbnails(thumbnailsRef));
            }
        }
    }

    private boolean loadByType(String type, String rootId) {
        // Each branch replaces files wholesale. The method returns false only when a known type's
        // query failed and left files null.
        if ("album_type".equals(type)) {
            loadAlbum(rootId);
        } else if ("audio_type".equals(type)) {
            loadAudio();
        } else if ("image_type".equals(type)) {
            loadImages();
        } else if ("video_type".equals(type)) {
            loadVideo();
        }
        return files != null;
    }

    private String buildMediaQuery(String rootId) {
        // Matches audio, image and video files plus folders whose parents include rootId. For
        // rootId r the query ends with ) and 'r' in parents.
        return new StringBuilder()
                .append("(")
                .append("mimeType contains 'audio'")
                .append(" or ")
                .append("mimeType contains 'image'")
                .append(" or ")
                .append("mimeType contains 'video'")
                .append(" or ")
                .append("mimeType = 'application/vnd.google-apps.folder'")
                .append(") and ")
                .append("'" + rootId + "' in parents")
                .toString();
    }

    private List<File> queryFiles(String queryOption, String fields) {
        List<File> items = null;
        try {
            // Asks for up to 1000 items per page with only the listed fields, so with the 10-page
            // cap one call returns at most 10000 files.
            items = fetchAllPages(driveClient.getDrive().files().list()
                    .setMaxResults(1000).setFields(fields).setQ(queryOption));
        } catch (Exception e) {
            AppLog.writeToFile("GoogleDrivehandler", "Cannot perform request " + queryOption);
        }
        return items;
    }

    private void processFiles(List<File> fetchedFiles) {
        // A failed or empty thumbnail query leaves every thumbnail as it was.
        if (fetchedFiles != null && !fetchedFiles.isEmpty()) {
            applyThumbnails(groupThumbnails(fetchedFiles));
        }
    }

    // Collects up to 20 thumbnail links per parent folder.
    private Map<String, List<String>> groupThumbnails(List<File> fetchedFiles) {
        Map<String, List<String>> thumbnails = new HashMap<String, List<String>>();

        for (File fetchedFile : fetchedFiles) {
            // Only the first parent counts, so a file that sits in several of the queried folders
            // adds to one group only.
            String parentId = fetchedFile.getParents().get(0).getId();
            List<String> thumbnailGroup = thumbnails.get(parentId);

            // A group is created only when its first link is added, so every group in the map
            // holds at least one link, which joinThumbnails relies on.
            if (!TextUtils.isEmpty(fetchedFile.getThumbnailLink()) && !isThumbnailGroupFull(thumbnailGroup)) {
                if (thumbnailGroup == null) {
                    thumbnailGroup = new LinkedList<String>();
                    thumbnails.put(parentId, thumbnailGroup);
                }
                thumbnailGroup.add(fetchedFile.getThumbnailLink());
            }
        }

        return thumbnails;
    }

    private void loadAudio() {
        // Searches the whole drive, not a folder, for audio files.
        files = queryFiles("mimeType contains 'audio'",
                "items(downloadUrl,id,mimeType,title,thumbnailLink,fileSize,videoMediaMetadata(durationMillis,height)),nextPageToken");
    }

    private void loadVideo() {
        // Searches the whole drive for video files.
        files = queryFiles("mimeType contains 'video'",
                "items(downloadUrl,id,mimeType,title,thumbnailLink,fileSize,videoMediaMetadata(durationMillis,height)),nextPageToken");
    }

    private boolean isThumbnailGroupFull(List<String> groupedThumbnails) {
        // A missing group counts as not full. For example, a folder with 25 thumbnailed images
        // keeps the first 20 in result order.
        return groupedThumbnails != null && groupedThumbnails.size() >= 20;
    }

    private String joinThumbnails(List<String> thumbnailGroup) {
        Iterator<String> iter = thumbnailGroup.iterator();
        // Requires a non-empty list, because iter.next() throws NoSuchElementException on an empty
        // one.
        StringBuilder thumbnails = new StringBuilder(iter.next());

        while (iter.hasNext()) {
            thumbnails.append(",");
            thumbnails.append(iter.next());
        }

        return thumbnails.toString();
    }

    private void loadImages() {
        // Searches the whole drive for image files.
        files = queryFiles("mimeType contains 'image'",
                "items(downloadUrl,id,mimeType,title,thumbnailLink,fileSize,videoMediaMetadata(durationMillis,height)),nextPageToken");
    }

    private void fetchFolderThumbnails() {
        // Without loaded files there are no subfolders to decorate.
        if (files == null || files.isEmpty()) {
            return;
        }

        List<String> folderIds = collectFolderIds();
        if (!folderIds.isEmpty()) {
            // The second query asks only for thumbnail links and parent ids, which is enough to
            // group thumbnails by folder.
            processFiles(queryFiles(buildParentQuery(folderIds), "items(thumbnailLink,parents/id),nextPageToken"));
        }
    }

    private List<String> collectFolderIds() {
        List<String> folderIds = new ArrayList<String>();
        for (final File file : files) {
            // Matches any mime type containing folder, such as application/vnd.google-apps.folder.
            if (file.getMimeType().contains("folder")) {
                folderIds.add(file.getId());
            }
        }
        return folderIds;
    }

    private String buildParentQuery(List<String> folderIds) {
        StringBuilder parentQuery = new StringBuilder();
        parentQuery.append("(")
                .append("mimeType contains 'image'")
                .append(" or ")
                .append("mimeType contains 'video'")
                .append(") and (");

        // Needs at least one id, because the first one is read unconditionally. For ids A and B
        // the result is (mimeType contains 'image' or mimeType contains 'video') and ('A' in
        // parents or 'B' in parents).
        parentQuery.append("'" + folderIds.get(0) + "' in parents");
        for (int i = 1; i < folderIds.size(); i++) {
            parentQuery.append(" or '" + folderIds.get(i) + "' in parents");
        }

        parentQuery.append(")");
        return parentQuery.toString();
    }
}
