/*
 * Picks the link processor for a source string by trying the service URL tests in a fixed order,
 * and the first match wins. Dropbox, Google Docs, Yandex Disk and Box are checked before local
 * paths. Anything unmatched gets DefaultLinkProcessor.
 */
package unnamed;

import tv.elvelin.connector.media.MediaInfo;

public final class LinkProcessorFactory
{

    /**
     * Box content URLs go to the general HttpLinkProcessor rather than a processor of their own.
     */
    public static AbstractLinkProcessor create(MediaInfo mediaInfo, String s)
    {
        AbstractLinkProcessor abstractlinkprocessor;
        if(DropboxClient.isMediaUrl(s))
            abstractlinkprocessor = new DropboxLinkProcessor(mediaInfo, s);
        else
        if(GoogleDriveClient.isGoogleDocsUrl(s))
            abstractlinkprocessor = new DriveLinkProcessor(mediaInfo, s);
        else
        if(YandexDiskClient.isDownloadUrl(s))
            abstractlinkprocessor = new YandexDiskLinkProcessor(mediaInfo, s);
        else
        if(BoxClient.isContentUrl(s))
            abstractlinkprocessor = new HttpLinkProcessor(mediaInfo, s);
        else
        if(UriUtils.isLocalPath(s))
            abstractlinkprocessor = new FileLinkProcessor(mediaInfo, s);
        else
            abstractlinkprocessor = new DefaultLinkProcessor(mediaInfo, s);
        return abstractlinkprocessor;
    }
}
