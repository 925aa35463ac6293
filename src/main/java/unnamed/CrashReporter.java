/*
 * Uncaught-exception handler that appends each crash to elvelin_exception.log in AppLog's
 * directory, then passes the crash to the handler that was the default at construction.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private Throwable lastThrowable;

    public CrashReporter() {
        // Captured at construction, so an instance must be created before it is installed as the
        // default handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A fresh Throwable is never equal to a real crash, because Throwable uses identity
        // equality, so the first crash is always handled.
        lastThrowable = new Throwable();
    }

    private File getLogFile() {
        // Null when storage isn't mounted; the crash is then not written but is still forwarded.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                new File(AppLog.getLogDirectory(), "/elvelin_exception.log") : null;
    }

    private void writeCrashLog(Thread thread, Throwable throwable) {
        PrintWriter printer = null;
        try {
            File logFile = getLogFile();
            if (logFile != null) {
                // A file of 10485790 bytes or more is deleted before appending, so the log
                // restarts instead of growing without bound.
                if (logFile.exists() && logFile.length() >= 10485790L) {
                    logFile.delete();
                }

                printer = new PrintWriter(new FileWriter(logFile, true));
                printer.print(String.format(Locale.getDefault(),
                        "%s\r\n\r\n" +
                                "Thread: %d\r\n\r\n" +
                                "Message:\r\n\r\n" +
                                "%s\r\n\r\n" +
                                "Stack Trace:\r\n\r\n" +
                                "%s", new Date(), thread.getId(), throwable.getMessage(), Log.getStackTraceString(throwable)));
                printer.print("\n\n---------------------------------------------------------------------------\n\n");
            }
        } catch (Exception e) {
            // A failure while writing is only logged, so forwarding to the default handler still
            // happens.
            AppLog.logError("UncaughtExceptionHandler", e.getMessage());
        } finally {
            if (printer != null) {
                printer.flush();
                printer.close();
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The same Throwable arriving twice in a row is neither written nor forwarded the second
        // time.
        if (!lastThrowable.equals(throwable)) {
            lastThrowable = throwable;
            writeCrashLog(thread, throwable);
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
