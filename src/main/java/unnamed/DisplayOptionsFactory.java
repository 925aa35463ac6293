package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayOptionsFactory {

    /**
     * Caches in memory and on disk. Used as the main loader's default options.
     */
    public static DisplayOptions createDefaultOptions() {
        DisplayOptionsBuilder displayOptionsBuilder = new DisplayOptionsBuilder();
        displayOptionsBuilder
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setDisplayer(new BitmapDisplayer());
        return displayOptionsBuilder.build();
    }

    /**
     * Disk cache only, to keep these images out of memory. The placeholder is set only when given.
     */
    public static DisplayOptions createOptions(Object defaultImage) {
        DisplayOptionsBuilder displayOptionsBuilder = new DisplayOptionsBuilder();
        displayOptionsBuilder
                .setCacheOnDisk(true)
                .setCacheInMemory(false)
                .setDisplayer(new BitmapDisplayer());
        if (defaultImage != null) {
            displayOptionsBuilder.setPlaceholder(defaultImage);
        }
        return displayOptionsBuilder.build();
    }

    /**
     * Sets up the shared loader for thumbnails with auth headers, then the separate media loader.
     */
    public static void init(Context context) {
        ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
        ImageLoaderConfigBuilder configBuilder = new ImageLoaderConfigBuilder(context);
        int thumbnailSize = computeThumbnailSize(context);
        configBuilder.setMaxImageSize(thumbnailSize, thumbnailSize);
        configBuilder.setThreadPoolSize(20);
        // Disk copies are stored as PNG at the same square thumbnail size as the in-memory limit.
        configBuilder.setDiskCacheOptions(thumbnailSize, thumbnailSize, Bitmap.CompressFormat.PNG, 0, null);
        configBuilder.enableDiskCache();
        // Same 10485790-byte figure the crash log uses as its size limit.
        configBuilder.setDiskCacheSize(10485790);
        configBuilder.setThreadPriority(Thread.MIN_PRIORITY);
        configBuilder.setDisplayOptions(DisplayOptionsFactory.createDefaultOptions());
        configBuilder.setDownloader(new AuthHeaderLoader(context));
        imageLoader.initialize(configBuilder.build());

        initMediaLoader(context);
    }

    /**
     * Small screens get 128. Large screens get 512 above high density, else 256. Xlarge always
     * gets 512. Other sizes get 128 at medium density or lower, else 256. For example, a
     * normal-size 320 dpi screen gets 256.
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

    /**
     * Only display options and the downloader are set here; the media loader gets none of the
     * size, thread or disk-cache settings above.
     */
    private static void initMediaLoader(Context context) {
        ImageLoaderConfigBuilder configBuilder = new ImageLoaderConfigBuilder(context);
        configBuilder.setDisplayOptions(DisplayOptionsFactory.createOptions(null));
        configBuilder.setDownloader(new MediaStreamLoader(context));
        ImageLoaderProvider.sharedInstance().initialize(configBuilder.build());
    }
}
