/*
 * Logs to logcat and, optionally, appends each message to a file. File output needs both
 * initLogFile, which sets the target, and enableLogging; logging starts disabled, and either step
 * may come first. A null message is dropped entirely.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * Logs messages to logcat and, when enabled, to a file on external storage.
 */
public final class AppLog {

    private static final String logDirName;
    private static boolean loggingEnabled;
    private static File logFile;

    static {
        // Read once when the class loads, so the directory name stays fixed for the process.
        logDirName = ConnectionProfile.getInstance().getLogDirName();
        loggingEnabled = false;
    }

    public static File getLogDirectory() {
        // The File is returned even when storage isn't mounted; the directory is created only when
        // it is.
        File logDir = new File(Environment.getExternalStorageDirectory(), logDirName);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }

        return logDir;
    }

    public static void logDebug(Object sender, Object message) {
        if (message != null) {
            Log.d(sender.toString(), message.toString());
            writeToFile(sender.toString(), message.toString());
        }
    }

    public static void writeToFile(String tag, String message) {
        // Nothing is written until initLogFile has run and enableLogging has been called.
        if (logFile != null && loggingEnabled) {
            // The file is opened in append mode on every call, so entries build up across runs.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
                writer.append("Time: " + Calendar.getInstance().getTime() + " - ");
                writer.newLine();
                writer.append("[" + tag + "]: " + message);
                writer.append("\r\n-----------------------------------------------------\r\n");
                writer.flush();
                writer.close();
            } catch (IOException e) {
                // Write failures go to logcat directly rather than through logError, which would
                // call back into this method.
                Log.d("Logger", "Can't write to file! - " + e.getMessage());
            }
        }
    }

    public static void initLogFile() {
        logFile = new File(getLogDirectory(), "/elvelin.log");
        if (!logFile.exists()) {
            try {
                // If creation fails, logFile stays set, and later writes try to open it again.
                logFile.createNewFile();
            } catch (IOException e) {
                Log.d("Logger", "Can't create file! - " + e.getMessage());
            }
        }
    }

    public static void logError(Object sender, Object message) {
        if (message != null) {
            Log.e(sender.toString(), message.toString());
            writeToFile(sender.toString(), message.toString());
        }
    }

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static void disableLogging() {
        loggingEnabled = false;
    }
}
