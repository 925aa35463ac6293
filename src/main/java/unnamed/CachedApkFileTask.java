/*
 * Yields the newest engine file that UpdateCache reports, wrapped as a Task.
 */
package unnamed;

import java.io.File;

public class CachedApkFileTask implements Task<File> {
    public File getCacheFile() {
        return UpdateCache.getNewestEngineFile();
    }

    @Override
    public File call() {
        return getCacheFile();
    }
}
