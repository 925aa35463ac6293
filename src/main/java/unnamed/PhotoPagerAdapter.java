/*
 * Each page is a full-size PhotoView created in code and added to the container. Its image is
 * loaded through the shared loader with options built per MediaFile, and it gets the tap listener
 * passed in. MediaFile lookups go through a soft-referenced sparse cache that is rebuilt empty if
 * cleared. Load trackers live in a separate strongly held sparse array, so callers can observe a
 * page's condition through getLoadListener, even before the page exists.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

import tv.elvelin.connector.media.MediaFile;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

/**
 * Pager of PhotoView pages for a MediaList, keeping one ImageLoadStateTracker per position.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Held through a soft reference, so cached MediaFile objects may be dropped under memory
     * pressure; fetchMedia then recreates the map and refetches from mediaSource on demand.
     */
    private SoftReference<SparseArray<MediaFile>> mediaCache;
    /**
     * Strongly held and never cleared by destroyItem, so a position keeps its tracker, and any
     * callback set on it, across page destruction and recreation.
     */
    private final SparseArray<ImageLoadStateTracker> loadListeners;
    /**
     * Tap listener set on every PhotoView page.
     */
    private final OnViewTapListener displayOptions;
    private final MediaList mediaSource;

    public PhotoPagerAdapter(MediaList mediaSource, OnViewTapListener displayOptions) {
        this.mediaSource = mediaSource;
        this.mediaCache = new SoftReference<>(new SparseArray<MediaFile>(mediaSource.size()));
        this.displayOptions = displayOptions;
        loadListeners = new SparseArray<>(mediaSource.size());
    }

    private ImageLoadStateTracker loadPhotoInto(int position, PhotoView photoView) {
        MediaFile mediaFile = fetchMedia(position);
        String uri = mediaFile.getPrimaryResource().getUrl();
        // Reuses the tracker already registered for this position, such as one handed out by
        // getLoadListener, so its observers stay attached. Otherwise a new one is made, and
        // createPage stores it.
        ImageLoadStateTracker listener = loadListeners.get(position, new ImageLoadStateTracker());
        ImageLoaderProvider.sharedInstance().displayImage(uri, photoView,
                DisplayOptionsFactory.createOptions(mediaFile), listener);
        return listener;
    }

    private MediaFile fetchMedia(int position) {
        SparseArray<MediaFile> cachedMedia = mediaCache.get();
        if (cachedMedia == null) {
            cachedMedia = new SparseArray<>(mediaSource.size());
            mediaCache = new SoftReference<>(cachedMedia);
        }
        MediaFile mediaFile = cachedMedia.get(position);
        if (mediaFile == null) {
            mediaFile = mediaSource.getAt(position);
            cachedMedia.put(position, mediaFile);
        }
        return mediaFile;
    }

    /**
     * The returned view is a PhotoView.
     */
    public View createPage(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoadStateTracker listener = loadPhotoInto(position, photoView);
        loadListeners.put(position, listener);
        photoView.setOnViewTapListener(displayOptions);
        return photoView;
    }

    /**
     * Creates and stores a tracker when none exists, so a caller can subscribe before the page is
     * instantiated and loadPhotoInto will reuse it.
     */
    public ImageLoadStateTracker getLoadListener(int position) {
        ImageLoadStateTracker listener = loadListeners.get(position);
        if (listener == null) {
            listener = new ImageLoadStateTracker();
            loadListeners.put(position, listener);
        }
        return listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the cached MediaFile and the tracker for this position remain.
        View v = (View) object;
        container.removeView(v);
    }

    @Override
    public int getCount() {
        return mediaSource.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

}
