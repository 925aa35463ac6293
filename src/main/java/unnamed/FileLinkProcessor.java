package unnamed;

import tv.elvelin.connector.media.MediaInfo;

public class FileLinkProcessor extends AbstractLinkProcessor
{

    public FileLinkProcessor(MediaInfo mediaInfo, String s)
    {
        super(mediaInfo, s);
    }

    protected LinkResult resolve(String s)
    {
        LinkResult LinkResult = new LinkResult();
        StringBuilder stringbuilder = new StringBuilder();
        if(s.startsWith("/"))
            stringbuilder.append("file://");
        stringbuilder.append(s);
        LinkResult.setUrl(stringbuilder.toString());
        return LinkResult;
    }
}
