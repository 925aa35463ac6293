/*
 * Sets up two Universal Image Loader instances and builds their display options. init configures
 * the global ImageLoader with AuthHeaderLoader, memory and disk caching and a square size limit
 * that fits the screen. It then configures the ImageLoaderProvider singleton with
 * MediaStreamLoader and disk-only caching. init must run before either loader displays images.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class DisplayOptionsFactory {

    /**
     * Caches decoded images in memory as well as on disk; this becomes the global loader's
     * default.
     */
    public static DisplayImageOptions createDefaultOptions() {
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer());
        return displayOptionsBuilder.build();
    }

    /**
     * Disk cache only, to keep these images out of memory. A given object goes to the downloader
     * as its extra (MediaStreamLoader takes the MediaFile).
     */
    public static DisplayImageOptions createOptions(Object defaultImage) {
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .displayer(new SimpleBitmapDisplayer());
        // With null, no extra is set, as in initMediaLoader's defaults; a MediaFile extra comes
        // only from options built with a non-null argument.
        if (defaultImage != null) {
            displayOptionsBuilder.extraForDownloader(defaultImage);
        }
        return displayOptionsBuilder.build();
    }

    public static void init(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        int thumbnailSize = computeThumbnailSize(context);
        // Caps the in-memory decoded size at a square of the computed side.
        configBuilder.memoryCacheExtraOptions(thumbnailSize, thumbnailSize);
        // Up to 20 images download and decode at once.
        configBuilder.threadPoolSize(20);
        // Disk copies are kept at the same square thumbnail size as the in-memory limit, in the disk
        // cache's own default format (PNG, at the library's default quality).
        configBuilder.diskCacheExtraOptions(thumbnailSize, thumbnailSize, null);
        // Caps the disk cache at 10485790 bytes.
        configBuilder.diskCacheSize(10485790);
        // Loader threads run at the lowest Java thread priority.
        configBuilder.threadPriority(Thread.MIN_PRIORITY);
        configBuilder.defaultDisplayImageOptions(DisplayOptionsFactory.createDefaultOptions());
        configBuilder.imageDownloader(new AuthHeaderLoader(context));
        imageLoader.init(configBuilder.build());

        initMediaLoader(context);
    }

    /**
     * Picks a square side in pixels from the screen size class and density, starting at 256. Small
     * screens get 128, and extra-large screens get 512. Large screens get 512 only above
     * DENSITY_HIGH (240 dpi), so a large 320 dpi screen gets 512 and a large 240 dpi screen keeps
     * 256. Normal and undefined sizes drop to 128 at or below DENSITY_MEDIUM (160 dpi), so a
     * normal 160 dpi screen gets 128 and a normal 320 dpi screen gets 256.
     */
    private static int computeThumbnailSize(Context context) {
        final int sizeMask = Configuration.SCREENLAYOUT_SIZE_MASK;
        int screenSize = context.getResources().getConfiguration().screenLayout & sizeMask;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //noinspection deprecation
        wm.getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;

        int result = 256;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                result = 128;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                if (density > DisplayMetrics.DENSITY_HIGH) {
                    result = 512;
                }
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                result = 512;
                break;
            default:
                if (density <= DisplayMetrics.DENSITY_MEDIUM) {
                    result = 128;
                }
                break;
        }
        return result;
    }

    private static void initMediaLoader(Context context) {
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(DisplayOptionsFactory.createOptions(null));
        configBuilder.imageDownloader(new MediaStreamLoader(context));
        ImageLoaderProvider.sharedInstance().init(configBuilder.build());
    }
}
