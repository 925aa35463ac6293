/*
 * Lists the browse categories for audio, image and video media, each pairing a resource id with
 * its MediaType. getEntriesForType picks the categories of one media type in declaration order.
 * For audio it leaves out folder browsing on API levels below 14.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public enum MediaBrowseType
{
    AUDIO_FOLDER(2131558614, MediaType.AUDIO),
    AUDIO_ALBUM(2131558611, MediaType.AUDIO),
    AUDIO_ARTIST(2131558613, MediaType.AUDIO),
    AUDIO_GENRES(2131558615, MediaType.AUDIO),
    AUDIO_PLAYLIST(2131558616, MediaType.AUDIO),
    AUDIO_ALL(2131558612, MediaType.AUDIO),

    IMAGE_ALBUM(2131558617, MediaType.IMAGE),
    IMAGE_ALL(2131558618, MediaType.IMAGE),

    VIDEO_ALBUM(2131558619, MediaType.VIDEO),
    VIDEO_ALL(2131558620, MediaType.VIDEO);

    private MediaBrowseType(int resourceId, MediaType type)
    {
        this.resourceId = resourceId;
        this.mediaType = type;
    }

    public static List<MediaBrowseType> getEntriesForType(MediaType type)
    {
        // A new list is built on each call, so callers may change it without affecting later
        // results.
        List<MediaBrowseType> result = new ArrayList<>();

        for (MediaBrowseType entry : MediaBrowseType.values())
        {
            if (entry.getMediaType() == type)
                result.add(entry);
        }

        // For example, on API level 13 an AUDIO request returns the five entries from AUDIO_ALBUM
        // through AUDIO_ALL.
        if (type == MediaType.AUDIO && Build.VERSION.SDK_INT < 14)
            result.remove(AUDIO_FOLDER);

        return result;
    }

    private final int resourceId;
    private final MediaType mediaType;

    public int getResourceId()
    {
        return resourceId;
    }

    public MediaType getMediaType()
    {
        return mediaType;
    }
}
