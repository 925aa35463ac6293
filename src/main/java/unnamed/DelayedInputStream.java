/*
 * An InputStream that can be handed out before its real source exists. Every call first waits up
 * to 15 seconds for setStream, then delegates to a 512 KiB buffer around that source. If the wait
 * times out or is interrupted with no stream set, reads return -1 and the other calls fall back to
 * InputStream's defaults. Only the two array reads report their byte counts to the TransferMeter.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DelayedInputStream extends InputStream {

  /**
   * Count of one, so the first setStream opens it for all waiting and later calls.
   */
  private final CountDownLatch ready = new CountDownLatch(1);
  private volatile BufferedInputStream buffered;
  private final TransferMeter transferMeter;

  public DelayedInputStream(TransferMeter meter) {
    transferMeter = meter;
  }

  private void awaitReady() {
    try {
      ready.await(15L, TimeUnit.SECONDS);
    } catch (InterruptedException ex) {
      // Restores the interrupt flag, which the catch clears, so callers further up can still see
      // the interruption.
      Thread.currentThread().interrupt();
      AppLog.logError("DelayedInputStream", ex.getMessage());
    }
  }

  /**
   * Only the first stream is wrapped; later calls change nothing, since counting down an open
   * latch has no effect.
   */
  public void setStream(InputStream stream) {
    if (buffered == null) {
      buffered = new BufferedInputStream(stream, 512 * 1024);
    }

    ready.countDown();
  }

  @Override
  public int available() throws IOException {
    awaitReady();
    return (buffered != null) ? buffered.available() : super.available();
  }

  @Override
  public void close() throws IOException {
    super.close();
    // Close also waits for setStream, so a stream supplied within the timeout is closed too.
    awaitReady();

    if (buffered != null) {
      buffered.close();
    }

    AppLog.logDebug("DelayedInputStream", "Stream closed");
  }

  @Override
  public void mark(int readlimit) {
    awaitReady();
    if (buffered != null) {
      buffered.mark(readlimit);
    } else {
      super.mark(readlimit);
    }
  }

  @Override
  public boolean markSupported() {
    awaitReady();
    return (buffered != null) ? buffered.markSupported() : super.markSupported();
  }

  @Override
  public int read() throws IOException {
    awaitReady();
    // Single-byte reads are not counted by the meter.
    return (buffered == null) ? -1 : buffered.read();
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    int read = -1;
    awaitReady();

    if (buffered != null) {
      transferMeter.start();
      read = buffered.read(buffer);
      // At end of stream read is -1, and that value is passed to the meter as is.
      transferMeter.addBytes(read);
    }

    return read;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = -1;
    awaitReady();

    if (buffered != null) {
      transferMeter.start();
      read = buffered.read(buffer, offset, length);
      transferMeter.addBytes(read);
    }

    return read;
  }

  @Override
  public synchronized void reset() throws IOException {
    awaitReady();
    if (buffered != null) {
      buffered.reset();
    } else {
      super.reset();
    }
  }

  @Override
  public long skip(long byteCount) throws IOException {
    awaitReady();
    return (buffered != null) ? buffered.skip(byteCount) : super.skip(byteCount);
  }
}
