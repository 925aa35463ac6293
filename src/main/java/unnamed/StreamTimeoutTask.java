/*
 * Timer task that closes the stream it was given when it fires. MjpegDrawer schedules one per
 * frame so that a read still stuck after 2000 ms fails. A failed close is only logged.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.TimerTask;

class StreamTimeoutTask extends TimerTask {

    private final InputStream stream;

    StreamTimeoutTask(final InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void run() {
        try {
            stream.close();
        } catch (IOException e) {
            AppLog.writeToFile("MjpegDrawer", "Timeout close.");
        }
    }
}
