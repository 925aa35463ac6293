package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * High level logic that does not fit into other classes.
 */
public final class EngineUtils {

    /**
     * A shared handler for posting work to the main thread.
     */
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getEngineVersion(Context ctx) {
        String version = "";
        try {
            // Returns "" when the package is not installed.
            version = ctx.getPackageManager().getPackageInfo("org.acestream.engine", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            /* bypass exception to return a neutral version string */
        }
        return version;
    }

    public static AsyncLoader<?> createLoader(LoaderCallback callback) {
        CachedApkFileTask fileTask = new CachedApkFileTask();
        UpdateFileCallback resultCallback = new UpdateFileCallback(callback);
        ApkFileValidator validator = new ApkFileValidator();
        // The loader is returned unstarted, and the caller must call execute. Its callback
        // receives the validator's verdict on the cached file.
        AsyncLoader task = new AsyncLoader<>(fileTask, resultCallback);
        task.setValidator(validator);
        return task;
    }

    /**
     * Checks if the engine is installed.
     *
     * @param ctx context used to query the package manager
     * @return true if a version of the engine package was found
     */
    public static boolean isEngineInstalled(Context ctx) {
        // An installed package whose versionName is null still counts as installed.
        return !"".equals(EngineUtils.getEngineVersion(ctx));
    }
}
