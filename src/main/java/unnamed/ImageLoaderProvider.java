package unnamed;

/**
 * Separate image loader instance, used for media file thumbnails.
 */
public final class ImageLoaderProvider extends ImageLoaderHelper {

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
