/*
 * Measures throughput: each addBytes adds the byte count and the time elapsed since the latest
 * start().
 */
package unnamed;

public class TransferMeter {
    private long startTime;
    private long elapsed;
    private long bytes;

    public void start() {
        startTime = System.nanoTime();
    }

    /**
     * Call start() before each timed chunk, because elapsed grows by the gap since the last
     * start().
     */
    public void addBytes(int readed) {
        final long stopTime = System.nanoTime();
        elapsed += stopTime - startTime;
        bytes += readed;
    }

    public long getKbps() {
        final long seconds = elapsed / 1000000000;
        final long bitrate = bytes * 8;
        long result = 0;
        // the rate is reported only after at least 15 seconds of measured transfer
        if (seconds >= 15) {
            // 30 s and 3,750,000 bytes give 30,000,000 bits / 30 / 1000 = 1000 kbps. Only whole
            // seconds count, so 15.9 s counts as 15.
            result = (bitrate / seconds) / 1000;
        }
        return result;
    }
}
