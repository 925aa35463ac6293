package unnamed;

import android.os.Environment;

import java.io.File;

import tv.elvelin.ElveLinApplication;

/**
 * <p>
 * This class serves as the static utility bridge to the filesystem for all
 * downloaded apk files.
 * </p>
 */
public final class UpdateCache {
    /**
     * @return the newest engine version found in the cache
     */
    public static File getNewestEngineFile() {
        File[] versions = getEngineDir().listFiles();
        String version = "";
        File file = null;
        // Versions compare as strings, so "10" sorts before "9". Temporary "*.apk_" downloads are
        // skipped. Null is returned when the directory is empty.
        for (File f : versions) {
            if (f.getName().endsWith(".apk_")) {
                continue;
            }
            String n = stripExtension(f, false);
            if (version.compareTo(n) < 0) {
                version = n;
                file = f;
            }
        }
        return file;
    }

    /**
     * Finalizes a temporary update file and renames it to the default pattern
     *
     * @param temporary the downloaded temporary file
     * @return the newly created file
     */
    public static File finalizeDownload(File temporary) {
        File updateDir = getEngineDir();
        // "1.2.apk_" becomes "1.2.apk" in the engine directory.
        String destination = temporary.getName().replace(".apk_", ".apk");
        File newFile = new File(updateDir, destination);
        // The returned File names the target whether or not the rename succeeded.
        temporary.renameTo(newFile);
        return newFile;
    }

    /**
     * Creates a new temporary file for writing a download
     *
     * @param version the version of the new downloading file
     * @return a file object pointing to the temporary file
     */
    public static File createTempFile(String version) {
        File updateDir = getEngineDir();
        String tempname = version + ".apk_";
        return new File(updateDir, tempname);
    }

    /**
     * Strips the apk ending from the filename
     *
     * @param file  the cached file
     * @param quiet whether anything after the apk ending is dropped as well
     * @return the version as a string
     */
    private static String stripExtension(File file, boolean quiet) {
        String name = file.getName();
        String version = "";
        try {
            // With quiet set, "1.2.apk_" gives "1.2". Without it, only ".apk" is removed, giving
            // "1.2_". In the regex, "." matches any character.
            version = quiet ? name.replaceAll(".apk.*", "") : name.replace(".apk", "");
        } catch (NumberFormatException e) {
            /* bypass the exception so that we can still work with the default */
        }
        return version;
    }

    /**
     * @param file the cached file
     * @return the real version name without temp suffixes
     */
    public static String getVersionName(File file) {
        return stripExtension(file, true);
    }

    /**
     * Empties the cache
     */
    public static void clearDownloads() {
        File[] files = getEngineDir().listFiles();
        // Deletes everything in the directory, including unfinished temporary downloads.
        for (File f : files) {
            f.delete();
        }
    }

    /*
     * Private methods
     */

    private static File getEngineDir() {
        String enginePath = getEngineDirPath();
        File engineFolder = new File(enginePath);
        if (!engineFolder.exists()) {
            engineFolder.mkdirs();
        }
        return engineFolder;
    }

    /**
     * Compose the engine and update download directory inside the external cache
     * directory if it is mounted, else inside the internal one
     *
     * @return string path to the directory
     */
    private static String getEngineDirPath() {
        StringBuilder build = new StringBuilder();
        // External storage is used only when it is mounted. Otherwise the internal cache is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            build.append(getExternalCachePath());
        } else {
            build.append(getInternalCachePath());
        }
        // The trailing slash is part of the returned path.
        build.append("/engine/");
        return build.toString();
    }

    private static String getExternalCachePath() {
        return ElveLinApplication.getInstance().getExternalCacheDir().getAbsolutePath();
    }

    private static String getInternalCachePath() {
        return ElveLinApplication.getInstance().getCacheDir().getAbsolutePath();
    }
}
