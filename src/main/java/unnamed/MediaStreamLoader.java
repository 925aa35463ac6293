/*
 * Downloader for the ImageLoaderProvider loader that resolves a media file's real URL before
 * fetching it. getStream treats the image URI as a base URL and the extra as a MediaFile. It runs
 * a link processor into a fresh in-memory cache, reads back the URL stored under the file's GUID
 * and hands it to the base getStream. The base class then fetches network URIs through
 * getStreamFromNetwork.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import ru.elrivik.upnpstack.http.HTTPRequest;

import tv.elvelin.connector.media.MediaFile;

public class MediaStreamLoader extends BaseImageDownloader {

    public MediaStreamLoader(Context context) {
        super(context);
    }

    private String resolveMediaUrl(MediaFile file, String baseUrl) {
        // A new cache on each call, so no resolved links are shared between loads.
        LinkCache cache = new MemoryLinkCache();
        AbstractLinkProcessor processor = LinkProcessorFactory.create(file.getInfo(), baseUrl);
        processor.setCache(cache);
        processor.process();
        return cache.get(file.getInfo().getGuid()).getUrl();
    }

    @Override
    public InputStream getStream(String baseUrl, Object file) throws IOException {
        String actualUrl = resolveMediaUrl((MediaFile)file, baseUrl);
        // The extra is dropped here, so the base fetch sees only the resolved URL.
        return super.getStream(actualUrl, null);
    }

    @Override
    protected InputStream getStreamFromNetwork(String uri, Object baseUrl) {
        DelayedInputStream input = new DelayedInputStream(new TransferMeter());
        // run() is called directly, so the request runs on the loader's own thread before the
        // stream is returned.
        new DirectLinkRequest(new HTTPRequest(), uri, input).run();
        return input;
    }
}
