package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Separate image loader instance, used for media file thumbnails.
 */
public final class ImageLoaderProvider extends ImageLoader {

    /**
     * Created eagerly. DisplayOptionsFactory.initMediaLoader initializes it with a
     * MediaStreamLoader.
     */
    private static final ImageLoaderProvider INSTANCE = new ImageLoaderProvider();

    private ImageLoaderProvider() { }

    public static ImageLoaderProvider sharedInstance() {
        return INSTANCE;
    }
}
